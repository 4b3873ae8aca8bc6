/*
 * Accumulates the seventeen fields of a Profile and turns them into one. mergeFrom copies set
 * fields in, and the a/b overloads route a generic message, a field setter or an unknown-field set
 * into the builder. a(CodedReader, ...) parses and merges, and j() builds the Profile that c() and
 * i() then check with d(). Each change to the builder's fields or unknown set is followed by o(),
 * and a new field must be added to both mergeFrom and j().
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class ProfileBuilder extends com.dalmeria.sdk.proto2.z1 {

    public int width;
    public int height;
    public int depth;
    public String title = "";
    public int color;
    public String label = "";
    public int size;
    public int limit;
    public int offset;
    public int flags;
    public int priority;
    public String owner = "";
    public int weight;
    public int rank;
    public int score;
    public int level;
    public int version;

    /**
     * Copies only the fields of profile that are non-zero or non-empty, overwriting what the
     * builder holds, so a merge can set a field but never clear it. Merging width 5 and then width
     * 0 leaves width 5. The shared default instance is skipped at once.
     */
    public final ProfileBuilder mergeFrom(Profile profile) {
        if (profile == Profile.defaultInstance) return this;

        if (profile.width != 0) {
            this.width = profile.width;
            o();
        }
        if (profile.height != 0) {
            this.height = profile.height;
            o();
        }
        if (profile.depth != 0) {
            this.depth = profile.depth;
            o();
        }
        String title = profile.title;
        if (title == null) {
            title = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) title).d();
            profile.title = title;
        }
        if (!title.isEmpty()) {
            this.title = profile.title;
            o();
        }
        if (profile.color != 0) {
            this.color = profile.color;
            o();
        }
        String label = profile.label;
        if (label == null) {
            label = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) label).d();
            profile.label = label;
        }
        if (!label.isEmpty()) {
            this.label = profile.label;
            o();
        }
        if (profile.size != 0) {
            this.size = profile.size;
            o();
        }
        if (profile.limit != 0) {
            this.limit = profile.limit;
            o();
        }
        if (profile.offset != 0) {
            this.offset = profile.offset;
            o();
        }
        if (profile.flags != 0) {
            this.flags = profile.flags;
            o();
        }
        if (profile.priority != 0) {
            this.priority = profile.priority;
            o();
        }
        String owner = profile.owner;
        if (owner == null) {
            owner = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) owner).d();
            profile.owner = owner;
        }
        if (!owner.isEmpty()) {
            this.owner = profile.owner;
            o();
        }
        if (profile.weight != 0) {
            this.weight = profile.weight;
            o();
        }
        if (profile.rank != 0) {
            this.rank = profile.rank;
            o();
        }
        if (profile.score != 0) {
            this.score = profile.score;
            o();
        }
        if (profile.level != 0) {
            this.level = profile.level;
            o();
        }
        if (profile.version != 0) {
            this.version = profile.version;
            o();
        }
        c(profile.c);
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknown) {
        // Goes through c(), whereas b(UnknownFieldSet) and d(UnknownFieldSet) replace the held set directly.
        return (ProfileBuilder) c(unknown);
    }

    public ProfileBuilder() {
        super(null);
        // Touches the default instance so that Profile is initialized.
        Profile def = Profile.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 message) {
        // A Profile takes the typed mergeFrom path, and any other message type is left to the
        // superclass.
        if (message instanceof Profile) return mergeFrom((Profile) message);
        super.a(message);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        // Looks up the accessor for field in the Profile table and hands it this builder and
        // value. b(FieldDescriptor, Object) does the same through the accessor's b.
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.profileFieldAccessorTable.a(Profile.class, ProfileBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknown) {
        this.b = unknown;
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 message) {
        if (message instanceof Profile) return mergeFrom((Profile) message);
        super.a(message);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.profileFieldAccessorTable.a(Profile.class, ProfileBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final ProfileBuilder a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry registry) {
        // The finally block merges whatever message was obtained before the method leaves. On
        // success, the returned builder already holds the parsed fields. On
        // InvalidMessageException, the message the exception carries, if any, is merged before
        // exception.a() is thrown.
        try {
            Profile parsedMessage = null;
            try {
                parsedMessage = (Profile) Profile.parser.a(input, registry);
                return this;
            } catch (com.dalmeria.sdk.proto2.InvalidMessageException exception) {
                parsedMessage = (Profile) exception.a;
                throw exception.a();
            } finally {
                if (parsedMessage != null) mergeFrom(parsedMessage);
            }
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, leaves through sneakyThrow unchanged, so callers can
            // receive checked exceptions this signature does not declare.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.c2_2 c() {
        // Builds with j() and returns the Profile only if its d() is true; otherwise it throws
        // what a_2.c(result) returns. i() repeats this exactly.
        Profile result = j();
        if (result.d()) return result;
        else throw com.dalmeria.sdk.proto2.a_2.c(result);
    }

    @Override
    public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknown) {
        this.b = unknown;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        // Always reports true, so no field check runs on the builder side.
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return Profile.defaultInstance;
    }

    @Override
    public final Object clone() {
        return (ProfileBuilder) k();
    }

    @Override
    public final com.dalmeria.sdk.proto2.MessageDescriptor g() {
        return Descriptors.profileDescriptor;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        Profile result = j();
        if (result.d()) return result;
        else throw com.dalmeria.sdk.proto2.a_2.c(result);
    }

    @Override
    public final Profile j() {
        // Copies every field, with Strings copied by reference, and calls n() after the copy. The
        // new Profile is returned even if its own d() would be false, which is why c() and i()
        // check it.
        Profile result = new Profile(this);
        result.width = width;
        result.height = height;
        result.depth = depth;
        result.title = title;
        result.color = color;
        result.label = label;
        result.size = size;
        result.limit = limit;
        result.offset = offset;
        result.flags = flags;
        result.priority = priority;
        result.owner = owner;
        result.weight = weight;
        result.rank = rank;
        result.score = score;
        result.level = level;
        result.version = version;
        n();
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        return Descriptors.profileFieldAccessorTable.a(Profile.class, ProfileBuilder.class);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Call sites infer T as RuntimeException, so the original throwable is rethrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...), and nothing
        // is ever returned.
        throw (T) thrown;
    }

    /**
     * Plain alias for mergeFrom(Profile).
     */
    public final ProfileBuilder mergeFromMessage(Profile other) {
        return mergeFrom(other);
    }
}
