package result;

import app.config2.RomResult;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
   /**
    * The result is declared non-null; implementations can use it without checking.
    */
   void onNotify(@NotNull RomResult result);
}
