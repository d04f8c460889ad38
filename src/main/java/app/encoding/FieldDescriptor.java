/*
 * Names one field for an object encoder context, with a map of extra properties keyed by class.
 * Two descriptors are equal only when both the name and the property map are equal.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

  public final String name;
  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    // Uses the shared immutable empty map, so descriptors made here carry no properties and cannot
    // gain any.
    return new FieldDescriptor(name, Collections.EMPTY_MAP);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FieldDescriptor)) return false;
    FieldDescriptor that = (FieldDescriptor) o;
    return (this.name.equals(that.name))
         && (this.properties.equals(that.properties));
  }

  @Override
  public int hashCode() {
    int h = name.hashCode() * 31;
    return properties.hashCode() + h;
  }

  @NonNull
  @Override
  public String toString() {
    // Prints only the property values, not their class keys.
    return "FieldDescriptor{"
         + "name=" + name + ", "
         + "properties=" + properties.values()
        + "}";
  }
}
