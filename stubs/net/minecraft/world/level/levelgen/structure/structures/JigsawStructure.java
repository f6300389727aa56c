// Stand-in for Minecraft's JigsawStructure: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.world.level.levelgen.structure.Structure;

public class JigsawStructure extends Structure {
}
