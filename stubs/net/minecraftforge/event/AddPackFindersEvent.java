// Stand-in for Forge's AddPackFindersEvent: only what the mod uses.
package net.minecraftforge.event;

public class AddPackFindersEvent {
}
