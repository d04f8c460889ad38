/*
 * Records the outcome of one page fetch: whether it succeeded, whether another page follows, and
 * the wall-clock millisecond at which the instance was built. Equality, hashing and the text form
 * cover all three fields, so two results with the same flags differ if they were built in
 * different milliseconds.
 */
package app.boost;

import org.jetbrains.annotations.NotNull;

public final class FetchInfo {
    public final boolean hasNextPage;
    /**
     * Set once at construction from System.currentTimeMillis(); the caller cannot pass it in.
     */
    public final long fetchTime = System.currentTimeMillis();
    public final boolean success;

    public FetchInfo(boolean hasNextPage, boolean success) {
        this.hasNextPage = hasNextPage;
        this.success = success;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FetchInfo)) {
            return false;
        }
        FetchInfo fetchInfo = (FetchInfo) other;
        if (this.hasNextPage != fetchInfo.hasNextPage) {
            return false;
        }
        if (this.fetchTime != fetchInfo.fetchTime) {
            return false;
        }
        if (this.success != fetchInfo.success) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors Boolean.hashCode (1231 for true, 1237 for false) and Long.hashCode folding of the
     * time; for example, hasNextPage true and success false give (1231*31 + timeHash)*31 + 1237.
     */
    public int hashCode() {
        int hasNextPageHash;
        boolean hasNext = this.hasNextPage;
        int successHash = 1231;
        if (hasNext) {
            hasNextPageHash = 1231;
        } else {
            hasNextPageHash = 1237;
        }
        int result = hasNextPageHash * 31;
        long time = this.fetchTime;
        result = (result + ((int) (time ^ (time >>> 32)))) * 31;
        if (!this.success) {
            successHash = 1237;
        }
        return result + successHash;
    }

    @NotNull
    public String toString() {
        long time = this.fetchTime;
        boolean succeeded = this.success;
        StringBuilder sb = new StringBuilder();
        sb.append("FetchInfo(hasNextPage=");
        sb.append(this.hasNextPage);
        sb.append(", fetchTime=");
        sb.append(time);
        sb.append(", success=");
        sb.append(succeeded);
        sb.append(')');
        return sb.toString();
    }
}
