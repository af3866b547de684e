/*
 * Gives subclass fragments a fixed setup order: the layout from getContentView is inflated, then
 * initView runs once the view exists. It also offers a loading toggle, the app's shared Volley
 * request queue and a ready-made error listener that ends loading and shows a toast.
 */
package org.brirelia.presentation.ui.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

/**
 * A fragment that inflates getContentView(), then calls initView. Its layout may hold a
 * progressBar view, which showLoading toggles.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract int getContentView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, when getView() is already set, so subclasses can look up their views
        // here.
        initView(savedInstanceState);
    }

    public void showLoading(boolean show) {
        // Before the view exists, after it is destroyed, or with no progressBar in the layout, the
        // call does nothing.
        View progressBar = getView() != null ? getView().findViewById(R.id.progressBar) : null;
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public RequestQueue getRequestQueue() {
        return RequestQueueUtil.getQueue(getContext());
    }

    /**
     * Hides the loading view and tells the user the request failed.
     */
    public Response.ErrorListener getErrorListener() {
        return error -> {
            showLoading(false);
            // The listener may fire after the fragment is detached; then no toast is shown. A
            // missing connection gets its own message, and every other error gets the generic one.
            if (getContext() != null) {
                Toast.makeText(getContext(), error instanceof NoConnectionError
                        ? R.string.no_internet_connection : R.string.error, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
