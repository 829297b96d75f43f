// Stand-in for Minecraft: EffectInstance, only what psixos uses.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** A post-processing program: the uniforms its JSON declares, kept as plain values. */
public class EffectInstance implements AutoCloseable {
    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    /**
     * Only the uniforms in the program JSON are read. The game also compiles and links the vertex
     * and fragment shaders the JSON names, and close frees them, while close does nothing here.
     */
    public EffectInstance(ResourceManager resources, String name) throws IOException {
        this.name = name;
        int colon = name.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : name.substring(0, colon);
        String path = colon < 0 ? name : name.substring(colon + 1);
        JsonObject json;
        try (InputStream in = resources.open(new ResourceLocation(namespace, "shaders/program/" + path + ".json"))) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader program " + name, e);
        }
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject u = element.getAsJsonObject();
                int count = u.has("count") ? u.get("count").getAsInt() : 1;
                Uniform uniform = new Uniform(u.get("name").getAsString(), count);
                if (u.has("values")) {
                    var values = u.getAsJsonArray("values");
                    float[] floats = new float[values.size()];
                    for (int i = 0; i < floats.length; i++) floats[i] = values.get(i).getAsFloat();
                    uniform.setValues(floats);
                }
                uniforms.put(uniform.m_85599_(), uniform);
            }
        }
    }

    public String m_108962_() { return name; } // getName

    /** The uniform by name, or null when the program does not declare it. */
    public Uniform m_108960_(String name) { // getUniform
        return uniforms.get(name);
    }

    @Override
    public void close() {}
}
