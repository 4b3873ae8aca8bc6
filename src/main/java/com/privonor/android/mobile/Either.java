/*
 * Holds exactly one of two kinds of value, left or right, as an int tag plus a single Object. The
 * factories set the tag. Every combinator checks the tag, then either applies the caller's
 * function to the value or rewraps the value on its own side under new type parameters. Code here
 * uses left for an Error and right for a result, so chained flatMapRight calls stop at the first
 * left. merge folds a list of these values into one.
 */
package com.privonor.android.mobile;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Contract;

public final class Either<A, B> {

    /**
     * Source-retained int constants for the tag; IntDef lets lint flag any other int passed where
     * a Type is expected.
     */
    @IntDef({Type.LEFT, Type.RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Type {
        int LEFT = 0;
        int RIGHT = 1;
    }

    @Type
    private final int type;

    /**
     * Holds the value of whichever side is set; its static type is lost, so the getters cast it
     * back.
     */
    @NonNull
    private final Object value;

    /**
     * Private, so the tag is only ever set through the static factories.
     */
    private <T> Either(final @Type int type, final @NonNull T value) {
        this.type  = type;
        this.value = value;
    }

    @NonNull
    @Contract("_ -> new")
    public static <A, B> Either<A, B> left(final @NonNull A value) {
        return new Either<>(Type.LEFT, value);
    }

    @NonNull
    @Contract("-> new")
    public static <B> Either<Void, B> leftUnit() {
        return new Either<>(Type.LEFT, null);
    }

    /**
     * Collects the right values in list order, or returns the first left it meets. Each step
     * copies the accumulator into a new list rather than adding in place, so no earlier
     * accumulator changes. Example: [right(1), left(e), right(2)] gives right([1]), then left(e),
     * and flatMapRight keeps left(e) for the rest. An empty input gives right of an empty list.
     * The third lambda joins partial results when the stream is split.
     */
    @NonNull
    public static <A, B> Either<A, List<B>> merge(final @NonNull List<Either<A, B>> data) {
        return data.stream().reduce(
            Either.right(Collections.emptyList()),
            (acc, value) -> acc.flatMapRight(subAcc -> value.mapRight(b -> {
                final List<B> copy = new ArrayList<>(subAcc.size() + 1);
                copy.addAll(subAcc);
                copy.add(b);
                return copy;
            })),
            (left, right) -> left.flatMapRight(leftList -> right.mapRight(rightList -> {
                final List<B> copy = new ArrayList<>(leftList.size() + rightList.size());
                copy.addAll(leftList);
                copy.addAll(rightList);
                return copy;
            }))
        );
    }

    /**
     * Only the supplier for the chosen side is called, so the other side's value is never built.
     */
    @NonNull
    public static <A, B> Either<A, B> ofBoolean(final boolean value,
                                                final @NonNull Supplier<? extends A> onFalse,
                                                final @NonNull Supplier<? extends B> onTrue) {
        return value ? Either.right(onTrue.get()) : Either.left(onFalse.get());
    }

    @NonNull
    public static <A, B> Either<A, B> ofNullable(final @Nullable B value,
                                                 final @NonNull Supplier<? extends A> onNull) {
        return value == null ? Either.left(onNull.get()) : Either.right(value);
    }

    /**
     * Delegates to OptionalUtils.fold, passing right for a present value and a left built from
     * onEmpty for an empty one.
     */
    @NonNull
    public static <A, B> Either<A, B> ofOptional(final @NonNull Optional<B> optional,
                                                 final @NonNull Supplier<A> onEmpty) {
        return OptionalUtils.fold(optional, Either::right, () -> Either.left(onEmpty.get()));
    }

    @NonNull
    @Contract("_ -> new")
    public static <A, B> Either<A, B> right(final @NonNull B value) {
        return new Either<>(Type.RIGHT, value);
    }

    @NonNull
    @Contract("-> new")
    public static <A> Either<A, Void> rightUnit() {
        return new Either<>(Type.RIGHT, null);
    }

    @Contract("-> new")
    public @NonNull Optional<A> asLeft() {
        // leftUnit() stores null, so this returns an empty Optional for it.
        return type == Type.LEFT ? Optional.ofNullable(getLeft()) : Optional.empty();
    }

    /**
     * rightUnit also stores null, so this is empty for it as well as for any left.
     */
    @Contract("-> new")
    public @NonNull Optional<B> asRight() {
        return type == Type.RIGHT ? Optional.ofNullable(getRight()) : Optional.empty();
    }

    /**
     * On a right, the value is rewrapped in a new right so that the left type parameter can
     * change.
     */
    @NonNull
    public <A1> Either<A1, B> flatMapLeft(final @NonNull Function<A, Either<A1, B>> mapper) {
        return type == Type.LEFT ? mapper.apply(getLeft()) : Either.right(getRight());
    }

    @NonNull
    public <B1> Either<A, B1> flatMapRight(final @NonNull Function<B, Either<A, B1>> mapper) {
        return type == Type.RIGHT ? mapper.apply(getRight()) : Either.left(getLeft());
    }

    /**
     * Applies exactly one of the two functions, chosen by the tag.
     */
    public <U> U fold(final @NonNull Function<A, ? extends U> onLeft,
                      final @NonNull Function<B, ? extends U> onRight) {
        return type == Type.LEFT ? onLeft.apply(getLeft()) : onRight.apply(getRight());
    }

    /**
     * Casts without checking the tag. Because the cast is unchecked, calling this on a right
     * returns the right value, and any ClassCastException appears later at the caller.
     * getLeftOrThrow checks the side first.
     */
    @Contract(pure = true)
    public @NonNull A getLeft() {
        //noinspection unchecked
        return (A)value;
    }

    public @NonNull A getLeftOr(final @NonNull Function<B, A> orGetLeft) {
        return fold(left -> left, orGetLeft);
    }

    @Contract(pure = true)
    public @NonNull A getLeftOrThrow() throws IllegalStateException {
        if (!isLeft())
            throw new IllegalStateException("Either is not left");
        return getLeft();
    }

    @Contract(pure = true)
    public @NonNull B getRight() {
        //noinspection unchecked
        return (B)value;
    }

    /**
     * On a left this returns withDefault unchanged, including null.
     */
    public @NonNull B getRightOr(final @Nullable B withDefault) {
        return fold(left -> withDefault, right -> right);
    }

    public @NonNull B getRightOr(final @NonNull Function<A, B> orGetRight) {
        return fold(orGetRight, right -> right);
    }

    @Contract(pure = true)
    public @NonNull B getRightOrThrow() throws IllegalStateException {
        if (!isRight())
            throw new IllegalStateException("Either is not right");
        return getRight();
    }

    public void ifLeft(final @NonNull Consumer<? super A> consumer) {
        if (type == Type.LEFT)
            consumer.accept(getLeft());
    }

    public void ifRight(final @NonNull Consumer<? super B> consumer) {
        if (type == Type.RIGHT)
            consumer.accept(getRight());
    }

    public boolean isLeft() {
        return type == Type.LEFT;
    }

    public boolean isRight() {
        return type == Type.RIGHT;
    }

    /**
     * map is applied to a left and mapB to a right, and the result keeps the same side.
     */
    @NonNull
    public <A1, B1> Either<A1, B1> mapBoth(final @NonNull Function<A, A1> map,
                                           final @NonNull Function<B, B1> mapB) {
        return type == Type.LEFT ? Either.left(map.apply(getLeft())) : Either.right(mapB.apply(getRight()));
    }

    @NonNull
    public <A1> Either<A1, B> mapLeft(final @NonNull Function<A, A1> mapper) {
        return type == Type.LEFT ? Either.left(mapper.apply(getLeft())) : Either.right(getRight());
    }

    @NonNull
    public <B1> Either<A, B1> mapRight(final @NonNull Function<B, B1> mapper) {
        return type == Type.RIGHT ? Either.right(mapper.apply(getRight())) : Either.left(getLeft());
    }

    /**
     * Makes the same choice as fold, but only for side effects.
     */
    public void voidFold(final @NonNull Consumer<? super A> onLeft,
                         final @NonNull Consumer<? super B> onRight) {
        if (type == Type.LEFT)
            onLeft.accept(getLeft());
        else onRight.accept(getRight());
    }

}
