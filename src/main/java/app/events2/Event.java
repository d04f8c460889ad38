/*
 * Abstract event with a nullable integer code, a typed payload and a priority.
 */
package app.events2;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {

  public abstract Integer code();

  public abstract T payload();

  public abstract EventPriority priority();
}
