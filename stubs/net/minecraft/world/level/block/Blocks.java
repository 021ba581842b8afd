// Stand-in for the host (Minecraft 1.20.1 / Forge): the vanilla blocks the flat world and the mod use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

/**
 * Only these few vanilla blocks exist, and stone and sandstone are made without
 * requiresCorrectToolForDrops, which Minecraft sets on both.
 */
public final class Blocks {
    public static final Block f_50016_ = make("air", Properties.m_284310_().air());
    public static final Block AIR = f_50016_;
    public static final Block STONE = make("stone", Properties.m_284310_().m_60913_(1.5f, 6f));
    public static final Block BEDROCK = make("bedrock", Properties.m_284310_().m_60913_(-1f, 3_600_000f)
            .pushReaction(PushReaction.BLOCK));
    public static final Block f_49992_ = make("sand", Properties.m_284310_().m_60978_(0.5f)
            .m_60918_(SoundType.SAND));
    public static final Block f_50062_ = make("sandstone", Properties.m_284310_().m_60978_(0.8f));
    public static final Block f_50036_ = make("dead_bush", Properties.m_284310_().noCollision()
            .m_60918_(SoundType.GRASS).pushReaction(PushReaction.DESTROY));
    public static final Block WATER = make("water", Properties.m_284310_().m_60978_(100f)
            .liquid(Fluids.WATER).pushReaction(PushReaction.DESTROY));
    public static final Block f_50083_ = make("fire", Properties.m_284310_().noCollision()
            .pushReaction(PushReaction.DESTROY));

    private Blocks() {}

    private static Block make(String name, Properties properties) {
        Block b = new Block(properties);
        BuiltInRegistries.BLOCK.register(new ResourceLocation(name), b);
        return b;
    }
}
