/*
 * Builds a binary finite field of the given size from a primitive polynomial, with exponent table
 * a and logarithm table b, and multiplies elements by adding their logarithms. c is the zero
 * polynomial over the field, and g is the shared 256-element instance.
 */
package a6;

public final class a_2 {
    public static final a_2 g;
    public final int e;
    public final int d;
    public final int f;
    public final int[] a;
    public final int[] b;
    public final b_2 c;

    static {
        // Only the 285/256 field is kept; the others are built and discarded.
        new a_2(4201, 4096, 1);
        new a_2(1033, 1024, 1);
        new a_2(67, 64, 1);
        new a_2(19, 16, 1);
        g = new a_2(285, 256, 0);
        new a_2(301, 256, 1);
    }

    public a_2(int primitivePoly, int size, int generatorBase) {
        this.e = primitivePoly;
        this.d = size;
        this.f = generatorBase;
        this.a = new int[size];
        this.b = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            a[i] = x;
            x = x * 2;
            // Once doubling reaches size, XOR with the polynomial brings x back below size; in g,
            // 128·2 = 256 becomes 256 ^ 285 = 29.
            if (x >= size) {
                x = (x ^ primitivePoly) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            b[a[i]] = i;
        }
        c = new b_2(this, new int[]{0});
    }

    public final int a(int left, int right) {
        // Zero has no logarithm, so it is handled before the table lookup.
        if (left == 0 || right == 0) {
            return 0;
        }
        // Exponents repeat with period size-1; in g, 2·2 gives logs 1+1 = 2 and a[2] = 4.
        int logSum = (b[left] + b[right]) % (d - 1);
        return a[logSum];
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("GF(0x");
        sb.append(Integer.toHexString(e)).append(',');
        return sb.append(d).append(')').toString();
    }
}
