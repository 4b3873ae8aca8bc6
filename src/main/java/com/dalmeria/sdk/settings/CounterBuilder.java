/*
 * Accumulates the four int fields of a Counter message and turns them into Counter instances.
 * Values arrive through mergeFrom from another Counter, through the generic message and
 * field-descriptor overrides of z1, or by parsing a CodedReader. Parsing merges whatever was read
 * before a failure and then rethrows. The build methods c, i and j copy the builder's fields into
 * a new Counter that is constructed from the builder itself. c and i also reject a result whose
 * d() is false.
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
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class CounterBuilder extends z1 {
    /**
     * Each field starts at 0, the value mergeFrom treats as absent, so a field never set builds as
     * 0.
     */
    public int id;
    public int count;
    public int value;
    public int total;

    public CounterBuilder() {
        super(null);
        // Touches the default instance so it is initialized.
        Counter counter = Counter.DEFAULT_INSTANCE;
    }

    /**
     * Copies only the source fields that are nonzero, so a zero never clears a value already held
     * here. For example, a builder with id 5 merging a source with id 0 and count 3 keeps id 5 and
     * takes count 3. The default instance returns early without touching c or calling o().
     */
    public final CounterBuilder mergeFrom(Counter counter) {
        if (counter == Counter.DEFAULT_INSTANCE) {
            return this;
        }
        int counterId = counter.id;
        if (counterId != 0) {
            this.id = counterId;
            o();
        }
        int counterCount = counter.count;
        if (counterCount != 0) {
            this.count = counterCount;
            o();
        }
        int counterValue = counter.value;
        if (counterValue != 0) {
            this.value = counterValue;
            o();
        }
        int counterTotal = counter.total;
        if (counterTotal != 0) {
            this.total = counterTotal;
            o();
        }
        // This runs for every non-default source, even one whose four ints are all zero.
        c(counter.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (CounterBuilder) c(unknownFields);
    }

    /**
     * A Counter takes the typed, field-by-field path; any other message type goes to the
     * superclass's a.
     */
    @Override
    public final a_2 a(c_2 message) {
        if (message instanceof Counter) {
            return mergeFrom((Counter) message);
        }
        super.a(message);
        return this;
    }

    /**
     * Looks up the accessor for field in the Counter accessor table and lets its a apply obj to
     * this builder; b below does the same through the accessor's b.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object obj) {
        FieldAccessorTable.a(Descriptors.counterAccessorTable.a(Counter.class, CounterBuilder.class), field).a(this, obj);
        return this;
    }

    /**
     * Stores the set in b outright, unlike a(UnknownFieldSet), which passes it through c.
     */
    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof Counter) {
            return mergeFrom((Counter) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object obj) {
        FieldAccessorTable.a(Descriptors.counterAccessorTable.a(Counter.class, CounterBuilder.class), field).b(this, obj);
        return this;
    }

    /**
     * Keeps fields read before a parse error. The partial Counter carried by the
     * InvalidMessageException is merged into this builder before the error propagates.
     */
    @Override
    public final CounterBuilder a(CodedReader input, ExtensionRegistry registry) {
        try {
            Counter partial = null;
            Counter parsed;
            try {
                try {
                    parsed = new Counter(input, registry);
                } catch (InvalidMessageException e) {
                    partial = (Counter) e.a;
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
            // Passes any throwable on unchanged, checked ones included, even though this override
            // declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * c, i and j each repeat the four field copies, so a new field must be added to all three as
     * well as to mergeFrom.
     */
    @Override
    public final c2_2 c() {
        Counter counter = new Counter(this);
        counter.id = this.id;
        counter.count = this.count;
        counter.value = this.value;
        counter.total = this.total;
        n();
        if (!counter.d()) {
            throw a_2.c(counter);
        }
        return counter;
    }

    @Override
    public final Object clone() {
        return (CounterBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    /**
     * Always true, so the builder itself never blocks a build; c and i still test the built
     * Counter's d().
     */
    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return Counter.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.counterDescriptor;
    }

    @Override
    public final c_2 i() {
        Counter counter = new Counter(this);
        counter.id = this.id;
        counter.count = this.count;
        counter.value = this.value;
        counter.total = this.total;
        n();
        if (!counter.d()) {
            throw a_2.c(counter);
        }
        return counter;
    }

    /**
     * The same copy as c and i but without the d() test, so it can return a Counter those two
     * would reject.
     */
    @Override
    public final c_2 j() {
        Counter counter = new Counter(this);
        counter.id = this.id;
        counter.count = this.count;
        counter.value = this.value;
        counter.total = this.total;
        n();
        return counter;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.counterAccessorTable.a(Counter.class, CounterBuilder.class);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
