/*
 * Shows each answer of a poll as a grid cell with its picture, numbered name, like count and
 * heart. A tap goes to the OnImageClick listener as the cell's current adapter position plus the
 * poll id narrowed to int. updatePoll replaces the poll and its answers together and redraws every
 * cell, so a later tap reports the new poll's id.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.fragment.SurveyPictureListFragment;

/**
 * The picture answers of a poll as grid cells: picture, "№ id name", likes and the liked mark.
 * A tap reports the picture's position and the poll id.
 */
public class SurveyPictureGridRecycleAdapter extends RecyclerView.Adapter<SurveyPictureGridRecycleAdapter.PictureViewHolder> {

    private final Context mContext;
    private Poll mPoll;
    private List<PollAnswer> mAnswers;
    private SurveyPictureListFragment.OnImageClick mImageClick;
    private int mPollPosition;

    public SurveyPictureGridRecycleAdapter(Context context, Poll poll) {
        mContext = context;
        mPoll = poll;
        // The answers come from this poll, so the cells and the reported poll id always belong to
        // the same poll.
        mAnswers = poll.getPollAnswers();
    }

    public void setImageClick(SurveyPictureListFragment.OnImageClick imageClick) {
        mImageClick = imageClick;
    }

    /**
     * The position of the poll in the poll list.
     */
    public void setPollPosition(int pollPosition) {
        mPollPosition = pollPosition;
    }

    public void updatePoll(Poll poll) {
        mPoll = poll;
        mAnswers = poll.getPollAnswers();
        notifyDataSetChanged();
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_survey_picture, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        PollAnswer answer = mAnswers.get(position);
        // A null or empty URL gets the default picture; setting it also replaces whatever a
        // recycled cell showed before.
        if (!TextUtils.isEmpty(answer.getImage())) {
            // fit() waits for the cell's size and loads the image scaled to it; centerCrop fills
            // the cell and trims the overflow.
            Picasso.get().load(answer.getImage()).fit().centerCrop().into(holder.picture);
        } else {
            holder.picture.setImageResource(R.drawable.default_avatar_big);
        }
        // Id 12 named "Sunset" shows "№ 12 Sunset".
        holder.name.setText(String.format("\u2116 %s %s", answer.getId(), answer.getName()));
        holder.likes.setText(String.valueOf(answer.getLikes()));
        holder.liked.setImageResource(answer.getLiked() ? R.drawable.like_red : R.drawable.like);
        holder.itemView.setOnClickListener(v -> {
            if (mImageClick != null) {
                // The position is read at tap time rather than captured at bind, so a cell shifted
                // by later changes reports its present position.
                mImageClick.imageClick(holder.getAdapterPosition(), (int) mPoll.getPollId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAnswers.size();
    }

    /**
     * Finds the four cell views once per inflated cell.
     */
    static class PictureViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView likes;
        final ImageView liked;

        PictureViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.surveyPictureImage);
            name = (TextView) itemView.findViewById(R.id.surveyPictureName);
            likes = (TextView) itemView.findViewById(R.id.surveyPictureLikes);
            liked = (ImageView) itemView.findViewById(R.id.surveyPictureLiked);
        }
    }
}
