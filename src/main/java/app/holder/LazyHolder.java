package app.holder;

import app.account.ServiceFactory;
import lazyinit.LazyKt;
import lazyinit.LazyMode;

import org.jetbrains.annotations.NotNull;

public final class LazyHolder {
    @NotNull
    public static final Object instance = LazyKt.lazy(LazyMode.SYNCHRONIZED, new ServiceFactory(7));
}
