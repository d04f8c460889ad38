/*
 * A click span that passes its data's text to a string callback, reports the click to analytics,
 * and draws in the default link style without the underline.
 */
package app.ui.text

import app.model.SpanData
import app.ui.StringCallback

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TextClickableSpan(private val callback: StringCallback, private val data: SpanData) : ClickableSpan() {
    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        callback.invoke(data.text)
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

}
