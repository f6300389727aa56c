// Stand-in for Minecraft's EntityDataSerializers: the kinds of synched values the mod defines.
package net.minecraft.network.syncher;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    /** LONG */
    public static final EntityDataSerializer<Long> f_244073_ = new EntityDataSerializer<>() {};
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
    /** OPTIONAL_BLOCK_POS */
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = new EntityDataSerializer<>() {};

    private EntityDataSerializers() {
    }
}
