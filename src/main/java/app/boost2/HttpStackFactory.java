package app.boost2;

import app.config.HttpStack;

import com.ps.network2.okhttp.OkHttpStack2;

import app.feedback.Logger;

/**
 * Always returns OkHttpStack2, logging the choice each time.
 */
public final class HttpStackFactory {

   public HttpStack createHttpStack() {
      Logger.info("NETWORK", "use OkHttpStack2");
      return new OkHttpStack2();
   }
}
