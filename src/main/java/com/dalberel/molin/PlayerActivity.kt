package com.dalberel.molin

import android.content.DialogInterface
import android.media.AudioManager
import android.widget.PopupWindow
import app.ads.InterstitialUtils
import com.dalberel.molin.lyric.RELyricView

class PlayerActivity {

    class LyricClickListener : RELyricView.OnLyricClickListener {
        override fun onClick() {
            // Do nothing
        }
    }

    /**
     * Seeks playback to the millisecond position chosen in the lyric view. Nothing happens while
     * no player exists.
     */
    class LyricProgressListener : RELyricView.OnLyricSeekListener {
        override fun onSeek(msec: Int) {
            if (mediaPlayer != null) {
                mediaPlayer!!.seekTo(msec)
            }
        }
    }

    class AdCloseListener : InterstitialUtils.CloseListener {
        override fun onAdClosed() {
            // Do nothing
        }
    }

    object PopupDismissListener : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            // Do nothing
        }
    }

    /**
     * Shared listener that only closes the dialog whose button was pressed.
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // Do nothing
        }
    }

}
