/*
 * Holds the id and title of a Note message and builds Note instances from them. Values come from
 * mergeFrom with another Note, from the generic message and field-descriptor overrides, or from a
 * CodedReader parsed through Note.PARSER. On a parse failure, the partial Note is merged before
 * the error propagates. c, i and j each copy both fields into a new Note; c and i then refuse one
 * whose d() is false.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class NoteBuilder extends z1 {
    /**
     * id starts at 0 and title at empty, the values mergeFrom treats as unset, so a fresh builder
     * never hands a null title to a Note.
     */
    public int id;
    public String title = "";

    public NoteBuilder() {
        super(null);
        // Touches the default instance so it is initialized.
        Note note = Note.DEFAULT_INSTANCE;
    }

    /**
     * Takes only a nonzero id and a non-empty title. A builder holding title "x" therefore keeps
     * it when merging a Note with an empty title but id 7, and only id changes. The default
     * instance returns at once without touching c.
     */
    public final NoteBuilder mergeFrom(Note note) {
        if (note == Note.DEFAULT_INSTANCE) {
            return this;
        }
        int noteId = note.id;
        if (noteId != 0) {
            this.id = noteId;
            o();
        }
        String noteTitle = note.title;
        if (noteTitle == null) {
            noteTitle = ((ProtoBytes) (Object) noteTitle).d();
            note.title = noteTitle;
        }
        if (!noteTitle.isEmpty()) {
            this.title = note.title;
            o();
        }
        // Reached for every non-default source, whether or not any field above changed.
        c(note.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (NoteBuilder) c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 message) {
        // A Note goes through the typed mergeFrom; any other message type is passed to the
        // superclass.
        if (message instanceof Note) {
            return mergeFrom((Note) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object obj) {
        // Finds the accessor for field in the Note accessor table and lets its a apply obj; the b
        // overload uses the accessor's b.
        FieldAccessorTable.a(Descriptors.noteAccessorTable.a(Note.class, NoteBuilder.class), field).a(this, obj);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Sets b directly, replacing any earlier set, unlike a(UnknownFieldSet), which goes
        // through c.
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof Note) {
            return mergeFrom((Note) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object obj) {
        FieldAccessorTable.a(Descriptors.noteAccessorTable.a(Note.class, NoteBuilder.class), field).b(this, obj);
        return this;
    }

    /**
     * A partial Note carried by an InvalidMessageException is merged before rethrowing, so fields
     * read before the error stay in the builder.
     */
    @Override
    public final NoteBuilder a(CodedReader input, ExtensionRegistry registry) {
        try {
            Note partial = null;
            Note parsed;
            try {
                try {
                    parsed = (Note) Note.PARSER.a(input, registry);
                } catch (InvalidMessageException e) {
                    partial = (Note) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                if (partial != null) {
                    mergeFrom(partial);
                }
                throw e;
            }
            mergeFrom(parsed);
            return this;
        } catch (Throwable undeclared) {
            // Rethrows checked throwables unchanged although the method declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * c, i and j each repeat the two field copies, so a new Note field must be added to all three
     * and to mergeFrom.
     */
    @Override
    public final c2_2 c() {
        Note note = new Note(this);
        note.id = this.id;
        note.title = this.title;
        n();
        if (!note.d()) {
            throw a_2.c(note);
        }
        return note;
    }

    @Override
    public final Object clone() {
        return (NoteBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return Note.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.noteDescriptor;
    }

    @Override
    public final c_2 i() {
        Note note = new Note(this);
        note.id = this.id;
        note.title = this.title;
        n();
        if (!note.d()) {
            throw a_2.c(note);
        }
        return note;
    }

    /**
     * Skips the d() test, so it may return a Note that c and i would reject.
     */
    @Override
    public final c_2 j() {
        Note note = new Note(this);
        note.id = this.id;
        note.title = this.title;
        n();
        return note;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.noteAccessorTable.a(Note.class, NoteBuilder.class);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
