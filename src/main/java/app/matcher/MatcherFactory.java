/*
 * Declares a factory that yields a Matcher2 for a given entry.
 */
package app.matcher;

import E1.a_2;

public interface MatcherFactory<R> {
    Matcher2 forEntry(a_2 entry);
}
