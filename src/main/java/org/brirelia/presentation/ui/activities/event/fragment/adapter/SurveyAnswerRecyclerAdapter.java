/*
 * Shows a poll's answers as check boxes and keeps the checked answer ids in mSelected, which
 * callers read through getArraySize and getAnswerId. Checking a box adds its id and unchecking
 * removes it. In a single-choice poll, checking first clears the list, so at most one id remains.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;

/**
 * The answers of a poll as check rows: one may be selected, or several when the poll is multiple.
 */
public class SurveyAnswerRecyclerAdapter extends RecyclerView.Adapter<SurveyAnswerRecyclerAdapter.AnswerViewHolder> {

    private final Context mContext;
    private final List<PollAnswer> mAnswers;
    private final boolean mMultiple;
    /**
     * Holds answer ids, narrowed to int, in checking order; it is empty until a box is checked.
     */
    private final List<Integer> mSelected = new ArrayList<>();

    public SurveyAnswerRecyclerAdapter(Context context, Poll poll) {
        mContext = context;
        mAnswers = poll.getPollAnswers();
        mMultiple = poll.isMultiple();
    }

    public int getArraySize() {
        return mSelected.size();
    }

    /**
     * The ids of the selected answers, in the order they were selected.
     */
    public int[] getAnswerId() {
        int[] ids = new int[mSelected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mSelected.get(i);
        }
        return ids;
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_survey_answer, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        // The id is boxed once so that mSelected.remove(id) removes this value; a plain int would
        // call remove by index instead.
        Integer id = (int) mAnswers.get(position).getId();
        // The listener is detached before setChecked, so restoring a recycled box does not fire
        // the previous row's listener and change mSelected.
        holder.answer.setOnCheckedChangeListener(null);
        holder.answer.setText(mAnswers.get(position).getName());
        holder.answer.setChecked(mSelected.contains(id));
        holder.answer.setOnCheckedChangeListener((button, checked) -> {
            if (!checked) {
                mSelected.remove(id);
            } else if (mMultiple) {
                mSelected.add(id);
            } else {
                // A single-choice poll keeps only the latest selection.
                mSelected.clear();
                mSelected.add(id);
                // Redraws every row so that boxes whose ids were cleared show unchecked. The bind
                // path detaches listeners first, so these uncheckings leave mSelected alone.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAnswers.size();
    }

    static class AnswerViewHolder extends RecyclerView.ViewHolder {
        final CheckBox answer;

        AnswerViewHolder(View itemView) {
            super(itemView);
            answer = (CheckBox) itemView.findViewById(R.id.surveyAnswerCheckBox);
        }
    }
}
