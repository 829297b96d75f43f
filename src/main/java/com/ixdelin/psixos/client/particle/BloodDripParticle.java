/*
 * Renders a falling blood drop and turns it into a splat when it lands. The constructor copies the
 * given velocity into f_107215_, f_107216_ and f_107217_, and it randomises size and lifetime.
 * Each tick, m_5989_ runs the superclass tick first and then checks f_107218_; once that flag is
 * set, the drop removes itself and spawns a BLOOD_SPLAT particle at its position. m_5744_ builds
 * its own camera-facing quad whose height is stretched in proportion to the current speed. The
 * nested Provider creates drops with the velocity it is given.
 */
package com.ixdelin.psixos.client.particle;

import com.ixdelin.psixos.particle.PsixosParticles;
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
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A single drop of blood falling through the air.
 *
 * <p>Drawn as a camera-facing quad whose height grows with the drop's speed, so a fast drop reads
 * as a streak.
 */
public class BloodDripParticle extends TextureSheetParticle {

    /**
     * Upper bound on the speed-based stretch added to 1, so a quad is never more than 6.5 times
     * taller than it is wide.
     */
    private static final float MAX_STRETCH = 5.5f;

    protected BloodDripParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                                net.minecraft.client.particle.SpriteSet sprites) {
        // The superclass gets zero velocity and the caller's velocity is written directly
        // afterwards, so the values used are exactly the ones passed in.
        super(level, x, y, z, 0, 0, 0);
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.f_107226_ = 1.3f;
        this.f_172258_ = 0.995f;
        this.f_107219_ = true;
        // Thin, so the stretch reads as a streak rather than a round puff.
        this.f_107663_ = 0.035f + this.f_107223_.m_188501_() * 0.025f;
        // Lifetime is 70 plus a random term from m_188503_(50).
        this.f_107225_ = 70 + this.f_107223_.m_188503_(50);
        this.m_108335_(sprites);
        this.m_107253_(1f, 1f, 1f);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // This check runs after super.m_5989_() so it sees this tick's movement. With f_107220_
        // set, no splat is spawned.
        if (this.f_107218_ && !this.f_107220_) {
            // The drop reached the ground: it bursts instead of vanishing in silence.
            this.m_107274_();
            // Removal comes first, then the splat is spawned at the position the drop reached this
            // tick.
            splat();
        }
    }

    private void splat() {
        // The 0.01 lift and zero velocity only set the spawn point. BloodSplatParticle ignores
        // velocity and adds its own LIFT when drawing.
        this.f_107208_.m_7106_(PsixosParticles.BLOOD_SPLAT.get(),
                this.f_107212_, this.f_107213_ + 0.01, this.f_107214_, 0, 0, 0);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        // Speed is the length of the velocity vector, read at render time, so the streak follows
        // the drop's latest motion.
        float speed = (float) Math.sqrt(this.f_107215_ * this.f_107215_ + this.f_107216_ * this.f_107216_
                + this.f_107217_ * this.f_107217_);
        // For example, speed 0.1 gives 1 + min(5.5, 2.2) = 3.2, while speed 0.3 gives 6.6, which
        // is capped to 5.5, for a stretch of 6.5.
        float stretch = 1.0f + Math.min(MAX_STRETCH, speed * 22.0f);
        float width = this.m_5902_(partialTick);
        float height = width * stretch;

        // Position is interpolated between the previous and current coordinates by partialTick and
        // made camera-relative, as the vertex buffer expects.
        float px = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - camera.m_90583_().m_7096_());
        float py = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - camera.m_90583_().m_7098_());
        float pz = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - camera.m_90583_().m_7094_());

        Quaternionf rot = camera.m_253121_();
        // Unit square corners in camera space. Their order matches the texture coordinates given
        // to quad below.
        Vector3f[] corners = {
                new Vector3f(-1f, -1f, 0f), new Vector3f(-1f, 1f, 0f),
                new Vector3f(1f, 1f, 0f), new Vector3f(1f, -1f, 0f)
        };
        for (Vector3f corner : corners) {
            // Scaling has to happen before rotation so the stretch runs along the camera's up
            // axis. If the order were reversed, the quad would be stretched in world space.
            corner.mul(width, height, width);
            corner.rotate(rot);
            corner.add(px, py, pz);
        }
        int light = this.m_6355_(partialTick);
        quad(buffer, corners[0], this.m_5952_(), this.m_5950_(), light);
        quad(buffer, corners[1], this.m_5952_(), this.m_5951_(), light);
        quad(buffer, corners[2], this.m_5970_(), this.m_5951_(), light);
        quad(buffer, corners[3], this.m_5970_(), this.m_5950_(), light);
    }

    private void quad(VertexConsumer buffer, Vector3f at, float u, float v, int light) {
        buffer.m_5483_(at.x(), at.y(), at.z()).m_7421_(u, v)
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
            // The spawn velocity passes straight through and becomes the drop's initial motion.
            return new BloodDripParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
