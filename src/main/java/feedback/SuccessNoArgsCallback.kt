/*
 * Invokes the named JavaScript success callback in the dispatcher's WebView with no arguments.
 */
package feedback

internal class SuccessNoArgsCallback(
    private val dispatcher: ApiDispatcher,
    private val callbackName: String,
) : () -> Unit {
    override fun invoke() {
        ApiDispatcher.callJsWithStrings(dispatcher, callbackName)
    }
}
