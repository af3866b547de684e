package org.brirelia.presentation.ui.schedule.new_schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Locale;

/**
 * The schedule days of the day spinner. A day id is the day's date as a yyyyMMdd number, shown as
 * dd.MM.yyyy; for example 20240315 reads 15.03.2024.
 */
public class DateSpinnerAdapter extends ArrayAdapter<Integer> {

    public DateSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setLabel(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setLabel(position, super.getDropDownView(position, convertView, parent));
    }

    private View setLabel(int position, View view) {
        int dayId = getItem(position);
        ((TextView) view).setText(String.format(Locale.US, "%02d.%02d.%04d", dayId % 100, dayId / 100 % 100, dayId / 10000));
        return view;
    }
}
