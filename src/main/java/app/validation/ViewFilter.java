package app.validation;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.shield.ExceptionReporter;

import com.facebook.appevents.codeless.internal.ViewHierarchy;

import java.util.concurrent.Callable;

import kotlin.text.CharsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Heuristics-based sensitive-input identification. Pure logic; no state; no I/O.
 *
 * <p>A text view counts as sensitive when any of these checks matches:
 *
 * <ol>
 *   <li>Password — input type {@code TYPE_TEXT_VARIATION_PASSWORD}, or a
 *       {@link PasswordTransformationMethod}.</li>
 *   <li>Credit card — whitespace-stripped digits, 12..19 long, passing Luhn.</li>
 *   <li>Person name — input type {@code TYPE_TEXT_VARIATION_PERSON_NAME}.</li>
 *   <li>Postal address — input type {@code TYPE_TEXT_VARIATION_POSTAL_ADDRESS}.</li>
 *   <li>Phone — input type {@code TYPE_CLASS_PHONE}.</li>
 *   <li>Email — input type {@code TYPE_TEXT_VARIATION_EMAIL_ADDRESS} OR
 *       {@link Patterns#EMAIL_ADDRESS}.</li>
 * </ol>
 *
 * <p>Each check reports its own failures and then counts as not matching.
 */
public final class ViewFilter {

    @NotNull
    public static final ViewFilter instance = new ViewFilter();

    /**
     * Checks run in the order listed and stop at the first match. Anything that is not a TextView
     * is never sensitive. If ViewFilter is disabled or the whole call fails, the result is false.
     */
    public static boolean isSensitive(View view) {
        return guard(() -> {
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                return instance.isPassword(tv)
                    || instance.isCreditCard(tv)
                    || instance.isPersonName(tv)
                    || instance.isPostalAddress(tv)
                    || instance.isPhone(tv)
                    || instance.isEmail(tv);
            }
            return false;
        }, ViewFilter.class, false);
    }

    /**
     * Runs {@code check} unless {@code owner} is disabled by the exception reporter;
     * any failure is reported against {@code owner} and yields {@code fallback}.
     */
    private static boolean guard(Callable<Boolean> check, Object owner, boolean fallback) {
        // A disabled owner skips the check silently: nothing runs and nothing is reported.
        if (ExceptionReporter.wasReported(owner)) return fallback;
        try {
            return check.call();
        } catch (Throwable e) {
            ExceptionReporter.reportCrash(e, owner);
            return fallback;
        }
    }

    /**
     * Step 1 — Password.
     * <p>Either the password input type or a transformation method that hides
     * characters matches.
     */
    private boolean isPassword(@NotNull TextView tv) {
        return guard(() -> {
            if (tv.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) return true;
            // A password transformation method matches whatever the input type is.
            return tv.getTransformationMethod() instanceof PasswordTransformationMethod;
        }, this, false);
    }

    /**
     * Step 2 — Credit card.
     * Length and the Luhn checksum are both taken from the whitespace-stripped text.
     */
    private boolean isCreditCard(@NotNull TextView tv) {
        return guard(() -> {
            // A null text would throw on replaceAll below. That failure is reported, and the check
            // returns false.
            String original = ViewHierarchy.getTextOfView(tv);
            // Strips all whitespace first, so "4111 1111 1111 1111" counts as 16 digits.
            String noWhitespace = original.replaceAll("\\s", "");
            int len = noWhitespace.length();
            // The length bounds are inclusive; 11 or 20 digits never reach the checksum.
            if (len < 12 || len > 19) return false;

            int sum = 0;
            boolean alt = false;
            // Luhn runs from the rightmost digit and doubles every second digit.
            for (int i = len - 1; i >= 0; i--) {
                char c = noWhitespace.charAt(i);
                // A single non-digit anywhere rejects the whole text.
                if (!Character.isDigit(c)) return false;
                int n = CharsKt.digitToInt(c);
                if (alt) {
                    n *= 2;
                    // Adds the two digits of a doubled value above 9, e.g. 7*2=14 becomes 1+4=5.
                    if (n > 9) n = (n % 10) + 1;
                }
                sum += n;
                alt = !alt;
            }
            // For "4111111111111111" the sum is 8*1 + 7*2 + 8 = 30, so it matches.
            return (sum % 10) == 0;
        }, this, false);
    }

    /**
     * Step 3 — Person name, by input type only.
     */
    private boolean isPersonName(@NotNull TextView tv) {
        return guard(() -> tv.getInputType() == InputType.TYPE_TEXT_VARIATION_PERSON_NAME, this, false);
    }

    /**
     * Step 4 — Postal address, by input type only.
     */
    private boolean isPostalAddress(@NotNull TextView tv) {
        return guard(() -> tv.getInputType() == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, this, false);
    }

    /**
     * Step 5 — Phone, by input type only.
     */
    private boolean isPhone(@NotNull TextView tv) {
        return guard(() -> tv.getInputType() == InputType.TYPE_CLASS_PHONE, this, false);
    }

    /**
     * Step 6 — Email.
     * The email input type is conclusive on its own; the regex fallback catches
     * other views whose text is an email value.
     */
    private boolean isEmail(@NotNull TextView tv) {
        return guard(() -> {
            // The email input type matches even when the text is empty.
            if (tv.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                return true;
            }
            String s = ViewHierarchy.getTextOfView(tv);
            // matches() needs the whole text to be one address; an address inside a longer
            // sentence does not match.
            return s != null && !s.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(s).matches();
        }, this, false);
    }

}
