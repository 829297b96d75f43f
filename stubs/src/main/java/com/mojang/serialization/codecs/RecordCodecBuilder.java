// Stand-in for DataFixerUpper: RecordCodecBuilder, only what psixos uses.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field of a record O, whose value is an F: how to read it from a JSON object and how to write it
 * from an O. group(...).and(...).apply(inst, constructor) joins fields into a builder of the whole O.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, DataResult<F>> decoder;
    private final BiFunction<O, JsonObject, DataResult<JsonObject>> encoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder,
                               BiFunction<O, JsonObject, DataResult<JsonObject>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (record, into) -> codec.encode(getter.apply(record), into));
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override
            public DataResult<O> decode(JsonObject input) {
                return record.decoder.apply(input);
            }

            @Override
            public DataResult<JsonObject> encode(O value, JsonObject into) {
                return record.encoder.apply(value, into);
            }
        };
    }

    /** Decodes every field (all errors are reported together), then builds the record from the values. */
    private static <O> RecordCodecBuilder<O, O> combine(List<RecordCodecBuilder<O, ?>> fields,
                                                        Function<Object[], O> make) {
        return new RecordCodecBuilder<>(input -> {
            Object[] values = new Object[fields.size()];
            List<String> errors = new ArrayList<>();
            for (int i = 0; i < values.length; i++) {
                DataResult<?> value = fields.get(i).decoder.apply(input);
                if (value.isSuccess()) values[i] = value.getOrThrow();
                else errors.add(value.error().get());
            }
            if (!errors.isEmpty()) return DataResult.error(String.join("; ", errors));
            return DataResult.success(make.apply(values));
        }, (record, into) -> {
            for (RecordCodecBuilder<O, ?> field : fields) {
                DataResult<JsonObject> result = field.encoder.apply(record, into);
                if (!result.isSuccess()) return result;
            }
            return DataResult.success(into);
        });
    }

    /** Handed to the create(...) function; only groups fields. */
    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only groups of one to four fields exist here, and P4 has no and, whereas
         * DataFixerUpper's Instance.group takes up to sixteen fields.
         */
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> f1) {
            return new P1<>(f1);
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
            return new P2<>(f1, f2);
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
                                                    RecordCodecBuilder<O, T3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> f1,
                                                            RecordCodecBuilder<O, T2> f2,
                                                            RecordCodecBuilder<O, T3> f3,
                                                            RecordCodecBuilder<O, T4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    @FunctionalInterface
    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    @FunctionalInterface
    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> f1) {
        public <T2> P2<O, T1, T2> and(RecordCodecBuilder<O, T2> f2) {
            return new P2<>(f1, f2);
        }

        /**
         * Each Pn.apply here ignores its instance argument, whereas DataFixerUpper's apply builds
         * the record through that Applicative instance.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> make) {
            return combine(List.of(f1), v -> make.apply((T1) v[0]));
        }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
        public <T3> P3<O, T1, T2, T3> and(RecordCodecBuilder<O, T3> f3) {
            return new P3<>(f1, f2, f3);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> make) {
            return combine(List.of(f1, f2), v -> make.apply((T1) v[0], (T2) v[1]));
        }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
                                    RecordCodecBuilder<O, T3> f3) {
        public <T4> P4<O, T1, T2, T3, T4> and(RecordCodecBuilder<O, T4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> make) {
            return combine(List.of(f1, f2, f3), v -> make.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    public record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
                                        RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> make) {
            return combine(List.of(f1, f2, f3, f4), v -> make.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }
}
