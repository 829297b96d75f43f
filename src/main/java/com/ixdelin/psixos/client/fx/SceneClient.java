/*
 * Dispatches a scene packet by kind to the kitten or black-square effects, using the packet's x, y
 * and z as the position.
 */
package com.ixdelin.psixos.client.fx;

import com.ixdelin.psixos.net.ScenePacket;

import net.minecraft.world.phys.Vec3;

/** Applies server-authored tableau events. */
public final class SceneClient {

    public static void accept(ScenePacket p) {
        ScenePacket.Kind kind = p.kindOrNull();
        // Packets with no recognised kind are ignored.
        if (kind == null) {
            return;
        }

        Vec3 at = new Vec3(p.x(), p.y(), p.z());
        switch (kind) {
            case KITTEN -> Kitten.begin(at);
            case KITTEN_GONE -> Kitten.reset();
            case SQUARE -> BlackSquare.begin(p.target(), at);
            case SQUARE_CAUGHT -> BlackSquare.caught(p.target(), at);
        }
    }

    private SceneClient() {
    }
}
