// Stand-in for the host (Minecraft 1.20.1 / Forge): gives the mod under construction its mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public IEventBus getModEventBus() {
        IEventBus bus = ModLoader.modBus();
        if (bus == null) throw new IllegalStateException("No mod is being loaded (use ModLoader.load)");
        return bus;
    }
}
