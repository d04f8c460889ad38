/*
 * A touch listener for an AppCompatEditText that, on each press, reaches into the framework
 * TextView editor object and disables its handle controllers. It returns false so the edit text
 * still receives and handles the touch itself.
 */
package app.ui.text

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

// Turns off the editor's insertion and selection handles through reflection on touch down
class EditTextTouchListener(val editText: AppCompatEditText) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            try {
                val editor = TextView::class.java.getDeclaredField("mEditor")
                editor.isAccessible = true
                // When mEditor is null nothing is changed.
                val obj = editor.get(editText)
                if (obj != null) {
                    val objClass = Class.forName("android.widget.Editor")
                    val insertController =
                        objClass.getDeclaredField("mInsertionControllerEnabled")
                    insertController.isAccessible = true
                    insertController.set(obj, false)

                    val selectController =
                        objClass.getDeclaredField("mSelectionControllerEnabled")
                    selectController.isAccessible = true
                    selectController.set(obj, false)
                }
            } catch (th: Throwable) {
                // These fields are private framework internals; if lookup or access fails, the
                // error is printed and the touch proceeds normally.
                th.printStackTrace()
            }
        }
        return false
    }
}
