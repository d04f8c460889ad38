package app.boost;

import app.subscription.UiCallbackDispatcher;

import com.quameza.romsdk.model.Game;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Result collector for a bulk size fetch.
 *
 * <p>{@link #invoke} puts the received size under the game's id in
 * {@link #results}; once at least {@link #limit} results have arrived it
 * passes the whole map to {@link #callback}.
 */
public final class ResultCollector implements Function1 {

    public final HashMap results;
    public final Game game;
    public final int limit;
    public final UiCallbackDispatcher callback;

    public ResultCollector(HashMap results, Game game, int limit, UiCallbackDispatcher callback) {
        this.results = results;
        this.game = game;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Long argument throws ClassCastException; null is stored as is.
        Long size = (Long) obj;
        // A second result for the same key overwrites the first and does not raise the count.
        this.results.put(this.game.gid, size);
        // Fires on every result once the limit is reached, not just once. With limit 0, the first
        // result already fires.
        if (this.results.size() >= this.limit) {
            this.callback.invoke(this.results);
        }
        return Unit.INSTANCE;
    }
}
