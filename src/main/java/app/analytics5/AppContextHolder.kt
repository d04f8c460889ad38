package app.analytics5

import android.content.Context
import app.network2.AppContext

/**
 * The application context the event client's storage and device fields read.
 */
object AppContextHolder {
  /**
   * Read on each access rather than cached, so it follows what AppContext currently returns.
   */
  val app: Context
    get() = AppContext.getContextOrFallback()
}
