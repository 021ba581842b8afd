// Stand-in for the host (Minecraft 1.20.1 / Forge): one state of a block (a set of property values).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("No property " + property + " on " + this);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("No property " + property + " on " + this);
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        BlockState s = block.getStateDefinition().get(next);
        if (s == null) throw new IllegalArgumentException("Value " + value + " not allowed for " + property);
        return s;
    }

    public boolean m_60795_() {
        return block.properties.isAir;
    }

    public float hardness() {
        return block.properties.destroyTime;
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return hardness();
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    /**
     * The host asks the block for its fluid state, but here the properties' fluid gives it.
     */
    public FluidState m_60819_() {
        return block.properties.fluid.defaultFluidState();
    }

    // Solid for movement: collides and holds no fluid (air, water and plants do not block).
    public boolean blocksMotion() {
        BlockBehaviour.Properties p = block.properties;
        return p.hasCollision && !p.isAir && p.fluid.defaultFluidState().m_76178_();
    }

    // Air, fluids and plants give way to a placed block.
    public boolean canBeReplaced() {
        // The host reads the block's replaceable flag, but here any block without collision can be
        // replaced.
        return !block.properties.hasCollision;
    }

    /**
     * The host tests the face's support shape, but here all arguments are ignored.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return blocksMotion();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
