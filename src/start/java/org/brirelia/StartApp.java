package org.brirelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.MainActivity;
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity;
import org.brirelia.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app on Robolectric, the host here, against the server
 * stand-in, opens the launcher as a new user does and prints what its screen shows; then signs in
 * on the login screen that the launcher opened (-Dstart.email, -Dstart.password; a seeded user by
 * default) and prints the home screen that the login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(4000);
        show("home, as a guest", home);

        Intent opened = shadowOf(home).getNextStartedActivity();
        if (opened == null) {
            System.out.println("==== the launcher opened no login screen ====");
            return;
        }
        Activity login = Robolectric.buildActivity(LoginFragmentActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(System.getProperty("start.email", "anna@example.org"));
        ((EditText) login.findViewById(R.id.loginPassword)).setText(System.getProperty("start.password", "secret1"));
        login.findViewById(R.id.loginButton).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            settle(200);
            next = shadowOf(login).getNextStartedActivity();
        }
        if (next == null) {
            show("login (the sign-in failed)", login);
            return;
        }
        home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(4000);
        show("home, signed in as " + System.getProperty("start.email", "anna@example.org"), home);
    }

    static void show(String title, Activity activity) {
        System.out.println("==== " + activity.getClass().getSimpleName() + ": " + title + " ====");
        print(activity.getWindow().getDecorView(), "");
    }

    /** Runs the main looper for a while, so that the answers of the server arrive and show. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Prints the visible texts of the view tree, indented by depth. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println(indent + "[tab] " + tabs.getTabAt(i).getText());
            }
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
