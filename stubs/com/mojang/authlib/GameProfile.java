// Stand-in for Mojang's authlib's GameProfile: only what the mod uses.
package com.mojang.authlib;

public class GameProfile {
}
