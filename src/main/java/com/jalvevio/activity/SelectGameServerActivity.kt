/*
 * Shows a game's selectable servers and returns the user's choice to the caller through an
 * ActivityResultContract. The caller launches the activity with a ContractInput. onCreate reads
 * that input and finishes at once if it is missing. Otherwise it builds a list of rows for
 * AreaAdapter and starts pings whose results go to a shared UiCallbackDispatcher.
 * returnSelectedGame applies the game to AppStateHolder.boostState and sets RESULT_OK with
 * Result(true); the contract's parseResult turns any other outcome into null.
 */
package com.jalvevio.activity

import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.SimpleItemAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.boost.CallbackDispatcher
import app.boost.ResultCollector
import app.boost.PingServerUtil
import app.boost.displayZone
import app.feedback.Logger
import app.games.list.AreaAdapter
import app.games.list.GameSeverItemData
import app.multipath.ui.GamePackageComparator
import app.multipath.ui.SelectGameServerCloseAction
import app.boost5.AppStateHolder
import app.subscription.UiCallbackDispatcher
import app.ui.binding.ListContainerBinding
import app.ui.callbacks.MultiActionFunction
import com.quameza.romsdk.model.Game
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.widget.FixedLinearLayoutManager
import galbevo.DialogHolder
import galbevo.registerActivity

class SelectGameServerActivity : SafeShellActivity() {

