// Stand-in for Mojang's serialization Codec: reads and writes a value through any DynamicOps.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * A required field that is absent fails here with "Missing field" and the quoted name. The
 * library's field decoder words the same failure as "No key", followed by the name and the map it
 * searched.
 */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }
    };
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }
    };

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) {
                return DataResult.success(ops.createNumber(value));
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.flatXmap(inRange(min, max), inRange(min, max));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.flatXmap(inRange(min, max), inRange(min, max));
    }

    private static <N extends Comparable<N>> Function<N, DataResult<N>> inRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0 ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ", " + max + "]");
    }

    /** A map whose keys encode as strings; a bad entry is reported and left out of the partial map. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> map = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((name, value) -> {
                        Optional<K> key = keyCodec.parse(ops, ops.createString(name)).resultOrPartial(errors::add);
                        valueCodec.parse(ops, value).mapError(e -> name + ": " + e).resultOrPartial(errors::add)
                                .ifPresent(v -> key.ifPresent(k -> map.put(k, v)));
                    });
                    return DataResult.of(Collections.unmodifiableMap(map), errors);
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> entries = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                value.forEach((k, v) -> {
                    Optional<String> key = keyCodec.encodeStart(ops, k).flatMap(ops::getStringValue)
                            .resultOrPartial(errors::add);
                    valueCodec.encodeStart(ops, v).resultOrPartial(errors::add)
                            .ifPresent(t -> key.ifPresent(name -> entries.put(name, t)));
                });
                return DataResult.of(ops.createMap(entries), errors);
            }
        };
    }

    /** A list; a bad element is reported and left out of the partial list. */
    default Codec<List<A>> listOf() {
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<A> list = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    items.forEach(item -> Codec.this.parse(ops, item).resultOrPartial(errors::add).ifPresent(list::add));
                    return DataResult.of(List.copyOf(list), errors);
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> items = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                value.forEach(a -> Codec.this.encodeStart(ops, a).resultOrPartial(errors::add).ifPresent(items::add));
                return DataResult.of(ops.createList(items), errors);
            }
        };
    }

    /** Converts both ways, either of which may fail (e.g. parse a string, look up an id). */
    default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
        return new Codec<>() {
            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return Codec.this.parse(ops, input).flatMap(to);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).flatMap(a -> Codec.this.encodeStart(ops, a));
            }
        };
    }

    /** Converts both ways; only reading may fail. */
    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    /** A required field: missing is an error naming it. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "Missing field \"" + name + "\"")
                        : Codec.this.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(DynamicOps<T> ops, A value) {
                return Codec.this.encodeStart(ops, value).mapError(e -> name + ": " + e).map(t -> Map.of(name, t));
            }
        };
    }

    /** An optional field; a present but bad value is an error whose partial result is empty. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                List<String> errors = new ArrayList<>();
                Optional<A> parsed = Codec.this.parse(ops, value).mapError(e -> name + ": " + e).resultOrPartial(errors::add);
                return DataResult.of(parsed, errors);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(DynamicOps<T> ops, Optional<A> value) {
                return value.isPresent() ? fieldOf(name).encode(ops, value.get()) : DataResult.success(Map.of());
            }
        };
    }

    /** An optional field read as {@code defaultValue} when absent (or bad, as the partial result); the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
