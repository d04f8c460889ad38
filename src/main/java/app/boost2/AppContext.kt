package app.boost2

import N8.z_2
import sdk.AppSettings
import sdk.SdkConfig

/**
 * Context object providing access to application state
 * This class encapsulates access to the current state of the application
 */
object AppContext {
    // Current application state
    val state = z_2<InitState>(InitState.UNINITIALIZED)

    // App-specific settings provider
    lateinit var appSettings: AppSettings

    // SDK configuration
    var sdkConfig: SdkConfig? = null

    /**
     * Check if the app context is initialized
     */
    fun isInitialized(): Boolean = ::appSettings.isInitialized

    /**
     * Check if the state ordinal has reached at least 2
     */
    fun isReady(): Boolean = state.value.ordinal >= 2



}
