/*
 * Exposes one static Lazy, made by LazyKt.lazy from a LazyInitializer built with argument 6.
 */
package com.jalvenex.util;

import initializer.LazyInitializer;
import lazy.Lazy;
import lazy.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class SharedLazy {
    @NotNull
    public static final Lazy sharedLazy = LazyKt.lazy(new LazyInitializer(6));
}
