// Stand-in for Forge: ModConfig, only what psixos uses.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/** A config spec of a mod, stored in <configDir>/<modid>-<type>.toml. Every ModConfig made is remembered. */
public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private static final List<ModConfig> REGISTERED = new ArrayList<>();

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }

    /** Registering the same file name again (a second bootstrap in one JVM) replaces the older one. */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
        synchronized (REGISTERED) {
            REGISTERED.removeIf(other -> other.fileName.equals(fileName));
            REGISTERED.add(this);
        }
    }

    public static List<ModConfig> all() {
        synchronized (REGISTERED) {
            return List.copyOf(REGISTERED);
        }
    }

    /** Loads every registered config from configDir (see load). */
    public static void loadAll(Path configDir) {
        for (ModConfig config : all()) config.load(configDir);
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file, once loaded; null before. */
    public Path getFullPath() {
        return spec.getFile();
    }

    /**
     * Reads the values from configDir/fileName; a missing, out-of-range or wrong-typed value takes its
     * default, and the file is then (re)written with the corrected values, as Forge does.
     */
    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName));
    }

    public void save() {
        spec.save();
    }
}
