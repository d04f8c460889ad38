package support

import android.os.IBinder

/**
 * The log-state binder the boost process hands to LogProvider: EventLogger marks an upload in
 * progress through it. Only a binder that implements this interface in the same process takes the
 * calls; any other binder (RomSdkKit hands over a plain Binder) ignores them.
 */
interface ILogState {
    fun setUploading(uploading: Boolean)

    object Stub {
        @JvmStatic
        fun asInterface(obj: IBinder?): ILogState =
            obj as? ILogState ?: object : ILogState {
                override fun setUploading(uploading: Boolean) = Unit
            }
    }
}
