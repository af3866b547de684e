/*
 * Shows the questions asked on a schedule item as a RecyclerView list. Each row shows the asker's
 * rounded avatar loaded by Picasso, their name, their company (hidden when empty) and the question
 * text. The list is either replaced as a whole or grown one question at a time, and each change
 * redraws the full list.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.adapter;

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
import org.brirelia.presentation.ui.schedule.api.Question;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.RoundedTransformation;

public class ScheduleQuestionAdapter extends RecyclerView.Adapter<ScheduleQuestionAdapter.ScheduleQuestionHolder> {

    private Context mContext;

    private RoundedTransformation imageTransformation;

    /**
     * Stays null until one of the add methods runs; getItemCount treats null as an empty list.
     */
    private List<Question> mQuestionList;

    class ScheduleQuestionHolder extends RecyclerView.ViewHolder {

        ImageView image;

        TextView name;

        TextView company;

        TextView questionText;

        ScheduleQuestionHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            company = (TextView) view.findViewById(R.id.company);
            questionText = (TextView) view.findViewById(R.id.question);
        }
    }


    public ScheduleQuestionAdapter(Context context) {
        mContext = context;
        // The corner radius dimension is cast to whole pixels for the rounding transform, and the
        // same transform is reused for every avatar.
        imageTransformation = new RoundedTransformation((int) mContext.getResources().getDimension(R.dimen.corner_radius), 0);
    }

    public void addQuestionList(List<Question> list) {
        // The caller's list is stored as is. A later addQuestion appends to that same list object,
        // so the caller sees the new entry too.
        mQuestionList = list;
        notifyDataSetChanged();
    }

    public void addQuestion(Question question) {
        // Lets a single question be added before any full list has been set.
        if (mQuestionList == null) {
            mQuestionList = new ArrayList<>();
        }
        mQuestionList.add(question);
        notifyDataSetChanged();
    }

    @Override
    public ScheduleQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.question_layout, parent, false);
        return new ScheduleQuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleQuestionHolder holder, int position) {
        Question item = mQuestionList.get(position);

        String url = item.getProfile().getAvatarUrl();

        if (!TextUtils.isEmpty(url)) {
            loadImage(holder, url);
        } else {
            // A recycled row drops any pending load and shows the placeholder.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.ic_user_placeholder);
        }

        Fonts.INSTANCE.setFontRobotoThin(holder.name, mContext);
        // Visibility is set on every bind because a recycled row may come from a question that had
        // a company.
        holder.company.setVisibility(!TextUtils.isEmpty(item.getProfile().getCompany()) ? View.VISIBLE : View.GONE);
        Fonts.INSTANCE.setFontRobotoLight(holder.company);
        Fonts.INSTANCE.setFontRobotoLight(holder.questionText);
        // The name is trimmed so that leading or trailing spaces do not shift the text.
        holder.name.setText(item.getProfile().getName().trim());
        holder.company.setText(item.getProfile().getCompany());
        holder.questionText.setText(item.getMessage());
    }

    private void loadImage(ScheduleQuestionHolder holder, String url) {
        // The placeholder shows while the image loads and also stays if the load fails, so a
        // broken URL looks the same as a missing one.
        Picasso.get()
                .load(url)
                .transform(imageTransformation)
                .placeholder(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mQuestionList != null ? mQuestionList.size() : 0;
    }
}
