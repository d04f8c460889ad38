/*
 * Punycode helpers: the bias adaptation for base 36 and the digit-to-character mapping, plus the
 * "xn--" label prefix held as a ByteBlock.
 */
package app.punycode;

import app.bytes.ByteBlock;

import org.jetbrains.annotations.NotNull;

public final class Punycode {

    @NotNull
    public static final ByteBlock ACE_PREFIX;

    static {
        ByteBlock empty = ByteBlock.EMPTY;
        ACE_PREFIX = ByteBlock.Companion.encode("xn--");
    }

    /**
     * Example: delta 2000, not first, numChars 2 gives 1000, then 1500; the loop cuts that once to
     * 42 and adds 36; 42*36/80 is 18, so the result is 54. A numChars of 0 throws
     * ArithmeticException.
     */
    public static int adapt(int delta, boolean firstTime, int numChars) {
        int i3;
        if (firstTime) {
            i3 = delta / 700;
        } else {
            i3 = delta / 2;
        }
        int i4 = i3 + (i3 / numChars);
        int i5 = 0;
        while (i4 > 455) {
            i4 /= 35;
            i5 += 36;
        }
        return ((i4 * 36) / (i4 + 38)) + i5;
    }

    /**
     * Digits 0 to 25 map to 'a' to 'z' (97 is 'a'), and 26 to 35 map to '0' to '9' (26+22 is 48,
     * '0'). A digit of 36 or more throws IllegalStateException.
     */
    public static int digitToChar(int digit) {
        if (digit < 26) {
            return 97 + digit;
        }
        if (digit < 36) {
            return 22 + digit;
        }
        throw new IllegalStateException(("unexpected digit: " + digit).toString());
    }
}
