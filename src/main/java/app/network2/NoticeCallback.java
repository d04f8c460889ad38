/*
 * Callbacks for a notice: closing it, a notice with two strings, and an on/off toggle.
 */
package app.network2;

public interface NoticeCallback {
    void onClose();

    void onNotice(String str, String str2);

    void onToggle(boolean z);
}
