/*
 * Handles the result of one batch upload on the task runner. A 200 or 204 status with no exception
 * removes the batch from the service's continuation. Any other result logs a warning, marks the
 * batch for retry and schedules another upload. The finally block clears uploadInProgress and
 * calls finishUpload on every path, including the early returns.
 */
package app.measurement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

/**
 * The listener for the upload completion.
 */
public final class UploadCallback implements UploadListener {
    public final String appId;
    public final UploadBatch batch;
    public final EventDispatchService service;

    public UploadCallback(EventDispatchService service, String appId, UploadBatch batch) {
        this.appId = appId;
        this.batch = batch;
        this.service = Objects.requireNonNull(service);
    }

    @Override
    public void onUploadComplete(String uploadId, int statusCode, IOException exception, byte[] data, Map headers) {
        int status = statusCode;
        IOException ex = exception;
        byte[] response = data;
        EventDispatchService service = this.service;
        service.getTaskRunner().assertRunning();
        service.verifyReady();
        if (response == null) {
            // The empty array keeps the UTF-8 decoding below from receiving null.
            response = new byte[0];
        }
        long batchId = this.batch.id;
        String appId = this.appId;
        try {
            // Example: status 200 with an IOException, or status 201 with none, both take the
            // failure path.
            if ((status == 200 || status == 204) && ex == null) {
                BuildSelectionContinuation continuation = service.continuation;
                EventDispatchService.checkNotNull(continuation);
                continuation.removeBatch(batchId);
                service.getLogger().info.log(appId, status, "Successfully uploaded batch from upload queue. appId, status");
                Collector collector = service.collector;

                // Continue with this app's pending data right away; otherwise reschedule.
                EventDispatchService.checkNotNull(collector);
                if (collector.isEnabled()) {
                    BuildSelectionContinuation pendingContinuation = service.continuation;
                    EventDispatchService.checkNotNull(pendingContinuation);
                    if (pendingContinuation.hasPending(appId)) {
                        // The early return skips scheduleUploadRetry, but the finally block still
                        // runs.
                        service.clearAppQueue(appId);
                        return;
                    }
                }
                service.scheduleUploadRetry();
                return;
            }
            // Without an exception, the start of the response body is logged instead.
            String responseText = new String(response, StandardCharsets.UTF_8);
            // Cuts the text to at most 32 chars: a 10-char body is kept whole, and a 100-char body
            // keeps its first 32.
            responseText = responseText.substring(0, Math.min(32, responseText.length()));
            service.getLogger().warn.log("Network upload failed. Will retry later. appId, status, error", appId, status,
                    ex == null ? responseText : ex);
            BuildSelectionContinuation continuation = service.continuation;
            EventDispatchService.checkNotNull(continuation);
            // On failure the batch goes to retryBatch instead of removeBatch.
            continuation.retryBatch(batchId);
            service.scheduleUploadRetry();
        } finally {
            service.uploadInProgress = false;
            service.finishUpload();
        }
    }
}
