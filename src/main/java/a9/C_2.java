/*
 * Declares an empty final class with no fields or methods.
 */
package a9;

public final class C_2 {}
