/*
 * Binds Speakers to RecyclerView rows showing avatar, name and company, and hides the name or
 * company view when it is empty. Avatars load through Picasso, resized to a 37dp square and
 * center-cropped. A default drawable is used when the URL is null or empty. When icon clicks are
 * enabled, each row's item view passes its speaker to the OnItemClickListener. The flag is read
 * while binding, so it should be set before setSpeakerList.
 */
package org.brirelia.presentation.features.schedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.brirelia.R;
import org.brirelia.data.entity.schedule.Speaker;
import org.brirelia.presentation.ui.taxi.utility.Fonts;

public class ScheduleSpeakerAdapter extends RecyclerView.Adapter<ScheduleSpeakerAdapter.SpeakersViewHolder> {

    private List<Speaker> mSpeakerList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 37dp converted to pixels for the display density, used as both width and height of the
     * resized avatars. On a density of 2.0 this gives 74 pixels.
     */
    private int mSpeakerListPlaceholderDimension;

    private boolean mIsIconClickable = true;

    public ScheduleSpeakerAdapter(Context context) {
        mContext = context;
        mSpeakerListPlaceholderDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                37,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Replaces the list by reference and rebinds all rows. A null list shows zero rows.
     */
    public synchronized void setSpeakerList(List<Speaker> speakerList) {
        mSpeakerList = speakerList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(Speaker speaker);
    }

    public void setIsIconClickable(boolean isClickable) {
        mIsIconClickable = isClickable;
    }

    @Override
    public SpeakersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_speaker_schedule, parent, false);
        return new SpeakersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeakersViewHolder holder, int position) {
        Speaker profile = mSpeakerList.get(position);
        // A click listener is attached only when icon clicks are enabled.
        if (mIsIconClickable) {
            holder.setOnClick(profile);
        }
        String iconUrl = profile.getAvatar();
        // An empty avatar string becomes null. null and empty both lead loadImage to the default
        // avatar.
        if (profile.getAvatar() != null) {
            iconUrl = TextUtils.isEmpty(profile.getAvatar()) ? null : profile.getAvatar();
        }
        holder.loadImage(holder, iconUrl);

        // A null or empty name or company hides that text view.
        setDataToTextView(holder.mSpeakerNameTextView, profile.getName());
        setDataToTextView(holder.mSpeakerCompanyTextView, profile.getCompany());
    }

    @Override
    public int getItemCount() {
        return mSpeakerList != null ? mSpeakerList.size() : 0;
    }

    class SpeakersViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mSpeakerItem;
        ImageView mSpeakerImageView;
        TextView mSpeakerNameTextView;
        TextView mSpeakerCompanyTextView;

        SpeakersViewHolder(View itemView) {
            super(itemView);
            mSpeakerItem = (LinearLayout) itemView.findViewById(R.id.speakerItem);
            mSpeakerImageView = (ImageView) itemView.findViewById(R.id.speakerImageView);
            mSpeakerNameTextView = (TextView) itemView.findViewById(R.id.speakerNameTextView);
            mSpeakerCompanyTextView = (TextView) itemView.findViewById(R.id.speakerCompanyTextView);
            Fonts.INSTANCE.setFontRobotoThin(mSpeakerNameTextView, mContext);
            Fonts.INSTANCE.setFontRobotoLight(mSpeakerCompanyTextView);
        }

        void loadImage(SpeakersViewHolder holder, String iconUrl) {
            if (!TextUtils.isEmpty(iconUrl)) {
                Picasso.get()
                        .load(iconUrl)
                        .resize(mSpeakerListPlaceholderDimension,
                                mSpeakerListPlaceholderDimension)
                        .centerCrop()
                        .into(holder.mSpeakerImageView);
            } else {
                // A pending load of the row's previous speaker must not replace the default avatar.
                Picasso.get().cancelRequest(holder.mSpeakerImageView);
                holder.mSpeakerImageView.setImageResource(R.drawable.default_avatar);
            }
        }

        /**
         * Wraps the speaker in a new listener on each bind, so a recycled row reports the speaker
         * it currently shows.
         */
        public void setOnClick(Speaker profile) {
            mSpeakerItem.setOnClickListener(new OnClick(profile));
        }

        /**
         * Keeps the speaker from bind time. It reads mOnItemClickListener only when tapped, so a
         * listener set later still applies, and a null listener makes the tap do nothing.
         */
        private class OnClick implements View.OnClickListener {

            private Speaker mSpeaker;

            public OnClick(Speaker profile) {
                mSpeaker = profile;
            }

            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(mSpeaker);
                }
            }
        }
    }

    /**
     * Non-empty text also sets the view back to VISIBLE, because a recycled row may have been
     * hidden for an earlier speaker.
     */
    private void setDataToTextView(TextView textView, String data) {
        if (!TextUtils.isEmpty(data)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(data);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

}
