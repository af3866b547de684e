/*
 * Handles Firebase Cloud Messaging callbacks. New tokens are passed to Utils to send on, and data
 * messages become system notifications. Each message's data map is copied into a Bundle and
 * checked against the notification preference and push_code. It is then handed to
 * MessageGenerator, which returns the Intent to open and the text to show. createNotification may
 * store a ride's car identifier in the local database, ensures the channel exists, and builds the
 * notification. The push code serves as both the PendingIntent request code and the notification
 * id.
 */
package org.brirelia.presentation.ui.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.j256.ormlite.android.apptools.OpenHelperManager
import java.sql.SQLException
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.gcm.MessageGenerator

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        // Blank tokens are dropped, so nothing empty is sent to the server.
        if(token.isNullOrBlank())
            return
        Utils.sendRegTokenFCM(token)
        Log.d(TAG, "Refreshed token: $token")
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")
        Log.d(TAG, "Message data payload: ${remoteMessage.data}")
        // The data pairs are spread into bundleOf, so the rest of the class reads them with Bundle
        // getters. Every value stays a String.
        handleData(bundleOf(*remoteMessage.data.toList().toTypedArray()))
    }

    private fun handleData(data: Bundle) {
        // This is checked first: with notifications disabled, nothing is parsed or shown.
        if(!AppPreferences.isNotificationEnable()) return
        if (!data.containsKey("push_code"))
            return
        // push_code arrives as text, so "12" becomes 12. A null value returns early.
        val pushCode = data.getString("push_code")?.toInt() ?: return
        var intent: Intent?=null
        var message: String?=null
        // If MessageGenerator returns null, or throws a NullPointerException that is logged,
        // intent or message stays null and no notification is posted.
        try {
            val res=MessageGenerator.generatePush(this, pushCode, data)
            intent=res?.first
            message=res?.second
        }catch (e: NullPointerException){
            Log.e(TAG, e.toString())
        }
        if (intent==null|| message==null)
            return
        createNotification(data, intent, message, pushCode)
    }

    private fun createNotification(data: Bundle, intent: Intent?, message: String, pushCode: Int) {
        val titleEvent = data.getString("event_name")
        val address = data.getString("address")
        val carIdentifier=intent?.getStringExtra("car_identifier")
        val type=intent?.getStringExtra("type")
        val title=data.getString("push_title")
        // The database is written only when the intent carries a non-empty car_identifier and a
        // non-zero ride_id. 0L is also what getLongExtra returns when the extra is missing.
        if (!TextUtils.isEmpty(carIdentifier)) {
            val id = intent!!.getLongExtra("ride_id", 0L)
            if (id != 0L && carIdentifier != null) {
                saveToDB(id, carIdentifier)
            }
        }
        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // This runs before every notification. Registering an id that already exists is allowed by
        // the platform.
        createNotificationChannel(mNotificationManager)
        val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        setIcon(mBuilder, address)
        // Titles are tried in this order: event_name, then the intent's taxi type (shown as app
        // name, taxi label and type), then push_title, and finally the app name alone.
        when {
            titleEvent!=null -> mBuilder.setContentTitle(titleEvent)
            type!=null -> mBuilder.setContentTitle(String.format("%s (%s %s)", getString(R.string.app_name), getString(R.string.taxi), type))
            title!=null -> mBuilder.setContentTitle(title)
            else -> mBuilder.setContentTitle(getString(R.string.app_name))
        }
        mBuilder.setContentText(message)
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        mBuilder.setAutoCancel(true)
        // Because pushCode is the request code, different codes get separate PendingIntents.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code, and
        // FLAG_ONE_SHOT lets it fire only once.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, pushCode, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT))
        mBuilder.setSound(initAlarmSound())
        applyBigTextStyle(message, carIdentifier, mBuilder)
        // With pushCode as the id, a later push with the same code replaces the shown notification
        // instead of adding another.
        mNotificationManager.notify(pushCode, mBuilder.build())
    }

    private fun createNotificationChannel(mNotificationManager: NotificationManager){
        // Channels exist only from API 26. Older versions rely on the builder's own settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                        CHANNEL_ID,
                        "my_channel",
                        NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "This is my channel"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationChannel.setShowBadge(true)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun setIcon(mBuilder: NotificationCompat.Builder, address: String?) {
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.resources,
            getLargeNotificationIcon(address)))
        mBuilder.setSmallIcon(getSmallNotificationIcon())
    }

    private fun applyBigTextStyle(message: String, carIdentifier: String?, builder: NotificationCompat.Builder) {
        var bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(message)
        // When a car identifier is present, the expanded view shows it instead of the message,
        // while the collapsed text still shows the message set with setContentText.
        if (carIdentifier!=null)
            bigTextStyle=NotificationCompat.BigTextStyle().bigText(carIdentifier)
        builder.setStyle(bigTextStyle)
    }

    /**
     * Falls back to the default ringtone when no notification sound is set, then to the alarm
     * sound. The result can still be null.
     */
    private fun initAlarmSound(): Uri? {
        var uri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            if (uri == null)
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        }
        return uri
    }

    private fun saveToDB(id: Long, carIdentifier: String) {
        val dbHelper: DatabaseHelper =
            OpenHelperManager.getHelper(this, DatabaseHelper::class.java)
        try {
            val dao = dbHelper.taxiRideDao
            val updateBuilder = dao.updateBuilder()
            // Only the car_identifier column of the row whose id equals the ride id is updated. If
            // no row matches, the table is unchanged.
            updateBuilder.where().eq("id", id)
            updateBuilder.updateColumnValue("car_identifier", carIdentifier)
            updateBuilder.update()
        } catch (e: SQLException) {
            Log.e(TAG, e.toString())
        }
        OpenHelperManager.releaseHelper()
    }

    private fun getSmallNotificationIcon(): Int {
        val useWhiteIcon: Boolean = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        // From API 26 on, ic_small_launcher is the small icon. Earlier versions use
        // ic_launcher_ls.
        return if (useWhiteIcon) R.drawable.ic_small_launcher else R.drawable.ic_launcher_ls
    }
    private fun getLargeNotificationIcon(address: String?): Int {
        // Any non-null address, even an empty one, selects ic_taxi_push.
        return if (address==null) R.drawable.ic_launcher_ls else R.drawable.ic_taxi_push
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
        /**
         * The channel id is shared by createNotificationChannel and the builder. On API 26+ a
         * notification is posted only to a channel that has been created.
         */
        private const val CHANNEL_ID = "my_channel_01"
    }
}
