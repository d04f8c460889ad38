/*
 * Lets the user choose a game from a list loaded through gameRepository, then opens the server
 * selection screen for that game. Callers start it through ContractInputContract, which passes a
 * ContractInput as a parcelable extra. onCreate finishes at once if that extra is missing.
 * Otherwise it registers the server launcher, builds an adapter whose click handler uses that
 * launcher, and observes gameRepository's LiveData. The retry button calls the repository again
 * with true.
 */
package com.jalvevio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.SimpleItemAnimator
import app.boost.NextPageLoader
import app.feedback2.ActivityResultHandler
import app.games.list.MultiTypeAdapter
import app.multipath.ui.DeferredAction
import app.speedtest.SpeedTestAction
import app.subscription.SearchFieldHandler
import app.ui.binding.SelectGameBinding
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.widget.FixedLinearLayoutManager
import kotlinx.parcelize.Parcelize

class SelectGameActivity : SafeShellActivity() {

    lateinit var binding: SelectGameBinding

    internal val gameRepository = NextPageLoader()

    /**
     * The result type is Unit and parseResult ignores the result code and intent, so the caller
     * only learns that this screen has returned.
     */
    class ContractInputContract : ActivityResultContract<ContractInput, Unit>() {
        override fun createIntent(
            context: Context, input: ContractInput
        ): Intent {
            return Intent(context, SelectGameActivity::class.java)
                .putExtra("arg_contract_input",input)
        }

        override fun parseResult(
            resultCode: Int, intent: Intent?
        ) {}
    }

    lateinit var serverLauncher: ActivityResultLauncher<SelectGameServerActivity.ContractInput>

    lateinit var adapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SelectGameBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // IntentCompat reads the typed parcelable the same way on old and new API levels. It
        // yields null when the extra is absent.
        val viewModelInput: ContractInput? = IntentCompat.getParcelableExtra(
            intent,
            "arg_contract_input",
            ContractInput::class.java
        )

        if (viewModelInput == null) {
            finish()
            return
        }

        // Registered in onCreate before the activity starts, as the result API requires. It comes
        // after the null check, so an activity that is finishing registers nothing.
        serverLauncher = registerForActivityResult(
            SelectGameServerActivity.SelectGameServerContract(),
            ActivityResultHandler(2, this)
        )

        setToolbarTitle(R.string.title_menu_select_game)
        setNavigationAction { onBackPressedDispatcher.onBackPressed() }

        // A clicked item whose game is null launches nothing. Otherwise the server screen opens
        // with input 37 and that game.
        adapter = MultiTypeAdapter(
            { clicked ->
                clicked.game?.let { serverLauncher.launch(SelectGameServerActivity.ContractInput(37, it)) }
            },
            DeferredAction(2, this),
            SpeedTestAction(3, this)
        )
        binding.recyclerList.run {
            adapter = this@SelectGameActivity.adapter
            layoutManager = FixedLinearLayoutManager(context)
            (itemAnimator as? SimpleItemAnimator)?.run {
                supportsChangeAnimations = false
                changeDuration = 0L
                moveDuration = 0L
                addDuration = 100L
                removeDuration = 0L
            }
        }
        binding.loadingView.showLoading()
        // Retry passes true, while the first load below passes false.
        binding.loadingView.setRetryListener(true) { gameRepository(true) }

        gameRepository(false)
            .observe(this) { SearchFieldHandler(4, this@SelectGameActivity).invoke(it) }

    }

    /**
     * Carries only the type value. The extra key "arg_contract_input" must match in createIntent
     * and onCreate.
     */
    @Parcelize
    class ContractInput(val type: Int) : Parcelable

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
