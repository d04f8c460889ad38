/*
 * Applies one loading state to the fragment when run is called.
 */
package app.subscription2

class ShowLoadingCoroutine(
    private val fragment: SubscriptionFragment,
    private val loading: Boolean,
) {

    fun run() {
        fragment.setLoading(loading)
    }
}
