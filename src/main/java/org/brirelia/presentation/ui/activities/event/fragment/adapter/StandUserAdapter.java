/*
 * Binds a list of StandUser rows into a RecyclerView and forwards taps to one listener. A tap on
 * the row reports the user with false, and a tap on its meeting button reports the user with true.
 * setUsers swaps in the list and redraws every row; before that call the adapter shows nothing.
 * Avatars load through PicassoLoader.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.StandUser;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/**
 * Rows of the users of a stand: a row tap asks for the profile, the meeting button for the time
 * plan.
 */
public class StandUserAdapter extends RecyclerView.Adapter<StandUserAdapter.StandUserViewHolder> {

    private final Context mContext;
    /**
     * This is the caller's list as given, and it stays null until setUsers.
     */
    private List<StandUser> mUsers;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        /**
         * isTimePlan is true for the meeting button and false for a tap elsewhere on the row.
         */
        void onItemClick(StandUser item, boolean isTimePlan);
    }

    public StandUserAdapter(Context context) {
        mContext = context;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setUsers(List<StandUser> users) {
        mUsers = users;
        notifyDataSetChanged();
    }

    @Override
    public StandUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_stand_user, parent, false);
        return new StandUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StandUserViewHolder holder, int position) {
        StandUser user = mUsers.get(position);
        PicassoLoader.INSTANCE.loadImg(mContext, user.getAvatar(), holder.avatar);
        holder.name.setText(user.getName());
        holder.position.setText(user.getPosition());
        // Listeners are reset on each bind, so a recycled row reports the user now bound to it.
        holder.itemView.setOnClickListener(v -> click(user, false));
        holder.meeting.setOnClickListener(v -> click(user, true));
    }

    /**
     * Taps that come before setItemClickListener are dropped.
     */
    private void click(StandUser user, boolean isTimePlan) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(user, isTimePlan);
        }
    }

    @Override
    public int getItemCount() {
        // The count is zero while mUsers is null, so no row is bound before setUsers.
        return mUsers != null ? mUsers.size() : 0;
    }

    /**
     * Finds the four views once per inflated row; each bind only fills them.
     */
    static class StandUserViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView position;
        final Button meeting;

        StandUserViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.standUserAvatar);
            name = (TextView) itemView.findViewById(R.id.standUserName);
            position = (TextView) itemView.findViewById(R.id.standUserPosition);
            meeting = (Button) itemView.findViewById(R.id.standUserMeeting);
        }
    }
}
