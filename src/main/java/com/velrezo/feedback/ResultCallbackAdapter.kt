/*
 * Wraps a (List<Uri>) -> Unit as an ActivityResultCallback and passes each result on unchanged.
 * Equality and hash code follow the wrapped function, which FunctionAdapter exposes as
 * functionDelegate.
 */
package com.velrezo.feedback

import android.net.Uri

import androidx.activity.result.ActivityResultCallback

import kotlin.jvm.internal.FunctionAdapter

class ResultCallbackAdapter(private val function: (List<Uri>) -> Unit) :
    ActivityResultCallback<List<Uri>>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onActivityResult(result: List<Uri>) {
        function.invoke(result)
    }

    override fun equals(other: Any?): Boolean {
        // Only an object that implements both interfaces can be equal, so a plain lambda always
        // compares unequal.
        if (other is ActivityResultCallback<*> && other is FunctionAdapter) {
            return function == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
