/*
 * Long-click handler on the sign-in page that builds an http URL from the device's local IP and
 * the feedback server's port, then opens that URL with a VIEW intent launched through the host
 * fragment.
 */
package app.subscription2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.feedback2.FeedbackServerManager;
import app.boost.core2.NetworkUtils;
import app.proxy.ProxyConfig2;
import app.ui.text.ActivityLauncher;

public final class OpenProxyUrlListener implements View.OnLongClickListener {
    public final SignInFragment host;

    public OpenProxyUrlListener(SignInFragment host) {
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View v) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        String localIp = NetworkUtils.getLocalIp();
        // Falls back to the loopback address when no local IP is reported.
        if (localIp == null) {
            localIp = "127.0.0.1";
        }
        sb.append(localIp);
        sb.append(':');
        ProxyConfig2 proxyConfig2 = FeedbackServerManager.server;
        // When no server is set, StringBuilder appends the text null in place of the port.
        sb.append(proxyConfig2 != null ? Integer.valueOf(proxyConfig2.getPort()) : null);
        String uri = sb.toString();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        ActivityLauncher.startActivity(host, intent);
        // Returning true marks the long click as consumed.
        return true;
    }
}
