/*
 * Two fixed URL strings, both built once from ApiEndpoints at class load.
 */
package app.boost2;

import app.web.UrlBuilder;

public abstract class PayConfig {

    public static final String baseUrl = ApiEndpoints.feedbackUrl;
    public static final String payUrl = UrlBuilder.concat(ApiEndpoints.getBaseUrl(), "/app/pay");

}
