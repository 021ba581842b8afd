package com.example.client;

import com.example.ModItems;
import com.example.TestHost;
import com.example.entity.ZombieLeaderEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ScratchTest {
    @Test
    void t() {
        MinecraftServer s = TestHost.server();
        int G = Level.GROUND_Y + 1;
        ServerPlayer p = s.addPlayer("Steve", 30, G, 0);
        Minecraft mc = Minecraft.m_91087_();
        mc.joinWorld(s.overworld(), p);
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get()));
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, new BlockPos(0, G - 1, 0), Direction.UP);
        ZombieLeaderEntity l = s.overworld().m_45976_(ZombieLeaderEntity.class, new AABB(-50, -64, -50, 50, 320, 50)).get(0);
        long t0 = System.currentTimeMillis();
        for (int t = 0; t < 700; t++) {
            s.tick(); mc.runTick();
            if (t % 20 == 0 || t < 3) {
                var f = mc.renderFrame(0f);
                System.out.println("t" + t + " hover " + l.isHoveringRitual() + " riding " + l.isRidingSynced() + " y " + l.m_20186_() + " draws " + f.draws.size() + " eyes " + f.draws("eyes").size()+ " " + (System.currentTimeMillis()-t0));
            }
        }
    }
}
