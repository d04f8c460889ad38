package app.boost2;

import app.web.UrlBuilder;

import com.quameza.romsdk.internal.config.ApiConfig;
import com.quameza.romsdk.internal.config.SdkConstants;

/**
 * Builds the API endpoint URLs.
 */
public abstract class ApiEndpoints {

    /**
     * Set this before the class is first used: feedbackUrl is fixed in the static block.
     */
    public static String customHost;
    public static final String feedbackUrl;

    static {
        ApiConfig apiConfig = ApiConfig.INSTANCE;
        int sdkMode = SdkConstants.MODE;
        // Built once from the host in effect at class load.
        feedbackUrl = UrlBuilder.join(getBaseUrl(), "/happ/feedback");
    }

    public static String getBaseUrl() {
        String host = customHost;
        // Falls back to the default host when none is set; the "backend.host" setting (a system
        // property) points it at the stand-in server on this machine.
        return "https://" + (host != null ? host : System.getProperty("backend.host", "api.service.example"));
    }

    public static String getHost() {
        return getBaseUrl();
    }

    public static String baseUrl() {
        return getBaseUrl();
    }

}
