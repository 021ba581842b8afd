/*
 * Drives the client of the integrated game against a server and player, checking three areas: the
 * mod's config screen opened by key code 66, the poses and draws of its entity and block models,
 * and the crush squash on army zombies. Before each test, join snapshots the config file's bytes
 * and five ModConfig statics, then enters the world. Afterwards, leave exits the world and
 * restores all of them, so settings a test saves or changes don't reach later tests. The tick
 * helper advances the server and the client together. Rendered frames come back as Recorders of
 * draws, and static helpers read each draw's part name, axis scale and facing from its matrix.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.example.ModBlocks;
import com.example.ModConfig;
import com.example.ModItems;
import com.example.TestHost;
import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import com.example.network.CrushRenderSync;
import com.google.gson.Gson;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.MultiBufferSource.Draw;
import net.minecraft.client.renderer.MultiBufferSource.Recorder;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J3 config screen on key B, J20 rendering and crush squash, on the client of the integrated game. */
class ClientTest {
    /**
     * One above Level.GROUND_Y; items are used on blocks at G - 1, so whatever is placed or
     * spawned there stands at G.
     */
    static final int G = Level.GROUND_Y + 1;
    /**
     * The render type of the soldier's texture; body picks the body part out of the draws recorded
     * under it.
     */
    static final RenderType ARMY = RenderType.m_110458_(new ResourceLocation("zombie_leader", "textures/entity/army_zombie.png"));

    /**
     * JUnit's default lifecycle makes a new instance per test method, so these initializers give
     * each test its own server, level and player.
     */
    final MinecraftServer server = TestHost.server();
    final ServerLevel level = server.overworld();
    final ServerPlayer steve = server.addPlayer("Steve", 0.5, G, 0.5);
    final Minecraft mc = Minecraft.m_91087_();
    final Path file = FMLPaths.CONFIGDIR.get().resolve("zombie_leader.json");
    /**
     * Null means no config file existed before the test; leave then deletes whatever file the test
     * wrote.
     */
    byte[] saved;
    int max, tier, reinforce;
    double cavalry, javelin;

    @BeforeEach
    void join() throws Exception {
        // Read before joining, so leave can restore exactly what was on disk whatever the test
        // saves.
        saved = read();
        max = ModConfig.MAX_ARMY_SIZE;
        tier = ModConfig.TIER_UPGRADE_INTERVAL;
        reinforce = ModConfig.REINFORCE_COOLDOWN;
        cavalry = ModConfig.CAVALRY_RATIO;
        javelin = ModConfig.JAVELIN_RATIO;
        mc.joinWorld(level, steve);
    }

    @AfterEach
    void leave() throws Exception {
        mc.leaveWorld();
        ModConfig.MAX_ARMY_SIZE = max;
        ModConfig.TIER_UPGRADE_INTERVAL = tier;
        ModConfig.REINFORCE_COOLDOWN = reinforce;
        ModConfig.CAVALRY_RATIO = cavalry;
        ModConfig.JAVELIN_RATIO = javelin;
        // Either removes the file or writes back its earlier bytes, which slidersSnapToFivePercent
        // relies on when it compares read() with saved.
        if (saved == null) Files.deleteIfExists(file);
        else Files.write(file, saved);
    }

