/*
 * Shows app-wide toasts through one shared currentToast. Each show path builds its toast with
 * makeToast inside a Main-dispatcher coroutine, cancels the previous toast and stores the new one.
 * The error path also logs an analytics event and then notifies onErrorCallback. makeToast picks a
 * custom-view or stock toast. On some older SDK levels it then uses the reflection helpers to wrap
 * the toast's internal show step, so display exceptions are printed instead of propagating.
 */
package app.ui.callbacks

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.boost.core2.BoostTaskFactory
import app.boost.core2.BuildUtils
import app.httpdns2.ActionDispatcher
import app.network2.AppContext
import app.ui.text.CoroutineLauncher
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import ui.binding.TextItemBinding

/**
 * UI 工具类：Toast 创建、Private Field 操作
 */
@SuppressLint("StaticFieldLeak")
object ToastHelper {

    /**
     * Each show path here reads and replaces this inside a Main-dispatcher coroutine, so
     * cancel-then-replace stays on one thread.
     */
    @JvmField
    var currentToast: Toast? = null
    /**
     * Receives the raw text, without the code suffix, after an error toast is shown; null means no
     * listener.
     */
    @JvmField
    var onErrorCallback: ActionDispatcher? = null

    // ========== Toast ==========

    fun showResToast(resId: Int) {
        // Falls back to ActivityThread.currentApplication by reflection. If that fails,
        // AppContext.application is checked once more before an IllegalStateException wrapping the
        // cause is thrown.
        val context: Context = AppContext.application ?: try {
            @Suppress("PrivateApi")
            val appClass = Class.forName("android.app.ActivityThread")
            appClass.getMethod("currentApplication").invoke(null) as Context
        } catch (e: Exception) {
            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
        }
        // The string is resolved on the caller's thread, then shown in showToast's success-icon
        // style.
        showToast(context.getString(resId))
    }

    fun showToast(text: String) {
        val context = AppContext.context()
        CoroutineLauncher.launchGlobal(Dispatchers.Main) {
            // The flags (false, true, false) select the success-icon view, so isLong has no effect
            // here.
            val toast = makeToast(context, text, false, true, false)
            currentToast?.cancel()
            currentToast = toast
            toast.show()
        }
    }

    fun displayErrorToast(errorCode: Int?, label: String, text: String) {
        val context: Context = AppContext.application ?: try {
            @Suppress("PrivateApi")
            val appClass = Class.forName("android.app.ActivityThread")
            appClass.getMethod("currentApplication").invoke(null) as Context
        } catch (e: Exception) {
            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
        }

        CoroutineLauncher.launchGlobal(Dispatchers.Main) {
            // For code 504 and text "Timeout", both the toast and the event read "Timeout(504)". A
            // null code leaves the text as is and logs "-1".
            val errorMessage = if (errorCode != null) "$text($errorCode)" else text

            val codePair = if (errorCode != null) {
                Pair("error_code", errorCode.toString())
            } else {
                Pair("error_code", "-1")
            }
            EventLogger.trackEvent(
                HomeButtonClickEvent(
                    "network_error_detect_app",
                    arrayOf(
                        Pair("previous_source", label),
                        codePair,
                        Pair("error_message", errorMessage ?: "network error")
                    ),
                    true,
                    false
                )
            )

            // showSuccessIcon is true, so the custom-view branch is taken and the isLong flag is
            // not read.
            val toast = makeToast(context, errorMessage, true, true, false)
            currentToast?.cancel()
            currentToast = toast
            toast.show()

            onErrorCallback?.invoke(text)
        }
    }

    fun showSimpleToast(text: String) {
        val context = AppContext.context()
        CoroutineLauncher.launchGlobal(Dispatchers.Main) {
            val toast = makeToast(context, text, false, false, true)
            currentToast?.cancel()
            currentToast = toast
            toast.show()
        }
    }

