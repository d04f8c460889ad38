/*
 * Provides a matcher that rejects every value, plus a factory that returns one shared instance for
 * any entry.
 */
package app.matcher;

import E1.a_2;

import X1.f_2;

public final class NeverMatch<R> implements Matcher2<R> {

    public static final NeverMatchFactory FACTORY = new NeverMatchFactory<>();

    /**
     * Holds no state, so this single instance serves every type parameter.
     */
    public static final NeverMatch<?> INSTANCE = new NeverMatch<>();

    public static final class NeverMatchFactory<R> implements MatcherFactory<R> {
        @Override
        public final Matcher2 forEntry(a_2 entry) {
            return NeverMatch.INSTANCE;
        }
    }

    @Override
    public final boolean matches(Object value, f_2 attributes) {
        return false;
    }
}
