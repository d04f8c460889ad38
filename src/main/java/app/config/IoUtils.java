/*
 * Static helpers for argument checks, closing streams, escaping ByteString contents, detecting an
 * Android main looper, lenient %s formatting and order-independent set hashing. Instances carry
 * only a kind number, and construct returns a new LinkedHashSet whatever the kind is.
 */
package app.config;

import androidx.datastore.preferences.protobuf.ByteString;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static I/O and argument-check helpers. The kind instances were the measurement flag readers
 * (get()) merged in here; those flags are library internals, so only construct() is left of them.
 */
public final class IoUtils {
    /**
     * Kinds 3 to 9 named the measurement flag each instance read; nothing reads them here now.
     */
    public static final IoUtils INT_SUPPLIER = new IoUtils(3);
    public static final IoUtils STRING_SUPPLIER = new IoUtils(4);
    public static final IoUtils BOOLEAN_SUPPLIER = new IoUtils(5);
    public static final IoUtils LONG_SUPPLIER = new IoUtils(6);
    public static final IoUtils INT_ARRAY_SUPPLIER = new IoUtils(7);
    public static final IoUtils SET_SUPPLIER = new IoUtils(8);
    public static final IoUtils SERVICE_SUPPLIER = new IoUtils(9);
    public final int kind;

    public IoUtils(int kind) { this.kind = kind; }

    /**
     * Throws NullPointerException with the given message when obj is null, and otherwise returns
     * normally.
     */
    public static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }
    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) throw new NullPointerException(errorMessage);
    }
    /**
     * Rejects zero and negatives; a value of 0 named size gives "size : 0 (expected: > 0)".
     */
    public static void checkPositive(int value, String name) {
        if (value <= 0) throw new IllegalArgumentException(name + " : " + value + " (expected: > 0)");
    }
    /**
     * Zero passes; only negative values throw.
     */
    public static void checkNonNegative(int value, String name) {
        if (value < 0) throw new IllegalArgumentException(name + " : " + value + " (expected: >= 0)");
    }
    /**
     * A null argument is ignored. An IOException from close is printed and swallowed, while
     * unchecked exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Produces C-style escaped text. Quotes, backslash and the named control characters get letter
     * escapes, printable ASCII is copied as is, and every other byte becomes a backslash plus
     * three octal digits.
     */
    public static String escapeBytes(ByteString input) {
        StringBuilder output = new StringBuilder(input.size());
        for (int i = 0; i < input.size(); i++) {
            byte d = input.byteAt(i);
            switch (d) {
                case (byte) '\"':
                    output.append("\\\"");
                    break;
                case (byte) '\'':
                    output.append("\\\'");
                    break;
                case (byte) '\\':
                    output.append("\\\\");
                    break;
                case (byte) '\007':
                    output.append("\\a");
                    break;
                case (byte) '\b':
                    output.append("\\b");
                    break;
                case (byte) '\f':
                    output.append("\\f");
                    break;
                case (byte) '\n':
                    output.append("\\n");
                    break;
                case (byte) '\r':
                    output.append("\\r");
                    break;
                case (byte)'\t' :
                    output.append("\\t");
                    break;

                case (byte)'\013' :
                    output.append("\\v");
                    break;

                default:
                    // Bytes are signed, so values 0x80 and above are negative here and fall
                    // through to octal.
                    if (d >= (byte)' ' && d <= (byte)'~') {
                        output.append((char)d);
                    } else {
                        output.append('\\');
                        // The unsigned shift and mask keep negative bytes to digits 0 to 7; byte
                        // 0xFF (-1) becomes \377 and 0x80 becomes \200.
                        output.append((char)('0' + ((d >>> 6) & 3)));
                        output.append((char)('0' + ((d >>> 3) & 7)));
                        output.append((char)('0' + (d & 7)));
                    }
                    break;
            }
        }
        return output.toString();
    }
    /**
     * Uses reflection so the check works where android.os.Looper is absent. It returns false if
     * the class or method is missing or the call fails, and true only when getMainLooper returns
     * non-null.
     */
    public static boolean hasMainLooper() {
        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            Method getMainLooper = looperClass.getDeclaredMethod("getMainLooper");
            return getMainLooper.invoke(null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }
    /**
     * Replaces each entry of args in place with its string form. Null becomes "null", and a
     * throwing toString is logged and replaced by a marker naming the class, identity hash and
     * exception type.
     */
    public static String lenientFormat(String template, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object obj = (args[i] == null) ? "null" : args[i];
            try {
                obj = obj.toString();
            } catch (Exception inner) {
                String objectToString =  obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));

                Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for " + objectToString, inner);
                obj = "<" + objectToString + " threw " + inner.getClass().getName() + ">";
            }
            args[i] = obj;
        }

        // Estimated capacity allows about 16 characters per argument.
        StringBuilder builder = new StringBuilder(template.length() + (16 * args.length));
        int templateStart = 0;
        int i = 0;
        // Substitutes arguments into %s placeholders in order. Placeholders beyond the argument
        // count stay literal, and leftover arguments are appended in brackets; ("x %s", 1, 2, 3)
        // gives "x 1 [2, 3]".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());
        if (i < args.length) {
            builder.append(" [").append(args[i++]);
            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }
    /**
     * Sums element hashes with int wraparound, counting null as 0, so iteration order does not
     * change the result.
     */
    public static int unorderedHashCode(java.util.Set<?> c) {
        int h = 0;
        for (Object o : c) h += o != null ? o.hashCode() : 0;
        return h;
    }

    /**
     * Ignores kind; every instance returns a fresh empty LinkedHashSet.
     */
    public Object construct() { return new LinkedHashSet(); }
}
