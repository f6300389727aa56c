// Stand-in for Forge's RenderLevelStageEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent {
}
