/*
 * Loads the mod on the client and checks that it adds exactly the expected ids to several
 * registries. It also checks the default attribute values of its three entity types, the crush
 * packet, a key mapping, and the contents and order of three creative tabs. A second test walks
 * every item and block in the mod's namespace and asserts that each referenced model, blockstate
 * and texture is present on the test classpath under /assets/zombie_leader. Both tests call
 * TestHost.load first. The helpers own and tab turn a registry or a tab into a list of paths to
 * compare with the expected lists.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import com.example.entity.ModEntities;
import com.example.network.CrushRenderSync;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class ModLoadingTest {

    /**
     * Keeps only ids in the ModConfig.MOD_ID namespace and returns their paths sorted, so each
     * expected list is alphabetical whatever the registration order; a registry the mod adds
     * nothing to gives an empty list.
     */
    private static List<String> own(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(ModConfig.MOD_ID))
                .map(ResourceLocation::getPath).sorted().toList();
    }

    /**
     * Unlike own, this keeps the tab's own order, so the expected lists also pin the order in
     * which items were added to each tab.
     */
    private static List<String> tab(Object key) {
        return ModLoader.creativeTabs().get(key).stream()
                .map((ItemStack s) -> BuiltInRegistries.ITEM.m_7981_(s.getItem()).getPath()).toList();
    }

    @Test
    void loaderFillsRegistriesAttributesPacketKeyAndTabs() {
        // Each test calls this itself because either test may run first in the JVM.
        TestHost.load();
        assertEquals(List.of("army_trident", "army_zombie", "leader_horse", "zombie_leader"),
                own(BuiltInRegistries.f_256780_));
        assertEquals(List.of("diamond_spear", "iron_spear", "netherite_spear", "suppression_tome",
                "teleport_denial_tome", "wooden_spear", "zombie_corpse", "zombie_leader_head",
                "zombie_leader_spawn_egg"), own(BuiltInRegistries.ITEM));
        assertEquals(List.of("leader_sandstone", "zombie_corpse", "zombie_leader_head"), own(BuiltInRegistries.BLOCK));
        assertEquals(List.of("zombie_corpse", "zombie_leader_head"), own(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(List.of("low_land"), own(BuiltInRegistries.STRUCTURE_TYPE));

        // The leader and the soldier are checked for base values of 60 and 30 on the same
        // attribute; the horse is checked only for having a base for another attribute, not for
        // its value.
        assertEquals(60.0, DefaultAttributes.getSupplier(ModEntities.ZOMBIE_LEADER.get()).bases().get(Attributes.f_22276_));
        assertEquals(30.0, DefaultAttributes.getSupplier(ModEntities.ARMY_ZOMBIE.get()).bases().get(Attributes.f_22276_));
        assertTrue(DefaultAttributes.getSupplier(ModEntities.LEADER_HORSE.get()).bases().containsKey(Attributes.f_22279_));

        // Common setup's enqueued work registered the crush packet.
        assertTrue(CrushRenderSync.CHANNEL.isRegistered(CrushRenderSync.CrushRenderPacket.class));
        // Both the translation key and key code 66 must match, so renaming the mapping or changing
        // its default key fails this check.
        assertTrue(Minecraft.m_91087_().keyMappings.stream()
                .anyMatch(k -> k.getName().equals("key.zombie_leader.config") && k.getKeyCode() == 66));

        // The expected lists are in insertion order, unlike the sorted registry lists above.
        assertEquals(List.of("wooden_spear", "iron_spear", "diamond_spear", "netherite_spear"), tab(CreativeModeTabs.f_256797_));
        assertEquals(List.of("zombie_leader_spawn_egg"), tab(CreativeModeTabs.f_256731_));
        assertEquals(List.of("teleport_denial_tome", "suppression_tome"), tab(CreativeModeTabs.f_256869_));
    }

    /** The host draws an item or block without its model files with the missing-model look. */
    @Test
    void everyItemHasAModelAndEveryBlockAStateWhoseModelsAndTexturesShip() throws Exception {
        TestHost.load();
        for (String item : own(BuiltInRegistries.ITEM)) {
            JsonObject model = json("models/item/" + item + ".json");
            // Models without a textures object are skipped; for the others only the layer0 entry
            // is checked.
            if (model.has("textures")) texture(model.getAsJsonObject("textures").get("layer0").getAsString());
        }
        for (String block : own(BuiltInRegistries.BLOCK)) {
            // Only the variant with the empty key is read, so every block is expected to have a
            // single unconditional variant; without one, getAsJsonObject returns null and this
            // chain throws.
            String id = json("blockstates/" + block + ".json").getAsJsonObject("variants").getAsJsonObject("")
                    .get("model").getAsString();
            // Only the path of the model id is kept: an id whose path is block/zombie_corpse
            // resolves to /assets/zombie_leader/models/block/zombie_corpse.json.
            JsonObject model = json("models/" + new ResourceLocation(id).getPath() + ".json");
            // For block models the particle texture is checked instead of layer0.
            if (model.has("textures")) texture(model.getAsJsonObject("textures").get("particle").getAsString());
        }
    }

    private static JsonObject json(String asset) throws Exception {
        try (InputStream in = ModLoadingTest.class.getResourceAsStream("/assets/zombie_leader/" + asset)) {
            // Checked before the reader is built, so a missing file fails with its asset path as
            // the message rather than with an exception from the parser.
            assertNotNull(in, asset);
            // getAsJsonObject throws if the file's root is not a JSON object, so a malformed model
            // fails the test as well.
            return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
    }

    private static void texture(String id) {
        // For example, texture id zombie_leader:item/iron_spear becomes
        // /assets/zombie_leader/textures/item/iron_spear.png; any namespace in the id is dropped.
        String path = "/assets/zombie_leader/textures/" + new ResourceLocation(id).getPath() + ".png";
        assertNotNull(ModLoadingTest.class.getResource(path), path);
    }
}
