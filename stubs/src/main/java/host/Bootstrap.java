// Stand-in host: loads the mod the way Forge does (construct, subscribers, registries, setup events), once per process.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Bootstrap {
    private static Minecraft minecraft;

    /** Loads the mod found beside META-INF/mods.toml on the classpath; later calls only return the client. */
    public static synchronized Minecraft load(Path configs) {
        if (minecraft != null) return minecraft;
        FMLEnvironment.dist = Dist.CLIENT;
        // The game's own bootstrap: vanilla entries exist before any mod runs.
        List.of(EntityType.class, SoundEvents.class, Blocks.class, ParticleTypes.class).forEach(Bootstrap::init);
        Blocks.all().forEach((id, block) -> ((ForgeRegistry<net.minecraft.world.level.block.Block>) ForgeRegistries.BLOCKS).register(id, block));

        Path root = modRoot();
        // Only the first modId in the file is taken, by regex, whereas Forge parses the TOML and
        // loads every mod it lists.
        String modId = match(read(root.resolve("META-INF/mods.toml")), "modId\\s*=\\s*\"([^\"]+)\"");
        // Each class is loaded here, though not initialised, to read its annotations, whereas
        // Forge finds them in bytecode scan data without loading the classes.
        List<Class<?>> classes = classesOf(root);
        IEventBus modBus = FMLJavaModLoadingContext.begin().getModEventBus();
        ModLoadingContext.get().setActiveMod(modId);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) construct(c);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // The annotation's modid is not checked here, whereas Forge registers a subscriber
            // only for the mod that the annotation names.
            if (sub == null || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.forEvent()));
        ModConfig.loadAll(configs);
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runQueued();

        EffectiveSide.runAs(LogicalSide.CLIENT, () -> {
            Minecraft mc = new Minecraft();
            List<ResourceManagerReloadListener> listeners = new ArrayList<>();
            modBus.post(new RegisterClientReloadListenersEvent(listeners));
            listeners.forEach(l -> l.m_6213_(mc.m_91098_()));
            modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(mc.m_167973_()));
            modBus.post(new EntityRenderersEvent.RegisterRenderers(mc.m_91290_()));
            mc.m_91290_().createRenderers();
            modBus.post(new EntityRenderersEvent.AddLayers(mc.m_91290_()));
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            modBus.post(client);
            client.runQueued();
            minecraft = mc;
        });
        MixinAgent.audit();
        return minecraft;
    }

    private static void init(Class<?> c) {
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void construct(Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            // A failure is thrown at once as an IllegalStateException, whereas Forge wraps it in a
            // ModLoadingException and reports it with other mods' errors.
            throw new IllegalStateException("Can't construct mod " + c.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The classpath root that holds META-INF/mods.toml (a folder or a jar). */
    private static Path modRoot() {
        try {
            List<URL> found = Collections.list(Bootstrap.class.getClassLoader().getResources("META-INF/mods.toml"));
            if (found.isEmpty()) throw new IllegalStateException("No mod on the classpath (no META-INF/mods.toml)");
            // Only the first mods.toml found is used, so one mod is loaded, whereas Forge loads
            // every mod file it finds.
            URI uri = found.get(0).toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
                } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                    return FileSystems.getFileSystem(uri).getPath("/");
                }
            }
            return Path.of(uri).getParent().getParent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's classes, leaving out its mixin packages (mixins are not applied here). */
    private static List<Class<?>> classesOf(Path root) {
        List<String> mixinPackages = new ArrayList<>();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            List<Path> all = files.filter(Files::isRegularFile).toList();
            for (Path p : all) {
                if (p.getParent() != null && p.getParent().equals(root) && p.toString().endsWith(".mixins.json")) {
                    mixinPackages.add(JsonParser.parseString(read(p)).getAsJsonObject().get("package").getAsString() + ".");
                }
            }
            for (Path p : all) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (!rel.endsWith(".class") || rel.startsWith("META-INF")) continue;
                String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                if (mixinPackages.stream().anyMatch(name::startsWith)) continue;
                classes.add(Class.forName(name, false, Bootstrap.class.getClassLoader()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    private static String read(Path p) {
        try (InputStream in = Files.newInputStream(p)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) throw new IllegalStateException("No " + regex + " in mods.toml");
        return m.group(1);
    }

    private Bootstrap() {}
}
