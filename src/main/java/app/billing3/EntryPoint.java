/*
 * Lists two entry points, each carrying its lowercase, underscore-separated string in value.
 */
package app.billing3;

import org.jetbrains.annotations.NotNull;

public enum EntryPoint {
    ContextChoose("context_choose"),
    JoinTournament("join_tournament");
    
    @NotNull
    public final String value;

    private EntryPoint(String value) {
        this.value = value;
    }
}
