// Stand-in for the host (Minecraft 1.20.1 / Forge): message channel; send() goes through a real byte buffer.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <MSG> void registerMessage(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index) || byType.containsKey(type))
            throw new IllegalStateException("Message " + index + "/" + type.getName() + " registered twice on " + name);
        Message<MSG> m = new Message<>(index, encoder, decoder, handler);
        byType.put(type, m);
        byIndex.put(index, m);
    }

    public boolean isRegistered(Class<?> type) { return byType.containsKey(type); }

    // Encodes (discriminator first), then the receiving client decodes it and runs the handler.
    @SuppressWarnings("unchecked")
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Message<MSG> out = (Message<MSG>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // An int discriminator; Forge writes the index as a single byte.
        buf.writeInt(out.index);
        out.encoder.accept(message, buf);
        // Decodes and handles at once on the sending thread and ignores the target; Forge sends it
        // over the network to the chosen clients.
        receive(buf);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void receive(FriendlyByteBuf buf) {
        Message<MSG> in = (Message<MSG>) byIndex.get(buf.readInt());
        MSG decoded = in.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        in.handler.accept(decoded, () -> context);
    }
}
