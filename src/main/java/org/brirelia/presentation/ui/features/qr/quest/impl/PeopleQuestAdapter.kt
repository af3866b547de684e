/*
 * Binds quest items into rows of one layout, each showing a numbered counter, title, description
 * and points. Assigning questItems redraws the whole list, and the points text color follows each
 * item's scaned flag.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.brirelia.R
import org.brirelia.data.entity.quest.QuestItem

class PeopleQuestAdapter(private val context: Context) :
        RecyclerView.Adapter<PeopleQuestViewHolder>() {

    /**
     * Every assignment, even of the same list, rebinds all rows through notifyDataSetChanged.
     */
    var questItems = listOf<QuestItem>()
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeopleQuestViewHolder {
        val view = LayoutInflater.from(context).inflate(
                R.layout.people_info_item,
                parent,
                false
        )

        return PeopleQuestViewHolder(view)
    }

    override fun getItemCount() = questItems.size

    override fun onBindViewHolder(holder: PeopleQuestViewHolder, position: Int) {
        setData(holder.itemView, position)
    }

    private fun setData(itemView: View, position: Int) {
        val counter = itemView.findViewById<TextView>(R.id.tv_item_counter)
        // The counter is 1-based with a trailing dot, so position 0 shows "1.".
        counter.text = "${position + 1}."

        val item = questItems[position]
        item?.let {
            itemView.findViewById<TextView>(R.id.tv_user_name).text = item.title
            itemView.findViewById<TextView>(R.id.tv_description).text = item.desc
            // A null points value shows empty text.
            itemView.findViewById<TextView>(R.id.tv_points).text = item.points?.toString()

            changeViewColorScanned(itemView, item.scaned)
        }
    }

    private fun changeViewColorScanned(itemView: View, scaned: Boolean?) {
        // A null flag leaves both colors unchanged, so a recycled row keeps the previous item's
        // color.
        if (scaned != null) {
            // Scanned items get secondary gray and unscanned ones main green, on both points
            // views.
            val color = if (scaned) R.color.gray_text_color_secondary else R.color.main_green_color
            val colorToSet = ContextCompat.getColor(itemView.context, color)
            itemView.findViewById<TextView>(R.id.tv_points).setTextColor(colorToSet)
            itemView.findViewById<TextView>(R.id.tv_points_title).setTextColor(colorToSet)
        }
    }

}
