// Stand-in for Minecraft's KeyDispatchDataCodec: the codec a dispatched type is saved with.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/** f_216232_ is the codec: the type's fields saved as one object. */
public record KeyDispatchDataCodec<A>(Codec<A> f_216232_) {
    /** of */
    public static <A> KeyDispatchDataCodec<A> m_216238_(MapCodec<A> codec) {
        return new KeyDispatchDataCodec<>(codec.codec());
    }
}
