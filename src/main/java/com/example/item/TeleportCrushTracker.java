package com.example.item;

import com.example.ModConfig;
import com.example.network.CrushRenderSync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 禁止传送"悬停禁锢"追踪器。
 *
 * <p>{@link #start} 把目标抬到登记高度上方 3 格悬停 6 秒，期间取消重力、水平减速，
 * 每秒造成最大生命 3% 的伤害。到期、死亡或标记效果被清除即释放并恢复重力。
 */
@Mod.EventBusSubscriber(modid = "zombie_leader")
public final class TeleportCrushTracker {

    private TeleportCrushTracker() {}

    private static final class Crush {
        final ResourceKey<Level> dimension;
        /** 悬停目标高度。 */
        final double hoverY;
        int endTick;

        Crush(ResourceKey<Level> dimension, double hoverY, int endTick) {
            this.dimension = dimension;
            this.hoverY = hoverY;
            this.endTick = endTick;
        }
    }

    private static final Map<UUID, Crush> ACTIVE = new HashMap<>();

    /** 登记或续期一个禁锢目标（6 秒），并同步客户端渲染。 */
    public static void start(ServerLevel level, LivingEntity target) {
        // Restarting an active hold keeps the first hover height, so repeated casts cannot lift a
        // target higher.
        Crush cur = ACTIVE.get(target.m_20148_());
        if (cur == null) {
            ACTIVE.put(target.m_20148_(),
                    new Crush(level.m_46472_(), target.m_20186_() + ModConfig.TELEPORT_CRUSH_HEIGHT,
                            target.f_19797_ + ModConfig.TELEPORT_CRUSH_DURATION));
        } else {
            // 已在禁锢中：只刷新到期时间，保持原悬停高度
            cur.endTick = target.f_19797_ + ModConfig.TELEPORT_CRUSH_DURATION;
        }
        // The marker effect lasts the same 120 ticks as endTick, so both expire together unless
        // renewed.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19590_, ModConfig.TELEPORT_CRUSH_DURATION, 0, true, false, false));
        CrushRenderSync.syncCrush(target, true);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ACTIVE.isEmpty()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Iterator<Map.Entry<UUID, Crush>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Crush> entry = it.next();
            Crush crush = entry.getValue();
            ServerLevel level = server.m_129880_(crush.dimension);
            Entity e = level == null ? null : level.m_8791_(entry.getKey());
            // Holding requires alive, present, before endTick, and the marker effect still
            // applied; clearing the effect ends the hold early.
            if (e instanceof LivingEntity v && v.m_6084_() && !v.m_213877_()
                    && v.f_19797_ < crush.endTick && v.m_21023_(MobEffects.f_19590_)) {
                tickCrush(level, v, crush);
                continue;
            }
            // 到期、死亡或标记效果被清除：仍存在的实体恢复原状
            if (e instanceof LivingEntity v && !v.m_213877_()) {
                release(v);
            }
            it.remove();
        }
    }

    /** 每 tick：取消重力、缓升到悬停高度、水平减速；每 20 tick 造成 3% 最大生命伤害。 */
    private static void tickCrush(ServerLevel sw, LivingEntity v, Crush crush) {
        v.m_20242_(true);
        v.f_19789_ = 0.0F;
        double dy = crush.hoverY - v.m_20186_();
        // 低于悬停高度时缓慢上升，单 tick 最多 0.1 格
        double vy = dy > 0.01 ? Math.min(ModConfig.TELEPORT_CRUSH_RISE_SPEED, dy * 0.2) : 0.0;
        v.m_20256_(v.m_20184_().m_82542_(0.6, 0.0, 0.6).m_82520_(0.0, vy, 0.0));
        v.f_19864_ = true;
        // Damage lands on ticks divisible by 20 of the target's own counter, so the first hit can
        // come anywhere within the first second.
        if (v.f_19797_ % ModConfig.TELEPORT_CRUSH_INTERVAL == 0) {
            float dmg = (float) (v.m_21233_() * ModConfig.TELEPORT_CRUSH_PERCENT);
            v.m_6469_(sw.m_269111_().m_269425_(), dmg);
        }
    }

    /**
     * The marker bounds every hold, this tracker's and a leader's alike, but the no-gravity flag is
     * saved with the entity. A victim saved mid-hold (its chunk unloaded, its player logged out),
     * or left behind by a leader that is gone, keeps the marker with no entry to release it, so
     * gravity comes back here when the marker runs out. The host removes the marker itself right
     * after this event, so it is not removed here.
     */
    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        if (event.getEffectInstance().m_19544_() == MobEffects.f_19590_) {
            LivingEntity v = event.getEntity();
            v.m_20242_(false);
            v.f_19789_ = 0.0F;
            CrushRenderSync.syncCrush(v, false);
        }
    }

    /** 释放：恢复重力、移除标记效果并同步客户端。 */
    private static void release(LivingEntity v) {
        v.m_20242_(false);
        // Zeroing fallDistance on release keeps the hover from counting as a fall when gravity
        // returns.
        v.f_19789_ = 0.0F;
        v.m_21195_(MobEffects.f_19590_);
        CrushRenderSync.syncCrush(v, false);
    }
}
