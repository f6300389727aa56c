// Stand-in for Mojang's DataFixerUpper's RecordCodecBuilder: only what the mod uses.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder {
}
