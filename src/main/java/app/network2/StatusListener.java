package app.network2;

@SuppressWarnings("unused")
public interface StatusListener {
    void onStatus(int code, String message, String extra);
}
