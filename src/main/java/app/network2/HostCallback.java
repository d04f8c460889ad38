package app.network2;

import com.jalvevio.network.response.GetHostResponse;

import java.util.ArrayList;

import app.httpdns2.HttpDnsReport;
import app.httpdns2.HttpDnsResponse;

public interface HostCallback {
    /**
     * targetIpList holds the HTTP-DNS reports of the query.
     */
    void onHostResult(GetHostResponse response, HttpDnsResponse dnsResponse, ArrayList<HttpDnsReport> targetIpList);
}
