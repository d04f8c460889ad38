/*
 * Event whose code is always null and whose priority is always DEFAULT, carrying an M2_2 payload.
 * equals accepts any Event with a null code and an equal payload and priority.
 */
package app.events2;

import com.google.android.gms.internal.play_billing.M2_2;

public final class PayloadEvent<T> extends Event<T> {

  public final M2_2 payload;

  public final EventPriority priority;

  public PayloadEvent(M2_2 payload) {
    this.payload = payload;
    this.priority = EventPriority.DEFAULT;
  }

  @Override
  public Integer code() {
    return null;
  }

  @Override
  public T payload() {
    // Unchecked cast: if T does not match the stored payload's runtime type, the
    // ClassCastException surfaces where the caller uses the result.
    return (T) payload;
  }

  @Override
  public EventPriority priority() {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return ((that.code() == null)
           && (this.payload.equals(that.payload()))
           && (this.priority.equals(that.priority())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The result is ((1000003 * 1000003 ^ payloadHash) * 1000003) ^ priorityHash, with int
    // overflow wrapping.
    int h = 1;
    h *= 1000003;
    // the null code contributes 0
    h *= 1000003;
    h ^= (payload.hashCode());
    h *= 1000003;
    h ^= priority.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Event{"
         + "code=" + null + ", "
         + "payload=" + payload + ", "
         + "priority=" + priority
        + "}";
  }
}
