/*
 * Keeps one shared f_2, created when Shared is first initialized.
 */
package app.registry;

import Z0.f_2;

public abstract class Holders {

    public static final class Shared {

        public static final f_2 INSTANCE = new f_2();
    }
}
