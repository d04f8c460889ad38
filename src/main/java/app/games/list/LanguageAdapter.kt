/*
 * Lists language options, each row showing a title, a description, a divider between rows and a
 * marker on the selected row. Tapping a row hands the list, its position, this adapter and the
 * callback to SelectionClickAction.
 */
package app.games.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.LanguageItem

import app.ui.binding.DividedInfoBinding
import app.ui.text.setOnClickHandler
import java.util.ArrayList

class LanguageAdapter(
    val languageList: ArrayList<LanguageItem>,
    val onItemSelectedListener: (LanguageItem) -> Unit
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DividedInfoBinding.inflate(inflater, parent, false)
        return LanguageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val binding = holder.binding
        val languageList = languageList
        val onItemSelectedListener = onItemSelectedListener
        // The divider is hidden below the last item
        binding.divider.visibility =
            if (position + 1 < languageList.size) View.VISIBLE else View.GONE
        val language = languageList[position]
        binding.textTwo.setText(language.titleResId)
        binding.textOne.setText(language.descResId)
        // selected is compared with true, so a null value hides the marker just as false does.
        binding.footerDivider.visibility =
            if (language.selected == true) View.VISIBLE else View.GONE
        // The position is captured at bind time, so the handler uses the index this row had when
        // it was last bound.
        binding.clipRoot.setOnClickHandler(
            SelectionClickAction(
                languageList,
                position,
                this,
                onItemSelectedListener
            )
        )
    }

    /**
     * The row count follows the list directly, so changes to languageList show only after a notify
     * call.
     */
    override fun getItemCount(): Int {
        return languageList.size
    }

    inner class LanguageViewHolder(val binding: DividedInfoBinding) :
        RecyclerView.ViewHolder(binding.root)
}
