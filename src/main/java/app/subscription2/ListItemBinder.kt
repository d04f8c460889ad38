/*
 * Adjusts item views after the adapter binds them, and is invoked with position, view type and
 * holder. For bypass and tunnel holders, it shows the bottom divider when the bound item carries
 * proxy tunneling info. For FAQ holders, it restyles the question text as 16sp bold with dp-based
 * margins and padding.
 */
package app.subscription2

import app.games.list.ProxyListAdapter
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DetailCardBinding
import app.boost.core2.DeviceUtils

class ListItemBinder(
    private val fragment: SearchTargetAppFragment
) : Function3<Int, Int, RecyclerView.ViewHolder, Unit> {

    /**
     * viewType is not read; only the holder's class decides what is adjusted.
     */
    override fun invoke(position: Int, viewType: Int, vh: RecyclerView.ViewHolder) {
        var binding: DetailCardBinding? = null

        if (vh is ProxyListAdapter.BypassViewHolder) {
            binding = vh.binding
        } else if (vh is ProxyListAdapter.TunnelViewHolder) {
            binding = vh.binding
        }

        if (binding != null) {
            val adapter = fragment.adapter
            val list = adapter.getCurrentList()
            // position must be a valid index into the adapter's current list, or get throws.
            val item = list.get(position)

            if (item.proxyTunnelingInfo != null) {
                // This only makes the divider visible; for items without tunneling info, the
                // divider is left as it was.
                binding.bottomDivider.setVisibility(0)
            }
        }

        val faqHolder = vh as? ProxyListAdapter.FaqViewHolder
        if (faqHolder != null) {
            val textView = faqHolder.binding.tvFaq
            textView.setTextSize(16.0f)

            val params = textView.getLayoutParams()
            val marginParams = params as? ViewGroup.MarginLayoutParams
            if (marginParams != null) {
                // The first row gets an 8dp top margin and every later FAQ row gets 16dp, each
                // converted to pixels for the view's context.
                val topMargin = if (position == 0) 8.0f else 16.0f
                marginParams.topMargin = DeviceUtils.dpToPx(textView.getContext(), topMargin)
                marginParams.bottomMargin = 0
            }

            textView.setPadding(
                textView.getPaddingLeft(),
                DeviceUtils.dpToPx(textView.getContext(), 8.0f),
                textView.getPaddingRight(),
                DeviceUtils.dpToPx(textView.getContext(), 4.0f)
            )
            textView.setTypeface(Typeface.DEFAULT_BOLD)
        }
    }
}
