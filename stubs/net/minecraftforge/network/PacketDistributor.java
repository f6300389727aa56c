// Stand-in for Forge's PacketDistributor: to whom a message from the server goes.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    /** The target made from the argument. */
    public PacketTarget with(Supplier<T> argument) {
        return new PacketTarget(players.apply(argument.get()));
    }

    /** The players a message goes to. */
    public static class PacketTarget {
        private final List<ServerPlayer> players;

        PacketTarget(List<ServerPlayer> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players;
        }
    }
}
