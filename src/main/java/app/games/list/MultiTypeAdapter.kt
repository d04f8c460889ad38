/*
 * Renders GameListItemData rows in four kinds picked by each item's type field. Game rows show the
 * zone name and a round thumbnail, are marked selected when their gid matches the current or
 * boosting game, and pick their corner radii from firstItem. The loading row spins its icon and
 * calls the retry callback on each bind and on click. The want-more button calls selectListener,
 * and any other type becomes an empty default row. Diffing uses ItemDiffCallback.
 */
package app.games.list

import com.jalvevio.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.boost.displayZone
import app.boost.thumbnailUrl
import com.bumptech.glide.request.RequestOptions
import app.multipath.ui.DeferredAction
import app.network2.AppContext
import app.speedtest.SpeedTestAction
import app.boost5.AppStateHolder
import app.ui.binding.ClipFrameBinding
import app.ui.binding.IconRowBinding
import app.ui.binding.LinearRootBinding
import app.ui.binding.ProfileHeaderBinding
import app.ui.text.setOnClickHandler
import com.bumptech.glide.Glide

/**
 * Multi-type RecyclerView adapter for the game list.
 *
 * Supports game rows, a loading row, a "want more" row and a default row.
 *
 * @param clickListener listener passed to the game rows.
 * @param retryListener callback when the loading row is shown.
 */
class MultiTypeAdapter(
    val clickListener: (GameListItemData) -> Unit,
    val retryListener: DeferredAction?,
    val selectListener: SpeedTestAction?,
) : ListAdapter<GameListItemData, RecyclerView.ViewHolder>(ItemDiffCallback()) {

    /**
     * Read once, in pixels, when the adapter is built, and reused for every game row's rounded
     * corners.
     */
    val cornerRadius =
        AppContext.getContextOrFallback().resources.getDimensionPixelSize(R.dimen.expand_radius).toFloat()

    /**
     * The item's type is the view type as it stands, so any type not matched in onCreateViewHolder
     * falls through to DefaultHolder.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupHolder -> {
                val data = getItem(position)
                val item = getItem(position)
                // firstItem is nullable: true selects the first corner layout below, false the
                // second, and null leaves all four corners square.
                val item0 = data.firstItem == true
                val item1 = data.firstItem == false
                val game = item.game
                // A row whose item has no game is not bound at all.
                if (game != null) {
                    holder.binding.apply {
                        container.isSelected =
                            game.gid == AppStateHolder.getViewState().currentGame.value?.gid
                                    || game.gid == AppStateHolder.getViewState().boostingGame.value?.gid

                        nameText.text = game.displayZone

                        Glide.with(avatar)
                            .load(game.thumbnailUrl)
                            .placeholder(R.drawable.placeholder)
                            .circleCrop()
                            .apply(RequestOptions())
                            .into(avatar)

                        // The click passes the whole list item, not just the game, to the listener
                        // the holder captured.
                        root.setOnClickHandler { holder.clickListener.invoke(item) }
                        // Reset to visible on every bind so a recycled view that last held a
                        // firstItem == false row shows its divider again.
                        divider.isVisible = true
                        when {
                            (item0) -> root.applyCornerRadii(
                                cornerRadius,
                                cornerRadius,
                                0f,
                                0f
                            )

                            (item1) -> {
                                root.applyCornerRadii(
                                    0f,
                                    0f,
                                    cornerRadius,
                                    cornerRadius
                                )
                                divider.isVisible = false
                            }

                            else -> root.applyCornerRadii(0f, 0f, 0f, 0f)
                        }
                    }
                }
            }

            is LoadingHolder -> {
                holder.binding.apply {
                    root.isVisible = true

                    // A new endless one-second linear rotation about the icon's centre is started
                    // on each bind.
                    icon.startAnimation(RotateAnimation(
                        0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = 1000
                        interpolator = LinearInterpolator()
                        repeatCount = Animation.INFINITE
                    })
                    // Runs on every bind of the loading row, so scrolling it back into view calls
                    // it again, as does a click.
                    holder.retryListener?.invoke()

                    root.setOnClickHandler { holder.retryListener?.invoke() }
                }
            }
        }
    }

    // View types: 1 loading row, 2 game row, 10 "want more" row.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            2 -> return GroupHolder(
                ProfileHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), clickListener
            )

            1 -> return LoadingHolder(
                IconRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), retryListener
            )

            10 -> ClipFrameBinding.inflate(LayoutInflater.from(parent.context), parent)
                .apply { btnWantMore.setOnClickHandler { selectListener?.invoke() } }
                .run { return MoreHolder(this.root) }

            else -> return DefaultHolder(
                LinearRootBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                ).linearRoot
            )
        }
    }

    /**
     * View holder for game items.
     */
    class GroupHolder(val binding: ProfileHeaderBinding, val clickListener: (GameListItemData) -> Unit) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * View holder for loading spinner items.
     */
    class LoadingHolder(val binding: IconRowBinding, val retryListener: DeferredAction?) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Its click handler is attached in onCreateViewHolder; onBindViewHolder has no branch for it.
     */
    class MoreHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds any view type not matched above; onBindViewHolder leaves it untouched.
     */
    class DefaultHolder(view: View) : RecyclerView.ViewHolder(view)
}
