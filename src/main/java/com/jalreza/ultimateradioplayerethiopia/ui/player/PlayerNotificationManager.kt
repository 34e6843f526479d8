/*
 * Builds and posts the playback service's foreground media notification, with a play or pause
 * button and a stop button that send actions back to NotificationService. startNotify reads the
 * station, song, genre, icon and stream path from shared preferences, picks the button by playback
 * status, and sets a large icon from a cached bitmap, a background download or local album art.
 * The download callback shares shown and the bmp/bmpIcon cache, and it re-posts only if no later
 * startNotify or cancelNotify has replaced that builder.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.squareup.picasso.Picasso
import com.jalreza.ultimateradioplayerethiopia.R
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import java.io.IOException

class PlayerNotificationManager(private val service: NotificationService) {
    private val resources: Resources = service.resources
    private val mAppname: String = this.resources.getString(R.string.app_name)
    var stationamepreferences: SharedPreferences? = null
    /**
     * These hold the last loaded large icon and the string it was loaded for, either an icon
     * string or a song path; startNotify reuses bmp only when bmpIcon equals the current icon
     * string.
     */
    var bmp: Bitmap? = null
    var bmpIcon: String? = null
    /**
     * Holds the builder most recently posted by startNotify, or null after cancelNotify; a
     * finished download compares against it by identity.
     */
    var shown: NotificationCompat.Builder? = null
    var RadioIcons: String? = ""
    var radionames: String? = ""
    var songtitle: String? = ""
    var songPath: String? = ""
    var genre: String? = ""
    /**
     * Wraps an intent for NotificationService that carries the given action, so tapping the button
     * delivers that action to the service.
     */
    fun createAction(action: String, requestCode: Int): PendingIntent {
        val intent = Intent(service, NotificationService::class.java)
        intent.action = action
        return PendingIntent.getService(service, requestCode, intent, 0)
    }

    fun startNotify(playbackStatus: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a channel must exist before posting, so the channel is
            // created and registered again on every call.
            mChannel = NotificationChannel(
                CHANNEL_ID, CHANNEL_NAME,
                importance
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                HubActivity.getNotificationManager()
            notificationManager.createNotificationChannel(mChannel)
        }
        val color = ContextCompat.getColor(HubActivity.ma, R.color.colorPrimary)

        stationamepreferences = service.getSharedPreferences(
            "SOFT_TECH_DATA_SHARED",
            Context.MODE_PRIVATE
        )
        songtitle = stationamepreferences!!.getString("songtitle", "")
        genre = stationamepreferences!!.getString("genre", "")
        radionames = stationamepreferences!!.getString("radionames", "")
        RadioIcons = stationamepreferences!!.getString("radioicon", "")
        songPath = stationamepreferences!!.getString("streamlink", "")
        var actionicon = R.drawable.ic_pause_circle_outline_24dp
        // Only the exact string "PlaybackStatus_PAUSED" gives a play button and updates
        // HubActivity's flag and image; any other status gives a pause button.
        val playPauseAction = if (playbackStatus == "PlaybackStatus_PAUSED") {
            //Toggle state for MainActivity
            HubActivity.ma.isPlayingIcon = false
            //Update play pause image on mainActivity
            HubActivity.mpimg.setImageResource(R.drawable.ic_play_circle_outline_24dp)
            //create the play action
            actionicon = R.drawable.ic_play_circle_outline_24dp
            createAction(NotificationService.ACTION_PLAY, REQUEST_CODE_PLAY)
        } else {
            //create the pause action
            createAction(NotificationService.ACTION_PAUSE, REQUEST_CODE_PAUSE)
        }
        val stop = createAction(NotificationService.ACTION_STOP, REQUEST_CODE_STOP)

        // Create an explicit intent for an Activity in your app
        val notifyIntent = Intent(service, HubActivity::class.java)
        notifyIntent.action = Intent.ACTION_MAIN
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val pendingIntent = PendingIntent.getActivity(
            service,
            0,
            notifyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationManager = NotificationManagerCompat.from(service)
        notificationManager.cancel(NOTIFICATION_ID)
        // Indices 0 and 1 in setShowActionsInCompactView refer to the addAction calls below,
        // play/pause first and then stop, so reordering those calls changes the compact buttons.
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(color)
            .setStyle(
                MediaStyle()
                    .setShowActionsInCompactView(0, 1)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(stop)
                    .setMediaSession(service.mediaSession.sessionToken)
            ) // Apply the media style template
            .setContentIntent(pendingIntent)
            .addAction(actionicon, if (playbackStatus == "PlaybackStatus_PAUSED") "play" else "pause", playPauseAction)
            .addAction(R.drawable.ic_clear_24dp, "stop", stop)
            .setContentTitle(radionames) // title for notification
            .setContentText(songtitle) // message for notification
            .setSubText(genre)
            .setOnlyAlertOnce(true)
            .setColorized(true)
            .setOngoing(true)
            .setWhen(System.currentTimeMillis())
        // There are three cases: an empty icon string posts with no large icon, a string
        // containing "http" is loaded as a remote image, and anything else uses album art for the
        // stored stream path.
        if (RadioIcons == "") {
            // No icon to load; show the notification without a large icon
        } else if (RadioIcons!!.contains("http")) {
            // shown at once with the icon loaded before if it is this one, else with the placeholder;
            // the download puts the icon in when it ends
            val icon = RadioIcons
            // The cached bitmap is reused only if it was loaded for this same icon string;
            // otherwise the placeholder shows until the download ends.
            notification.setLargeIcon(if (icon == bmpIcon && bmp != null) bmp else BitmapFactory.decodeResource(HubActivity.ma.resources, R.drawable.no_album_artwork_bg))
            object : AsyncTask<Void?, Void?, Bitmap?>() {
                override fun doInBackground(vararg params: Void?): Bitmap? {
                    // Picasso's get blocks, so it runs here off the main thread. An IOException is
                    // logged and yields null, which leaves the placeholder in place.
                    try {
                        return Picasso.with(HubActivity.ma.applicationContext).load(icon)
                            .placeholder(R.drawable.no_album_artwork_bg)
                            .error(R.drawable.no_album_artwork_bg)
                            .transform(RoundedCornersTransformation(360, 10)).get()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(result: Bitmap?) {
                    // The cache is updated even when the result is null, so a failed load is never
                    // reused as an icon.
                    bmp = result
                    bmpIcon = icon
                    // A later startNotify assigns a new builder and cancelNotify clears shown, so
                    // a stale download neither overwrites newer text nor brings back a cancelled
                    // notification.
                    if (bmp != null && shown === notification) {
                        notification.setLargeIcon(bmp)
                        service.startForeground(NOTIFICATION_ID, notification.build())
                    }
                }
            }.execute()
        } else {
            // Load the Album Icons
            bmp = HubActivity.getAlbumImage(songPath)
            bmpIcon = songPath
            if (bmp != null) {
                notification.setLargeIcon(bmp)
            } else {
                notification.setLargeIcon(
                    BitmapFactory.decodeResource(
                        HubActivity.ma.resources,
                        R.drawable.no_album_artwork_bg
                    )
                )
            }
        }
        // Set before posting so the download callback can recognise this builder as the current
        // one.
        shown = notification
        service.startForeground(NOTIFICATION_ID, notification.build())
    }

    fun cancelNotify() {
        // Clearing shown first stops a pending download from re-posting the notification after
        // stopForeground removes it.
        shown = null
        service.stopForeground(true)
    }

    companion object {
        internal lateinit var mChannel: NotificationChannel
        var importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level
        internal val CHANNEL_ID =
            "default-channel-id"
        private const val CHANNEL_NAME = "Default channel"
        /**
         * The same id is used by cancel and by both startForeground calls, so each post replaces
         * the single notification.
         */
        private const val NOTIFICATION_ID = 23781
        private const val REQUEST_CODE_PAUSE = 1
        private const val REQUEST_CODE_PLAY = 2
        private const val REQUEST_CODE_STOP = 3
    }
}
