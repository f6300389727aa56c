// Stand-in for Mojang's DataFixerUpper's MapCodec: the fields of a record, or one named field.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.annotation.Nullable;

public class MapCodec<A> {
    @Nullable
    private final String name;
    @Nullable
    private final Codec<A> element;

    public MapCodec(@Nullable String name, @Nullable Codec<A> element) {
        this.name = name;
        this.element = element;
    }

    /** A map codec of one fixed value and no fields. */
    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    /** A map codec of one value, made when asked, and no fields. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        // The value is dropped here, unlike DataFixerUpper, whose unit codec decodes to it.
        return new MapCodec<>(null, null);
    }

    /** This field of a record O, read from the record by the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The codec that saves these fields as one object. */
    public Codec<A> codec() {
        return new Codec<>() {
        };
    }

    @Override
    public String toString() {
        return name == null ? "MapCodec" : "Field[" + name + "]";
    }
}
