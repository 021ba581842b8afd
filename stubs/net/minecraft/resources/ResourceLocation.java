// Stand-in for the host (Minecraft 1.20.1 / Forge): namespaced id "ns:path".
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class ResourceLocation {
    // Data files must use lower-case ids: namespace [a-z0-9_.-], path also '/'.
    public static final Codec<ResourceLocation> f_135803_ = Codec.STRING.comapFlatMap(
            s -> s.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+") ? DataResult.success(new ResourceLocation(s))
                    : DataResult.error(() -> "Not a valid resource location: " + s), ResourceLocation::toString);

    private final String namespace;
    private final String path;

    /**
     * Accepts any text; Minecraft throws ResourceLocationException for invalid characters.
     */
    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        int i = id.indexOf(':');
        // For ":x" the namespace is empty here; Minecraft uses "minecraft".
        this.namespace = i < 0 ? "minecraft" : id.substring(0, i);
        this.path = i < 0 ? id : id.substring(i + 1);
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
}
