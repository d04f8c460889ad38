/*
 * Reports the next free register index, one past the one held, for createDialog to read back.
 */
package galbevo

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.savedstate.SavedStateRegistry
import kotlin.jvm.internal.Ref

class RegisterIndexProvider(val index: Ref.IntRef) : SavedStateRegistry.SavedStateProvider {
    override fun saveState(): Bundle {
        return bundleOf("register_index" to index.element + 1)
    }
}