    byte[] read() throws Exception {
        return Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    void tick(int ticks) {
        // One server tick then one client tick per step, so the client sees each server change
        // within the same step.
        for (int i = 0; i < ticks; i++) {
            server.tick();
            mc.runTick();
        }
    }

    // ── J3 config screen ──────────────────────────────────────────────────────

    ConfigScreen open() {
        // The press is only handled on the next client tick, which is why runTick comes before the
        // screen is read; out of the world the same press opens nothing, as the first screen test
        // asserts.
        mc.pressKey(66);
        mc.runTick();
        return assertInstanceOf(ConfigScreen.class, mc.f_91080_);
    }

    /** Widgets in layout order: max army box, cavalry and javelin sliders, tier and reinforce boxes, Reset, Done, Cancel. */
    @SuppressWarnings("unchecked")
    <T> T w(int i) {
        // Unchecked cast: a wrong index or widget type only fails with a ClassCastException where
        // the result is used.
        return (T) ((ConfigScreen) mc.f_91080_).children().get(i);
    }

    static void type(EditBox box, String text) {
        while (!box.m_94155_().isEmpty()) box.backspace();
        for (char c : text.toCharArray()) box.charTyped(c);
    }

    @Test
    void pressingBOpensTheScreenAndDoneSavesWhatWasTyped() throws Exception {
        mc.leaveWorld();
        mc.pressKey(66);
        mc.runTick();
        assertNull(mc.f_91080_); // not in game
        mc.joinWorld(level, steve);
        open();
        type(w(0), "300");
        // A mouse position of 0.5 gives a cavalry ratio of 0.5, asserted after Done.
        this.<AbstractSliderButton>w(1).setValueFromMouse(0.5);
        // Box 3 takes seconds; 9 is stored as 180 ticks, 9 × 20.
        type(w(3), "9");
        mc.renderFrame(0f);
        // Title, labels, slider messages and Reset are drawn from keys of the lang file.
        Map<?, ?> lang = new Gson().fromJson(new InputStreamReader(
                getClass().getResourceAsStream("/assets/zombie_leader/lang/en_us.json")), Map.class);
        List<String> keys = mc.lastGui.texts().stream().filter(s -> s.startsWith("screen."))
                .map(s -> s.replaceAll("\\[.*", "")).toList();
        assertEquals(7, keys.size(), keys.toString());
        assertTrue(lang.keySet().containsAll(keys), keys.toString());
        // Index 6 is Done in the layout listed above w.
        this.<Button>w(6).onPress();
        assertNull(mc.f_91080_);
        assertEquals(300, ModConfig.MAX_ARMY_SIZE);
        assertEquals(0.5, ModConfig.CAVALRY_RATIO);
        assertEquals(180, ModConfig.TIER_UPGRADE_INTERVAL);
        String json = Files.readString(file);
        assertTrue(json.contains("\"maxArmySize\": 300") && json.contains("\"tierUpgradeInterval\": 180"), json);
    }

    @Test
    void boxesTakeSixDigitsAndIntervalsAreStoredInTicksOfAtLeastOneSecond() {
        open();
        type(w(0), "12a-3456789");
        assertEquals("123456", this.<EditBox>w(0).m_94155_());
        type(w(0), "0");
        type(w(3), "0");
        type(w(4), "");
        this.<Button>w(6).onPress();
        // Zero army size is raised to 1, and zero seconds becomes 20 ticks, the one-second
        // minimum.
        assertEquals(1, ModConfig.MAX_ARMY_SIZE);
        assertEquals(20, ModConfig.TIER_UPGRADE_INTERVAL);
        assertEquals(reinforce, ModConfig.REINFORCE_COOLDOWN); // empty keeps the value
    }

    @Test
    void slidersSnapToFivePercentResetRestoresDefaultsAndCancelSavesNothing() throws Exception {
        open();
        AbstractSliderButton slider = w(1);
        // Snaps to the nearest 5% step: 0.333 becomes 0.35.
        slider.setValueFromMouse(0.333);
        assertEquals(0.35, slider.getValue(), 1e-9);
        assertEquals("screen.zombie_leader.config.cavalry_ratio[35%]", slider.getMessage().getString());
        type(w(0), "42");
        // Reset refills the widgets with the defaults checked below: 256 army size, 6 seconds and
        // a 0.3 cavalry ratio.
        this.<Button>w(5).onPress();
        assertEquals("256", this.<EditBox>w(0).m_94155_());
        assertEquals("6", this.<EditBox>w(3).m_94155_());
        assertEquals(0.3, slider.getValue());
        type(w(0), "42");
        // Cancel closes the screen without applying the typed 42 or touching the file.
        this.<Button>w(7).onPress();
        assertNull(mc.f_91080_);
        assertEquals(max, ModConfig.MAX_ARMY_SIZE);
        assertArrayEquals(saved, read());
    }

    // ── J20 rendering ─────────────────────────────────────────────────────────

    static List<String> names(List<Draw> draws) {
        return draws.stream().map(Draw::part).toList();
    }

    /** Length of the drawn part's local axis (0 = x, 1 = y): its scale. */
    static double scale(Draw d, int axis) {
        float[] m = d.matrix();
        // Entries axis, 4 + axis and 8 + axis make up one column of the part's matrix; its length
        // is the scale along that local axis, e.g. 1.35 for the squashed body's x.
        return Math.sqrt(m[axis] * m[axis] + m[4 + axis] * m[4 + axis] + m[8 + axis] * m[8 + axis]);
    }

    /** World x of the part's front (model -z). */
    static float frontX(Draw d) {
        // Element 2 is the x component of the part's local z axis, negated so that a front facing
        // +x gives 1.
        return -d.matrix()[2];
    }

    static Draw body(Recorder frame) {
        return frame.draws(ARMY).stream().filter(d -> d.part().equals("body")).findFirst().orElseThrow();
    }

    ArmyZombieEntity soldier() {
        ArmyZombieEntity soldier = ModEntities.ARMY_ZOMBIE.get().m_20615_(level);
        soldier.m_7678_(4, G, 4, 0f, 0f);
        level.m_7967_(soldier);
        return soldier;
    }

    void use(Item item, BlockPos on) {
        steve.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        // A null block means the item is used in the air; otherwise it is used on the block's
        // upper face.
        if (on == null) ServerPlayerGameMode.useItem(steve, InteractionHand.MAIN_HAND);
        else ServerPlayerGameMode.useItemOn(steve, InteractionHand.MAIN_HAND, on, Direction.UP);
    }

    @Test
    void leaderHoversEyelessThenLandsRidesWithArmsForwardAndItsEyesFadeIn() {
        use(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get(), new BlockPos(0, G - 1, 0));
        // The box around the origin, where the egg was used, finds the one spawned leader.
        ZombieLeaderEntity leader = level.m_45976_(ZombieLeaderEntity.class, new AABB(-9, 0, -9, 9, 99, 9)).get(0);
        ZombieLeaderModel model = ((ZombieLeaderRenderer) mc.getEntityRenderer(leader)).getModel();
        tick(1);
        Recorder frame = mc.renderFrame(0f);
        assertEquals(0.6f, model.f_102808_.f_104203_);
        // The expected value is recomputed from the leader's tick count, so it holds whichever
        // tick the hover is on.
        assertEquals(Mth.m_14089_(leader.f_19797_ * 0.09f) * 0.05f, model.f_102811_.f_104203_);
        assertEquals(7, frame.count(RenderType.m_110458_(new ResourceLocation("zombie_leader", "textures/entity/zombie_leader.png"))));
        assertFalse(frame.draws("armor_cutout_no_cull").isEmpty());
        // While hovering, seven parts draw with the leader texture and an armor layer draws, but
        // no eyes layer.
        assertTrue(frame.draws("eyes").isEmpty());

        // Capped at 600 ticks so a leader that never lands fails the next assertion instead of
        // hanging.
        for (int t = 0; t < 600 && leader.isHoveringRitual(); t++) tick(1);
        assertFalse(leader.isHoveringRitual());
        mc.renderFrame(0f); // the fade starts at the first frame after the hover
        tick(10);
        // Ten ticks plus partial tick 0.5 is 10.5 ticks of fade, and 0.525 equals 10.5 × 0.05.
        assertEquals(0.525f, mc.renderFrame(0.5f).draws("eyes").get(0).a(), 1e-6);

        // Waits, capped at 100 ticks, until the leader's riding state has reached the client.
        for (int t = 0; t < 100 && !leader.isRidingSynced(); t++) tick(1);
        tick(10);
        frame = mc.renderFrame(0f);
        assertEquals(1f, frame.draws("eyes").get(0).a());
        assertEquals(-1f + Mth.m_14089_(leader.f_19797_ * 0.09f) * 0.03f, model.f_102811_.f_104203_, 1e-6);
        assertEquals(-0.35f, model.f_102811_.f_104204_);
        assertEquals(0.35f, model.f_102812_.f_104204_);
        // 0.017453292 is π/180, turning the leader's head angle from degrees into the radians the
        // model uses.
        assertEquals(leader.getWatchHeadRel() * 0.017453292f, model.f_102808_.f_104204_, 1e-6);

        // Back in view as a new entity whose tick count starts again at zero: its eyes are fully lit.
        TestHost.reloaded(server, leader, ModEntities.ZOMBIE_LEADER.get().m_20615_(level));
        assertEquals(1f, mc.renderFrame(0f).draws("eyes").get(0).a());
    }

    @Test
    void chargingArmyZombieLeansAboutItsWaistWithEyesLit() {
        ArmyZombieEntity soldier = soldier();
        soldier.setCharging(true);
        Recorder frame = mc.renderFrame(0f);
        ArmyZombieModel model = ((ArmyZombieRenderer) mc.getEntityRenderer(soldier)).getModel();
        double lean = Math.toRadians(35);
        assertEquals(lean, model.f_102810_.f_104203_, 1e-6);
        // Turning 35° about a point 12 units down shifts the part by 12 − 12·cos 35° ≈ 2.17 in y
        // and −12·sin 35° ≈ −6.88 in z, so it leans about its waist rather than its origin.
        assertEquals(12 - 12 * Math.cos(lean), model.f_102810_.f_104201_, 1e-4);
        assertEquals(-12 * Math.sin(lean), model.f_102810_.f_104202_, 1e-4);
        assertEquals(0f, model.f_102811_.f_104203_);
        // Every eyes draw has alpha 1, so a charging soldier's eyes are fully lit.
        assertEquals(List.of(1f), frame.draws("eyes").stream().map(Draw::a).distinct().toList());
        soldier.setCharging(false);
        mc.renderFrame(0f);
        // Once charging stops, the next frame puts the y offset back to zero.
        assertEquals(0f, model.f_102810_.f_104201_);
    }

    @Test
    void corpseAndHeadBlocksDrawTurnedToTheirFacingAndTheCorpseItemSmallerAndTurnedInTheGui() {
        steve.m_146922_(90f); // facing west: the blocks placed there face east, back at him
        use(ModBlocks.ZOMBIE_CORPSE_ITEM.get(), new BlockPos(-3, G - 1, 0));
        use(ModBlocks.ZOMBIE_LEADER_HEAD_ITEM.get(), new BlockPos(-6, G - 1, 0));
        Recorder frame = mc.renderFrame(0f);
        // matrix()[3] is the draw's x translation; blocks used on at x = -3 and x = -6 draw near
        // their centres at -2.5 and -5.5, and the window of one block tells them apart.
        List<Draw> corpse = frame.draws.stream().filter(d -> Math.abs(d.matrix()[3] + 2.5) < 1).toList();
        List<Draw> head = frame.draws.stream().filter(d -> Math.abs(d.matrix()[3] + 5.5) < 1).toList();
        assertEquals(List.of("body", "right_arm", "left_arm", "right_leg", "left_leg"), names(corpse));
        assertEquals(List.of("head", "hat"), names(head));
        // A front x of 1 means the head faces straight east, back toward the player.
        assertEquals(1f, frontX(head.get(0)), 1e-5);
        assertTrue(frontX(corpse.get(0)) > 0.9);

        ItemStack item = new ItemStack(ModBlocks.ZOMBIE_CORPSE_ITEM.get());
        Recorder gui = new Recorder(), ground = new Recorder();
        assertTrue(mc.renderItem(item, ItemDisplayContext.GUI, new PoseStack(), gui));
        mc.renderItem(item, ItemDisplayContext.GROUND, new PoseStack(), ground);
        assertEquals(names(corpse), names(gui.draws));
        // The same corpse model is drawn at 0.55 in the GUI and 0.7 on the ground, and it is
        // turned only in the GUI: its front has a positive x component there and about zero on the
        // ground.
        assertEquals(0.55, scale(gui.draws.get(0), 0), 1e-5);
        assertEquals(0.7, scale(ground.draws.get(0), 0), 1e-5);
        assertTrue(frontX(gui.draws.get(0)) > 0.1);
        assertEquals(0, frontX(ground.draws.get(0)), 0.01);
    }

    @Test
    void deniedArmyZombieIsDrawnSquashedThenStandsBackUp() {
        soldier();
        use(ModItems.TELEPORT_DENY_TOME.get(), null);
        Draw body = null;
        for (int t = 0; t < 45; t++) {
            tick(1);
            body = body(mc.renderFrame(0f));
        }
        // Fully squashed, the body is 1.35 wide and 0.45 high.
        assertEquals(1.35, scale(body, 0), 1e-4);
        assertEquals(0.45, scale(body, 1), 1e-4);
        for (int t = 0; t < 90; t++) {
            tick(1);
            body = body(mc.renderFrame(0f));
        }
        // After 90 more ticks the body is back to scale 1 on both axes.
        assertEquals(1, scale(body, 0), 1e-6);
        assertEquals(1, scale(body, 1), 1e-6);
    }

    @Test
    void squashIsHalfwayAfterTwentyTicksAndTheReleasedEntryIsPrunedOnceUpright() throws Exception {
        ArmyZombieEntity soldier = soldier();
        int id = soldier.m_19879_();
        // Only client ticks run from here on, so the squash in this test is eased by client ticks
        // alone.
        soldier.m_7292_(new MobEffectInstance(MobEffects.f_19590_, 200, 0));
        mc.renderFrame(0f);
        for (int t = 0; t < 20; t++) mc.runTick();
        Draw body = body(mc.renderFrame(0f));
        // Twenty ticks give amount 0.5: x = 1 + 0.35 × 0.5 = 1.175 and y = 1 − 0.55 × 0.5 = 0.725.
        assertEquals(1.175, scale(body, 0), 1e-4);
        assertEquals(0.725, scale(body, 1), 1e-4);
        soldier.m_21195_(MobEffects.f_19590_);
        mc.renderFrame(0f);
        // The private static AMOUNTS map is read by reflection to see whether the entry for this
        // id is removed.
        Field f = CrushRenderState.class.getDeclaredField("AMOUNTS");
        f.setAccessible(true);
        Map<?, ?> amounts = (Map<?, ?>) f.get(null);
        for (int t = 0; t < 3; t++) mc.runTick();
        // Amount 0.125 after three ticks matches a fall of 0.125 per tick from 0.5, faster than
        // the rise.
        assertEquals(0.125f, CrushRenderState.getAmount(id), 1e-5);
        mc.runTick();
        mc.runTick(); // one spare tick for the float steps
        // Once upright, the entry is removed from the map rather than kept at zero.
        assertFalse(amounts.containsKey(id));
    }

    @Test
    void loggingOutClearsTheSyncedAndEasedCrushState() {
        int id = soldier().m_19879_();
        use(ModItems.TELEPORT_DENY_TOME.get(), null);
        // A client tick to receive the crush, a frame to start easing, and another tick to raise
        // the amount above zero.
        mc.runTick();
        mc.renderFrame(0f);
        mc.runTick();
        assertTrue(CrushRenderSync.isCrushed(id) && CrushRenderState.getAmount(id) > 0);
        mc.leaveWorld();
        // Leaving the world clears both the synced crush flag and the eased amount, which then
        // reads 0.
        assertFalse(CrushRenderSync.isCrushed(id));
        assertEquals(0f, CrushRenderState.getAmount(id));
    }
}
