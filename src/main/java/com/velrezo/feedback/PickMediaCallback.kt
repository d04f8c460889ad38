/*
 * Forwards the URIs returned by the pick launchers to the observer's pickCallback, logging their
 * count when FeedbackLog is enabled. An empty result is replaced by the observer's emptyUris value
 * before forwarding.
 */
package com.velrezo.feedback

import android.net.Uri
import android.util.Log

import feedbacklog.FeedbackLog

class PickMediaCallback(private  val observer: FeedbackLifecycleObserver): (List<Uri>) -> Unit {
    override fun invoke(uriList: List<Uri>) {
        val tag = "[Feedback-PickMedia]"
        val msg = "Pick multiple size: ${uriList.size}"
        if (FeedbackLog.enabled) { Log.i(tag, msg) }
        if(uriList.isNotEmpty()){
            observer.pickCallback?.invoke(uriList)
        }else{
            @Suppress("UNCHECKED_CAST")
            observer.pickCallback?.invoke(observer.emptyUris.value as List<Uri>)
        }
    }
}
