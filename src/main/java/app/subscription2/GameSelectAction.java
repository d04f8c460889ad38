/*
 * No-argument callback that starts a boost for one captured game on the owning fragment, always
 * passing true as the second argument, and returns Unit as a Kotlin Function0 must.
 */
package app.subscription2;

import com.quameza.romsdk.model.Game;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GameSelectAction implements Function0 {
    public final GameBoostFragment owner;
    public final Game game;

    public GameSelectAction(GameBoostFragment owner, Game game) {
        this.owner = owner;
        this.game = game;
    }

    @Override
    public final Object invoke() {
        owner.startBoost(game, true);
        return Unit.INSTANCE;
    }
}
