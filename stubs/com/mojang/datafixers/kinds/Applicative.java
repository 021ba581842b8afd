// Stand-in for DataFixerUpper: combines several boxed values with a function.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F, Mu> {
    // The function gets the boxed values in the order of the list.
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> function);
}
