/*
 * Shows the player screen's song list page. The list is fed from the shared config's current
 * songs, and the user can search it, play a song, switch catalogs from a popup, toggle favorites
 * or remove songs. Picking a row from the popup calls setListIndex, which changes and saves
 * songCatalogMode and then reloads the adapter; refreshList and onResume reload it the same way.
 * The constructor must finish initViews before initAdapter, because the adapter is bound to the
 * list view that initViews finds. The back button and song taps both call hide and then
 * playerActivity.onListPageClosed.
 */
package com.dalberel.molin.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import com.nicesongs.music2021.R
import com.dalberel.molin.PlayerActivity
import com.dalberel.molin.core.AppConfig
import com.dalberel.molin.core.SongStore
import com.dalberel.molin.entity.Song
import com.dalberel.molin.ui.REListView
import com.dalberel.molin.ui.musiclist.MusicListAdapter
import com.dalberel.molin.util.PreferenceUtil

class PagePlayerListView(context: Context, set: AttributeSet?) : SettingsView(context, set) {
    private lateinit var adapter: MusicListAdapter
    private lateinit var backButton: ImageButton
    private lateinit var listView: REListView
    private lateinit var noInfoView: TextView
    private lateinit var playerActivity: PlayerActivity
    private lateinit var popupWindow: PopupWindow
    private lateinit var searchView: SearchView
    private lateinit var switchListView: View
    private lateinit var switchTextView: TextView
    /**
     * Shared config object. Its currentSongs is read again on each refresh rather than held here,
     * so the adapter always gets the list the config exposes at that moment.
     */
    private val playlistManager = AppConfig.appConfig

