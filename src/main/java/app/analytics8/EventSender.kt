/*
 * Adapts a two-argument callback: each call ignores the string and submits a TaskRunner built from
 * the int, 1 and the captured events.
 */
package app.analytics8

import app.billing3.MediaFileHelper
import app.core.TaskRunner
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class EventSender(val events: List<Map<String, Any>>) : Lambda<Unit>(2), Function2<String, Int, Unit> {
    override fun invoke(t: String, u: Int) {
        MediaFileHelper.submit(TaskRunner(u, 1, events))
    }
}
