package app.network3

import net.zalrorix.ResolverMode

/**
 * A Volley request that asks OkHttpStack for a DNS resolver mode (passed on as the call's tag);
 * requests that are not one use ResolverMode.DEFAULT.
 */
interface PrioritizedRequest<T> {
    fun resolverMode(): ResolverMode
}
