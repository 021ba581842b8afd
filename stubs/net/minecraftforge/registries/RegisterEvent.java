// Stand-in for the host (Minecraft 1.20.1 / Forge): fired on the mod bus once per registry during loading.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) { this.registryKey = registryKey; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    // Creates the value and writes it into the built-in registry; ignored for another registry's event.
    public <T> T register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<? extends T> value) {
        if (key != registryKey) return null;
        T created = value.get();
        ForgeRegistries.registry(key).register(name, created);
        // Forge's version returns nothing; this stub returns the value.
        return created;
    }
}
