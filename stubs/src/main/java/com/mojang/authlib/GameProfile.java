// Stand-in for authlib: GameProfile, only what psixos uses.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}
