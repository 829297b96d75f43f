// Stand-in for Minecraft: VoxelShape, only what psixos uses.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape inside one block as a list of boxes, in block units (0..1). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean m_83281_() { return boxes.isEmpty(); }

    /** toAabbs */
    public List<AABB> m_83299_() { return boxes; }

    /** bounds: the box around all parts. */
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double x1 = 1, y1 = 1, z1 = 1, x2 = 0, y2 = 0, z2 = 0;
        for (AABB b : boxes) {
            x1 = Math.min(x1, b.f_82288_); y1 = Math.min(y1, b.f_82289_); z1 = Math.min(z1, b.f_82290_);
            x2 = Math.max(x2, b.f_82291_); y2 = Math.max(y2, b.f_82292_); z2 = Math.max(z2, b.f_82293_);
        }
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    /** move */
    public VoxelShape m_83216_(double dx, double dy, double dz) {
        List<AABB> moved = new ArrayList<>();
        for (AABB b : boxes) {
            moved.add(new AABB(b.f_82288_ + dx, b.f_82289_ + dy, b.f_82290_ + dz,
                    b.f_82291_ + dx, b.f_82292_ + dy, b.f_82293_ + dz));
        }
        return new VoxelShape(moved);
    }

    /** Whether one part of the shape covers the whole face of the block on that side. */
    public boolean coversFace(Direction side) {
        final double e = 1.0E-7;
        for (AABB b : boxes) {
            boolean fullX = b.f_82288_ <= e && b.f_82291_ >= 1 - e;
            boolean fullY = b.f_82289_ <= e && b.f_82292_ >= 1 - e;
            boolean fullZ = b.f_82290_ <= e && b.f_82293_ >= 1 - e;
            boolean covers = switch (side) {
                case DOWN -> b.f_82289_ <= e && fullX && fullZ;
                case UP -> b.f_82292_ >= 1 - e && fullX && fullZ;
                case NORTH -> b.f_82290_ <= e && fullX && fullY;
                case SOUTH -> b.f_82293_ >= 1 - e && fullX && fullY;
                case WEST -> b.f_82288_ <= e && fullY && fullZ;
                case EAST -> b.f_82291_ >= 1 - e && fullY && fullZ;
            };
            if (covers) return true;
        }
        return false;
    }

    /** Whether the shape is the full block. */
    public boolean isFullBlock() {
        for (Direction d : Direction.values()) if (!coversFace(d)) return false;
        return true;
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
