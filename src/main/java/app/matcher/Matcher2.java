/*
 * Declares a test of whether a value matches, given attribute data.
 */
package app.matcher;

import X1.f_2;

public interface Matcher2<R> {
    boolean matches(Object value, f_2 attributes);
}
