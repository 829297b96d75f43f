// Stand-in for DataFixerUpper: JsonOps, only what psixos uses.
package com.mojang.serialization;

/** Names the JSON format in codec.parse(JsonOps.INSTANCE, json); the codecs here only speak Gson JSON. */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
