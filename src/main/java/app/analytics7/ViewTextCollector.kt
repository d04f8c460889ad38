package app.analytics7

import android.content.res.Resources
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.shield.ExceptionReporter
import app.validation.ViewHierarchy
import java.util.Locale

object ViewTextCollector {
    /**
     * Collects the texts of the views that share the parent of [targetView].
     */
    @JvmStatic
    fun collectChildTexts(targetView: View): ArrayList<String>? {
        // Every method here returns null or false once a crash in this object has been reported.
        if (ExceptionReporter.wasReported(ViewTextCollector::class.java)) {
            return null
        }
        try {
            val accumulation: ArrayList<String> = ArrayList()

            // With no parent the result is an empty list.
            val rootView = ViewHierarchy.parentOf(targetView)
            if (rootView != null) {
                ViewHierarchy.childrenOf(rootView).let { frames: ArrayList<View> ->
                    frames.forEach { frameView: View ->
                        if (targetView != frameView) {
                            // collectTexts returns null after a reported crash; !! then throws and
                            // the outer catch returns null.
                            accumulation.addAll(this.collectTexts(frameView)!!)
                        }
                    }
                }
            }

            return accumulation
        } catch (t: Throwable) {
            ExceptionReporter.reportCrash(t, ViewTextCollector::class.java)
        }
        return null
    }

    @JvmStatic
    fun collectViewInfo(currentView: View): ArrayList<String>? {
        if (ExceptionReporter.wasReported(ViewTextCollector::class.java)) {
            return null
        }
        try {
            val origins = ArrayList<String>()
            // The descriptor always comes first; tag, content description and id entry name follow
            // when present.
            origins.add(ViewHierarchy.descriptorOf(currentView))

            val view_tag = currentView.tag
            if (view_tag != null) {
                origins.add(view_tag.toString())
            }
            val content_description = currentView.contentDescription
            if (content_description != null) {
                origins.add(content_description.toString())
            }
            try {
                if (currentView.getId() != View.NO_ID) {
                    // Resource names look like "pkg:id/login_button", which splits into two parts
                    // and keeps "login_button"; names with another '/' are skipped.
                    val segs =
                        currentView.getResources().getResourceName(currentView.getId()).split("/")
                            .toTypedArray()
                    if (segs != null && segs.size == 2) {
                        origins.add(segs[1]) // Use EntryName
                    }
                }
            } catch (e: Resources.NotFoundException) {
                // The view id has no resource name.
            }

            val returning: ArrayList<String> = ArrayList<String>()
            origins.forEach { indicator: String ->
                if (indicator.length > 0 && indicator.length <= 100) {
                    // Lowercasing uses the device locale, so results can differ between locales.
                    returning.add(indicator.lowercase(Locale.getDefault()))
                }
            }

            return returning
        } catch (t: Throwable) {
            ExceptionReporter.reportCrash(t, ViewTextCollector::class.java)
        }
        return null
    }

    /**
     * @param baseIndicators The texts and descriptors (texts, viewTag, ID name) of the view.
     * @param  keyIndicators The keys looked for in the indicators.
     */
    @JvmStatic
    fun matchesAnyKey(baseIndicators: ArrayList<String>, keyIndicators: ArrayList<String>): Boolean {
        if (ExceptionReporter.wasReported(ViewTextCollector::class.java)) {
            return false
        }
        try {
            // Case-sensitive containment, so keys must be lowercase to match the lowercased
            // indicators.
            baseIndicators.forEach { viewName: String ->
                if (ExceptionReporter.wasReported(this)) {
                    // This skips only the current indicator, not the whole loop.
                    return@forEach
                }
                try {
                    keyIndicators.forEach { indicator: String ->
                        if (viewName.contains(indicator, ignoreCase = false)) {
                            // forEach is inline, so this returns from matchesAnyKey on the first
                            // match.
                            return true
                        }
                    }
                } catch (t: Throwable) {
                    ExceptionReporter.reportCrash(t, this)
                }
            }
        } catch (t: Throwable) {
            ExceptionReporter.reportCrash(t, ViewTextCollector::class.java)
        }
        return false
    }

    /**
     * Recursively collects text from a given view and its child views.
     *
     * This function traverses the view hierarchy starting from the given view.
     * If the view is an [EditText], it does not collect any text.
     * If the view is a [TextView], it collects its text.
     * For other view types, it collects text from all of its children.
     *
     * The collected text is added to a list, which is returned by the function.
     */
    fun collectTexts(view: View?): ArrayList<String>? {
        if (ExceptionReporter.wasReported(this)) {
            return null
        }
        try {
            val texts = ArrayList<String>()
            // EditText extends TextView, so it must be tested first or typed input would be
            // collected.
            if (view is EditText) {
                // Do not collect text from EditText
            } else if (view is TextView) {
                val text = view.text.toString()
                if (text.length > 0 && text.length < 100) {
                    texts.add(text.lowercase(Locale.getDefault()))
                }
            } else {
                // A null view fails this cast and the catch returns null; a view with no children
                // yields an empty list.
                ViewHierarchy.childrenOf(view as View).forEach { child: View ->
                    texts.addAll(elements = collectTexts(child)!!)
                }
            }
            return texts
        } catch (t: Throwable) {
            ExceptionReporter.reportCrash(t, this)
            return null
        }
    }
}
