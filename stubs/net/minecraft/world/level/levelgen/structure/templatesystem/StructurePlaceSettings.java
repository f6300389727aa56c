// Stand-in for Minecraft's StructurePlaceSettings: keeps how a template is turned, bounded and processed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private BlockPos rotationPivot = BlockPos.f_121853_;
    @Nullable
    private BoundingBox boundingBox;
    private final List<StructureProcessor> processors = new ArrayList<>();
    /**
     * Unlike the game's class, which reads these two flags back when placing, this stub only
     * stores them; nothing here returns them.
     */
    private boolean knownShape;
    private boolean finalizeEntities;


    /** setMirror */
    public StructurePlaceSettings m_74377_(Mirror mirror) {
        this.mirror = mirror;
        return this;
    }

    /** setRotation */
    public StructurePlaceSettings m_74379_(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    /** setRotationPivot */
    public StructurePlaceSettings m_74385_(BlockPos pivot) {
        this.rotationPivot = pivot;
        return this;
    }


    /** setBoundingBox: only blocks inside it are placed. */
    public StructurePlaceSettings m_74381_(BoundingBox box) {
        this.boundingBox = box;
        return this;
    }


    /** setKnownShape */
    public StructurePlaceSettings m_163782_(boolean knownShape) {
        this.knownShape = knownShape;
        return this;
    }

    /** addProcessor */
    public StructurePlaceSettings m_74383_(StructureProcessor processor) {
        processors.add(processor);
        return this;
    }

    /** setFinalizeEntities */
    public StructurePlaceSettings m_74402_(boolean finalizeEntities) {
        this.finalizeEntities = finalizeEntities;
        return this;
    }

    /** getMirror */
    public Mirror m_74401_() {
        return mirror;
    }

    /** getRotation */
    public Rotation m_74404_() {
        return rotation;
    }

    /** getRotationPivot */
    public BlockPos m_74407_() {
        return rotationPivot;
    }


    /** getBoundingBox */
    @Nullable
    public BoundingBox m_74409_() {
        return boundingBox;
    }




    /** getProcessors */
    public List<StructureProcessor> m_74411_() {
        return processors;
    }
}
