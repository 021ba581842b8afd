// Stand-in for the host (Minecraft 1.20.1 / Forge): a world of entities over a flat ground, with time,
// rules, scoreboard and a sparse block store (only changed blocks are kept, per chunk section).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

/**
 * Unlike Minecraft's level, nothing is generated or loaded: blocks and entities sit in plain maps,
 * and time moves only when tick() is called.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    /** Top solid layer of the default ground: stone from the bottom (bedrock) up to here, air above. */
    public static final int GROUND_Y = 63;
    private static final int MIN_Y = -64, MAX_Y = 320, SECTIONS = (MAX_Y - MIN_Y) >> 4;
    private static RegistryAccess registries;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final DamageSources damageSources = new DamageSources(this);
    private long gameTime;
    private long dayTime;
    /** Local difficulty for spawns (normal difficulty). */
    public float difficulty = 2.0f;

    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    // Changed blocks: chunk (x,z) -> 24 sections of 16x16x16 states; null means the default ground.
    private final Map<Long, BlockState[][]> chunks = new HashMap<>();
    private long lastChunkKey = Long.MIN_VALUE;
    private BlockState[][] lastChunk;
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();

    // Sounds and particles change nothing; sounds are dropped, particles only counted.
    public final Map<ParticleOptions, Integer> particleCounts = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    // ---- entities ----

    public boolean m_7967_(Entity e) {
        if (e.m_213877_() || entities.containsKey(e.m_20148_())) return false;
        entities.put(e.m_20148_(), e);
        entitiesById.put(e.m_19879_(), e);
        return true;
    }

    /** The entity with this UUID, or null if it was never added or is gone. */
    public Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!type.isInstance(e) || e.m_213877_() || !e.m_20191_().intersects(box)) continue;
            T t = type.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** One game tick: time advances, then each entity ticks (a vehicle before its passengers). */
    public void tick() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) dayTime++;
        for (Entity e : new ArrayList<>(entities.values())) {
            Entity vehicle = e.m_20202_();
            if (e.m_213877_() || vehicle != null && isTicked(vehicle)) continue;
            tickWithPassengers(e);
        }
        entities.values().removeIf(Entity::m_213877_);
        entitiesById.values().removeIf(Entity::m_213877_);
    }

    private boolean isTicked(Entity e) {
        return !e.m_213877_() && entities.get(e.m_20148_()) == e;
    }

    private void tickWithPassengers(Entity e) {
        e.m_8119_();
        tickPassengersOf(e);
    }

    private void tickPassengersOf(Entity e) {
        for (Entity p : new ArrayList<>(e.getPassengers())) {
            if (p.m_213877_() || p.m_20202_() != e || !isTicked(p)) continue;
            p.m_6083_();
            tickPassengersOf(p);
        }
    }

    // ---- blocks ----

    private BlockState[][] chunk(int cx, int cz, boolean create) {
        long key = ((long) cx << 32) | (cz & 0xFFFFFFFFL);
        if (key == lastChunkKey) return lastChunk;
        BlockState[][] c = chunks.get(key);
        if (c == null) {
            if (!create) return null;
            c = new BlockState[SECTIONS][];
            chunks.put(key, c);
        }
        lastChunkKey = key;
        lastChunk = c;
        return c;
    }

    private static int idx(int x, int y, int z) {
        return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }

    private static BlockState groundState(int y) {
        if (y == MIN_Y) return Blocks.BEDROCK.m_49966_();
        return y <= GROUND_Y ? Blocks.STONE.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (y < MIN_Y || y >= MAX_Y) return Blocks.f_50016_.m_49966_();
        BlockState[][] c = chunk(x >> 4, z >> 4, false);
        if (c != null) {
            BlockState[] s = c[(y - MIN_Y) >> 4];
            if (s != null) {
                BlockState b = s[idx(x, y, z)];
                if (b != null) return b;
            }
        }
        return groundState(y);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return getBlockState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** Sets a block; an EntityBlock gets a fresh block entity, a changed block loses its old one. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored, so no neighbour updates, client sync or onPlace/onRemove
        // callbacks run, unlike Minecraft's setBlock.
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (y < MIN_Y || y >= MAX_Y) return false;
        BlockState old = getBlockState(x, y, z);
        if (old == state) return false;
        BlockState[][] c = chunk(x >> 4, z >> 4, true);
        int si = (y - MIN_Y) >> 4;
        if (c[si] == null) c[si] = new BlockState[4096];
        c[si][idx(x, y, z)] = state;

        if (old.getBlock() instanceof EntityBlock || state.getBlock() instanceof EntityBlock) {
            long key = pos.asLong();
            BlockEntity be = blockEntities.get(key);
            if (be != null && old.getBlock() == state.getBlock()) {
                be.setBlockState(state);
            } else {
                blockEntities.remove(key);
                if (state.getBlock() instanceof EntityBlock eb) {
                    BlockEntity fresh = eb.m_142194_(pos.immutable(), state);
                    if (fresh != null) {
                        fresh.setLevel(this);
                        blockEntities.put(key, fresh);
                    }
                }
            }
        }
        return true;
    }

    /** Breaks a block (drops are not modelled). */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        // This always leaves air, whereas Minecraft leaves the block's fluid behind, so a
        // waterlogged block becomes water.
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // This also always leaves air and ignores isMoving, where Minecraft leaves the block's
        // fluid.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * A piston moving the block at pos one step along dir, pushing or (sticky, retracting) pulling,
     * as the block's push reaction allows: BLOCK never moves, DESTROY breaks when pushed, only NORMAL
     * blocks are pulled.
     */
    public boolean pistonMove(BlockPos pos, Direction dir, boolean pull) {
        // Only this one block moves, whereas Minecraft's pistons move a whole line of up to 12.
        BlockState s = m_8055_(pos);
        PushReaction r = s.getBlock().getPistonPushReaction(s);
        if (s.m_60795_() || r == PushReaction.BLOCK || pull && r != PushReaction.NORMAL) return false;
        if (r == PushReaction.DESTROY) return m_46953_(pos, true, null);
        BlockPos to = pos.relative(dir);
        if (!m_8055_(to).canBeReplaced()) return false;
        m_7471_(pos, true);
        return m_7731_(to, s, 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    /**
     * Height of the column: one above its highest block that is not air (WORLD_SURFACE*), that
     * blocks motion or holds a fluid (MOTION_BLOCKING*), or that blocks motion (OCEAN_FLOOR*).
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // MOTION_BLOCKING_NO_LEAVES counts the same as MOTION_BLOCKING here, without the leaf
        // exclusion Minecraft applies.
        boolean anyBlock = type.name().startsWith("WORLD_SURFACE");
        boolean fluids = type.name().startsWith("MOTION_BLOCKING");
        BlockState[][] c = chunk(x >> 4, z >> 4, false);
        for (int si = SECTIONS - 1; si >= 0; si--) {
            int bottom = MIN_Y + (si << 4);
            BlockState[] s = c == null ? null : c[si];
            if (s == null && bottom > GROUND_Y) continue;
            for (int y = bottom + 15; y >= bottom; y--) {
                BlockState b = s == null ? null : s[idx(x, y, z)];
                if (b == null) b = groundState(y);
                if (anyBlock ? !b.m_60795_() : b.blocksMotion() || fluids && !b.m_60819_().m_76178_()) return y + 1;
            }
        }
        return MIN_Y;
    }

    @Override
    public int m_151558_() {
        return MAX_Y;
    }

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    // ---- time, rules and the rest ----

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        // This gives the same value at every position and time, whereas Minecraft also weighs day
        // time, the chunk's inhabited time and the moon phase.
        return new DifficultyInstance(difficulty);
    }

    /** Holds the trim material and pattern registries (shared by every level). */
    public RegistryAccess m_9598_() {
        if (registries == null)
            registries = RegistryAccess.of(TrimMaterials.createRegistry(), TrimPatterns.createRegistry());
        return registries;
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {}

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                        float pitch) {}

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        countParticles(particle, 1);
    }

    protected void countParticles(ParticleOptions particle, int count) {
        particleCounts.merge(particle, count, Integer::sum);
    }
}
