/*
 * Posts a local notification for one song from the song catalog that has not been announced
 * before. showDailyNotification chooses the source list, parses it through SongRepository and
 * shuffles it. It then finds an unsent song, adds that song's file name to the "alreadySent"
 * preference, and passes the song to showSongNotification. showSongNotification builds an intent
 * back to LoginActivity carrying the song's fields, creates the channel on API 26 and above, and
 * posts the notification.
 */
package com.dalberel.molin.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.nicesongs.music2021.R
import com.dalberel.molin.LoginActivity
import com.dalberel.molin.entity.Song
import com.dalberel.molin.entity.SongCatalog
import java.util.Collections
import java.util.Random

class NotificationHelper {
    private var notification: Notification? = null

    private fun showSongNotification(song: Song, context: Context) {
        val icont = Intent(context, LoginActivity::class.java)
        icont.putExtra("App", song.App)
        icont.putExtra("Title", song.Title)
        icont.putExtra("FileName", song.FileName)
        icont.putExtra("LRC", song.LRC)
        // With SINGLE_TOP and CLEAR_TOP, an existing LoginActivity in the task is brought to the
        // top and receives the intent, and no new copy is stacked.
        icont.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val rand = Random()
        // The value 0..99 serves as both the PendingIntent request code and the notification id. A
        // repeated id replaces the earlier notification, and FLAG_UPDATE_CURRENT swaps in the new
        // extras.
        val notifyId = rand.nextInt(100)
        val pendingIt =
            PendingIntent.getActivity(context, notifyId, icont, PendingIntent.FLAG_UPDATE_CURRENT)
        // The builder's channel id must equal the id of the channel created below, or Android 8+
        // will not show the notification.
        val channelId = "111"
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.setSmallIcon(R.mipmap.ic_stat_ic_notification)
        notificationBuilder.setContentText("每天一首經典歌曲，收藏起來哦")
        notificationBuilder.setContentTitle("《" + song.Title + "》")
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
        notificationBuilder.setSound(null)
        notificationBuilder.setGroup(context.packageName + "_local")
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
        notificationBuilder.setOnlyAlertOnce(true)
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationBuilder.setContentIntent(pendingIt)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //create notification channel if API is 26 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "Channel human readable title"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, channelName, importance)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            mChannel.lightColor = Color.RED
            mChannel.canShowBadge()
            mChannel.group
            mChannel.setSound(null, null)
            mChannel.shouldShowLights()

            // Creating a channel with an id that already exists does not reset the settings the
            // user has changed.
            manager.createNotificationChannel(mChannel)
        }

        notification = notificationBuilder.build()
        manager.notify(notifyId, notification)
    }

    fun showDailyNotification(context: Context) {
        val config = AppConfig.ShareLinkBuilder.appConfig

        val songList = SongCatalog.instance.songs
        val notifyInt =
            AppContextHelper(context).getIntPreference("NotifyOpened")
        val newList =
            if (config.repeatMode > 5 && notifyInt > 10) SongCatalog.instance.sequencedSongs
            else songList
        // Returns without notifying when parsing gives null.
        val mList = SongRepository.parseSongs(newList) ?: return
        Collections.shuffle(mList)

        // A list with one song or none produces no notification.
        if (mList.size > 1) {
            var song: Song? = null
            // With nothing stored under "alreadySent" yet, no song has been sent.
            val alreadyList = AppContextHelper(AppExtend.appContext).getStringPreference("alreadySent") ?: ""
            // Look at no more than 50 songs for one not sent yet
            val iterator = mList.iterator()
            for (i in 0..49) {
                if (!iterator.hasNext()) break
                val newSong = iterator.next()
                val fileName = newSong.FileName
                // File names are stored joined with no separator, so a song counts as sent when
                // its name appears anywhere in that string.
                if (!alreadyList.contains(fileName!!)) {
                    song = newSong
                    break
                }
            }
            // When every checked song was already sent, nothing is posted and the preference stays
            // unchanged.
            if (song != null) {
                AppContextHelper(AppExtend.appContext).putStringPreference(
                    "alreadySent",
                    alreadyList + song.FileName
                )
                showSongNotification(song, context)
            }
        }
    }
}
