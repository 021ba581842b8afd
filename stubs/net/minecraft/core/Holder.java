// Stand-in for the host (Minecraft 1.20.1 / Forge): a reference to a (possibly registered) value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {}

    // Registered holder: a value with its registry key.
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {}
}
