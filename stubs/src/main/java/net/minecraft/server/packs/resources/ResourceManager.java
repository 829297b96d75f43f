// Stand-in for Minecraft: ResourceManager, only what psixos uses.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

/** Opens pack resources; the stand-in reads {@code assets/<namespace>/<path>} from the classpath. */
public interface ResourceManager {
    InputStream open(ResourceLocation location) throws IOException;

    ResourceManager CLASSPATH = location -> {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ResourceManager.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    };
}
