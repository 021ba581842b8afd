/*
 * Sends each entity's crushed flag from the server to clients and keeps it on the client as a set
 * of entity ids that rendering code can query. Server code calls syncCrush, which sends an id and
 * boolean packet to the clients tracking that entity and to the entity itself. Each receiving
 * client's handler then adds the id to the shared static set or removes it. register must run
 * before any send so that message index 0 is bound to the encoder, decoder and handler. Only peers
 * reporting protocol version "1" are accepted.
 */
package com.example.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * エンティティの圧壊状態をサーバからトラッキング中のクライアント（および本人）に同期するネットワーク。
 *
 * <p>クライアント側では受信した圧壊状態をエンティティ ID の集合として保持し、
 * {@link #isCrushed} で問い合わせられるようにする。
 */
public final class CrushRenderSync {

    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("zombie_leader", "crush_render"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    /**
     * Entity ids currently reported as crushed on this client; it is changed only by queued
     * handler work and by clearClientCache.
     */
    private static final Set<Integer> CRUSHED = new HashSet<>();

    private CrushRenderSync() {}

    public static void register() {
        CHANNEL.registerMessage(0,
                CrushRenderPacket.class,
                CrushRenderPacket::encode,
                CrushRenderPacket::decode,
                CrushRenderPacket::handle);
    }

    /** サーバからエンティティの圧壊状況をトラッキング中クライアントへ送信する。クライアント側では何もしない。 */
    public static void syncCrush(LivingEntity entity, boolean crushed) {
        if (entity.m_9236_().f_46443_) return;
        // TRACKING_ENTITY_AND_SELF also reaches the entity's own client when it is a player; only
        // the numeric id travels, so the receiver matches entities by id.
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new CrushRenderPacket(entity.m_19879_(), crushed));
    }

    /** クライアントでの判定。描画側から呼ぶ。 */
    public static boolean isCrushed(int entityId) {
        return CRUSHED.contains(entityId);
    }

    /** クライアント側に保持している圧壊状態をすべて消去する。 */
    public static void clearClientCache() {
        CRUSHED.clear();
    }

    // ─────────────────────────────────────────────────────────────
    //  パケット定義
    // ─────────────────────────────────────────────────────────────

    public static final class CrushRenderPacket {
        private final int entityId;
        private final boolean crushed;

        public CrushRenderPacket(int entityId, boolean crushed) {
            this.entityId = entityId;
            this.crushed = crushed;
        }

        /**
         * The write order (int, then boolean) must match the read order in decode, or the receiver
         * misreads the bytes.
         */
        static void encode(CrushRenderPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.entityId);
            buf.writeBoolean(msg.crushed);
        }

        static CrushRenderPacket decode(FriendlyByteBuf buf) {
            return new CrushRenderPacket(buf.readInt(), buf.readBoolean());
        }

        static void handle(CrushRenderPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork moves the set change off the network thread; adding an id twice, or
            // removing one that is absent, leaves the set unchanged.
            ctx.get().enqueueWork(() -> {
                if (msg.crushed) CRUSHED.add(msg.entityId);
                else CRUSHED.remove(msg.entityId);
            });
            // Marks the packet as consumed right away, even though the set change runs later.
            ctx.get().setPacketHandled(true);
        }
    }
}
