/*
 * Puts one poll's name in each list row, reusing the platform's one-line row layout.
 */
package org.brirelia.presentation.ui.activities.event.search.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.brirelia.presentation.ui.activities.event.entity.Poll;

/**
 * The polls of an event, one name per row.
 */
public class PollsAdapter extends ArrayAdapter<Poll> {

    public PollsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the row, and the cast holds because
        // simple_list_item_1's root is a TextView; the poll name then replaces the default text.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
