/*
 * Plain holder for the ids, handler name, data and callback of one bridge message.
 */
package jsbridge.webview;

/**
 * Represents a bridge message.
 */
public final class BridgeMessage {
    public String responseId;
    public String callbackId;
    public String handlerName;
    public Object responseData;
    public Object responseCallback;
}
