package app.games.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding.LabelBinding
import app.ui.binding.LinearTextIconBinding
import app.ui.binding.LottieLinearBinding
import com.jalvevio.R

// Adapter for a single section in the list (e.g. header, toggle, loading indicator)
class SectionAdapter(
    val viewType: Int,
    var inVipList: Boolean
) : RecyclerView.Adapter<SectionAdapter.SectionViewHolder>() {

    // Listener notified when the section is toggled
    var pathHandler: ((Boolean) -> Unit)? = null

    // Determines if the loading spinner should be displayed
    var needUi = false

    // Keeps track of whether the section is expanded or collapsed
    var expanded = true

    // Used to control whether an icon animation should be shown
    var refreshing = false

    // Controls if the section should have an expand/collapse button
    override fun getItemCount(): Int = if (inVipList) 1 else 0

    /**
     * The single row is drawn according to the binding type created for this adapter's viewType.
     */
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val binding = holder.binding
        when (binding) {
            is LinearTextIconBinding -> {
                // Update label depending on expanded/collapsed
                binding.labelText.setText(if (expanded) R.string.hide_all_locations else R.string.show_all_locations)

                val icon = binding.iconImage

                // refreshing is true only for the bind that follows a toggle tap; every other bind
                // sets the rotation directly.
                if (refreshing) {
                    // Animate icon rotation
                    if (expanded) {
                        // Expanded maps to 0f and collapsed to -180f; each cancel listener snaps
                        // to the same target.
                        icon.animate()
                            .rotation(0f)
                            .setDuration(300)
                            .setListener(ExpandCancelListener(holder))
                            .start()
                    } else {
                        icon.animate()
                            .rotation(-180f)
                            .setDuration(300)
                            .setListener(CollapseCancelListener(holder))
                            .start()
                    }
                } else {
                    // Immediate state change without animation
                    icon.rotation = if (expanded) 0f else -180f
                }
            }

            is LottieLinearBinding -> {
                // Show or hide the loading spinner
                binding.animationView.isVisible = needUi
            }
        }

        // Reset refreshing flag after each bind
        refreshing = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // Change the UI layout depending on the section type
        val binding = when (this.viewType) {
            // The layout is chosen from the constructor's viewType, not from the method parameter,
            // so one adapter always makes one kind of row.
            0 -> {
                // Header row with expand/collapse icon and label
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_expand, parent, false)
                val binding = LinearTextIconBinding.bind(view)
                binding.rootLayout.setOnClickListener { view ->
                    // Toggle expand state, animate, and notify listeners
                    expanded = !expanded
                    refreshing = true
                    // Position 0 because this adapter never has more than one item.
                    notifyItemChanged(0)
                    // The listener receives the state after the toggle.
                    pathHandler?.invoke(expanded)
                }
                binding
            }

            1 -> {
                // Lottie loading indicator layout
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.loading_with_lottie, parent, false)
                LottieLinearBinding.bind(view)
            }

            else -> {
                // Fallback layout as a simple TextView
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.text_label, parent, false)
                LabelBinding.bind(view)
            }
        }
        return SectionViewHolder(binding, binding.root)
    }


    // ViewHolder storing the bound ViewBinding
    class SectionViewHolder(val binding: ViewBinding, bindingRoot: View) : RecyclerView.ViewHolder(bindingRoot)
}
