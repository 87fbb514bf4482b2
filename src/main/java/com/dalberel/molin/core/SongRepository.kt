/*
 * Companion helpers that parse and decrypt stored song lists, build dialogs whose buttons are
 * adjusted after show, and schedule alarm broadcasts to AlarmReceiver. They also forward launch
 * extras to a new intent and check how old a timestamp is. The two alarms use request codes 600
 * and 601, so each replaces only its own earlier PendingIntent.
 */
package com.dalberel.molin.core

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import crypto.aes.util.AESEncodeAndDecode
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dalberel.molin.MarketUtil
import com.dalberel.molin.entity.CryptUtil
import com.dalberel.molin.entity.Song
import java.util.Calendar
import java.util.Date

class SongRepository<T> {

    companion object {

        /**
         * Both keys join their suffixes once, when the companion is initialised; later changes to
         * LocaleConfig's suffixes do not reach them.
         */
        var CACHE_KEY = "sampletunes" + LocaleConfig.SUFFIX_ID
        private var APP_CACHE_KEY = "sampletunes" + (LocaleConfig.SUFFIX_APP)

        fun parseSongs(localData: String): ArrayList<Song>? {
            // Data under 20 characters gives null, while malformed JSON gives an empty list.
            if (localData.length < 20) {
                return null
            }
            val gson = Gson()
            val songListType = SongListType().type
            var songs = ArrayList<Song>()

            try {
                songs = gson.fromJson<ArrayList<Song>>(localData, songListType)
            } catch (ex: JsonSyntaxException) {
                // Malformed data leaves the list empty
            }

            for (s in songs) {
                // Underscores go back to '/' before decrypting, and a song without Title or App
                // throws a NullPointerException here. The '|' and '-' trimming matches the network
                // path.
                val temp = AESEncodeAndDecode.decrypt(s.Title!!.replace("_", "/"))
                val tokens = temp.split("\\|".toRegex()).toTypedArray()
                val other = tokens[0].split('-')
                if (other.size > 1) {
                    s.Title = other[1]
                } else {
                    s.Title = other[0]
                }
                s.App = CryptUtil.decryptIfEncoded(s.App!!.replace("_", "/"))
            }
            return songs
        }

        fun createButtonDialog(builder: AlertDialog.Builder): AlertDialog {
            val dialog = builder.create()
            // Buttons exist only once the dialog is shown, so the margins, in pixels, are set in
            // the show listener.
            dialog.setOnShowListener { dia ->
                val btn = (dia as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                // Add space around the negative button
                val layoutParams = btn.layoutParams as LinearLayout.LayoutParams
                layoutParams.leftMargin = 30
                layoutParams.rightMargin = 30
                btn.layoutParams = layoutParams
            }
            return dialog
        }

        fun scheduleNotification(activity: Activity) {
            val notificationIntent = Intent(
                    "android.media.action.DISPLAY_NOTIFICATION", null, activity,
                    AlarmReceiver::class.java)
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            notificationIntent.addCategory(Intent.CATEGORY_DEFAULT)
            // The same request code with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each call
            // therefore moves the single reminder to 30 minutes from now, and PlayerActivity calls
            // this on every create.
            val alarmIntent = PendingIntent.getBroadcast(activity, 600, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.SECOND, 30 * 60)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                    alarmIntent)
        }

        fun scheduleWeeklyNotification(activity: Activity) {
            // Runs only while the preference is empty. It is set to "true" after scheduling, so
            // this alarm is set once until the preferences are cleared.
            val isScheduled = AppContextHelper(activity).getStringPreference("weeklynotfy")
            if (isScheduled.isNullOrEmpty()) {
                val notificationIntent = Intent(
                        "android.media.action.DISPLAY_NOTIFICATION", null, activity,
                        AlarmReceiver::class.java)
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                notificationIntent.addCategory(Intent.CATEGORY_DEFAULT)
                val alarmIntent = PendingIntent.getBroadcast(activity, 601, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT)

                val calendar = Calendar.getInstance()
                // Today at 12:30:00; if that time has already passed, AlarmManager fires at once
                // and then repeats.
                calendar.set(Calendar.HOUR_OF_DAY, 12)
                calendar.set(Calendar.MINUTE, 30)
                calendar.set(Calendar.SECOND, 0)

                // The repeat interval is three days.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                        AlarmManager.INTERVAL_DAY * 3, alarmIntent)
                AppContextHelper(activity).putStringPreference("weeklynotfy", "true")
            }
        }

        fun copyIntentExtras(myIntent: Intent, activity: Activity): Intent {
            val extras = activity.intent
            // Only non-empty extras are copied, but NotifyOpened grows by one whenever the launch
            // intent carries any extras.
            if (extras != null && extras.extras != null) {
                val marketUrl = extras.getStringExtra("NewMarketUrl")
                // A market URL containing "http" also opens the market straight away, as well as
                // being forwarded.
                if (marketUrl!=null && marketUrl.contains("http")) {
                    MarketUtil.openMarket(activity, marketUrl)
                    myIntent.putExtra("NewMarketUrl", marketUrl)
                }
                val app = extras.getStringExtra("App")
                if (app != null && app.isNotEmpty()) {
                    myIntent.putExtra("App", app)
                }
                val fileName = extras.getStringExtra("FileName")
                if (fileName != null && fileName.isNotEmpty()) {
                    myIntent.putExtra("FileName", fileName)
                }
                val title = extras.getStringExtra("Title")
                if (title != null && title.isNotEmpty()) {
                    myIntent.putExtra("Title", title)
                }
                val lrc = extras.getStringExtra("LRC")
                if (lrc != null && !lrc.isEmpty()) {
                    myIntent.putExtra("LRC", lrc)
                }
                var notifyOpened = AppContextHelper(activity).getIntPreference("NotifyOpened")
                AppContextHelper(activity).putIntPreference("NotifyOpened", ++notifyOpened)
            }
            return myIntent
        }

        fun isWithinHours(hours: Long, lastModified: Long): Boolean {
            // Example: hours 24 and a change one hour ago give 3,600,000 < 86,400,000, so true. A
            // future lastModified also gives true.
            return (Date().getTime() - lastModified < hours * 60 * 60 * 1000)

        }

        fun showInputDialog(title: String?, msg: String, body: String, context: Context) {
            val builder = AlertDialog.Builder(context)
            val input = EditText(context)
            builder.setTitle(title).setMessage(msg).setPositiveButton("OK", null)
            val dialog = SongRepository.createButtonDialog(builder)
            input.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            dialog.setView(input)
            input.setText(body)
            dialog.show()

            // The OK button is fetched after show because it exists only then. Its listener
            // replaces the null one given to the builder and only dismisses the dialog.
            val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positive.setOnClickListener { dialog.dismiss() }
        }

        internal class SongListType : TypeToken<ArrayList<Song>>()
    }
}
