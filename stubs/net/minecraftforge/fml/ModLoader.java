// Stand-in for the host (Minecraft 1.20.1 / Forge): host entry that loads the mod the way Forge does.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static Dist side;
    private static IEventBus modBus;
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TABS = new LinkedHashMap<>();

    private ModLoader() {}

    public static Dist side() { return side; }

    public static IEventBus modBus() { return modBus; }

    public static Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs() { return Collections.unmodifiableMap(TABS); }

    // Loads the mod once per JVM (registries cannot be filled twice); later calls do nothing.
    public static synchronized void load(Class<?> modClass, Dist dist) {
        if (side != null) return;
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(modClass + " has no @Mod");
        side = dist;
        modBus = new EventBus();
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
        for (Class<?> c : scan(modClass)) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Ignores the annotation's modid, which Forge matches against the mod's id.
            if (sub != null && Arrays.asList(sub.value()).contains(dist)) sub.bus().bus().register(c);
        }
        // Fires RegisterEvent only for these five registries; Forge posts one for every registry.
        for (ResourceKey<? extends Registry<?>> key : List.<ResourceKey<? extends Registry<?>>>of(Registries.BLOCK,
                Registries.ITEM, Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.f_256938_)) {
            modBus.post(new RegisterEvent(key));
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(new EntityAttributeCreationEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            // Builds each tab's contents once, at load; Forge posts this event whenever the game
            // rebuilds tab contents.
            for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
                BuildCreativeModeTabContentsEvent e = new BuildCreativeModeTabContentsEvent(tab);
                modBus.post(e);
                TABS.put(tab, List.copyOf(e.getEntries()));
            }
        }
    }

    // Classes in the mod class's package and below, from class-path directories (jars are not scanned).
    private static List<Class<?>> scan(Class<?> modClass) {
        String pkg = modClass.getPackageName().replace('.', '/');
        ClassLoader loader = modClass.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(pkg))) {
                if (url.getProtocol().equals("file")) {
                    Path root = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                                .filter(n -> n.endsWith(".class"))
                                .forEach(n -> names.add(pkg + "/" + n));
                    }
                }
            }
            return names.stream().<Class<?>>map(n -> load(n.substring(0, n.length() - 6).replace('/', '.'), loader))
                    .filter(c -> c != null).toList();
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan " + pkg, e);
        }
    }

    private static Class<?> load(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
