package app.rx

import U8.b_2
import Y8.O0_2
import Y8.r0_2
import kotlin.jvm.internal.K_2

// Returns this source when a().c() holds, otherwise wraps it in r0_2.
fun <T> b_2<T>.wrapIfNeeded(): b_2<T> = if (a().c()) this else r0_2(this)

/**
 * Reading O0_2.a only for its side effect, which forces that class to load and initialize.
 */
fun K_2.loadDefault() {
    O0_2.a
}
