// Stand-in for Mojang's DataFixerUpper's Codec: only what the mod uses.
package com.mojang.serialization;

public interface Codec<A> {
}
