/*
 * Maps field, method, type and property names to output names. The base class returns each name
 * unchanged. SeparatedNaming routes all four transform methods through a single convert method,
 * which each nested strategy overrides. The static block creates one of each strategy and discards
 * it. separate is the shared splitter that DotCase and KebabCase call with their own separator.
 */
package json;

import java.io.Serializable;

public class NamingStrategy implements Serializable {
    private static final long serialVersionUID = 2L;

    static {
        new NamingStrategy();
        new PascalCase();
        new SnakeCase();
        new LowerCase();
        new KebabCase();
        new DotCase();
    }

    public NamingStrategy() {
    }

    public String transformField(String defaultName) {
        return defaultName;
    }

    public String transformMethod(String defaultName) {
        return defaultName;
    }

    public String transformType(String defaultName) {
        return defaultName;
    }

    public String transformProperty(String defaultName) {
        return defaultName;
    }

    @Deprecated
    public abstract static class SeparatedNaming extends NamingStrategy {
        public SeparatedNaming() {
        }

        /**
         * Lowercases every character and puts the separator before each run of capitals. When a
         * run of two or more capitals is followed by a lowercase character, the separator moves
         * back so the run's last capital starts the next word. Null or empty input comes back as
         * is.
         */
        public static String separate(String input, char separator) {
            if (input == null) {
                return input;
            } else {
                int len = input.length();
                if (len == 0) {
                    return input;
                } else {
                    // Capacity is one and a half times the input length, room for separators
                    // without regrowth in typical names.
                    StringBuilder result = new StringBuilder((len >> 1) + len);
                    int upperCount = 0;

                    for(int i = 0; i < len; ++i) {
                        char ch = input.charAt(i);
                        char lc = Character.toLowerCase(ch);
                        // Characters unchanged by toLowerCase, such as digits and symbols, count
                        // as lowercase here.
                        if (lc == ch) {
                            if (upperCount > 1) {
                                // Trace "HTMLParser" with '-': after "P" the buffer is "htmlp"
                                // with upperCount 5, so on "a" the separator goes before "p",
                                // giving "html-parser".
                                result.insert(result.length() - 1, separator);
                            }

                            upperCount = 0;
                        } else {
                            // A capital at index 0 gets no leading separator, so "FooBar" becomes
                            // "foo-bar" rather than "-foo-bar".
                            if (upperCount == 0 && i > 0) {
                                result.append(separator);
                            }

                            ++upperCount;
                        }

                        result.append(lc);
                    }

                    return result.toString();
                }
            }
        }

        @Override
        public final String transformField(String defaultName) {
            return this.convert(defaultName);
        }

        @Override
        public final String transformMethod(String defaultName) {
            return this.convert(defaultName);
        }

        @Override
        public final String transformType(String defaultName) {
            return this.convert(defaultName);
        }

        @Override
        public final String transformProperty(String defaultName) {
            return this.convert(defaultName);
        }

        public abstract String convert(String input);
    }

    @Deprecated
    public static final class DotCase extends SeparatedNaming {
        public DotCase() {
        }

        @Override
        public final String convert(String input) {
            return separate(input, '.');
        }
    }

    @Deprecated
    public static final class KebabCase extends SeparatedNaming {
        public KebabCase() {
        }

        @Override
        public final String convert(String input) {
            return separate(input, '-');
        }
    }

    @Deprecated
    public static final class LowerCase extends SeparatedNaming {
        public LowerCase() {
        }

        @Override
        public final String convert(String input) {
            // Lowercases the whole name and inserts no separators.
            return input.toLowerCase();
        }
    }

    @Deprecated
    public static final class PascalCase extends SeparatedNaming {
        public PascalCase() {
        }

        @Override
        public final String convert(String input) {
            // Only the first character is uppercased, so "fooBar" becomes "FooBar"; null, empty or
            // already-capitalised input is returned unchanged.
            if (input != null && !input.isEmpty()) {
                char c = input.charAt(0);
                char uc = Character.toUpperCase(c);
                if (c == uc) {
                    return input;
                } else {
                    StringBuilder sb = new StringBuilder(input);
                    sb.setCharAt(0, uc);
                    return sb.toString();
                }
            } else {
                return input;
            }
        }
    }

    @Deprecated
    public static final class SnakeCase extends SeparatedNaming {
        public SnakeCase() {
        }

        @Override
        public final String convert(String input) {
            // Puts an underscore before a capital that starts a run, and lowercases it; later
            // capitals in the same run get none, so "userName" becomes "user_name" while
            // "URLValue" becomes "urlvalue".
            if (input == null) {
                return input;
            } else {
                int len = input.length();
                StringBuilder result = new StringBuilder(len * 2);
                int resultLen = 0;
                boolean wasPrevTranslated = false;

                for(int i = 0; i < len; ++i) {
                    char c = input.charAt(i);
                    // only a leading underscore is dropped
                    if (i > 0 || c != '_') {
                        if (Character.isUpperCase(c)) {
                            // Skipping when the last output char is already '_' keeps "a_B" as
                            // "a_b" instead of "a__b".
                            if (!wasPrevTranslated && resultLen > 0 && result.charAt(resultLen - 1) != '_') {
                                result.append('_');
                                ++resultLen;
                            }

                            c = Character.toLowerCase(c);
                            wasPrevTranslated = true;
                        } else {
                            wasPrevTranslated = false;
                        }

                        result.append(c);
                        ++resultLen;
                    }
                }

                // If nothing was written, as for the input "_", the original string is returned.
                return resultLen > 0 ? result.toString() : input;
            }
        }
    }
}
