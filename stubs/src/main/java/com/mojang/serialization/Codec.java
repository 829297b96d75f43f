// Stand-in for DataFixerUpper: Codec, only what psixos uses.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Decodes a Gson JSON value into an A and encodes it back. */
public interface Codec<A> {
    Codec<Boolean> BOOL = of(json -> json instanceof JsonPrimitive p && p.isBoolean()
            ? DataResult.success(p.getAsBoolean()) : DataResult.error("Not a boolean: " + json), JsonPrimitive::new);
    /**
     * This INT rejects fractions and out-of-range values, unlike DataFixerUpper's INT, which takes
     * Number.intValue, so 1.5 reads as 1.
     */
    Codec<Integer> INT = of(json -> number(json).flatMap(n -> n.doubleValue() == Math.rint(n.doubleValue())
            && n.doubleValue() >= Integer.MIN_VALUE && n.doubleValue() <= Integer.MAX_VALUE
            ? DataResult.success(n.intValue()) : DataResult.error("Not an integer: " + json)), JsonPrimitive::new);
    Codec<Float> FLOAT = of(json -> number(json).map(Number::floatValue), JsonPrimitive::new);
    Codec<Double> DOUBLE = of(json -> number(json).map(Number::doubleValue), JsonPrimitive::new);
    Codec<String> STRING = of(json -> json instanceof JsonPrimitive p && p.isString()
            ? DataResult.success(p.getAsString()) : DataResult.error("Not a string: " + json), JsonPrimitive::new);

    DataResult<A> decode(JsonElement input);

    DataResult<JsonElement> encode(A value);

    /**
     * The ops argument is ignored and only Gson JSON is read, whereas DataFixerUpper's parse
     * decodes through whatever DynamicOps it is given.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return decode(input);
    }

    default DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        return encode(value);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    /** A JSON array whose every element is decoded with this codec. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public DataResult<List<A>> decode(JsonElement input) {
                // Decoding stops at the first bad element, whereas DataFixerUpper's list codec
                // reads on and keeps the good elements as a partial result.
                if (!(input instanceof JsonArray array)) return DataResult.error("Not a list: " + input);
                List<A> out = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    DataResult<A> item = element.decode(array.get(i));
                    if (!item.isSuccess()) return DataResult.error("Element " + i + ": " + item.error().get());
                    out.add(item.getOrThrow());
                }
                return DataResult.success(out);
            }

            @Override
            public DataResult<JsonElement> encode(List<A> value) {
                JsonArray array = new JsonArray();
                for (A item : value) {
                    DataResult<JsonElement> json = element.encode(item);
                    if (!json.isSuccess()) return json;
                    array.add(json.getOrThrow());
                }
                return DataResult.success(array);
            }
        };
    }

    /** The same JSON read as another type, e.g. listOf().xmap(l -> l.toArray(X[]::new), Arrays::asList). */
    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> base = this;
        return of(json -> base.decode(json).map(to), value -> base.encode(from.apply(value)).getOrThrow());
    }

    /** A codec from a decode function and an encode function (the encoder may throw on a bad value). */
    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> decode(JsonElement input) {
                return decoder.apply(input);
            }

            @Override
            public DataResult<JsonElement> encode(A value) {
                try {
                    return DataResult.success(encoder.apply(value));
                } catch (RuntimeException e) {
                    return DataResult.error(String.valueOf(e.getMessage()));
                }
            }
        };
    }

    private static DataResult<Number> number(JsonElement json) {
        return json instanceof JsonPrimitive p && p.isNumber()
                ? DataResult.success(p.getAsNumber()) : DataResult.error("Not a number: " + json);
    }
}
