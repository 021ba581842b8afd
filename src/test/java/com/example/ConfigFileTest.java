/*
 * Checks how ModConfig.load handles its JSON file in the config directory: a missing file gets
 * written out, out-of-range values are clamped, and empty or malformed content changes nothing.
 * The settings are static and shared with other tests. For that reason each test first records
 * five of them and afterwards writes them back and saves, so the file on disk holds the recorded
 * values again.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigFileTest {

    /**
     * The same file that load reads and save writes, resolved once per test instance.
     */
    private final File file = FMLPaths.CONFIGDIR.get().resolve("zombie_leader.json").toFile();
    private int maxArmy, tier, reinforce;
    private double cavalry, javelin;

    @BeforeEach
    void remember() {
        maxArmy = ModConfig.MAX_ARMY_SIZE;
        cavalry = ModConfig.CAVALRY_RATIO;
        javelin = ModConfig.JAVELIN_RATIO;
        tier = ModConfig.TIER_UPGRADE_INTERVAL;
        reinforce = ModConfig.REINFORCE_COOLDOWN;
    }

    @AfterEach
    void restore() {
        ModConfig.MAX_ARMY_SIZE = maxArmy;
        ModConfig.CAVALRY_RATIO = cavalry;
        ModConfig.JAVELIN_RATIO = javelin;
        ModConfig.TIER_UPGRADE_INTERVAL = tier;
        ModConfig.REINFORCE_COOLDOWN = reinforce;
        // Saving after the restore overwrites whatever a test left in the file, such as the
        // clamped values.
        ModConfig.save();
    }

    @Test
    void missingFileIsWrittenWithTheDefaults() throws Exception {
        // The result of delete is ignored, so the test behaves the same whether or not the file
        // existed.
        file.delete();
        ModConfig.load();
        String json = Files.readString(file.toPath());
        // Matches the exact text layout with a space after the colon, so a change in how the file
        // is formatted would fail this check even with correct values.
        assertTrue(json.contains("\"maxArmySize\": " + maxArmy), json);
        assertTrue(json.contains("\"reinforceCooldown\": " + reinforce), json);
    }

    @Test
    void loadedValuesAreClamped() throws Exception {
        // Every value is out of range. The expected results: 0 becomes 1, 1.7 becomes 1.0, -0.2
        // becomes 0.0, and both intervals of 5 become 20.
        Files.writeString(file.toPath(), "{\"maxArmySize\": 0, \"cavalryRatio\": 1.7, \"javelinRatio\": -0.2,"
                + " \"tierUpgradeInterval\": 5, \"reinforceCooldown\": 5}");
        ModConfig.load();
        assertEquals(1, ModConfig.MAX_ARMY_SIZE);
        assertEquals(1.0, ModConfig.CAVALRY_RATIO);
        assertEquals(0.0, ModConfig.JAVELIN_RATIO);
        assertEquals(20, ModConfig.TIER_UPGRADE_INTERVAL);
        assertEquals(20, ModConfig.REINFORCE_COOLDOWN);
    }

    @Test
    void emptyOrMalformedFileLeavesTheValues() throws Exception {
        // Both the empty file and the broken JSON must leave every checked setting at its recorded
        // value.
        for (String content : new String[]{"", "{ not json"}) {
            Files.writeString(file.toPath(), content);
            ModConfig.load();
            assertEquals(maxArmy, ModConfig.MAX_ARMY_SIZE);
            assertEquals(cavalry, ModConfig.CAVALRY_RATIO);
            assertEquals(tier, ModConfig.TIER_UPGRADE_INTERVAL);
        }
    }
}
