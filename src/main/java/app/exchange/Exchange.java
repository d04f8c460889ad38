/*
 * Declares, without implementing, the operations of a request and response exchange: writing
 * request headers, opening a sink of a given length, flushing and finishing the request, reading
 * response headers with an expect-continue flag, getting a content length, and cancelling.
 * ExchangeCallback reports a call's failure or completion, supplies headers and can be cancelled.
 */
package app.exchange;

import C9.y_2;

import java.io.IOException;

import m9.E_2;
import m9.H_2;
import m9.z_2;

import org.jetbrains.annotations.NotNull;

import q9.l_2;

public interface Exchange {
    interface ExchangeCallback {
        void onFailure(@NotNull l_2 realCall, IOException exception);

        void onRequestDone();

        void cancel();

        @NotNull
        H_2 getHeaders();
    }

    @NotNull
    C9.z_2 createRequestBody(@NotNull E_2 response);

    void flushRequest() throws IOException;

    void writeRequestHeaders(@NotNull z_2 request) throws IOException;

    void finishRequest() throws IOException;

    E_2.a_2 readResponseHeaders(boolean expectContinue) throws IOException;

    @NotNull
    ExchangeCallback getConnection();

    @NotNull
    y_2 openSink(@NotNull z_2 request, long length);

    long contentLength(@NotNull E_2 response);

    void cancel();

    boolean isCanceled();
}
