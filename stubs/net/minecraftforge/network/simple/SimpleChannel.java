// Stand-in for Forge's SimpleChannel: a sent message is encoded, decoded and handled at once.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    /** The server's player of the game that sends to the server; the stand-in host sets it. */
    @Nullable
    private ServerPlayer clientPlayer;

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** Registers a message type; index and type are each taken once. */
    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        Message<MSG> message = new Message<>(index, encoder, decoder, messageConsumer);
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " or index " + index + " already registered on " + name);
        }
        byIndex.put(index, message);
        byType.put(messageType, message);
    }

    /** The number of message types registered. */
    public int messageCount() {
        return byIndex.size();
    }

    /** Sets the player on whose behalf sendToServer sends (the stand-in host's single connection). */
    public void setClientPlayer(@Nullable ServerPlayer player) {
        clientPlayer = player;
    }

    /** Sends from the client to the server: handled with the client's player as sender. */
    public <MSG> void sendToServer(MSG message) {
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, clientPlayer));
    }

    /** Sends from the server to the target's players: handled once for each, as on its client. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        for (ServerPlayer ignored : target.players()) {
            deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkEvent.Context context) {
        Message<MSG> registered = (Message<MSG>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(registered.index());
        registered.encoder().accept(message, buffer);
        Message<MSG> received = (Message<MSG>) byIndex.get(buffer.m_130242_());
        MSG decoded = received.decoder().apply(buffer);
        received.handler().accept(decoded, () -> context);
    }

    private record Message<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }
}
