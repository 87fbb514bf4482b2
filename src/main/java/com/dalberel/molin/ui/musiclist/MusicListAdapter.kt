/*
 * Shows song titles as swipeable list rows, with a text filter and per-row delete and favorite
 * actions. Two lists are kept. `songList` is what the rows display, and the filter replaces it
 * with its matches. `filteredList` is the full set that the filter searches and that the playing
 * index is matched against, and `updateSongList` replaces both. `getView` reuses `SwipeItemView`
 * rows through a tagged `NormalHolder` and highlights the currently selected song. It also wires
 * the delete and favorite clicks, which find their song through the row position stored in view
 * tags.
 */
package com.dalberel.molin.ui.musiclist

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.nicesongs.music2021.R
import com.dalberel.molin.core.AppConfig
import com.dalberel.molin.core.SongStore
import com.dalberel.molin.entity.Song
import com.dalberel.molin.ui.REListView
import com.dalberel.molin.ui.SwipeItemView
import com.dalberel.molin.ui.view.PagePlayerListView

class MusicListAdapter constructor(songList: ArrayList<Song>, private val context: Context, view: PagePlayerListView?, private val playlistEnabled: Boolean, private val removeListener: OnSongRemovedListener?) : BaseAdapter(),
    Filterable {

    /**
     * The rows shown by `getView` and counted by `getCount`; after filtering this is the match
     * list, not the full one.
     */
    var songList: ArrayList<Song>? = null

    /**
     * The full list that searches and the selection highlight work on; only `updateSongList` and
     * `init` set it.
     */
    private var filteredList: List<Song>
    private var filter: Filter? = null

    /* For updating entry with current playback status */
    private var core: AppConfig

    /**
     * Favorite buttons get click handlers only while this is set when rows are bound.
     */
    var actionListener: OnSongActionListener? = null

    //For swipe
    private var swipeView: SwipeItemView? = null

    override fun getItem(position: Int): Song {
        return songList!![position]
    }

    override fun getCount(): Int {
        // An unset list counts as no rows.
        return songList?.size ?: 0
    }

    override fun getFilter(): Filter {
        // Built on first use and reused afterwards.
        if (filter == null) {
            filter = SongFilter()
        }
        return filter as Filter
    }

    /* Holder for all relevant attributes in layout file */
    class NormalHolder {
        var songId: Int = 0
        var songNumView: TextView? = null
        var titleView: TextView? = null
        var currentTmpIcon: ImageView? = null
        var currentImage: ImageView? = null
        var slideDeleteView: View? = null
        var playlistLayout: View? = null
        var favoriteButton: ImageView? = null
    }

    /* Set and get song for given instance */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: NormalHolder
        val songItem: Song

        songItem = songList!![position]
        getItemViewType(position)

        /* Build entry with new attributes */
        if (convertView == null) {
            // Each new row is inflated without a parent and then wrapped in a `SwipeItemView`,
            // which becomes the returned view.
            val inflater = LayoutInflater.from(context)

            //To have swipe function for each item by using SwipeItemView
            convertView = inflater.inflate(R.layout.musiclist_item, null)
            val slideView = SwipeItemView(context)
            slideView.setContentView(convertView)
            slideView.setOnSlideListener(object : SwipeItemView.OnSlideListener {
                override fun onSlide(view: View, status: Int) {
                    // Closing the previously opened row when another one slides keeps at most one
                    // row open.
                    if (swipeView != null && swipeView !== view) {
                        swipeView!!.close()
                    }
                    // Status 2 marks the item that is now slid open
                    if (status == 2) {
                        swipeView = view as SwipeItemView
                    }
                }
            })
            // The holder is stored as the row's tag, so a recycled row skips the view lookups.
            holder = NormalHolder()

            holder.songNumView = slideView
                .findViewById(R.id.songNumTextView)
            holder.titleView = slideView
                .findViewById(R.id.songTitle)
            holder.currentTmpIcon = slideView
                .findViewById(R.id.songItemCurTmp)
            holder.currentImage = slideView
                .findViewById(R.id.songItemCurImg)
            holder.slideDeleteView = slideView
                .findViewById(R.id.slide_delete)
            holder.favoriteButton = slideView
                .findViewById(R.id.slide_favorite)
            holder.playlistLayout = slideView
                .findViewById(R.id.item_playlist_layout)
            slideView.tag = holder
            convertView = slideView
        } else {
            // A recycled row is the `SwipeItemView` built above, so its tag is the holder.
            holder = (convertView as SwipeItemView).tag as NormalHolder
        }

        /* Set attributes for the entry */
        holder.songId = songItem.id
        // The number view is hidden on every row.
        holder.songNumView?.visibility = View.GONE
        holder.titleView!!.text = songItem.Title

        //when use swipe, other item should be close
        REListView.focusedItem?.close()

        /* Set playlist entry UI per attributes */
        if (filteredList.getOrNull(core.selectedIndex) === songItem && AppConfig.PlaybackFlags.playingListIndex == AppConfig.PlaybackFlags.songCatalogMode) {
            holder.titleView!!.setTextColor(Color.BLACK)
            holder.songNumView!!.setTextColor(Color.BLACK)
            holder.playlistLayout!!.setBackgroundColor(0x66FFFFFF)
            holder.currentTmpIcon!!.visibility = View.VISIBLE
            holder.currentImage!!.visibility = View.VISIBLE
        } else {
            // Every highlighted attribute is reset here, because a recycled row may have been the
            // highlighted one.
            holder.playlistLayout!!.background = null
            holder.titleView!!.setTextColor(Color.WHITE)
            holder.songNumView!!.setTextColor(Color.WHITE)
            holder.currentTmpIcon!!.visibility = View.INVISIBLE
            holder.currentImage!!.visibility = View.INVISIBLE
        }

        /* Set listeners for the delete and favorite buttons */
        if (removeListener != null) {
            // The tag is rewritten on each bind, so a recycled row's button carries its current
            // position.
            holder.slideDeleteView!!.tag = position
            holder.slideDeleteView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val index = v.tag as Int
                    // Removes from the shown list; when no filter has narrowed it, that is the
                    // same object as `filteredList`, so the song leaves the full list too.
                    val song = songList!!.removeAt(index)
                    removeListener?.onSongRemoved(song.Title)
                    notifyDataSetChanged()
                }
            })
        }
        if (actionListener != null) {
            // Two tags, keyed by resource ids, carry the row position and the favorite state (1 or
            // 0) as it was when the row was bound.
            holder.favoriteButton!!.setTag(R.string.action_settings, position)
            holder.favoriteButton!!.setTag(R.string.app_name, if (SongStore.isFavorite(songItem)) 1 else 0)
            holder.favoriteButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val index = view.getTag(R.string.action_settings) as Int
                    val entry = songList!![index]
                    if (actionListener != null) {
                        // The listener receives this 1/0 state, not the song's id.
                        val target = view.getTag(R.string.app_name) as Int
                        actionListener?.onSongAction(target, entry.Title)
                    }
                    notifyDataSetChanged()
                }
            })
        }
        // From the 100th row on (position 99) the number text is set to 15.
        if (position >= 99) {
            holder.songNumView!!.textSize = 15f
        }

        return convertView
    }

    override fun getItemId(id: Int): Long {
        // The id of an item is its position.
        return id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        var type = 0
        // Positions 78 and 156 report type 1 and all others type 0, which matches the two types
        // declared below; the list recycles rows only within a type.
        if (position == 78 || position == 156) type = 1
        return type
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /* Filters by given search field */
    inner class SongFilter : Filter() {
        /**
         * An empty query gives back the full list. Otherwise the match is case-sensitive on
         * `Title` or `titleCN`, so "Love" matches "Love Song" but not "love song".
         */
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val results = FilterResults()
            val showList: List<Song>
            if (TextUtils.isEmpty(charSequence)) {
                showList = filteredList
            } else {
                val matches = ArrayList<Song>()
                for (song in filteredList) {
                    if (song.Title!!.contains(charSequence) || song.titleCN?.contains(charSequence) == true) matches.add(
                        song
                    )
                }
                showList = matches
            }
            results.values = showList
            results.count = showList.size
            return results
        }

        override fun publishResults(
            charSequence: CharSequence,
            filterResults: FilterResults
        ) {
            // Both kinds of result are `ArrayList`s: the match list, or the full list, which was
            // set from an `ArrayList`.
            songList = filterResults.values as ArrayList<Song>
            // With no matches the data set is marked invalid instead of changed.
            if (filterResults.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }

        }
    }

    interface OnSongRemovedListener {
        fun onSongRemoved(title: String?)
    }

    interface OnSongActionListener {
        /**
         * The first argument carries the 1/0 favorite state of the clicked row.
         */
        fun onSongAction(id: Int, title: String?)
    }

    fun updateSongList(songList: ArrayList<Song>) {
        // Pointing both lists at the same object drops any earlier filter result.
        this.songList = songList
        this.filteredList = songList
        notifyDataSetChanged()
    }

    init {
        // Both lists start as the same object; `core` holds the app config that `getView` reads
        // the selected index from.
        this.songList = songList
        filteredList = songList
        core = AppConfig.appConfig
    }
}
