/*
 * Maps each value to its id. A value that is not IdBearing throws ClassCastException.
 */
package json.objectid;

import java.util.function.Function;

public final class IdExtractor implements Function {

  @Override
  public final Object apply(Object value) {
    return ((IdBearing) value).getId();
  }
}
