/*
 * Lazily loads the stored install id, or creates and stores a random UUID when none exists.
 */
package app.analytics5

import app.analytics.storage.ConfigStore
import java.util.UUID

object InstallIdHolder {
  val installIdLazy: Lazy<String> = lazy {
    ConfigStore.queryValue("install_id")
      ?: synchronized(InstallIdHolder) {
        val installId = ConfigStore.queryValue("install_id")
          ?: UUID.randomUUID().toString().also {
            ConfigStore.putValue("install_id", it)
          }
        installId
      }
  }
}
