// Stand-in for Minecraft: RenderType, only what psixos uses.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** How geometry is drawn: a kind and, for entity types, the texture. Equal kinds compare equal. */
public class RenderType {
    private static final RenderType TRANSLUCENT = new RenderType("translucent", null);

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110466_() { return TRANSLUCENT; } // translucent

    public static RenderType m_110446_(ResourceLocation texture) { return new RenderType("entity_solid", texture); }

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    public static RenderType m_110431_(ResourceLocation texture) { return new RenderType("entity_translucent_cull", texture); }

    /** The layer particles of one sheet (e.g. PARTICLE_SHEET_TRANSLUCENT) are drawn in, on the particle atlas. */
    public static RenderType particles(String sheet) {
        return new RenderType("particle_" + sheet.toLowerCase(java.util.Locale.ROOT), new ResourceLocation("minecraft", "textures/atlas/particles.png"));
    }

    /** The layer glyphs are drawn in, by the font's display mode (normal, see_through, polygon_offset). */
    public static RenderType text(String mode) {
        return new RenderType(mode.equals("normal") ? "text" : "text_" + mode, new ResourceLocation("minecraft", "default"));
    }

    public String name() { return name; }

    public ResourceLocation texture() { return texture; }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
