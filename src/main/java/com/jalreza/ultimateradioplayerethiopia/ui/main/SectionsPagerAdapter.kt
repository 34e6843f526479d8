/*
 * Supplies the eight pages of a tabbed pager. getItem builds a new fragment for a page index, and
 * getPageTitle looks up the tab label for the same index in TAB_TITLES. getCount is the size of
 * that array, so the array and the index chain in getItem must stay the same length and in the
 * same order.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.main

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jalreza.ultimateradioplayerethiopia.R
import com.jalreza.ultimateradioplayerethiopia.activity.AlbumFragment
import com.jalreza.ultimateradioplayerethiopia.activity.FavouriteFragment
import com.jalreza.ultimateradioplayerethiopia.activity.HomeFragment
import com.jalreza.ultimateradioplayerethiopia.activity.ListSongsFragment
import com.jalreza.ultimateradioplayerethiopia.activity.NWFragment
import com.jalreza.ultimateradioplayerethiopia.activity.PlayFragment
import com.jalreza.ultimateradioplayerethiopia.activity.PlayListFragment
import com.jalreza.ultimateradioplayerethiopia.activity.RecentFragment

/**
 * Entry i labels the page that getItem(i) builds; for example, index 1 (tab_error) labels
 * NWFragment. Adding or moving a tab means changing both this array and getItem.
 */
private val TAB_TITLES = arrayOf(
        R.string.tab_home,
        R.string.tab_error,
        R.string.tab_folder,
        R.string.tab_local,
        R.string.tab_playlist,
        R.string.tab_fav,
        R.string.tab_recent,
        R.string.tab_songs_list
)

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter
/**
 * @param context the context for this adapter.
 * @param fm      the [FragmentManager] for this adapter.
 */
(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    // Builds a fresh fragment on every call through an if chain on positions 0 to 7. Any other
    // position leaves fragment null, and the Elvis throw at the end turns that into a
    // NullPointerException.
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        if (position == 0) {
            // Home
            fragment =
                    HomeFragment()
        } else if (position == 1) {
            // Error
            fragment =
                    NWFragment()
        } else if (position == 2) {
            // Folder
            fragment =
                    AlbumFragment()
        } else if (position == 3) {
            // Local
            fragment =
                    PlayFragment()
        } else if (position == 4) {
            // Playlist
            fragment =
                    PlayListFragment()
        } else if (position == 5) {
            // Favourite
            fragment =
                    FavouriteFragment()
        } else if (position == 6) {
            // Recent
            fragment =
                    RecentFragment()
        } else if (position == 7) {
            // Songs List
            fragment =
                    ListSongsFragment()
        }
        // getItem is called to instantiate the fragment for the given page.
        return fragment ?: throw NullPointerException()
    }

    // Indexes the array directly, so a position past 7 throws ArrayIndexOutOfBoundsException
    // instead of returning null.
    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
