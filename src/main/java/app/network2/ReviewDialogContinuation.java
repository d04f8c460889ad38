package app.network2;

import org.jetbrains.annotations.NotNull;

/** Continuation state of GoogleReviewUtils.shouldDisplayScoreDialog. */
@s8.e_2(c = "com.jalvevio.utils.GoogleReviewUtils", f = "GoogleReviewUtils.kt", l = {38}, m = "shouldDisplayScoreDialog")
public final class ReviewDialogContinuation extends s8.c_2 {
  // The high bit set below marks this state as resumed when it is passed back in.
  public int label;
  public Object result;

  public ReviewDialogContinuation(q8.b_2 continuation) {
    super(continuation);
  }

  @Override
  public final Object invokeSuspend(@NotNull Object $result) {
    this.result = $result;
    // Setting the sign bit tells the suspend function that it is resuming, not starting a fresh
    // call.
    this.label |= Integer.MIN_VALUE;
    m8.q_2 lazy = GoogleReviewUtils.lazyHolder;
    return GoogleReviewUtils.shouldDisplayScoreDialog(this);
  }
}