    /**
     * One listener serves both the back button and the catalog switch row, and chooses what to do
     * by view id.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.btn_playlist_back -> {
                    hide()
                    playerActivity.onListPageClosed()
                }
                R.id.musiclist_switchList -> showPopup()
            }
        }
    }

    /**
     * The title is resolved to a Song through the config. When no song matches, nothing is toggled
     * and no toast appears. A null title throws at the !! assertion.
     */
    private val favoriteToggleListener = object : MusicListAdapter.OnSongActionListener {
        override fun onSongAction(i: Int, song: String?) {
            val songByTitle: Song? = playlistManager.findSongByTitle(song!!)
            var message: String
            if (songByTitle != null) {
                SongStore.toggleFavorite(songByTitle)


                // An action code of 1 picks the removal message and any other value picks the add
                // message. Favorites are reloaded right after the toggle.
                message = when (i) {
                    1 -> playerActivity.getString(R.string.text_remove_favorite_list)
                    else -> playerActivity.getString(R.string.text_add_favorite_list)
                }
                SongStore.loadFavorites()
                Toast.makeText(
                    playerActivity,
                    message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private val itemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
            // A search shows part of the list, so the tapped song is looked up in the whole list.
            val i = playlistManager.currentSongs.indexOf(adapter.getItem(position))
            // Tapping the current song of the list being played only resumes it if paused
            if (playlistManager.selectedIndex != i || AppConfig.PlaybackFlags.playingListIndex != AppConfig.PlaybackFlags.songCatalogMode) {
                playlistManager.selectedIndex = i
                playerActivity.playSongAt(i)
            } else if (playlistManager.selectedIndex == i && !playerActivity.isPlaying()) {
                playerActivity.play()
            }
            // Marks the catalog being viewed as the one now playing, so onResume can later scroll
            // to selectedIndex. For example, with catalog 1 playing, catalog 0 shown and row 3
            // tapped, the modes differ, so playSongAt(3) runs even if selectedIndex was already 3.
            AppConfig.PlaybackFlags.playingListIndex = AppConfig.PlaybackFlags.songCatalogMode
            hide()
            playerActivity.onListPageClosed()
        }
    }

    private val popupItemClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // The tag is the popup row's position, set in initViews, and it is used directly as
            // the new catalog index.
            setListIndex(view.tag as Int)
            popupWindow.dismiss()
        }
    }

    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(query: String): Boolean {
            // The adapter's filter narrows the shown rows. Returning false leaves the SearchView's
            // default handling in place.
            adapter.filter.filter(query)
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }
    }

    private val songActionListener = object : MusicListAdapter.OnSongRemovedListener {
        override fun onSongRemoved(song: String?) {
            // Removes the song by title from the shared config's data. A null title throws.
            playlistManager.removeSongByTitle(song!!)
        }
    }

    init {
        // The context must be a PlayerActivity, or this cast throws.
        playerActivity = context as PlayerActivity
        initViews()
        initAdapter()
    }

    private fun initViews() {
        // The page layout is inflated without a parent and then attached to this view by addView.
        var view = inflate(getContext(), R.layout.pageview_musiclist, null as ViewGroup?)
        searchView = view.findViewById(R.id.search_palyer_list)
        searchView.setOnQueryTextListener(queryListener)
        backButton = view.findViewById(R.id.btn_playlist_back)
        backButton.setOnClickListener(clickListener)
        listView = view.findViewById(R.id.listview_musiclist)
        listView.isTextFilterEnabled = true
        listView.onItemClickListener = itemClickListener
        switchListView = view.findViewById(R.id.musiclist_switchList)
        switchListView.setOnClickListener(clickListener)
        switchTextView = view.findViewById(R.id.musiclist_switchTxt)
        noInfoView = view.findViewById(R.id.list_noinfo)
        addView(view)
        val stringArray = playerActivity.resources.getStringArray(R.array.musiclist_arrays)
        val inflater = playerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val linearLayout = inflater.inflate(R.layout.spinnerpoplayout, null) as LinearLayout
        // Builds one popup row per string in musiclist_arrays. Each row's position is stored as
        // its tag, so choosing the first row calls setListIndex(0).
        for (i in stringArray.indices) {
            val title = stringArray[i]
            view = inflater.inflate(R.layout.simple_list_item_1, null)
            val textView = view.findViewById<TextView>(R.id.pop_item_text)
            textView.setTextColor(Color.BLACK)
            view.tag = Integer.valueOf(i)
            textView.text = title
            view.setOnClickListener(popupItemClickListener)
            // Hides the divider of the last row only, so the list doesn't end with a separator.
            if (i == stringArray.size - 1) {
                view.findViewById<View>(R.id.pop_item_hr).visibility = View.GONE
            }
            linearLayout.addView(view)
        }
        popupWindow = PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Focusable and given a background, so the popup takes focus and can be dismissed by
        // touching outside it.
        popupWindow.setFocusable(true)
        popupWindow.setBackgroundDrawable(ColorDrawable(-285212673))
        // Measures the popup content with unspecified size specs, so it gets its natural size.
        linearLayout.measure(0, 0)
        popupWindow.setOnDismissListener(EmptyDismissListener)
    }

    private fun showPopup() {
        popupWindow.showAsDropDown(switchListView)
    }

    override fun refreshList() {
        // Sets the catalog label from songCatalogMode. Values other than 0, 1 or 2 leave the
        // previous label in place.
        when (AppConfig.PlaybackFlags.songCatalogMode) {
            0 -> switchTextView.setText(R.string.musiclist_myfavorite)
            1 -> switchTextView.setText(R.string.musiclist_default)
            2 -> switchTextView.setText(R.string.musiclist_play_history)
        }
        adapter.updateSongList(playlistManager.currentSongs)
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        // Resets the list item that REListView currently tracks as focused, if there is one.
        REListView.focusedItem?.reset()
        if (::adapter.isInitialized) {
            when (AppConfig.PlaybackFlags.songCatalogMode) {
                0 -> switchTextView.setText(R.string.musiclist_myfavorite)
                1 -> switchTextView.setText(R.string.musiclist_default)
                2 -> switchTextView.setText(R.string.musiclist_play_history)
            }
            adapter.updateSongList(playlistManager.currentSongs)
            adapter.notifyDataSetChanged()
            // The list scrolls only when the shown catalog is the one playing, because
            // selectedIndex refers to the playing list.
            if (AppConfig.PlaybackFlags.songCatalogMode == AppConfig.PlaybackFlags.playingListIndex) {
                listView.setSelection(playlistManager.selectedIndex)
                listView.smoothScrollToPosition(playlistManager.selectedIndex)
            }
            // The empty-list message is shown when currentSongs is null or has no entries, and
            // hidden otherwise.
            if (playlistManager.currentSongs == null || playlistManager.currentSongs.size <= 0) {
                if (noInfoView != null) {
                    noInfoView.visibility = View.VISIBLE
                }
            } else if (noInfoView != null) {
                noInfoView.visibility = View.GONE
            }
        }
        super.onResume()
    }

    private object EmptyDismissListener : PopupWindow.OnDismissListener {
        override fun onDismiss() {}
    }

    /**
     * On the first call this creates the adapter over currentSongs with the removal listener,
     * attaches the favorite listener and binds it to listView. Later calls only notify the
     * existing adapter. Both paths then select selectedIndex.
     */
    protected fun initAdapter() {
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        } else {
            adapter = MusicListAdapter(
                playlistManager.currentSongs,
                getContext(),
                this,
                false,
                songActionListener
            )
            adapter.actionListener = favoriteToggleListener
            listView.adapter = adapter
        }
        listView.setSelection(playlistManager.selectedIndex)
    }

    fun setListIndex(i: Int) {
        // Choosing the catalog already active does nothing. For example, going from mode 1 to row
        // 0 sets the mode to 0, saves 0 under musiclist_index, shows the favorite label, reloads
        // currentSongs and shows a toast naming the new list.
        if (i != AppConfig.PlaybackFlags.songCatalogMode) {
            AppConfig.PlaybackFlags.songCatalogMode = i
            PreferenceUtil.putInt(
                playerActivity,
                "com.example.player.music_preferences",
                "musiclist_index",
                i
            )
            when (AppConfig.PlaybackFlags.songCatalogMode) {
                0 -> switchTextView.setText(R.string.musiclist_myfavorite)
                1 -> switchTextView.setText(R.string.musiclist_default)
                2 -> switchTextView.setText(R.string.musiclist_play_history)
            }
            adapter.updateSongList(playlistManager.currentSongs)
            Toast.makeText(
                getContext(),
                playerActivity.getString(R.string.musiclist_select_to) + switchTextView.text,
                Toast.LENGTH_SHORT
            ).show()
            adapter.notifyDataSetChanged()
        }
    }
}
