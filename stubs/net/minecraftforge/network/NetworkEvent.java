// Stand-in for Forge's NetworkEvent: the context a message handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private NetworkEvent() {
    }

    /** The way a message came and, to the server, who sent it. */
    public static class Context {
        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a message to the server; null for a message to a client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work; the stand-in host has one thread, so it runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Marks the message handled; the stand-in host does not check it. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
