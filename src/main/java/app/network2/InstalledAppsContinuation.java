/*
 * Resuming stores the delivered result and calls getInstalledAppsSuspend again with this same
 * object, so the function continues from label with its saved long in J$0.
 */
package app.network2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import com.jalvevio.utils.AppManager;

import org.jetbrains.annotations.NotNull;

/** Continuation state of AppManager.getInstalledAppsSuspend. */
@DebugMetadata(c = "com.jalvevio.utils.AppManager", f = "AppManager.kt", l = {251}, m = "getInstalledAppsSuspend")
public final class InstalledAppsContinuation extends ContinuationImpl {
  public long J$0;
  public int label;
  public Object result;
  public final AppManager this$0;

  public InstalledAppsContinuation(AppManager appManager, Continuation continuation) {
    super(continuation);
    this.this$0 = appManager;
  }

  @Override
  public final Object invokeSuspend(@NotNull Object $result) {
    this.result = $result;
    // Setting the sign bit flags this object as being resumed rather than freshly created, while
    // the lower bits keep the resume point.
    this.label |= Integer.MIN_VALUE;
    return this.this$0.getInstalledAppsSuspend(this);
  }
}
