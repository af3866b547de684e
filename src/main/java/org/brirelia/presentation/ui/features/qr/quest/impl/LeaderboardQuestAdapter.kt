package org.brirelia.presentation.ui.features.qr.quest.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import org.brirelia.R
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.presentation.ui.utils.PicassoLoader

/**
 * Shows leaderboard rows, with one header row at adapter position topValue - 1 when the list is
 * longer than topValue.
 */
class LeaderboardQuestAdapter(private val context: Context) :
        RecyclerView.Adapter<LeaderboardQuestViewHolder>() {

    companion object {
        const val TOP_VIEW_TYPE = 2
        const val PEOPLE_VIEW_TYPE = 1
    }

    private var topValue: Int? = null
    private var leaderBoardItems = listOf<LeaderboardItem>()

    /**
     * A null topValue means no header row. Each call replaces the whole list and redraws it.
     */
    fun setData(list: List<LeaderboardItem>, topValue: Int? = null) {
        this.topValue = topValue
        this.leaderBoardItems = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardQuestViewHolder {
        // Any view type other than PEOPLE_VIEW_TYPE gets the header layout.
        val inflatingLayout = if (viewType == PEOPLE_VIEW_TYPE) {
            R.layout.leaderboard_people_item
        } else {
            R.layout.leaderboard_top_item
        }
        val view = LayoutInflater.from(context).inflate(
                inflatingLayout,
                parent,
                false
        )

        return LeaderboardQuestViewHolder(view)
    }

    override fun getItemCount(): Int {
        val itemsCount = leaderBoardItems.size
        val topValue = topValue
        // One extra row for the "top players" header when the list is longer than the top
        if (topValue != null && itemsCount > topValue) {
            return itemsCount + 1
        }
        return itemsCount
    }

    override fun getItemViewType(position: Int): Int {
        val topValue = topValue

        if (topValue != null) {
            // Only one slot is the header, and only when the list is longer than topValue. For
            // example, topValue 3 makes position 2 the header.
            if (leaderBoardItems.size > topValue && position == topValue - 1) {
                return TOP_VIEW_TYPE
            }
        }

        return PEOPLE_VIEW_TYPE
    }

    override fun onBindViewHolder(holder: LeaderboardQuestViewHolder, position: Int) {
        val itemView = holder.view
        if (getItemViewType(position) == PEOPLE_VIEW_TYPE) {
            // Example: topValue 3 with 5 items gives 6 rows. Positions 0–1 show items 0–1, and
            // positions 3–5 show items 2–4.
            var itemPosition = position
            val topValue = topValue
            // Rows after the header are shifted by one
            if (topValue != null && topValue - 1 < position) {
                itemPosition--
            }
            setPeopleData(itemView, itemPosition)
        } else {
            val topCount = itemView.findViewById<TextView>(R.id.tv_count_top)
            // The header shows the top-players label, a space, then topValue.
            topCount.text = itemView.resources.getString(R.string.qr_top_players) + " " + topValue
        }

    }

    /**
     * position is an index into leaderBoardItems, not the adapter position. The counter shows it
     * 1-based.
     */
    private fun setPeopleData(itemView: View, position: Int) {
        val counter = itemView.findViewById<TextView>(R.id.tv_item_counter)
        counter.text = "${position + 1}"

        val item = leaderBoardItems[position]
        item.userInfo?.let { userInfo ->
            PicassoLoader.loadPic(itemView.findViewById(R.id.civ_people_avatar), userInfo.avatar)
            val nationalityFlag = itemView.findViewById<CircleImageView>(R.id.civ_nationality_flag)

            val emptyString = ""
            // Null names are replaced on the item itself, so the name template never prints
            // "null".
            if(userInfo.firstName == null) userInfo.firstName = emptyString
            if(userInfo.lastName == null) userInfo.lastName = emptyString

            itemView.findViewById<TextView>(R.id.tv_user_name).text = "${userInfo.firstName} ${userInfo.lastName}"

            // A null position clears the text a recycled row may still show.
            itemView.findViewById<TextView>(R.id.tv_city).text = userInfo.position
        }
        // Null points set null text, which a TextView shows as empty.
        itemView.findViewById<TextView>(R.id.tv_points).text = item.points?.toString()

    }

}
