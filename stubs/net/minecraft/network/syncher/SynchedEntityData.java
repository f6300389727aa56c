// Stand-in for Minecraft's SynchedEntityData: only what the mod uses.
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
