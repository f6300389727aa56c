// Stand-in for Mojang's DataFixerUpper's Codec: names how a value is saved; the stand-in host decodes nothing.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {
    };
    Codec<Integer> INT = new Codec<>() {
    };
    Codec<Float> FLOAT = new Codec<>() {
    };
    Codec<String> STRING = new Codec<>() {
    };

    /** A codec of one fixed value. */
    static <A> Codec<A> unit(A value) {
        return MapCodec.unit(value).codec();
    }

    /** A codec of one value, made when asked. */
    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    /** The field of that name, holding a value of this codec. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    /** The codec of values turned to and from this codec's values. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>() {
        };
    }

    /** The field of that name, with a default when absent. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // The default value is ignored here, unlike DataFixerUpper, which yields it when the field
        // is absent.
        return new MapCodec<>(name, this);
    }

    /** The field of that name, which may be absent. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>(name, new Codec<Optional<A>>() {
        });
    }
}
