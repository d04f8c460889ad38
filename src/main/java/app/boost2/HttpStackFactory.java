package app.boost2;

import com.android.volley.toolbox.BaseHttpStack;

import app.holder.OkHttpStack;

import app.feedback.Logger;

/**
 * Always returns the OkHttp stack (OkHttpStack), logging the choice each time.
 */
public final class HttpStackFactory {

   public BaseHttpStack createHttpStack() {
      Logger.info("NETWORK", "use OkHttpStack2");
      return new OkHttpStack();
   }
}
