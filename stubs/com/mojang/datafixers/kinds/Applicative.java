// Stand-in for Mojang's DataFixerUpper's Applicative: joins several parts into one result.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu> {
    /** Joins the parts; the maker turns their values, in order, into the result. */
    <R> App<F, R> combine(List<App<F, ?>> parts, Function<Object[], R> maker);
}
