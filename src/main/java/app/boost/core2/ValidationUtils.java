/*
 * Static checks that treat null or empty strings, and null or invalid Validatable objects, as
 * failures. Some methods only report a result, while the remove methods prune the given list in
 * place and return it, or return a new empty list when given null. An optional static logger
 * records each invalid element that removeInvalidLogged drops.
 */
package app.boost.core2;

import validation.Validatable;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ValidationUtils {
  public static boolean isValid(@Nullable Validatable validatable) {
    // A null reference counts as invalid.
    return validatable != null && validatable.isValid();
  }

  /**
   * @see TextUtils#isEmpty(CharSequence)
   */
  public static boolean isNotEmpty(String string) {
    return !TextUtils.isEmpty(string);
  }

  public static boolean allArgsNotEmpty(String... strings) {
    // With no arguments the loop never runs and the result is true; a null element returns false.
    for (String string : strings) {
      if (TextUtils.isEmpty(string)) {
        return false;
      }
    }
    return true;
  }

  public static boolean allStringsNotEmpty(Collection<String> list) {
    // A null collection fails, while an empty one passes.
    if (list == null) {
      return false;
    }
    for (String string : list) {
      if (!isNotEmpty(string)) {
        return false;
      }
    }
    return true;
  }

  @NonNull
  public static List removeEmptyStrings(@Nullable List list) {
    if (list == null) {
      return new ArrayList<>();
    }
    // The caller's list is changed in place through the iterator, so it must support removal.
    for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) {
      String string = iter.next();
      if (!isNotEmpty(string)) {
        iter.remove();
      }
    }
    return list;
  }

  public static <T extends Validatable> boolean allValid(List<T> list) {
    if (list == null) {
      return false;
    }
    for (Validatable validatable : list) {
      if (!isValid(validatable)) {
        return false;
      }
    }
    return true;
  }

  public interface Logger2 {

    void log(String msg);
  }

  /**
   * Leave this null to turn off logging in removeInvalidLogged.
   */
  @Nullable public static Logger2 logger;

  @NonNull
  public static List removeInvalidLogged(String msg, @Nullable List list) {
    if (list == null) {
      return new ArrayList<>();
    }
    for (Iterator<? extends Validatable> iter = list.iterator(); iter.hasNext(); ) {
      Validatable validatable = iter.next();
      if (!isValid(validatable)) {
        if (logger != null) {
          // The message is the prefix joined with the element's toString, so a null element is
          // logged as the prefix followed by "null".
          logger.log(msg + validatable);
        }
        iter.remove();
      }
    }
    return list;
  }

  @Deprecated
  @NonNull
  public static List removeInvalid(@Nullable List list) {
    if (list == null) {
      return new ArrayList<>();
    }
    // Same pruning as removeInvalidLogged, without any logging.
    for (Iterator<? extends Validatable> iter = list.iterator(); iter.hasNext(); ) {
      Validatable validatable = iter.next();
      if (!isValid(validatable)) {
        iter.remove();
      }
    }
    return list;
  }
}
