// Stand-in for Minecraft's StructureProcessorList: keeps the processors it is given.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

public class StructureProcessorList {
    private final List<StructureProcessor> list;

    public StructureProcessorList(List<StructureProcessor> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ProcessorList[" + list + "]";
    }
}
