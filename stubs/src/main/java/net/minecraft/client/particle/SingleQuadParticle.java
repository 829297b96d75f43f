// Stand-in for Minecraft: SingleQuadParticle, only what psixos uses.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Vector3f;

/** A particle drawn as one camera-facing quad of size {@code f_107663_}. */
public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_; // quadSize

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1f * (f_107223_.m_188501_() * 0.5f + 0.5f) * 2f;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_107663_ = 0.1f * (f_107223_.m_188501_() * 0.5f + 0.5f) * 2f;
    }

    public float m_5902_(float partialTick) { return f_107663_; } // getQuadSize

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) { // render
        float px = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTick - camera.m_90583_().f_82479_);
        float py = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTick - camera.m_90583_().f_82480_);
        float pz = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTick - camera.m_90583_().f_82481_);
        float size = m_5902_(partialTick);
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        float[][] uv = {{m_5952_(), m_5950_()}, {m_5952_(), m_5951_()}, {m_5970_(), m_5951_()}, {m_5970_(), m_5950_()}};
        for (int i = 0; i < 4; i++) {
            // The quad gets no roll here. The game also turns it about the view axis by the
            // particle's interpolated roll.
            Vector3f at = new Vector3f(corners[i][0], corners[i][1], 0f).rotate(camera.m_253121_()).mul(size).add(px, py, pz);
            buffer.m_5483_(at.x, at.y, at.z).m_7421_(uv[i][0], uv[i][1])
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(m_6355_(partialTick));
            buffer.m_5752_();
        }
    }

    protected abstract float m_5970_(); // getU0

    protected abstract float m_5952_(); // getU1

    protected abstract float m_5951_(); // getV0

    protected abstract float m_5950_(); // getV1
}
