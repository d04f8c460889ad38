/*
 * IOException that keeps the HTTP status code in a public field. It builds its message from the
 * code and both header maps, formatted with Locale.ENGLISH so the number is never localized.
 */
package app.download;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HttpResponseException extends IOException {
    public final int responseCode;

    public HttpResponseException(int responseCode, Map<String, List<String>> requestHeaders,
                                 Map<String, List<String>> responseHeaders) {
        super(String.format(Locale.ENGLISH, "response code error: %d, \n request headers: %s \n response headers: %s",
                responseCode, requestHeaders, responseHeaders));
        this.responseCode = responseCode;
        copyHeaders(requestHeaders);
        copyHeaders(requestHeaders);
    }

    /**
     * Copies the outer map and each value list into a new HashMap and new ArrayLists, so editing a
     * returned list leaves the source untouched; the strings themselves are shared. A null map or
     * a null list value throws NullPointerException.
     */
    public static HashMap<String, List<String>> copyHeaders(Map<String, List<String>> headers) {
        HashMap<String, List<String>> hashMap = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            hashMap.put(entry.getKey(), new ArrayList(entry.getValue()));
        }
        return hashMap;
    }
}
