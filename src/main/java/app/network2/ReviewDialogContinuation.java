/*
 * Passes a resumed result back into ScoreDialogHelper.shouldShowScoreDialog, handing over this
 * same object so the call continues from its saved point.
 */
package app.network2;

import kotlin.Lazy;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;

/** Continuation state of GoogleReviewUtils.shouldDisplayScoreDialog. */
@DebugMetadata(c = "com.jalvevio.utils.GoogleReviewUtils", f = "GoogleReviewUtils.kt", l = {38}, m = "shouldDisplayScoreDialog")
public final class ReviewDialogContinuation extends ContinuationImpl {
  public int label;
  public Object result;

  public ReviewDialogContinuation(Continuation continuation) {
    super(continuation);
  }

  @Override
  public final Object invokeSuspend(@NotNull Object $result) {
    this.result = $result;
    // Setting the sign bit flags a resume, while the lower bits still hold the resume point.
    this.label |= Integer.MIN_VALUE;
    Lazy lazy = ScoreDialogHelper.INSTANCE.getLazyHolder();
    return ScoreDialogHelper.INSTANCE.shouldShowScoreDialog(this);
  }
}