    /**
     * Launching and parsing share the ARG_INPUT and ARG_RESULT keys with the activity, so renaming
     * a key in the companion keeps both sides in step.
     */
    class SelectGameServerContract : ActivityResultContract<ContractInput, Result?>() {
        override fun createIntent(context: Context, input: ContractInput): Intent {
            return Intent(context, SelectGameServerActivity::class.java)
                .putExtra(ARG_INPUT, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result? {
            // Back press, or a finish with no setResult (such as the early finish on missing
            // input), arrives as RESULT_CANCELED, so the caller gets null rather than
            // Result(false).
            if (resultCode != Activity.RESULT_OK || intent == null) return null
            return IntentCompat.getParcelableExtra(intent, ARG_RESULT, Result::class.java)
        }
    }

    data class ContractInput(
        val index: Int,
        val game: Game,
    ) : Parcelable {

        /**
         * The write order must match createFromParcel, which reads the int first and then the
         * game.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(index)
            parcel.writeParcelable(game, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ContractInput> {
                override fun createFromParcel(parcel: Parcel): ContractInput {
                    return ContractInput(
                        parcel.readInt(),
                        parcel.readParcelable<Game>(ContractInput::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<ContractInput?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class Result(
        val success: Boolean,
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The boolean is stored as 1 or 0; createFromParcel treats any non-zero value as true.
            parcel.writeInt(if (success) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Result> {
                override fun createFromParcel(parcel: Parcel): Result {
                    return Result(parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Both are set in onCreate. binding is assigned before the input check, but groupAdapter is
     * assigned only after it, so on the early-finish path groupAdapter stays uninitialised.
     */
    lateinit var binding: ListContainerBinding
    lateinit var groupAdapter: AreaAdapter

    /**
     * The first lambda builds the confirm dialog with no negative button. The second receives the
     * pressed button and returns whatever selectedGame holds at that moment.
     */
    val dialogLauncher: DialogHolder<ConfirmDialogFragment> = registerActivity(
        {
            ConfirmDialogFragment.create(
                title = getString(2131886213),
                content = getString(2131886264),
                positive = getString(2131886926),
                negation = null
            )
        },
        // The positive button (1) confirms switching the boosted game.
        { which -> if (which == 1) returnSelectedGame(selectedGame) }
    )

    /**
     * Holds the extra read in onCreate; it stays null only when the launching intent lacked it.
     */
    var contractInput: ContractInput? = null

    /**
     * Not assigned in this file. returnSelectedGame accepts null: it skips applyGame but still
     * reports success.
     */
    var selectedGame: Game? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ListContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Passing the class explicitly gives the typed lookup on every API level; a missing or
        // mistyped extra yields null.
        val input = IntentCompat.getParcelableExtra(intent, ARG_INPUT, ContractInput::class.java)
        contractInput = input
        if (input == null) {
            Logger.log("ROM_SDK", "select game server input is null")
            finish()
            return
        }

        val gameName = input.game.displayZone
        setToolbarTitle(getString(R.string.select_region, gameName))
        setNavigationAction(SelectGameServerCloseAction(input, gameName, this))
        groupAdapter = AreaAdapter(MultiActionFunction(4, this))
        binding.recyclerList.apply {
            adapter = groupAdapter
            layoutManager = FixedLinearLayoutManager(context)
            (itemAnimator as? SimpleItemAnimator)?.apply {
                supportsChangeAnimations = false
                moveDuration = 0
                addDuration = 0
                removeDuration = 0
            }
        }

        // When the input game is an area-grade game, the game shown and pinged is its parent (findParentGame);
        // otherwise it is the input game itself.
        val game = if (contractInput?.game?.isAreaGrade() == true) {
            contractInput?.game?.findParentGame()
        } else {
            contractInput?.game
        }

        if (game != null) {
            // When it is no merge game there is one row, of type 1, holding just this game; otherwise the
            // sub-games are split into sections.
            if (!game.isMergeGrade()) {
                // Example: a plain game G produces exactly one row, GameSeverItemData(1, [G]).
                val games = arrayListOf(game)
                val data = arrayListOf(GameSeverItemData(1, games))
                groupAdapter.submitList(data)
            } else {
                val dataList = ArrayList<GameSeverItemData>()
                // Only the first sub-game with autoSelect set becomes the type-1 row; any later such
                // entries fall into the regional groups.
                val bestGame = game.subGames?.firstOrNull { it.autoSelect }
                // Example: for sub-games A (autoSelect, region X), B (pinned, region Y) and C
                // (region X), the rows are type 1 [A], type 2 [B], then type 16 groups X [C] and Y
                // [B], with the groups ordered by the comparator.
                if (bestGame != null) {
                    val bastGameList = arrayListOf(bestGame)
                    dataList.add(GameSeverItemData(1, bastGameList))
                }

                // Every pinned entry, other than the type-1 entry, becomes its own type-2 row,
                // so it also shows again in its regional group.
                val pinnedGame = game.subGames?.filter { it.gid != bestGame?.gid && it.pinned }
                if (pinnedGame != null) {
                    for (pinned in pinnedGame) {
                        val pinnedList = arrayListOf(pinned)
                        dataList.add(GameSeverItemData(2, pinnedList))
                    }
                }

                // The first package of the currently boosted game steers group ordering; when
                // there is none, the comparator gets an empty string.
                val userRegion = AppStateHolder.boostState.currentGame.value?.packages?.firstOrNull()
                // Regional groups leave out the type-1 entry by matching gid; other entries that
                // share its gid are left out too.
                val regionGames = game.subGames?.filter { it.gid != bestGame?.gid }
                // groupBy keeps the sub-games in their original order within each region, and
                // regions appear in first-seen order until they are sorted below.
                val regionGameMap = regionGames?.groupBy { it.gameRegion }

                if (regionGameMap != null) {
                    val sortedRegionGames = regionGameMap.entries.sortedWith(GamePackageComparator(userRegion.orEmpty()))
                    for ((region, games) in sortedRegionGames) {
                        dataList.add(GameSeverItemData(16, games, region))
                    }
                }

                groupAdapter.submitList(dataList)
            }

            val uiCallback = UiCallbackDispatcher(4, this)
            if (!game.isMergeGrade()) {
                // A single game needs one ping, so its result goes straight to the dispatcher
                // through CallbackDispatcher with 0.
                PingServerUtil.ping(game, CallbackDispatcher(uiCallback, 0, game))
            } else {
                // Ping every server of the merged game; results are collected in one map
                val count = game.subGames.size
                // One map is shared by every ResultCollector. Each collector is also given the
                // total count, which lets it tell when all pings have reported.
                val results = HashMap<String, Any?>()
                for (subGame in game.subGames) {
                    PingServerUtil.ping(subGame, ResultCollector(
                        results, subGame, count, uiCallback))
                }
            }
        }
    }

    fun returnSelectedGame(game: Game?) {
        // The game is applied to the shared boost state before the result is set and the activity
        // finishes.
        game?.let { AppStateHolder.boostState.applyGame(it) }
        // The launching intent is reused as the result data, so the caller also receives the
        // original ARG_INPUT extra alongside ARG_RESULT.
        intent.putExtra(ARG_RESULT, Result(true))
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {
        private const val ARG_INPUT = "arg_contract_input"
        private const val ARG_RESULT = "arg_contract_result"
        const val UNSET_CODE = 0
    }
}
