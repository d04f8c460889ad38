package app.boost2

import kotlinx.coroutines.flow.MutableStateFlow
import app.config2.AppSettings
import app.config2.BoostProcessSettings

/**
 * Context object providing access to application state
 * This class encapsulates access to the current state of the application
 */
object AppContext {
    // Current application state
    val state = MutableStateFlow<InitState>(InitState.UNINITIALIZED)

    // App-specific settings provider
    lateinit var appSettings: AppSettings

    // SDK configuration
    var sdkConfig: BoostProcessSettings? = null

    /**
     * Check if the app context is initialized
     */
    fun isInitialized(): Boolean = ::appSettings.isInitialized

    /**
     * Check if the state ordinal has reached at least 2
     */
    fun isReady(): Boolean = state.value.ordinal >= 2

    /** The app settings; throws when RomSdkKit.apply has not set them yet. */
    fun requireAppSettings(): AppSettings = appSettings



}
