/*
 * Shares one Sha256HashFunction instance, created when the class is initialized.
 */
package app.config;

public final class HashingHolder {
    public static final Sha256HashFunction SHA256 = new Sha256HashFunction();
}
