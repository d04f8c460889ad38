/*
 * Callable whose type selects the work. Type 0, which HeartBeatController creates, drains the
 * heartbeats EventStore holds and returns them as GZIP-compressed JSON written as Base64 text.
 * Other types pass their target to another call and return that call's result.
 */
package app.device;

import android.util.Base64OutputStream;

import io.sentry.M1_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HeartBeatEncoder implements Callable {

    public final int type;
    public final Object target;

    public HeartBeatEncoder(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.type) {
            case 0:
                HeartBeatController heartBeatController = (HeartBeatController) this.target;
                // Locks the same controller object as HeartBeatFlushTask, so no heartbeat can be
                // stored between the read and the clear.
                synchronized (heartBeatController) {
                    EventStore eventStore = (EventStore) heartBeatController.storageProvider.get();
                    ArrayList results = eventStore.getAllHeartBeats();
                    // The store is emptied before encoding begins, so the returned string is the
                    // only remaining copy of these entries.
                    eventStore.clearHeartBeats();
                    // Each result becomes one entry. For example, agent "a/1" with dates
                    // ["d1","d2"] yields
                    // {"heartbeats":[{"agent":"a/1","dates":["d1","d2"]}],"version":"2"}. With no
                    // results, the array is simply empty and is still encoded.
                    JSONArray heartBeats = new JSONArray();
                    for (int i = 0; i < results.size(); i++) {
                        HeartBeatResultBase result = (HeartBeatResultBase) results.get(i);
                        JSONObject entry = new JSONObject();
                        entry.put("agent", result.getUserAgent());
                        entry.put("dates", new JSONArray(result.getUsedDates()));
                        heartBeats.put(entry);
                    }
                    JSONObject payload = new JSONObject();
                    payload.put("heartbeats", heartBeats);
                    payload.put("version", "2");
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Flag value 11 combines Android Base64's NO_PADDING, NO_WRAP and URL_SAFE,
                    // giving a single unpadded URL-safe line.
                    Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
                    try {
                        // If a write or close fails, the streams are still closed, and any close
                        // errors are attached as suppressed to the original exception.
                        GZIPOutputStream gzipStream = new GZIPOutputStream(base64OutputStream);
                        try {
                            gzipStream.write(payload.toString().getBytes("UTF-8"));
                        } catch (Throwable th) {
                            try {
                                gzipStream.close();
                            } catch (Throwable closeError) {
                                th.addSuppressed(closeError);
                            }
                            throw th;
                        }
                        // Closing the GZIP stream writes its trailer and closes the Base64 stream
                        // it wraps, so all output is in the buffer before toString reads it.
                        gzipStream.close();
                    } catch (Throwable th) {
                        try {
                            base64OutputStream.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                        throw th;
                    }
                    base64OutputStream.close();
                    return byteArrayOutputStream.toString("UTF-8");
                }
            case 1:
                return com.airbnb.lottie.n_2.e((ByteArrayInputStream) this.target, null);
            default:
                return ((M1_2.a_2) this.target).a();
        }
    }
}
