// Stand-in for Forge's FakePlayerFactory: hands out one fake player per level and profile.
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<ServerLevel, Map<UUID, FakePlayer>> PLAYERS = new HashMap<>();

    private FakePlayerFactory() {
    }

    /** The level's own fake player. */
    public static FakePlayer getMinecraft(ServerLevel level) {
        return get(level, MINECRAFT);
    }

    /** The level's fake player of this profile, made the first time. */
    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(level, key -> new HashMap<>())
                .computeIfAbsent(profile.getId(), id -> new FakePlayer(level, profile));
    }
}
