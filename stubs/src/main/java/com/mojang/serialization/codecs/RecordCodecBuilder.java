// Stand-in for Mojang's serialization RecordCodecBuilder: codecs for records from their fields, with plain overloads per arity.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record {@code O}: its map codec and its getter. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** {@code create(i -> i.group(a.forGetter(..), b.forGetter(..)).apply(i, Ctor::new))} */
    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    private <T> DataResult<Map<String, T>> encode(DynamicOps<T> ops, O object) {
        return codec.encode(ops, getter.apply(object));
    }

    @SuppressWarnings("unchecked")
    public static final class Instance<O> {
        public <T1> P<O, Function<T1, O>> group(RecordCodecBuilder<O, T1> a) {
            return new P<>(List.of(a), (fn, v) -> fn.apply((T1) v[0]));
        }

        public <T1, T2> P<O, BiFunction<T1, T2, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
            return new P<>(List.of(a, b), (fn, v) -> fn.apply((T1) v[0], (T2) v[1]));
        }

        public <T1, T2, T3> P<O, F3<T1, T2, T3, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c) {
            return new P<>(List.of(a, b, c), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }

        public <T1, T2, T3, T4> P<O, F4<T1, T2, T3, T4, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d) {
            return new P<>(List.of(a, b, c, d), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }

        public <T1, T2, T3, T4, T5> P<O, F5<T1, T2, T3, T4, T5, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e) {
            return new P<>(List.of(a, b, c, d, e), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }

        public <T1, T2, T3, T4, T5, T6> P<O, F6<T1, T2, T3, T4, T5, T6, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f) {
            return new P<>(List.of(a, b, c, d, e, f), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]));
        }

        public <T1, T2, T3, T4, T5, T6, T7> P<O, F7<T1, T2, T3, T4, T5, T6, T7, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f, RecordCodecBuilder<O, T7> g) {
            return new P<>(List.of(a, b, c, d, e, f, g), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> P<O, F8<T1, T2, T3, T4, T5, T6, T7, T8, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f, RecordCodecBuilder<O, T7> g, RecordCodecBuilder<O, T8> h) {
            return new P<>(List.of(a, b, c, d, e, f, g, h), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7]));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> P<O, F9<T1, T2, T3, T4, T5, T6, T7, T8, T9, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f, RecordCodecBuilder<O, T7> g, RecordCodecBuilder<O, T8> h, RecordCodecBuilder<O, T9> i) {
            return new P<>(List.of(a, b, c, d, e, f, g, h, i), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8]));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> P<O, F10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f, RecordCodecBuilder<O, T7> g, RecordCodecBuilder<O, T8> h, RecordCodecBuilder<O, T9> i, RecordCodecBuilder<O, T10> j) {
            return new P<>(List.of(a, b, c, d, e, f, g, h, i, j), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9]));
        }

        /**
         * Groups stop at eleven fields in this stub. The library's record builder takes up to
         * sixteen, so a record with more fields has no matching overload here.
         */
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> P<O, F11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, O>> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f, RecordCodecBuilder<O, T7> g, RecordCodecBuilder<O, T8> h, RecordCodecBuilder<O, T9> i, RecordCodecBuilder<O, T10> j, RecordCodecBuilder<O, T11> k) {
            return new P<>(List.of(a, b, c, d, e, f, g, h, i, j, k), (fn, v) -> fn.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10]));
        }
    }

    /** The grouped fields; {@code C} is the constructor type the fields' values are applied to. */
    public static final class P<O, C> {
        private final List<RecordCodecBuilder<O, ?>> fields;
        private final BiFunction<C, Object[], O> call;

        private P(List<RecordCodecBuilder<O, ?>> fields, BiFunction<C, Object[], O> call) {
            this.fields = fields;
            this.call = call;
        }

        /** Errors of all fields are reported together; the partial record needs a value (or partial) for every field. */
        public MapCodec<O> apply(Instance<O> instance, C constructor) {
            // The instance argument is ignored. Fields are decoded one after another in group
            // order, and their errors are joined with "; ". The constructor runs only when every
            // field gave a value or a partial.
            return new MapCodec<>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                    Object[] values = new Object[fields.size()];
                    List<String> errors = new ArrayList<>();
                    boolean complete = true;
                    for (int k = 0; k < values.length; k++) {
                        Optional<?> value = fields.get(k).codec.decode(ops, input).resultOrPartial(errors::add);
                        complete &= value.isPresent();
                        values[k] = value.orElse(null);
                    }
                    return DataResult.of(complete ? call.apply(constructor, values) : null, errors);
                }

                @Override
                public <T> DataResult<Map<String, T>> encode(DynamicOps<T> ops, O value) {
                    Map<String, T> entries = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    fields.forEach(field -> field.encode(ops, value).resultOrPartial(errors::add).ifPresent(entries::putAll));
                    return DataResult.of(entries, errors);
                }
            };
        }
    }

    public interface F3<T1, T2, T3, R> { R apply(T1 a, T2 b, T3 c); }
    public interface F4<T1, T2, T3, T4, R> { R apply(T1 a, T2 b, T3 c, T4 d); }
    public interface F5<T1, T2, T3, T4, T5, R> { R apply(T1 a, T2 b, T3 c, T4 d, T5 e); }
    public interface F6<T1, T2, T3, T4, T5, T6, R> { R apply(T1 a, T2 b, T3 c, T4 d, T5 e, T6 f); }
    public interface F7<T1, T2, T3, T4, T5, T6, T7, R> { R apply(T1 a, T2 b, T3 c, T4 d, T5 e, T6 f, T7 g); }
    public interface F8<T1, T2, T3, T4, T5, T6, T7, T8, R> { R apply(T1 a, T2 b, T3 c, T4 d, T5 e, T6 f, T7 g, T8 h); }
    public interface F9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> { R apply(T1 a, T2 b, T3 c, T4 d, T5 e, T6 f, T7 g, T8 h, T9 i); }
    public interface F10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> { R apply(T1 a, T2 b, T3 c, T4 d, T5 e, T6 f, T7 g, T8 h, T9 i, T10 j); }
    public interface F11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> { R apply(T1 a, T2 b, T3 c, T4 d, T5 e, T6 f, T7 g, T8 h, T9 i, T10 j, T11 k); }
}