    /**
     * 创建 Toast（旧系统上替换内部回调，吞掉显示时抛出的异常）
     */
    @JvmStatic
    fun makeToast(
        context: Context,
        msg: String,
        isLong: Boolean,
        showSuccessIcon: Boolean,
        plainStyle: Boolean
    ): Toast {
        // Order matters: showSuccessIcon wins over plainStyle, and isLong picks the Toast.makeText
        // duration only when both are false.
        val toast: Toast = when {
            showSuccessIcon -> {
                Toast(context).apply {
                    setView(
                        TextItemBinding.inflate(LayoutInflater.from(context)).run {
                            textView.run {
                                text = msg
                                setTextColor(ContextCompat.getColor(context, 2131034257))
                                typeface = Typeface.DEFAULT_BOLD
                                setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    ContextCompat.getDrawable(context, 2131165722),
                                    null,
                                    null,
                                    null
                                )
                            }
                            root
                        }
                    )
                }
            }
            plainStyle -> {
                Toast(context).apply {
                    setView(
                        TextItemBinding.inflate(LayoutInflater.from(context)).run {
                            textView.run {
                                text = msg
                                setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                            }
                            root
                        }
                    )
                }
            }
            else -> {
                Toast.makeText(context, msg, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            }
        }

        // Patching happens only when isAtLeastNougat is true and SDK_INT is below 26.
        if (BuildUtils.isAtLeastNougat()) {
            if (Build.VERSION.SDK_INT >= 26) return toast
            try {
                // If mTN cannot be found or read, it is null and patching is skipped.
                val tn = getPrivateField(toast, "mTN")
                if (tn != null) {
                    val mShowField = getPrivateField(tn, "mShow")
                    var fixed = false

                    // First attempt: replace mShow with a runnable that runs the original and
                    // prints any Throwable.
                    if (mShowField is Runnable) {
                        fixed = setPrivateField(tn, Runnable {
                            try {
                                mShowField.run()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }, "mShow")
                    }

                    // Second attempt, used when mShow could not be replaced: install
                    // HandlerCallback as mCallback on mTN's handler.
                    if (!fixed) {
                        val mHandlerField = getPrivateField(tn, "mHandler")
                        if (mHandlerField is Handler) {
                            fixed = setPrivateField(
                                mHandlerField,
                                HandlerCallback(mHandlerField),
                                "mCallback"
                            )
                        }
                    }

                    // If both attempts fail, only a debug line is logged; the unpatched toast is
                    // still returned.
                    if (!fixed) {
                        BoostTaskFactory.logDebug("tryToHack error.")
                        return toast
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        return toast
    }

    // ========== 反射辅助 ==========

    class HandlerCallback(val handler: Handler) : Handler.Callback {
        /**
         * Handler.dispatchMessage tries mCallback first. Returning true stops it from calling
         * handleMessage again, so the guarded call here is the only one.
         */
        override fun handleMessage(msg: Message): Boolean {
            try {
                handler.handleMessage(msg)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return true
        }
    }

    /**
     * Walks from the runtime class up through its superclasses, stopping before Object, and reads
     * the first declared field named attr. Returns null if no field is found or the read throws.
     */
    fun getPrivateField(target: Any, attr: String): Any? {
        var field: Field? = null
        var cls: Class<*>? = target.javaClass
        while (cls != Any::class.java && cls != null) {
            try {
                field = cls.getDeclaredField(attr)
                break
            } catch (e: NoSuchFieldException) {
            }
            cls = cls.superclass
        }
        if (field == null) return null
        return try {
            if (!field.isAccessible) field.isAccessible = true
            field.get(target)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Uses the same superclass walk. Returns true only after the value is written, and false when
     * the field is missing or any step throws.
     */
    @SuppressLint("DiscouragedPrivateApi")
    fun setPrivateField(target: Any, value: Any?, attr: String): Boolean {
        var field: Field? = null
        var cls: Class<*>? = target.javaClass
        while (cls != Any::class.java && cls != null) {
            try {
                field = cls.getDeclaredField(attr)
                break
            } catch (e: NoSuchFieldException) {
            }
            cls = cls.superclass
        }
        if (field == null) return false
        return try {
            // A final field has FINAL cleared in the Field's accessFlags first. For example,
            // modifiers 0x12 (private final) become 0x02.
            if (Modifier.isFinal(field.modifiers)) {
                val accessFlags = Field::class.java.getDeclaredField("accessFlags")
                accessFlags.isAccessible = true
                accessFlags.setInt(field, field.modifiers and Modifier.FINAL.inv())
            }
            if (!field.isAccessible) field.isAccessible = true
            field.set(target, value)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
