// Stand-in for Mojang's DataFixerUpper's Products: the groups of record fields that apply joins.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * DataFixerUpper's Products defines groups up to P16, most with and methods; here only P5 has and,
 * and P4 and every group past P7 are absent.
 */
public interface Products {
    /** One field. */
    record P1<F extends K1, T1>(App<F, T1> t1) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
            // The fields go to combine as one list and come back by position, cast unchecked,
            // where the library instead calls the applicative's apply method of matching arity.
            return instance.combine(List.of(t1), values -> function.apply((T1) values[0]));
        }
    }

    /** Two fields. */
    record P2<F extends K1, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> function) {
            return instance.combine(List.of(t1, t2), values -> function.apply((T1) values[0], (T2) values[1]));
        }
    }

    /** Three fields. */
    record P3<F extends K1, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function3<T1, T2, T3, R> function) {
            return instance.combine(List.of(t1, t2, t3),
                values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2]));
        }
    }

    /** Five fields. */
    record P5<F extends K1, T1, T2, T3, T4, T5>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return instance.combine(List.of(t1, t2, t3, t4, t5),
                values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4]));
        }

        /** These five and one more. */
        public <T6> P6<F, T1, T2, T3, T4, T5, T6> and(App<F, T6> t6) {
            return new P6<>(t1, t2, t3, t4, t5, t6);
        }
    }

    /** Six fields. */
    record P6<F extends K1, T1, T2, T3, T4, T5, T6>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5,
                                                    App<F, T6> t6) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return instance.combine(List.of(t1, t2, t3, t4, t5, t6),
                values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4],
                    (T6) values[5]));
        }
    }

    /** Seven fields. */
    record P7<F extends K1, T1, T2, T3, T4, T5, T6, T7>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5,
                                                        App<F, T6> t6, App<F, T7> t7) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return instance.combine(List.of(t1, t2, t3, t4, t5, t6, t7),
                values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4],
                    (T6) values[5], (T7) values[6]));
        }
    }
}
