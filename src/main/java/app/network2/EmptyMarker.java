/*
 * Declares a final class with no fields or methods.
 */
package app.network2;

public final class EmptyMarker {
}
