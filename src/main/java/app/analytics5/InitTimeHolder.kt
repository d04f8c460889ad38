/*
 * Returns the stored first-init time in milliseconds, or saves and returns the current time if
 * none parses.
 */
package app.analytics5

import app.analytics.storage.ConfigStore

object InitTimeHolder {
  val initTimeLazy: Lazy<Long> = lazy {
    val initTime = ConfigStore.queryValue("init_time")?.toLongOrNull()
    if (initTime != null) {
      return@lazy initTime
    }
    System.currentTimeMillis().also {
      ConfigStore.putValue("init_time", it.toString())
    }
  }
}
