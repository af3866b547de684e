/*
 * Binds people from a check-in list into RecyclerView rows and reports taps to one listener, which
 * tells a row tap from a meeting-button tap by a boolean. The list passed in is kept by reference,
 * so the caller owns it and must notify the adapter after changing it. Two constructor flags
 * decide for the whole adapter whether rows show the meeting button and whether the position joins
 * the company line.
 */
package org.brirelia.presentation.ui.activities.people.friends.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/**
 * Rows of people: avatar, full name and company. A row tap reports isTimePlan false, the meeting
 * button true.
 */
public class PeopleListAdapter extends RecyclerView.Adapter<PeopleListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(CheckInPeopleResponse profile, boolean isTimePlan);
    }

    private final Context context;
    private final ArrayList<CheckInPeopleResponse> people;
    /**
     * Not final so it can be replaced after construction; the click handlers read it at tap time,
     * so a new listener also applies to rows already bound.
     */
    private OnItemClickListener listener;
    private final boolean showMeetingButton;
    private final boolean showPosition;

    /**
     * @param listener          may be null and set later with setOnItemClickListener
     * @param showMeetingButton shows the meeting button on each row
     * @param showPosition      appends the position to the company line
     */
    public PeopleListAdapter(Context context, ArrayList<CheckInPeopleResponse> people, OnItemClickListener listener,
                             boolean showMeetingButton, boolean showPosition) {
        this.context = context;
        this.people = people;
        this.listener = listener;
        this.showMeetingButton = showMeetingButton;
        this.showPosition = showPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_people, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CheckInPeopleResponse person = people.get(position);
        // getNameAll must not be null here, or trim throws while binding.
        holder.name.setText(person.getNameAll().trim());
        // Example: company "Studio" and position "Designer" give "Studio, Designer"; with no
        // company only "Designer" shows; with neither, the line is empty.
        String company = person.getCompany() == null ? "" : person.getCompany();
        if (showPosition && !TextUtils.isEmpty(person.getPosition())) {
            company = TextUtils.isEmpty(company) ? person.getPosition() : company + ", " + person.getPosition();
        }
        holder.company.setText(company);
        // Visibility is set on every bind because holders are recycled, and GONE keeps an empty
        // line from taking space.
        holder.company.setVisibility(TextUtils.isEmpty(company) ? View.GONE : View.VISIBLE);
        // A null avatar URL is passed as an empty string; the size is the people_avatar_size
        // dimension in pixels.
        PicassoLoader.INSTANCE.loadBigAvatar(holder.avatar, person.getAvatarUrl() == null ? "" : person.getAvatarUrl(),
                person.getName(), person.getLastName(), context.getResources().getDimensionPixelSize(R.dimen.people_avatar_size));
        holder.meetingButton.setVisibility(showMeetingButton ? View.VISIBLE : View.GONE);
        // Handlers are set on every bind and capture this row's person, so a recycled holder
        // reports the person it shows now; the null check covers a listener not yet set.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(person, false);
        });
        holder.meetingButton.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(person, true);
        });
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    /**
     * Finds the four row views once per inflated row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView avatar;
        final TextView name;
        final TextView company;
        final View meetingButton;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.peopleAvatar);
            name = view.findViewById(R.id.peopleName);
            company = view.findViewById(R.id.peopleCompany);
            meetingButton = view.findViewById(R.id.meetingButton);
        }
    }
}
