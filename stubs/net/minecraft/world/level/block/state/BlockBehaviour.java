// Stand-in for the host (Minecraft 1.20.1 / Forge): the overridable block behaviour and its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83144_();
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties implements Cloneable {
        // Public so the block package can read them; only the builder methods write them.
        public float destroyTime;
        public SoundType sound = SoundType.STONE;
        public boolean hasCollision = true;
        public boolean isAir;
        public Fluid fluid = Fluids.EMPTY;
        public PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties m_284310_() {
            return new Properties();
        }

        // Copies every setting of another block, as a block made "like sandstone" would be.
        public static Properties m_60926_(BlockBehaviour block) {
            try {
                return (Properties) block.properties.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        // Nothing explodes in the stand-in, so the resistance is not kept.
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            this.sound = sound;
            return this;
        }

        // Nothing is drawn, so occlusion is not kept.
        public Properties m_60955_() {
            return this;
        }

        /**
         * The host's noCollission() also turns off occlusion, but here only hasCollision changes.
         */
        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        /**
         * In the host, air() only marks the block as air and leaves collision alone, but here it
         * also removes collision.
         */
        public Properties air() {
            this.isAir = true;
            return noCollision();
        }

        /**
         * The host's liquid() takes no fluid, and the block supplies its fluid state; here the
         * fluid is stored and collision is removed.
         */
        public Properties liquid(Fluid fluid) {
            this.fluid = fluid;
            return noCollision();
        }

        public Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }
    }
}
