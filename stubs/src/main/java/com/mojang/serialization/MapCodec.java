// Stand-in for DataFixerUpper: MapCodec, only what psixos uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Reads and writes a value as part of a JSON object (one field, or a whole record). */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject input);

    /** Adds the value's field(s) to into. */
    public abstract DataResult<JsonObject> encode(A value, JsonObject into);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A codec for a whole JSON object. */
    public Codec<A> codec() {
        MapCodec<A> map = this;
        return new Codec<>() {
            @Override
            public DataResult<A> decode(JsonElement input) {
                if (!(input instanceof JsonObject object)) return DataResult.error("Not a JSON object: " + input);
                return map.decode(object);
            }

            @Override
            public DataResult<JsonElement> encode(A value) {
                return map.encode(value, new JsonObject()).map(object -> object);
            }
        };
    }

    public static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                JsonElement value = input.get(name);
                if (value == null) return DataResult.error("Missing field '" + name + "'");
                return codec.decode(value).mapError(error -> "Field '" + name + "': " + error);
            }

            @Override
            public DataResult<JsonObject> encode(A value, JsonObject into) {
                return codec.encode(value).map(json -> {
                    into.add(name, json);
                    return into;
                }).mapError(error -> "Field '" + name + "': " + error);
            }
        };
    }
}
