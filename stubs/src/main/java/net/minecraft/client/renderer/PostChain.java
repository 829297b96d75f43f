// Stand-in for Minecraft: PostChain, only what psixos uses.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A post-processing chain read from its JSON: the passes in order, each with its program's
 * uniforms (and the per-pass values the chain JSON sets). Processing only counts the runs.
 */
public class PostChain implements AutoCloseable {
    private final List<PostPass> passes = new ArrayList<>();
    private final RenderTarget screenTarget;
    private final String name;
    private int screenWidth;
    private int screenHeight;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget,
                     ResourceLocation location) throws IOException {
        this.screenTarget = screenTarget;
        this.name = location.toString();
        this.screenWidth = screenTarget.f_83915_;
        this.screenHeight = screenTarget.f_83916_;
        JsonObject json;
        try (InputStream in = resources.open(location)) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid post chain " + location, e);
        }
        try {
            if (json.has("passes")) {
                for (JsonElement element : json.getAsJsonArray("passes")) {
                    JsonObject p = element.getAsJsonObject();
                    // A pass without intarget or outtarget falls back to minecraft:main in this
                    // stub, where Minecraft's chain rejects the JSON. The targets and auxtargets
                    // entries are never read here.
                    PostPass pass = new PostPass(resources, p.get("name").getAsString(),
                            p.has("intarget") ? p.get("intarget").getAsString() : "minecraft:main",
                            p.has("outtarget") ? p.get("outtarget").getAsString() : "minecraft:main");
                    passes.add(pass);
                    if (p.has("uniforms")) {
                        for (JsonElement ue : p.getAsJsonArray("uniforms")) {
                            JsonObject u = ue.getAsJsonObject();
                            Uniform uniform = pass.m_110074_().m_108960_(u.get("name").getAsString());
                            if (uniform == null) {
                                throw new IOException("Uniform '" + u.get("name").getAsString() + "' does not exist");
                            }
                            var values = u.getAsJsonArray("values");
                            float[] floats = new float[values.size()];
                            for (int i = 0; i < floats.length; i++) floats[i] = values.get(i).getAsFloat();
                            uniform.setValues(floats);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            close();
            throw new IOException("Invalid post chain " + location, e);
        }
    }

    public String m_110022_() { return name; } // getName

    /**
     * Only records the new size in this stub; Minecraft also resizes its full-screen targets.
     */
    public void m_110025_(int width, int height) { // resize
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public int width() { return screenWidth; }

    public int height() { return screenHeight; }

    /**
     * Each pass only counts the run in this stub, unlike Minecraft, which renders each pass from
     * its input target to its output target.
     */
    public void m_110023_(float partialTick) { // process
        for (PostPass pass : passes) pass.m_110065_(partialTick);
    }

    /** The passes in order (what psixos reaches through its accessor mixin). */
    public List<PostPass> passes() { return passes; }

    @Override
    public void close() {
        for (PostPass pass : passes) pass.close();
    }
}
