package org.brirelia.presentation.ui.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.brirelia.R;

/**
 * An activity whose layout has a fragmentContainer for the screens its fragments open; the
 * fragments reach it through onFragmentInteraction.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * A fragment asks its activity to act, e.g. to open the next screen with data.
     */
    public abstract void onFragmentInteraction(int event, Bundle data);

    public abstract void showLoading(boolean show);

    /**
     * Shows fragment in R.id.fragmentContainer in place of the one there; with addToBackStack,
     * Back brings the previous one again.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
