// Stand-in for Mojang's serialization DataResult: a value, or an error message with whatever could still be recovered.
package com.mojang.serialization;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.Nullable;

public final class DataResult<R> {
    /** The result, or on error the partial value that could be recovered (null when none). */
    @Nullable private final R value;
    /** Null on success. */
    @Nullable private final String error;

    private DataResult(@Nullable R value, @Nullable String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    /** Success when no errors were collected, otherwise all of them joined, keeping the value as partial. */
    public static <R> DataResult<R> of(@Nullable R value, List<String> errors) {
        return new DataResult<>(value, errors.isEmpty() ? null : String.join("; ", errors));
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> error() {
        return Optional.ofNullable(error);
    }

    /** Reports an error to {@code onError}, then returns the result or the partial value. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
        }
        return Optional.ofNullable(value);
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }

    public <S> DataResult<S> map(Function<? super R, ? extends S> function) {
        return new DataResult<>(value == null ? null : function.apply(value), error);
    }

    /** Applies to the result or partial value; errors of both steps are kept. */
    public <S> DataResult<S> flatMap(Function<? super R, DataResult<S>> function) {
        if (value == null) {
            return new DataResult<>(null, error);
        }
        DataResult<S> next = function.apply(value);
        if (error == null) {
            return next;
        }
        return new DataResult<>(next.value, next.error == null ? error : error + "; " + next.error);
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return error == null ? this : new DataResult<>(value, function.apply(error));
    }

    @Override
    public String toString() {
        return error == null ? "DataResult[" + value + "]" : "DataResult[error: " + error + ", partial: " + value + "]";
    }
}
