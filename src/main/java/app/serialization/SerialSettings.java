/*
 * Mutable settings record with four flags, a title, a description, a source and a module; the
 * reference fields are marked non-null.
 */
package app.serialization;

import app.modules.SerialModule;

import org.jetbrains.annotations.NotNull;

public final class SerialSettings {
    public boolean enabled;
    public boolean visible;
    public boolean locked;
    @NotNull
    public String title;
    @NotNull
    public String description;
    @NotNull
    public SerialOption source;
    public boolean expanded;
    @NotNull
    public SerialModule format;

}
