/*
 * Settings screen that shows notification, location and language options and writes each toggle
 * straight into AppPreferences; it also offers logout and a language change. onCreate looks up the
 * widgets, sets up the toolbar, then loads the stored states into the widgets before
 * initEventSwitch attaches listeners, so those first setChecked calls write nothing back. From
 * then on every toggle passes through onCheckedChanged, which stores the new state and can cascade
 * to other toggles. Logout wipes local state and opens the login screen in a fresh task, and a
 * confirmed language change restarts the whole process.
 */
package org.brirelia.presentation.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity;
import org.brirelia.presentation.ui.language.LanguageDialog;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * Set in onCreate and read by restartApp; code that reads it before any onCreate gets null.
     */
    public static String PACKAGE_NAME;
    TextView language;
    Switch eventsSwitch;
    Switch meetingSwitch;
    Switch transportSwitch;
    CheckBox eventDayPush;
    CheckBox eventHourPush;
    Switch geoSwitch;
    RelativeLayout eventPushLayout;

    LinearLayout eventLayout;
    RelativeLayout meetingLayout;
    CardView geoLayout;
    RelativeLayout transportLayout;
    CardView notificationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        PACKAGE_NAME = getApplicationContext().getPackageName();
        initWidgets();
        initToolbar();
        updateChecks();
        initEventSwitch();
        showLanguage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Must run after updateChecks; attaching listeners earlier would make the initial setChecked
     * calls re-enter onCheckedChanged. The reminder panel's visibility follows the stored events
     * state.
     */
    private void initEventSwitch() {
        eventsSwitch.setOnCheckedChangeListener(this);
        eventDayPush.setOnCheckedChangeListener(this);
        eventHourPush.setOnCheckedChangeListener(this);
        meetingSwitch.setOnCheckedChangeListener(this);
        transportSwitch.setOnCheckedChangeListener(this);
        geoSwitch.setOnCheckedChangeListener(this);

        boolean eventsEnabled = AppPreferences.INSTANCE.getNotificationEventsSwitchState();

        if(eventsEnabled) {
            eventPushLayout.setVisibility(View.VISIBLE);
        } else {
            eventPushLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the master switch and both reminder preferences to the same value, then updateChecks
     * pushes them back into the widgets. Because listeners are already attached, each box whose
     * state changes re-enters onCheckedChanged. Turning events off unchecks both boxes, each
     * callback stores false, and the panel is hidden.
     */
    private void setEventNotificationsPreferences(boolean enabled, int vis) {
        eventPushLayout.setVisibility(vis);
        AppPreferences.INSTANCE.setNotificationEventsSwitchState(enabled);
        AppPreferences.INSTANCE.setNotificationEventsDaysBeforeState(enabled);
        AppPreferences.INSTANCE.setNotificationEventsHoursBeforeState(enabled);
        updateChecks();
    }

    private void updateChecks() {
        eventsSwitch.setChecked(AppPreferences.INSTANCE.getNotificationEventsSwitchState());
        eventDayPush.setChecked(AppPreferences.INSTANCE.getNotificationEventsDaysBeforeState());
        eventHourPush.setChecked(AppPreferences.INSTANCE.getNotificationEventsHoursBeforeState());
        meetingSwitch.setChecked(AppPreferences.INSTANCE.getNotificationMeetingsSwitchState());
        transportSwitch.setChecked(AppPreferences.INSTANCE.getNotificationTransportsSwitchState());
        geoSwitch.setChecked(AppPreferences.INSTANCE.isEnableShowMyGPSLocation());
    }

    /**
     * Reads each widget's own isChecked rather than the isChecked argument; for the button that
     * fired, both hold the same value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.events_switch:{
                if(eventsSwitch.isChecked()) {
                    setEventNotificationsPreferences(true, View.VISIBLE);  
                } else {
                    setEventNotificationsPreferences(false, View.GONE);
                }
            } break;
            case R.id.event_push_day_check: {
                AppPreferences.INSTANCE.setNotificationEventsDaysBeforeState(eventDayPush.isChecked());
            } break;
            case R.id.event_push_hour_check: {
                if(eventHourPush.isChecked()) {
                    AppPreferences.INSTANCE.setNotificationEventsHoursBeforeState(true);
                } else {
                    AppPreferences.INSTANCE.setNotificationEventsHoursBeforeState(false);
                }
            } break;
            case R.id.meeeting_switch: {
                if(meetingSwitch.isChecked()) {
                    AppPreferences.INSTANCE.setNotificationMeetingsSwitchState(true);
                } else {
                    AppPreferences.INSTANCE.setNotificationMeetingsSwitchState(false);
                }
            } break;
            case R.id.geoSwitch: {
                // Turning on both stores the preference and starts the location service; turning
                // off stores it and stops the service.
                if(geoSwitch.isChecked()) {
                    AppPreferences.INSTANCE.setEnableShowMyGPSLocation(true);
                    Utils.startLocationService(this);
                } else {
                    AppPreferences.INSTANCE.setEnableShowMyGPSLocation(false);
                    Utils.stopLocationService();
                }
            } break;
            case R.id.transport_switch: {
                if(transportSwitch.isChecked()) {
                AppPreferences.INSTANCE.setNotificationTransportsSwitchState(true);
                } else {
                    AppPreferences.INSTANCE.setNotificationTransportsSwitchState(false);
                }
            } break;
        }

        // with both reminder options off, event notifications are switched off entirely
        if(!eventDayPush.isChecked() && !eventHourPush.isChecked()) {
            // If the events switch was on, this fires its case too, clearing all three event
            // preferences and hiding the panel. For example, with the day box already off,
            // unchecking the hour box stores false, then turns the whole events group off.
            eventsSwitch.setChecked(false);
        }
    }

    /**
     * The positive button runs logout; the negative one only dismisses the dialog.
     */
    public void onShowLogoutDialog(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources()
                .getString(R.string.logout_dialog_msg));
        builder.setPositiveButton(getResources().getString(R.string.logout_yes),
                (dialog, which) -> logout());
        builder.setNegativeButton(getResources().getString(R.string.logout_no),
                (dialog, which) -> {
                    dialog.cancel();
                });
        builder.show();

    }

    /**
     * Profile clearing runs on a new thread that is not awaited, so the remaining steps run at
     * once on the calling thread. NEW_TASK with CLEAR_TASK leaves the login screen as the only
     * activity in a fresh task. finish only schedules closing, so clearMessageTable still runs
     * afterwards.
     */
    private void logout() {
        new Thread(() -> {
            ProfileProxy profileProxy = (ProfileProxy) Model.instance().getProxy(
                    "profile.proxy");
            profileProxy.clearProfile();
        }).start();
        org.brirelia.app.utils.Utils.INSTANCE.resetPreference();
        Utils.stopLocationService();
        org.brirelia.app.utils.Utils.disconnectFromFacebook();
        Intent intentStart = new Intent(this, LoginFragmentActivity.class);
        intentStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentStart);
        finish();
        org.brirelia.app.utils.Utils.INSTANCE.clearMessageTable();
    }

    /**
     * Only a confirmed choice acts. It relaunches this screen and refreshes the label, but
     * restartApp then ends the process.
     */
    public void showLanguageDialog(View v) {
        new LanguageDialog(this, isCancelled -> {
            if(!isCancelled){
                finish();
                startActivity(getIntent());
                showLanguage();
                restartApp();
            }
        });
    }

    /**
     * Clears the task by going to the home screen, launches this package's launcher activity, then
     * kills the process with System.exit(0) so the app starts again under the new language.
     * openApp returns false when the package has no launch intent, and that result is ignored.
     */
    private void restartApp() {

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
        finish();
        openApp(this, PACKAGE_NAME);
        System.exit(0);
    }
    private static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i == null) {
            return false;
        }
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(i);
        return true;
    }

    /**
     * Codes other than the four listed leave the label unchanged; a null value would throw in the
     * string switch.
     */
    private void showLanguage(){
        String lang = AppPreferences.INSTANCE.getUserPrefLanguage();
        switch (lang) {
            case "en" : {
                language.setText(getResources().getString(R.string.language_en));
            } break;
            case "ru" : {
                language.setText(getResources().getString(R.string.language_ru));
            } break;
            case "uk" : {
                language.setText(getResources().getString(R.string.language_ua));
            } break;
            case "pl" : {
                language.setText(getResources().getString(R.string.language_pl));
            } break;
        }
    }

    private void initToolbar() {
        // The toolbar is optional; when it is absent, no support action bar is set and the up
        // arrow is never configured.
        Toolbar toolbar = findViewById(merezha.conference.R.id.activityFragmentToolbar);
        if(toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            ActionBar bar = getSupportActionBar();
            if(bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setHomeButtonEnabled(true);
                bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_primary_dark)));
                bar.setTitle(getString(R.string.menu_setting).toUpperCase());
                Resources resources = getResources();
                Drawable drawable = resources.getDrawable(R.drawable.ic_arrow_white);
                if(drawable != null) {
                    drawable.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    bar.setHomeAsUpIndicator(drawable);
                }
            }

        }

    }

    private void initWidgets(){
        language = findViewById(R.id.txtlanguage);

        eventsSwitch = findViewById(R.id.events_switch);
        geoSwitch = findViewById(R.id.geoSwitch);

        eventPushLayout = findViewById(R.id.events_expanded_push);

        eventDayPush = findViewById(R.id.event_push_day_check);
        eventHourPush = findViewById(R.id.event_push_hour_check);

        meetingSwitch = findViewById(R.id.meeeting_switch);
        transportSwitch = findViewById(R.id.transport_switch);

        geoLayout = findViewById(R.id.geoLayout);
        notificationLayout = findViewById(R.id.notification_layout);
        eventLayout = findViewById(R.id.eventLayout);
        meetingLayout = findViewById(R.id.meeetingLayout);
        transportLayout = findViewById(R.id.transportLayout);

        initVisibilityPusLayouts();
    }

    /**
     * The location card is always hidden, although its switch is still loaded from preferences and
     * still gets a listener.
     */
    private void initVisibilityPusLayouts() {
        geoLayout.setVisibility(View.GONE);
        eventLayout.setVisibility(View.VISIBLE);
        meetingLayout.setVisibility(View.VISIBLE);
        transportLayout.setVisibility(View.VISIBLE);
    }

}
