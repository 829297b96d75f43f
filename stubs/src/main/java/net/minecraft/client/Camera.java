// Stand-in for Minecraft: Camera, only what psixos uses.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The view: a position and a rotation with the look, up and left axes that follow from it. */
public class Camera {
    private static final float DEG = (float) Math.PI / 180f;

    private boolean f_90560_; // detached
    private Vec3 position = new Vec3(0, 0, 0);
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0f, 0f, 1f);
    private final Vector3f up = new Vector3f(0f, 1f, 0f);
    private final Vector3f left = new Vector3f(1f, 0f, 0f);

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.f_90560_ = detached;
        m_90572_(entity.m_146908_(), entity.m_146909_());
        Vec3 eye = entity.m_20299_(partialTick);
        m_90584_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
    }

    protected void m_90572_(float yRot, float xRot) { // setRotation
        this.yRot = yRot;
        this.xRot = xRot;
        // Yaw 0 looks toward +z, positive pitch looks down.
        rotation.rotationYXZ(-yRot * DEG, xRot * DEG, 0f);
        forwards.set(0f, 0f, 1f).rotate(rotation);
        up.set(0f, 1f, 0f).rotate(rotation);
        left.set(1f, 0f, 0f).rotate(rotation);
    }

    /** Forge: the angles ViewportEvent.ComputeCameraAngles settled on. */
    public void setAnglesInternal(float yaw, float pitch) {
        m_90572_(yaw, pitch);
    }

    protected void m_90584_(double x, double y, double z) { // setPosition
        this.position = new Vec3(x, y, z);
    }

    public Vec3 m_90583_() { return position; } // getPosition

    public float m_90589_() { return xRot; } // getXRot

    public float m_90590_() { return yRot; } // getYRot

    public boolean m_90592_() { return f_90560_; } // isDetached

    public Quaternionf m_253121_() { return rotation; } // rotation

    public Vector3f m_253058_() { return forwards; } // getLookVector

    public Vector3f m_253028_() { return up; } // getUpVector

    public Vector3f m_252775_() { return left; } // getLeftVector
}
