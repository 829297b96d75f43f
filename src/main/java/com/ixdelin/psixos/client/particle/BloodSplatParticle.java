/*
 * Renders the flat stain a landed drop leaves behind. The constructor zeroes motion, turns physics
 * off and randomises size and lifetime. m_5989_ pins the previous position to the current one,
 * counts age up to the lifetime and sets alpha for the fade. m_5902_ scales the size by a spread
 * that grows over the first ticks, and m_5744_ draws a horizontal quad slightly above the spawn
 * point. Provider discards the spawn velocity.
 */
package com.ixdelin.psixos.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * The dark mark left where a drop lands. Flat on the ground, it spreads a little at first, fades
 * out at the end so it never pops, and lies still long enough to read.
 */
public class BloodSplatParticle extends TextureSheetParticle {

    /**
     * Vertical offset that lifts the quad just above the surface so it does not flicker against
     * the block it lies on.
     */
    private static final float LIFT = 0.015f;

    protected BloodSplatParticle(ClientLevel level, double x, double y, double z,
                                 net.minecraft.client.particle.SpriteSet sprites) {
        super(level, x, y, z, 0, 0, 0);
        this.f_107217_ = this.f_107216_ = this.f_107215_ = 0;
        this.f_107226_ = 0;
        this.f_107219_ = false;
        this.f_107663_ = 0.09f + this.f_107223_.m_188501_() * 0.07f;
        // Lifetime is 140 plus a random term from m_188503_(120), so stains fade at staggered
        // times.
        this.f_107225_ = 140 + this.f_107223_.m_188503_(120);
        this.m_108335_(sprites);
        this.m_107253_(1f, 1f, 1f);
    }

    @Override
    public void m_5989_() {
        // The previous position is set equal to the current one, so any interpolation sees no
        // movement even if something else changes the position.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // Age is incremented after the comparison. On the tick when age has already reached
        // f_107225_, the particle is removed without updating alpha.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        // Hold full strength, then dissolve away quickly at the end.
        float left = 1f - (float) this.f_107224_ / this.f_107225_;
        this.f_107230_ = left > 0.34f ? 1f : left / 0.34f;
    }

    @Override
    public float m_5902_(float partialTick) {
        // Swells from a quarter size over the first few ticks, then holds.
        float spread = Mth.m_14036_((this.f_107224_ + partialTick) / 5.0f, 0.25f, 1.0f);
        return this.f_107663_ * spread;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        double cx = camera.m_90583_().m_7096_();
        double cy = camera.m_90583_().m_7098_();
        double cz = camera.m_90583_().m_7094_();
        float size = this.m_5902_(partialTick);
        // The current position is used without interpolation, because the stain never moves.
        float px = (float) (this.f_107212_ - cx);
        float py = (float) (this.f_107213_ - cy) + LIFT;
        float pz = (float) (this.f_107214_ - cz);
        int light = this.m_6355_(partialTick);

        // A horizontal quad, so the stain lies on the surface instead of standing up.
        vertex(buffer, px - size, py, pz - size, this.m_5970_(), this.m_5951_(), light);
        // The corners go around the square in order, and the u/v pairs map the texture once across
        // the quad.
        vertex(buffer, px - size, py, pz + size, this.m_5970_(), this.m_5950_(), light);
        vertex(buffer, px + size, py, pz + size, this.m_5952_(), this.m_5950_(), light);
        vertex(buffer, px + size, py, pz - size, this.m_5952_(), this.m_5951_(), light);
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z, float u, float v, int light) {
        buffer.m_5483_(x, y, z).m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                .m_85969_(light).m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public record Provider(net.minecraft.client.particle.SpriteSet sprites)
            implements ParticleProvider<SimpleParticleType> {

        @Override
        @Nullable
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double vx, double vy, double vz) {
            // The velocity arguments are dropped, so a splat stays still however it was spawned.
            return new BloodSplatParticle(level, x, y, z, this.sprites);
        }
    }
}
