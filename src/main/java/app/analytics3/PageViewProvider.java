/*
 * Contract supplying a page view's name, parameter map and enabled flag.
 */
package app.analytics3;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface PageViewProvider {

    @NotNull
    String getName();

    Map<String, Object> getParams();

    boolean isEnabled();
}
