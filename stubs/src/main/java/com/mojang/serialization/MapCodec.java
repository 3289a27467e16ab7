// Stand-in for Mojang's serialization MapCodec: reads and writes some fields of a map (object, compound tag).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

public interface MapCodec<A> {
    <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** The entries this codec writes for {@code value}. */
    <T> DataResult<Map<String, T>> encode(DynamicOps<T> ops, A value);

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return MapCodec.this.decode(ops, input).map(to);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(DynamicOps<T> ops, S value) {
                return MapCodec.this.encode(ops, from.apply(value));
            }
        };
    }

    /** A codec for a whole map holding these fields; other keys are ignored. */
    default Codec<A> codec() {
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> decode(ops, map));
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return encode(ops, value).map(ops::createMap);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
