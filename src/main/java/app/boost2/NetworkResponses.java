/*
 * Reports whether a response asks for an upgrade; a null response counts as no.
 */
package app.boost2;

import com.quameza.romsdk.internal.network.response.NetworkResponse;

public abstract class NetworkResponses {

    public static boolean isUpgradeNeeded(NetworkResponse response) {
        return response != null && response.status.equals("upgrade needed");
    }
}
