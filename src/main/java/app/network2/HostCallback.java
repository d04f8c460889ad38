package app.network2;

import com.jalvevio.network.response.GetHostResponse;

import java.util.ArrayList;

import app.httpdns2.HttpDnsResponse;

public interface HostCallback {
    /**
     * targetIpList is a raw list, so its element type is not checked.
     */
    void onHostResult(GetHostResponse response, HttpDnsResponse dnsResponse, ArrayList targetIpList);
}
