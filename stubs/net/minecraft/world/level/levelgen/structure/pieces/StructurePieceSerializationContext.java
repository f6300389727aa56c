// Stand-in for Minecraft's StructurePieceSerializationContext: what a piece's save and load may need.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * @param f_192761_ resourceManager
 * @param f_192762_ registryAccess
 * @param f_192763_ structureTemplateManager
 */
public record StructurePieceSerializationContext(ResourceManager f_192761_, RegistryAccess f_192762_,
                                                 StructureTemplateManager f_192763_) {
    /** forWorldgen */
    public static StructurePieceSerializationContext m_192770_(ServerLevel level) {
        return new StructurePieceSerializationContext(level.m_7654_().m_177941_(), level.m_9598_(), level.m_215082_());
    }
}
