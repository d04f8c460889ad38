/*
 * Function0 that picks its action by kind. Kind 0 forwards a notice button's text and jump URL to
 * a NoticeButtonHandler. Any other kind hands a new stream to the target's listener; if that
 * throws an IOException, it logs the failure and closes the stream with a protocol error.
 */
package app.network2;

import com.jalvevio.network.response.NoticeResponse;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.internal.platform.Platform;
import t9.b_2;
import t9.m_2;
import t9.r_2;

public final class DispatchAction implements Function0 {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchAction(Object obj, int i2, Object obj2) {
        this.kind = i2;
        this.target = obj;
        this.payload = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The casts of target and payload depend on kind; a mismatched pair throws
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                NoticeResponse.Button action = (NoticeResponse.Button) this.payload;
                String text = action.getText();
                String link = action.getJumpUrl();
                NoticeButtonHandler handler = (NoticeButtonHandler) this.target;
                handler.invoke(text, link);
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                m_2 rawStart = (m_2) this.target;
                r_2 newStream = (r_2) this.payload;
                try {
                    rawStart.d.b(newStream);
                } catch (IOException e) {
                    Platform logger = Platform.a;
                    Platform.a.j(4, "Http2Connection.Listener failure for " + rawStart.i, e);
                    try {
                        // Closing can fail too; that second IOException is dropped so invoke still
                        // returns Unit.
                        newStream.c(b_2.PROTOCOL_ERROR, e);
                    } catch (IOException exception2) {
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
