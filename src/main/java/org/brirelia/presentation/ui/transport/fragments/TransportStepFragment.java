package org.brirelia.presentation.ui.transport.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragmentActivity;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

/**
 * Base of the booking-flow steps. It shows the data handed over, sends the step's request (on
 * opening, or with the send button when the step has a form) and lists the answer: a tap on a row
 * chooses it, or opens it when it is a link. The next button hands on the data received, the
 * answer's top-level values and the chosen row (as JSON under choiceKey()) to the next step.
 */
public abstract class TransportStepFragment extends Fragment {

    protected LinearLayout form;
    protected Button sendButton;
    private final List<String> rowLabels = new ArrayList<>();
    private final List<Object> rowValues = new ArrayList<>();
    private ArrayAdapter<String> rowsAdapter;
    /** Values kept for the next steps: the answer's top-level values and the chosen row. */
    protected final Bundle results = new Bundle();

    protected final Response.Listener<JSONObject> objectListener = this::showAnswer;
    protected final Response.ErrorListener errorListener = error -> {
        if (isAdded()) {
            showLoading(false);
            rowLabels.clear();
            rowValues.clear();
            addRow(getString(R.string.error) + ": " + (error.networkResponse != null
                    ? error.networkResponse.statusCode + " " + new String(error.networkResponse.data) : error), null);
            rowsAdapter.notifyDataSetChanged();
        }
    };

    /** The request of this step, or null when it sends none. */
    protected Request<?> createRequest() {
        return null;
    }

    /** The onFragmentInteraction code of the next step, or 0 when there is none. */
    protected int nextCode() {
        return 0;
    }

    /** True when the request waits for the form (send button) instead of going out on opening. */
    protected boolean hasForm() {
        return false;
    }

    protected boolean canGoNext() {
        return true;
    }

    /** The array of an object answer whose elements are the rows, or null for all its arrays. */
    protected String listKey() {
        return null;
    }

    /** The key under which the chosen row goes to the next step. */
    protected String choiceKey() {
        return "selected";
    }

    /** Adds the step's own views to the form; runs before the request is sent. */
    protected void initView() {
    }

    protected void onSend() {
        send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transport_step, container, false);
        TextView info = view.findViewById(R.id.stepInfo);
        info.setText(describeArguments());
        info.setMovementMethod(new ScrollingMovementMethod());
        form = view.findViewById(R.id.stepForm);
        sendButton = view.findViewById(R.id.stepSend);
        sendButton.setOnClickListener(v -> onSend());
        ListView list = view.findViewById(R.id.stepList);
        rowsAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_activated_1, rowLabels);
        list.setAdapter(rowsAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener((parent, row, position, id) -> {
            Object value = rowValues.get(position);
            if (value instanceof JSONObject) {
                results.putString(choiceKey(), value.toString());
            } else if (value instanceof String && ((String) value).startsWith("http")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) value)));
            }
        });
        Button next = view.findViewById(R.id.stepNext);
        next.setVisibility(nextCode() != 0 ? View.VISIBLE : View.GONE);
        next.setOnClickListener(v -> {
            if (canGoNext()) {
                Bundle data = new Bundle(arguments());
                data.putAll(results);
                interact(nextCode(), data);
            }
        });
        initView();
        if (hasForm()) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            send();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        showLoading(false);
        super.onDestroyView();
    }

    protected void send() {
        Request<?> request = createRequest();
        if (request != null) {
            showLoading(true);
            RequestQueueUtil.addRequest(getActivity(), request);
        }
    }

    /**
     * Lists an answer: the elements of an array, or of an object the "key: value" rows and the
     * elements of its arrays (of listKey() only, when set). An object's top-level values are kept
     * for the next steps.
     */
    protected void showAnswer(Object answer) {
        if (!isAdded()) {
            return;
        }
        showLoading(false);
        rowLabels.clear();
        rowValues.clear();
        if (answer instanceof JSONArray) {
            addRows((JSONArray) answer);
        } else {
            JSONObject json = (JSONObject) answer;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.opt(key);
                if (value instanceof JSONArray && (listKey() == null || listKey().equals(key))) {
                    addRows((JSONArray) value);
                } else {
                    addRow(key + ": " + describe(value), value);
                    if (!(value instanceof JSONObject || value instanceof JSONArray) && value != JSONObject.NULL) {
                        results.putString(key, String.valueOf(value));
                    }
                }
            }
        }
        rowsAdapter.notifyDataSetChanged();
    }

    private void addRows(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            addRow(describe(array.opt(i)), array.opt(i));
        }
    }

    private void addRow(String label, Object value) {
        rowLabels.add(label);
        rowValues.add(value);
    }

    protected void interact(int code, Bundle data) {
        ((BaseFragmentActivity) getActivity()).onFragmentInteraction(code, data);
    }

    private void showLoading(boolean show) {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).showLoading(show);
        }
    }

    protected Bundle arguments() {
        return getArguments() != null ? getArguments() : new Bundle();
    }

    /** A value of the data received, as text (null when absent). */
    protected String arg(String key) {
        Object value = arguments().get(key);
        return value != null ? String.valueOf(value) : null;
    }

    /** A value of the row chosen under choiceKey in an earlier step (null when absent). */
    protected String choice(String choiceKey, String key) {
        String row = arg(choiceKey);
        if (row != null) {
            try {
                return new JSONObject(row).optString(key, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected EditText addField(int hint) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        form.addView(field);
        return field;
    }

    /** First name, last name, birth date and document fields, in this order. */
    protected EditText[] addPassengerFields() {
        return new EditText[]{addField(R.string.transport_first_name), addField(R.string.transport_last_name),
                addField(R.string.transport_birth_date), addField(R.string.transport_document)};
    }

    protected void addButton(int text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        form.addView(button);
    }

    protected static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** A JSON object as "key: value" pairs; anything else as it is. */
    static String describe(Object value) {
        if (!(value instanceof JSONObject)) {
            return String.valueOf(value);
        }
        JSONObject json = (JSONObject) value;
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            text.append(text.length() > 0 ? ", " : "").append(key).append(": ").append(describe(json.opt(key)));
        }
        return text.toString();
    }

    /** The data received, one "key: value" line each; JSON objects are shown by their values. */
    private String describeArguments() {
        StringBuilder text = new StringBuilder();
        for (String key : arguments().keySet()) {
            Object value = arguments().get(key);
            if (value instanceof String && ((String) value).startsWith("{")) {
                try {
                    value = describe(new JSONObject((String) value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            text.append(key).append(": ").append(value).append('\n');
        }
        return text.toString().trim();
    }
}
