// Stand-in for the host (Minecraft 1.20.1 / Forge): game directories, relative to the working directory.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String dir;

    FMLPaths(String dir) { this.dir = dir; }

    // Created on first use, as Forge does at launch.
    public Path get() {
        Path p = Path.of(dir).toAbsolutePath();
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
