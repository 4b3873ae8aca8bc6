/*
 * Collects the six scalar fields of an ActionEvent and builds one from them. mergeFromMessage
 * copies each field of a source message that differs from its zero or empty default, and the
 * stream parse merges a parsed message the same way. j() copies the fields into a new ActionEvent.
 * Every field change is followed by o() from z1, and j() calls n() once the message is assembled.
 * Builder fields are named differently from the message's; j() and mergeFromMessage pair
 * type-bitField, code-width, count-height, label-text, priority-level and timestamp-status.
 */
package com.dalmeria.sdk.proto;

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

public final class BidDetailBuilder extends z1 {
    public int bitField;
    public int width;
    public int height;
    public String text;
    public int level;
    public int status;

    public BidDetailBuilder() {
        super(null);
        ActionEvent defaultInstance = ActionEvent.defaultInstance;
        // text starts as the empty string, so j() copies a non-null label when no merge has set
        // one.
        this.text = "";
    }

    @Override
    public final a_2 a(c_2 message) {
        if (message instanceof ActionEvent) {
            return mergeFromMessage((ActionEvent) message);
        }
        super.a(message);
        return this;
    }

    public final BidDetailBuilder mergeFromMessage(ActionEvent msg) {
        // Merging the shared default instance does nothing, and its unknown fields are skipped
        // too.
        if (msg == ActionEvent.defaultInstance) {
            return this;
        }
        int type = msg.type;
        if (type != 0) {
            this.bitField = type;
            o();
        }
        int code = msg.code;
        if (code != 0) {
            this.width = code;
            o();
        }
        int count = msg.count;
        if (count != 0) {
            this.height = count;
            o();
        }
        String label = msg.label;
        if (label == null) {
            label = ((ProtoBytes) (Object) label).d();
            msg.label = label;
        }
        // An empty label, like a zero number above, counts as unset, so a merge can never clear a
        // value already held. For example, text "a" merged with label "" stays "a".
        if (!label.isEmpty()) {
            this.text = msg.label;
            o();
        }
        int priority = msg.priority;
        if (priority != 0) {
            this.level = priority;
            o();
        }
        int timestamp = msg.timestamp;
        if (timestamp != 0) {
            this.status = timestamp;
            o();
        }
        // Unknown fields of the source are handed to z1's c() after the known fields are copied.
        c(msg.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet k2) {
        return (BidDetailBuilder) c(k2);
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // Sets a field named by descriptor through the ActionEvent accessor table instead of the
        // typed fields.
        FieldAccessorTable.a(Descriptors.actionEventFieldAccessorTable.a(ActionEvent.class, BidDetailBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.actionEventFieldAccessorTable.a(ActionEvent.class, BidDetailBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof ActionEvent) {
            return mergeFromMessage((ActionEvent) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final BidDetailBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            ActionEvent actionEvent = null;
            try {
                try {
                    // Makes the catch of the checked parse exception below legal.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // On a parse failure the exception carries the partial message. It is kept so
                    // the finally block merges whatever was read before the error is rethrown.
                    ActionEvent parsePartialFrom = (ActionEvent) ActionEvent.parser.a(input, extensionRegistry);
                    return mergeFromMessage(parsePartialFrom);
                } catch (InvalidMessageException e) {
                    actionEvent = (ActionEvent) e.a;
                    throw e.a();
                }
            } finally {
                if (actionEvent != null) {
                    mergeFromMessage(actionEvent);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged, including checked exceptions the signature does not declare.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final a_2 b(UnknownFieldSet k2) {
        this.b = k2;
        o();
        return this;
    }

    @Override
    public final z1 d(UnknownFieldSet k2) {
        this.b = k2;
        o();
        return this;
    }

    @Override
    public final Object clone() {
        return (BidDetailBuilder) k();
    }

    @Override
    public final c2_2 c() {
        // Builds through j() and throws a_2.c(built) when the result's d() reports it incomplete;
        // i() below does the same.
        ActionEvent built = j();
        if (!built.d()) {
            throw a_2.c(built);
        }
        return built;
    }

    @Override
    public final boolean d() {
        // Reports the builder initialized unconditionally, so c() and i() depend only on the built
        // message's own d().
        return true;
    }

    @Override
    public final c_2 e() {
        return ActionEvent.defaultInstance;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.actionEventDescriptor;
    }

    @Override
    public final c_2 i() {
        ActionEvent built = j();
        if (!built.d()) {
            throw a_2.c(built);
        }
        return built;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.actionEventFieldAccessorTable.a(ActionEvent.class, BidDetailBuilder.class);
    }

    @Override
    public final ActionEvent j() {
        // The constructor receives this builder, then the six values are copied one by one, so a
        // new field must be added here and in mergeFromMessage.
        ActionEvent actionEvent = new ActionEvent(this);
        actionEvent.type = this.bitField;
        actionEvent.code = this.width;
        actionEvent.count = this.height;
        actionEvent.label = this.text;
        actionEvent.priority = this.level;
        actionEvent.timestamp = this.status;
        n();
        return actionEvent;
    }

    // Rethrows checked exceptions from methods that declare none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
