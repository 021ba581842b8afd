/*
 * Holds the mod's tuning values. Most are final constants, but a few static fields stay mutable so
 * that a JSON file in the Forge config directory can override them. load() reads that file through
 * Gson into ConfigData, whose apply() clamps each value and writes it back into the statics. When
 * the file is absent, save() writes the current values out instead. Code that reads the mutable
 * fields before load() runs sees the defaults declared here, which is why the mod constructor
 * calls load() before anything else.
 */
package com.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {


    public static final String MOD_ID = "zombie_leader";


    /**
     * Leader stats are final, so the JSON file cannot change them; only the fields listed in
     * ConfigData can be overridden.
     */
    public static final double LEADER_MAX_HEALTH = 60.0;
    public static final double LEADER_ATTACK_DAMAGE = 8.0;
    public static final double LEADER_MOVEMENT_SPEED = 0.30;
    public static final double LEADER_ARMOR = 10.0;
    public static final double LEADER_KNOCKBACK_RESISTANCE = 0.5;
    public static final double LEADER_FOLLOW_RANGE = 48.0;
    public static final float LEADER_WIDTH = 0.6f;
    public static final float LEADER_HEIGHT = 1.95f;


    public static final double ARMY_MAX_HEALTH = 30.0;
    public static final double ARMY_ATTACK_DAMAGE = 3.0;
    public static final double ARMY_MOVEMENT_SPEED = 0.25;
    public static final double ARMY_FOLLOW_RANGE = 32.0;
    public static final float ARMY_WIDTH = 0.6f;
    public static final float ARMY_HEIGHT = 1.95f;




    public static final double RECRUIT_RANGE = 24.0;
    public static final double COMMAND_RANGE = 96.0;
    public static final double DESPAWN_RANGE = 128.0;
    public static final double TARGET_MAX_VERTICAL = 16.0;
    public static final int ALPHA_SIZE = 10;




    /**
     * Non-final because ConfigData.apply() overwrites it. apply() raises anything below 1 to 1, so
     * a file value of 0 or -5 ends up as 1.
     */
    public static int MAX_ARMY_SIZE = 256;


    /**
     * Overridable, and clamped into 0..1 by apply(): a file value of 1.4 becomes 1.0 and -0.2
     * becomes 0.0. The two ratios are clamped separately, so nothing keeps their sum at or below
     * 1.
     */
    public static double CAVALRY_RATIO = 0.3;

    /**
     * Overridable in the same way as CAVALRY_RATIO, with the same 0..1 clamp.
     */
    public static double JAVELIN_RATIO = 0.20;


    public static final int RECRUIT_COOLDOWN = 40;

    public static final int COMMAND_COOLDOWN = 20;

    public static final int REMOUNT_COOLDOWN = 200;

    /**
     * Overridable; apply() enforces a floor of 20, so a file value of 5 is stored as 20.
     */
    public static int REINFORCE_COOLDOWN = 600;

    /**
     * Overridable, with the same floor of 20 as REINFORCE_COOLDOWN.
     */
    public static int TIER_UPGRADE_INTERVAL = 120;


    public static final double JAVELIN_EXPLOSIVE_CHANCE = 0.05;
    public static final double JAVELIN_EXPLOSION_RADIUS = 6.0;
    public static final float JAVELIN_EXPLOSION_DAMAGE = 48.0f;


    public static final double SPEED_INFANTRY = 0.80;
    public static final double SPEED_CAVALRY = 1.50;
    public static final double SPEED_CHARGE = 1.80;
    public static final double PATROL_SPEED = 0.8;
    public static final double CAVALRY_PATROL_RADIUS = 72.0;
    public static final double CAVALRY_CIRCLE_STEP = 0.08;
    public static final double INFANTRY_PATROL_MIN = 24.0;
    public static final double INFANTRY_PATROL_MAX = 48.0;
    public static final double JAVELIN_PATROL_RADIUS = 36.0;
    public static final int PATROL_POINT_INTERVAL_MIN = 6;
    public static final int PATROL_POINT_INTERVAL_MAX = 10;
    public static final int SEEK_SCAN_INTERVAL = 20;
    public static final double SEEK_ARRIVE_DIST = 19.0;
    public static final double SEEK_SPEED = 1.0;
    public static final int SEEK_REPATH_INTERVAL = 10;
    public static final double SEEK_ARMY_MAX_RATIO = 0.5;


    public static final double CIRCLE_RADIUS_ALPHA = 2.0;
    public static final double CIRCLE_RADIUS_BETA = 3.0;
    public static final double SKIRMISH_SPACING = 3.0;
    public static final double LINE_SPACING = 1.5;
    public static final double JAVELIN_FLANK_OFFSET = 9.0;

    public static final double FORMATION_FRONT_DIST = 8.0;
    public static final double FORMATION_ARC_DIST = 6.0;

    public static final int BLOCK_RANKS = 4;
    public static final double BLOCK_SPACING = 1.3;
    public static final double WEDGE_TIP_DIST = 10.0;
    public static final double HALF_WEDGE_DEPTH = 1.8;
    public static final double HALF_WEDGE_SPREAD = 1.2;
    public static final double POCKET_MIN_RADIUS = 5.0;
    public static final double POCKET_RADIUS_PER_HEAD = 0.2;
    public static final double CRESCENT_SPACING = 0.8;
    public static final double CRESCENT_WING_FWD = 3.0;
    public static final int FORMATION_EVAL_INTERVAL = 100;
    public static final int FORMATION_MIN_HOLD = 400;

    public static final double GARRISON_SQUARE_SPACING = 2.5;
    public static final double GARRISON_CAVALRY_SPACING = 3.5;
    public static final double GARRISON_FRONT_FWD = 26.0;
    public static final double GARRISON_FRONT_SIDE = 15.0;
    public static final double GARRISON_MID_FWD = 8.0;
    public static final double GARRISON_MID_SIDE = 9.0;
    public static final double GARRISON_REAR_FWD = -12.0;
    public static final double GARRISON_REAR_SIDE = 16.0;

    public static final int MAX_TRIDENTS = 512;
    public static final double JAVELIN_MIN_RANGE = 8.0;
    public static final double JAVELIN_MAX_RANGE = 64.0;
    public static final double JAVELIN_DIRECT_RANGE = 12.0;
    public static final double JAVELIN_LEAD_FACTOR = 0.8;
    public static final double JAVELIN_LOB_SWITCH_DIST = 40.0;
    public static final double JAVELIN_LOB_NEAR_VELOCITY = 1.5;
    public static final double JAVELIN_LOB_FAR_VELOCITY = 2.4;
    public static final double JAVELIN_SCATTER = 1.0;

    public static final double CHARGE_OVERSHOOT = 40.0;
    public static final int CAVALRY_ACCEL_TIME = 40;
    public static final int CAVALRY_DECEL_TIME = 40;
    public static final double CAVALRY_TURN_RADIUS = 6.0;
    public static final double HORSE_PIVOT_RATE = 5.0;
    public static final double HORSE_BRAKE_DIST = 6.0;

    /**
     * The enter ratio sits above the exit ratio, leaving a gap of 0.40 between the two thresholds.
     */
    public static final double CHARGE_ENTER_RATIO = 0.85;
    public static final double CHARGE_EXIT_RATIO = 0.45;

    public static final int CHARGE_REARM_DELAY = 40;
    public static final double LANCE_REACH = 3.0;
    public static final double LANCE_SPEED_DAMAGE = 12.0;
    public static final double LANCE_KNOCKBACK = 1.0;
    public static final int LANCE_HIT_COOLDOWN = 20;
    public static final int CAVALRY_MELEE_COOLDOWN = 30;
    public static final double CAVALRY_MELEE_DAMAGE_MULT = 0.5;
    public static final double CAVALRY_MELEE_KNOCKBACK = 1.6;
    public static final double RIDER_ALIGN_MIN_SPEED_SQ = 0.0025;
    public static final double CHARGE_ELITE_POWER = 100.0;
    public static final int CHARGE_FOCUS_MAX_ENEMIES = 5;

    public static final double CHARGE_CLUSTER_RADIUS = 4;
    public static final double CHARGE_WEDGE_LANE  = 2;
    public static final double ELITE_INFANTRY_DR_PER_HEAD = 0.005;
    public static final double ELITE_INFANTRY_DR_CAP = 0.85;
    public static final double COMBAT_TRIGGER_RANGE = 16.0;
    public static final int THREAT_SCAN_INTERVAL = 10;
    public static final int THREAT_RESCAN_INTERVAL = 100;
    public static final int MAX_ENGAGED = 256;

    public static final int COMBAT_SETTLE_INTERVAL = 1200;

    public static final int HEAL_AURA_DURATION = 160;
    public static final int HEAL_AURA_COOLDOWN = 700;
    public static final float HEAL_AURA_PER_PULSE = 4.0f;
    public static final int HEAL_AURA_PARTICLE_BASE = 12;



    public static final int FLATTEN_COLUMNS_PER_TICK = 256;
    public static final int FLATTEN_CLEAR_HEIGHT = 40;
    public static final int FLATTEN_FILL_DEPTH = 4;
    public static final float FLATTEN_DEAD_BUSH_CHANCE = 0.02f;
    public static final int FLATTEN_DUNE_AMPLITUDE = 2;
    public static final double FLATTEN_DUNE_WAVELENGTH = 36.0;

    public static final double LEADER_HORSE_SPEED = 0.25;

    /**
     * Public and non-final like the overridable fields, but ConfigData has no entry for it, so
     * load() never changes it.
     */
    public static double FAST_SPEED_THRESHOLD = 0.25;
    public static final double CIRCLE_RADIUS_GROWTH = 0.1;
    /**
     * Pretty printing makes save() write one key per line, so the file stays easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final int TELEPORT_DENY_FEEDBACK_COOLDOWN = 40;

    public static final int TELEPORT_CRUSH_DURATION = 120;
    public static final int TELEPORT_CRUSH_INTERVAL = 20;
    public static final double TELEPORT_CRUSH_PERCENT = 0.03;
    public static final double TELEPORT_CRUSH_HEIGHT = 3.0;
    public static final double TELEPORT_CRUSH_RISE_SPEED = 0.1;
    public static final float TELEPORT_CRUSH_SQUASH_Y = 0.45f;
    public static final float TELEPORT_CRUSH_WIDEN = 1.35f;
    public static final double SUPPRESS_RADIUS = 48.0;
    public static final int SUPPRESS_DURATION = 200;
    public static final int SUPPRESS_COOLDOWN = 600;
    public static final float TELEPORT_CRUSH_ANIM_IN_SPEED  = 0.5f;
    public static final float TELEPORT_CRUSH_ANIM_OUT_SPEED = 2.5f;



    /**
     * Resolves the path afresh on each call, under the directory Forge reports as its config
     * folder.
     */
    private static File configFile() {
        return FMLPaths.CONFIGDIR.get()
                .resolve("zombie_leader.json").toFile();
    }


    /**
     * A missing file is written out with the current values and nothing is applied, since those
     * values are already in effect. Gson returns null for an empty file, which leaves every field
     * unchanged. A read or parse error is only printed to stderr, and the defaults stay. Keys
     * absent from the JSON keep the ConfigData initializer value, which is the current static, so
     * a partial file changes only the keys it names.
     */
    public static void load() {
        File f = configFile();
        if (!f.exists()) { save(); return; }
        try (Reader r = new FileReader(f)) {
            ConfigData d = GSON.fromJson(r, ConfigData.class);
            if (d != null) d.apply();
        } catch (Exception e) {
            System.err.println("[zombie_leader] 配置读取失败，使用默认值: " + e.getMessage());
        }
    }

    /**
     * Serializes a new ConfigData, whose initializers copy the current statics, so the file
     * mirrors whatever values are live at call time; an existing file is overwritten. Failures are
     * printed to stderr and not rethrown, so load() continues even when the default file cannot be
     * written.
     */
    public static void save() {
        try (Writer w = new FileWriter(configFile())) {
            GSON.toJson(new ConfigData(), w);
        } catch (Exception e) {
            System.err.println("[zombie_leader] 配置保存失败: " + e.getMessage());
        }
    }

    /**
     * Gson maps each field name to a JSON key of the same name. Renaming a field therefore changes
     * the file format, and older files then fall back to the current value for that key.
     */
    private static class ConfigData {
        int maxArmySize = MAX_ARMY_SIZE;
        double cavalryRatio = CAVALRY_RATIO;
        double javelinRatio = JAVELIN_RATIO;
        int tierUpgradeInterval = TIER_UPGRADE_INTERVAL;
        int reinforceCooldown = REINFORCE_COOLDOWN;

        /**
         * Clamps before writing, so out-of-range file values never reach the statics: max(0,
         * min(1, x)) takes 2.0 to 1.0, and max(20, x) takes 0 to 20.
         */
        void apply() {
            MAX_ARMY_SIZE = Math.max(1, maxArmySize);
            CAVALRY_RATIO = Math.max(0, Math.min(1, cavalryRatio));
            JAVELIN_RATIO = Math.max(0, Math.min(1, javelinRatio));
            TIER_UPGRADE_INTERVAL = Math.max(20, tierUpgradeInterval);
            REINFORCE_COOLDOWN = Math.max(20, reinforceCooldown);
        }
    }
}
