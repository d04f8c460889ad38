/*
 * The constructor rejects a null name with NullPointerException, so equals and hashCode use name
 * without null checks.
 */
package app.events2;

import androidx.annotation.NonNull;

/**
 * A named encoding; two encodings are equal when their names are.
 */
public final class Encoding {

  public final String name;

  public Encoding(@NonNull String name) {
    if (name == null) { throw new NullPointerException("name is null"); }
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Encoding)) return false;
    Encoding encoding = (Encoding) o;
    return name.equals(encoding.name);
  }

  @Override
  public int hashCode() {
    // Uses the multiply-then-xor pattern with the prime 1000003; with one field the result is
    // 1000003 ^ name.hashCode().
    int result = 1;
    result *= 1000003;
    result ^= name.hashCode();
    return result;
  }

  @NonNull
  @Override
  public String toString() {
    return "Encoding{" + "name=\"" + name + "\"" + "}";
  }
}
