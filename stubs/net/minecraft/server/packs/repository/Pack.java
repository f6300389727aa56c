// Stand-in for Minecraft's Pack: only what the mod uses.
package net.minecraft.server.packs.repository;

public class Pack {
}
