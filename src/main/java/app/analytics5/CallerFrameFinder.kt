/*
 * Finds the first stack frame outside the thread-dump calls and this finder, and returns it as
 * "class.method:line" paired with the tag FCount.
 */
package app.analytics5

internal object CallerFrameFinder {
  fun findCallerFrame(stackTrace: Array<StackTraceElement>? = null): Pair<String, String> {
    var pageSource = "Logger.?:?"
    val elements = stackTrace ?: Thread.currentThread().stackTrace
    // find the first caller up the (current) stack via stack trace
    for (element in elements) {
      val className = element.className
      val methodName = element.methodName
      // A null method name in ignoredFrames skips every method of that class; if all frames are
      // skipped the result stays Logger.?:?.
      if (ignoredFrames.any { (it.first == className && (it.second == null || it.second == methodName)) }) {
        continue
      }
      pageSource = (element).let {
        "${it.className}.${it.methodName}:${it.lineNumber}"
      }
      break
    }
    return Pair("FCount", pageSource)
    }
  private val ignoredFrames: List<Pair<String, String?>> = listOf(
    Pair(
      "dalvik.system.VMStack",
      "getThreadStackTrace"
    ),
    Pair(
      "java.lang.Thread",
      "getStackTrace"
    ),
    // frames of this finder itself
    Pair(CallerFrameFinder::class.java.canonicalName ?: "", null)
  )
}
