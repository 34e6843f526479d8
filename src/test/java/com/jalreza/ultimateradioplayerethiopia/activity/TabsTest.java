package com.jalreza.ultimateradioplayerethiopia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalreza.ultimateradioplayerethiopia.AppRun;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.RemoteData;
import com.jalreza.ultimateradioplayerethiopia.ui.model.SongListModel;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    AppRun.MediaStoreProvider store;
    AppRun run;

    @Before
    public void install() {
        // Songs added to this provider before new AppRun() are what the song tabs find on their
        // first query.
        store = AppRun.MediaStoreProvider.install();
    }

    @After
    public void close() {
        // run stays null when a test fails before creating it.
        if (run != null) run.finish();
    }

    /**
     * Reads the text view with the given id at each adapter position, so every position must be
     * laid out on the 1920-pixel screen page uses; a row without that view counts as "[ad]".
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            texts.add(text == null ? "[ad]" : text.getText().toString());
        }
        return texts;
    }

    static void assertPlaying(String name, int station) {
        assertEquals(name, HubActivity.stationpref.getString("radionames", ""));
        assertEquals(AppRun.server().baseUrl() + "radiodjs/stream/" + station, HubActivity.stationpref.getString("streamlink", ""));
    }

    void launchWithStations() {
        run = new AppRun();
        // Polls HomeFragment's list directly with the same threshold as AppRun.awaitStations: the
        // ad row plus at least four stations.
        AppRun.waitFor("the Home tab's stations", () -> HomeFragment.recyc.getAdapter().getItemCount() > 4);
    }

    @Test
    public void homeListsTheStationsAfterTheAdRowAndATapPlaysTheTappedOne() {
        launchWithStations();
        assertEquals(List.of("[ad]", "Addis Jazz", "Sheger Tizita", "Bahir Dar Ethio-Groove", "Gondar Azmari"), texts(AppRun.page(0), R.id.radioTitle));
        // Tapping position 3 plays Bahir Dar Ethio-Groove and swaps it with the first station at
        // position 1; this is a swap, not a rotation.
        AppRun.tap(0, 3);
        assertPlaying("Bahir Dar Ethio-Groove", 3);
        assertThemedAfterTheTap();
        List<String> swapped = List.of("[ad]", "Bahir Dar Ethio-Groove", "Sheger Tizita", "Addis Jazz", "Gondar Azmari");
        assertEquals(swapped, texts(AppRun.page(0), R.id.radioTitle));
        // Tapping the row already at position 1 leaves the order unchanged and stores 1 under
        // h_track_h_evolution.
        AppRun.tap(0, 1);
        assertEquals(swapped, texts(AppRun.page(0), R.id.radioTitle));
        assertEquals(1, HubActivity.stationpref.getInt("h_track_h_evolution", -1));
    }

    /** The tap returns before the station's icon is downloaded; the icon's colours come after. */
    static void assertThemedAfterTheTap() {
        // An empty string is also the default, so this confirms that no swatch is stored yet when
        // the tap returns.
        assertEquals("", HubActivity.stationpref.getString("vibrantSwatch", ""));
        AppRun.waitFor("the icon's colours", () -> !HubActivity.stationpref.getString("vibrantSwatch", "").isEmpty());
    }

    static void mark(String status, String... names) throws Exception {
        for (String name : names) {
            // Opening and closing the stream is enough to send the GET; names are URL-encoded
            // because they contain spaces.
            new URL(AppRun.server().baseUrl() + "radiodjs/includes/UpdateRadio.php?radio_name=" + URLEncoder.encode(name, "UTF-8") + "&radio_status=" + status).openStream().close();
        }
    }

    @Test
    public void errorTabListsOnlyTheFailingStations() throws Exception {
        // The stations are marked before the run starts, so the Error tab's first fetch already
        // sees them.
        mark("ERROR", "Addis Jazz", "Sheger Tizita");
        try {
            run = new AppRun();
            // Builds the expected Error list from the directory itself: the ad row, the two marked
            // stations and Gondar Azmari, whose status is already ERROR; the size check rules out
            // any other ERROR station.
            List<String> failing = new ArrayList<>(List.of("[ad]"));
            for (JsonElement station : AppRun.stations()) {
                JsonObject s = station.getAsJsonObject();
                if ("ERROR".equals(s.get("radio_status").getAsString())) failing.add(s.get("radio_name").getAsString());
            }
            assertTrue(failing.contains("Gondar Azmari") && failing.size() == 4);
            // More than one item means stations arrived after the ad row.
            AppRun.waitFor("the Error tab's stations", () -> AppRun.page(1).getAdapter().getItemCount() > 1);
            assertEquals(failing, texts(AppRun.page(1), R.id.radioTitle));
            // As on Home, tapping position 3 swaps that row with position 1.
            AppRun.tap(1, 3);
            assertThemedAfterTheTap();
            Collections.swap(failing, 1, 3);
            assertEquals(failing, texts(AppRun.page(1), R.id.radioTitle));
        } finally {
            mark("READY", "Addis Jazz", "Sheger Tizita");
        }
    }

    @Test
    public void folderTabCountsSongsAndATapFillsTheSongsListWithThatFolder() throws Exception {
        store.addSong("Rock", "Stone", 1);
        store.addSong("Jazz", "Blue", 1);
        store.addSong("Jazz", "Green", 1);
        run = new AppRun();
        // Folders appear in the order the songs were added, with the count shown as "N songs" even
        // for one.
        assertEquals(List.of("Rock", "Jazz"), texts(AppRun.page(2), R.id.radioTitle));
        assertEquals(List.of("1 songs", "2 songs"), texts(AppRun.page(2), R.id.song_duration));
        // Tapping the Jazz row switches the pager to page 7, Songs List, and fills songFolder with
        // that folder's songs only.
        AppRun.tap(2, 1);
        AppRun.idle();
        assertEquals(7, HubActivity.viewPager.getCurrentItem());
        List<String> songs = new ArrayList<>();
        for (SongListModel song : ListSongsFragment.songFolder) songs.add(song.song);
        assertEquals(List.of("Blue", "Green"), songs);
        assertEquals(songs, texts(AppRun.page(7), R.id.songTitle));
    }

    @Test
    public void localTabListsSongsWithTheirDurations() throws Exception {
        store.addSong("Rock", "Stone", 75);
        store.addSong("Jazz", "Blue", 3725);
        run = new AppRun();
        assertEquals(List.of("Stone", "Blue"), texts(AppRun.page(3), R.id.songTitle));
        // Durations come from the DURATION column (seconds * 1000): 75 s gives 00:01:15, and 3725
        // s gives 1 h 2 min 5 s, 01:02:05.
        assertEquals(List.of("00:01:15", "01:02:05"), texts(AppRun.page(3), R.id.song_duration));
    }

    @Test
    public void playlistTabShowsWhatWasAddedToThePlaylist() throws Exception {
        String path = store.addSong("Rock", "Stone", 75).getPath();
        run = new AppRun();
        // With a single song in the store, the playlist is expected to hold exactly that file's
        // path.
        NotificationService.AddPlaylist();
        AppRun.idle();
        assertEquals(1, PlayListFragment.listPlayList.size());
        assertEquals(path, PlayListFragment.listPlayList.get(0).path);
        assertEquals(List.of("Stone"), texts(AppRun.page(4), R.id.songTitle));
        assertEquals(List.of("00:01:15"), texts(AppRun.page(4), R.id.song_duration));
    }

    @Test
    public void favouriteAndRecentListTheirStationsAndATapPlaysTheRow() {
        launchWithStations();
        AppRun.tap(0, 1);
        HubActivity.favIcon.performClick();
        // idleFor advances the main looper's clock by a second between the two plays.
        AppRun.idleFor(1000);
        AppRun.tap(0, 2);
        AppRun.idle();
        assertEquals(List.of("Addis Jazz"), texts(AppRun.page(5), R.id.radioTitle));
        // Favourite holds only the hearted station, while Recent lists both plays with the latest
        // first.
        assertEquals(List.of("Sheger Tizita", "Addis Jazz"), texts(AppRun.page(6), R.id.radioTitle));
        AppRun.tap(5, 0);
        assertPlaying("Addis Jazz", 1);
        AppRun.idleFor(1000);
        // Playing Addis Jazz again from the Favourite tab moves it back to the top of Recent.
        assertEquals(List.of("Addis Jazz", "Sheger Tizita"), texts(AppRun.page(6), R.id.radioTitle));
        AppRun.tap(6, 1);
        assertPlaying("Sheger Tizita", 2);
    }

    @Test
    public void unreachableDirectoryLeavesTheStationTabsWithTheirAdRowOnly() throws Exception {
        AppRun.setDirectoryDown(true);
        HttpServer refusing = null;
        try {
            run = new AppRun();
            // Each failed fetch logs under its own tag; waiting for all three means every fetch
            // has failed before the lists are checked.
            AppRun.waitFor("the failed fetches", () -> !ShadowLog.getLogsForTag("HomeFragment").isEmpty()
                    && !ShadowLog.getLogsForTag("NWFragment").isEmpty() && !ShadowLog.getLogsForTag("Error").isEmpty());
            assertEquals(List.of("[ad]"), texts(AppRun.page(0), R.id.radioTitle));
            assertEquals(List.of("[ad]"), texts(AppRun.page(1), R.id.radioTitle));
            run.finish();

            // a directory that answers with an error status
            URL url = new URL(RemoteData.BASE_URL);
            AtomicInteger answered = new AtomicInteger();
            refusing = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
            refusing.createContext("/", exchange -> {
                // A length of -1 sends the 503 with no body; the counter tells the test how many
                // requests were answered.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                answered.incrementAndGet();
            });
            refusing.start();
            run = new AppRun();
            AppRun.waitFor("the three fetches answered", () -> answered.get() >= 3);
            long end = System.currentTimeMillis() + 500;
            // After three requests have been answered, the looper keeps running for 500 ms more so
            // the main-thread callbacks run before the checks.
            AppRun.waitFor("their callbacks", () -> System.currentTimeMillis() > end);
            assertEquals(List.of("[ad]"), texts(AppRun.page(0), R.id.radioTitle));
            assertEquals(List.of("[ad]"), texts(AppRun.page(1), R.id.radioTitle));
            // A failed fetch leaves the search field with no adapter.
            assertNull(((AutoCompleteTextView) run.activity.findViewById(R.id.store)).getAdapter());
        } finally {
            if (refusing != null) refusing.stop(0);
            AppRun.setDirectoryDown(false);
        }
    }
}
