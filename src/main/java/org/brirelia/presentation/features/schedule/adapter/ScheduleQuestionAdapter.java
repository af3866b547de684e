/*
 * Shows Questions in a RecyclerView, each row with the asker's avatar, name, optional company and
 * message. addQuestionList replaces the whole list. addQuestion appends one item and creates the
 * list when none exists. Both refresh every row. Avatars load through Picasso with a
 * rounded-corner transform and fall back to a user placeholder while loading, on error, or when
 * there is no URL.
 */
package org.brirelia.presentation.features.schedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.Question;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.RoundedTransformation;

public class ScheduleQuestionAdapter extends RecyclerView.Adapter<ScheduleQuestionAdapter.ScheduleQuestionHolder> {

    private List<Question> mQuestionList;
    private Context mContext;
    /**
     * Built once from the corner_radius dimension in pixels and reused for every avatar load.
     */
    private RoundedTransformation imageTransformation;

    public ScheduleQuestionAdapter(Context context) {
        mContext = context;
        imageTransformation = new RoundedTransformation(
                (int) mContext.getResources().getDimension(R.dimen.corner_radius), 0);
    }

    public void addQuestionList(List<Question> questionList) {
        // Stored by reference, so later addQuestion calls append to the caller's list object. A
        // null list shows zero rows.
        mQuestionList = questionList;
        notifyDataSetChanged();
    }

    public void addQuestion(Question question) {
        if (null == mQuestionList) {
            mQuestionList = new ArrayList<>();
        }
        mQuestionList.add(question);
        // notifyDataSetChanged rebinds every row, not just the inserted one.
        notifyDataSetChanged();
    }

    @Override
    public ScheduleQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.question_layout, parent, false);
        return new ScheduleQuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleQuestionHolder holder, int position) {
        // Each question needs a non-null profile whose name is non-null, because the name is
        // trimmed below.
        Question question = mQuestionList.get(position);
        String iconUrl = question.getProfile().getAvatarUrl();
        // The avatar is only requested when the URL is non-empty; otherwise a recycled row drops
        // any pending load and shows the placeholder.
        if (!TextUtils.isEmpty(iconUrl)) {
            loadImage(holder, iconUrl);
        } else {
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.ic_user_placeholder);
        }

        Fonts.INSTANCE.setFontRobotoThin(holder.name, mContext);
        // The company view is hidden when the company is empty. Its text is still set on the next
        // lines, so a blank company stays hidden, not blank.
        holder.company.setVisibility(TextUtils.isEmpty(question.getProfile().getCompany()) ? View.GONE : View.VISIBLE);
        Fonts.INSTANCE.setFontRobotoLight(holder.company);
        Fonts.INSTANCE.setFontRobotoLight(holder.questionText);

        // Surrounding whitespace is trimmed from the name only; company and message are shown as
        // given.
        holder.name.setText(question.getProfile().getName().trim());
        holder.company.setText(question.getProfile().getCompany());
        holder.questionText.setText(question.getMessage());
    }

    private void loadImage(ScheduleQuestionHolder holder, String iconUrl) {
        Picasso.get()
                .load(iconUrl)
                .transform(imageTransformation)
                .placeholder(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return mQuestionList != null ? mQuestionList.size() : 0;
    }


    /**
     * Looks up the four row views once, when the row is created, instead of on every bind.
     */
    class ScheduleQuestionHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        TextView company;
        TextView questionText;

        ScheduleQuestionHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            company = (TextView) itemView.findViewById(R.id.company);
            questionText = (TextView) itemView.findViewById(R.id.question);
        }
    }
}
