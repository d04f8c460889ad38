/*
 * Represents a polynomial over a field from a6.a_2, with coefficients stored highest degree first.
 * The constructor strips leading zero coefficients, so b[0] is nonzero except in the zero
 * polynomial {0}. That lets c() test for zero with one element and lets b() read the degree from
 * the array length. Method a adds two polynomials by XOR, and toString writes coefficients as
 * powers of the field element a.
 */
package a6;

public final class b_2 {
    public final a_2 a;
    public final int[] b;

    public b_2(a_2 field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.a = field;
        int coefficientsLength = coefficients.length;
        // A one-element array is kept as is, even {0}; longer arrays are trimmed, e.g. {0,0,3,1}
        // becomes {3,1}, and all zeros become {0}.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.b = new int[]{0};
            } else {
                this.b = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.b, 0, this.b.length);
            }
        } else {
            // The caller's array is stored without copying.
            this.b = coefficients;
        }
    }

    public final b_2 a(b_2 other) {
        if (!a.equals(other.a)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // Adding zero returns the other operand itself.
        if (this.c()) return other;
        if (other.c()) return this;

        int[] smallerCoefficients = this.b;
        int[] largerCoefficients = other.b;

        if (smallerCoefficients.length > largerCoefficients.length) {
            smallerCoefficients = other.b;
            largerCoefficients = this.b;
        }

        int[] resultCoefficients = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // The longer polynomial's leading terms have no partner and are copied; the rest are XORed
        // with the shorter one, aligned at the constant term.
        System.arraycopy(largerCoefficients, 0, resultCoefficients, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            resultCoefficients[i] = smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i];
        }

        // The constructor strips leading terms that cancel, so adding a polynomial to itself
        // yields {0}.
        return new b_2(a, resultCoefficients);
    }

    public final int b() {
        return b.length - 1;
    }

    public final boolean c() {
        return this.b[0] == 0;
    }

    @Override
    public final String toString() {
        if (c()) {
            return "0";
        }

        StringBuilder result = new StringBuilder(b() * 8);
        for (int degree = b(); degree >= 0; degree--) {
            int coefficient = b[b.length - 1 - degree];
            if (coefficient != 0) {
                if (coefficient < 0) {
                    if (degree == b()) {
                        result.append("-");
                    } else {
                        result.append(" - ");
                    }
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                // A coefficient of 1 is written only on the constant term.
                if (degree == 0 || coefficient != 1) {
                    if (coefficient == 0) {
                        a.getClass();
                        throw new IllegalArgumentException();
                    }
                    // The field's log table turns the coefficient into a power of a; in the
                    // 256-element field, 4 prints as a^2, so {1,0,4} renders as x^2 + a^2.
                    int alphaPower = a.b[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
