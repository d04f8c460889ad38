/*
 * Row-binding hook that `ProxyListAdapter` calls with position, view type and holder. For bypass
 * and tunnel rows it shows the bottom divider when the item at that position has bypass info. For
 * FAQ rows it restyles the question text: 16sp bold, with margins and padding set by position.
 */
package app.subscription2

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.boost.core2.DeviceUtils
import app.games.list.ProxyListAdapter

class BypassItemBinder(
    private val fragment: SearchBypassFragment
) : Function3<Int, Int, RecyclerView.ViewHolder, Unit> {

    override fun invoke(position: Int, viewType: Int, vh: RecyclerView.ViewHolder) {
        // Both holder types expose a binding with a `bottomDivider`. Any other holder yields null,
        // which skips the divider step.
        val binding = when (vh) {
            is ProxyListAdapter.BypassViewHolder -> vh.binding
            is ProxyListAdapter.TunnelViewHolder -> vh.binding
            else -> null
        }

        binding?.let { b ->
            val item = fragment.adapter.currentList[position]
            if (item.bypassInfo != null) {
                b.bottomDivider.visibility = View.VISIBLE
            }
        }

        val faqHolder = vh as? ProxyListAdapter.FaqViewHolder
        faqHolder?.let { fh ->
            val txtQuestion = fh.binding.tvFaq
            txtQuestion.textSize = 16f
            val layoutParams = txtQuestion.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.apply {
                // The first row gets an 8dp top margin and every later row 16dp; the bottom margin
                // is cleared.
                topMargin = DeviceUtils.dpToPx(txtQuestion.context, if (position == 0) 8f else 16f)
                bottomMargin = 0
            }
            // Keeps the existing horizontal padding and sets 8dp top and 4dp bottom.
            txtQuestion.setPadding(
                txtQuestion.paddingLeft,
                DeviceUtils.dpToPx(txtQuestion.context, 8f),
                txtQuestion.paddingRight,
                DeviceUtils.dpToPx(txtQuestion.context, 4f)
            )
            txtQuestion.typeface = Typeface.DEFAULT_BOLD
        }
    }
}
