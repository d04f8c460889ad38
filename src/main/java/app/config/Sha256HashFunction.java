/*
 * SHA-256 hash function. The constructor obtains a MessageDigest prototype, records its digest
 * length and tests whether the prototype can be cloned, and toString returns the fixed
 * description.
 */
package app.config;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256HashFunction extends AbstractHashFunction implements Serializable {
    public final boolean supportsClone;
    public final String description;
    public final int digestLength;
    public final MessageDigest prototype;

    public Sha256HashFunction() {
        super(0);
        boolean b = false;
        try {
            prototype = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Java SE platforms are required to provide SHA-256, so its absence is treated as an
            // assertion failure.
            throw new AssertionError(e);
        }
        this.digestLength = prototype.getDigestLength();
        this.description = "Hashing.sha256()";
        try {
            // The clone is discarded; only whether it throws sets supportsClone.
            this.prototype.clone();
            b = true;
        } catch (CloneNotSupportedException e) {
        }
        this.supportsClone = b;
    }

    @Override
    public final String toString() {
        return description;
    }
}
