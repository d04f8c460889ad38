/*
 * Holds the saved state for a suspended call into findFirstLine: the last resume result, a label,
 * and two line lists kept across suspension.
 */
package app.subscription2;

import com.jalvevio.fragment.GlobalModeConfigEntranceFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Continuation state of GlobalModeConfigEntranceFragment.findFirstLine.
@DebugMetadata(c = "com.jalvevio.fragment.GlobalModeConfigEntranceFragment", f = "GlobalModeConfigEntranceFragment.kt", l = 206, m = "selectNextValidLine")
public final class SelectNextValidLineContinuation extends ContinuationImpl {
    public Object lastResult;

    public int label;
    public List lines;
    public List candidates;
    public final GlobalModeConfigEntranceFragment fragment;

    public SelectNextValidLineContinuation(GlobalModeConfigEntranceFragment fragment, ContinuationImpl completion) {
        super(completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        lastResult = result;
        // Setting the sign bit of label marks this as a resume, the usual Kotlin convention for
        // reusing an existing continuation object.
        label |= Integer.MIN_VALUE;
        // Re-enters findFirstLine with a null second argument, so the saved state comes from this
        // continuation rather than from that argument.
        return GlobalModeConfigEntranceFragment.findFirstLine(fragment, null, this);
    }
}
