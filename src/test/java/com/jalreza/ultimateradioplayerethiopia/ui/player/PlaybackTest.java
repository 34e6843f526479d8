/*
 * Drives the whole app under Robolectric through its playback paths: tapping stations and songs,
 * the player bar, the notification's actions, the popup menu and what happens when a track ends.
 * Before each test, launch fills a fake media store with six songs in three folders, builds the
 * app and pauses frame timing. After that, time moves only through await, pass and end, each in 16
 * ms frames. The helpers read state from the app's static views imported from HubActivity and from
 * NotificationService.exoPlayer. The shadow SessionService routes transport controls into the
 * service's media session.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jalreza.ultimateradioplayerethiopia.activity.HubActivity.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.MediaController;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalreza.ultimateradioplayerethiopia.AppRun;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HomeFragment;
import com.jalreza.ultimateradioplayerethiopia.activity.PlayListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackTest.SessionService.class)
public class PlaybackTest {
    /**
     * Handle on the running app and its service, made anew in launch and finished in close after
     * each test.
     */
    AppRun run;

    /** The system's media session service: hands a controller's transport controls to the session's callback. */
    @Implements(MediaController.TransportControls.class)
    public static class SessionService {
        /**
         * The session whose callback receives the calls; launch sets it from the service, and send
         * dereferences it, so it must be set before any transport control is used.
         */
        static MediaSessionCompat session;

        @Implementation protected void play() { send("onPlay"); }

        @Implementation protected void pause() { send("onPause"); }

        @Implementation protected void stop() { send("onStop"); }

        static void send(String call) {
            // Calls the framework session's callback stub by reflection, passing the caller
            // identity it takes: this app's package name, process id and user id. The stub must
            // have a method of that name with exactly these three parameter types, or the
            // reflection call fails.
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session.getMediaSession(), "mCbStub"), call,
                    ClassParameter.from(String.class, RuntimeEnvironment.getApplication().getPackageName()),
                    ClassParameter.from(int.class, Process.myPid()), ClassParameter.from(int.class, Process.myUid()));
        }
    }

    @Before
    public void launch() throws IOException {
        // The third argument is the song's length in seconds: Gamma's 30 shows as 00:00:30 in
        // localSongShowsTimeSeeksAndItsMenuActs. The folders are Roha (Alpha, Beta), Lalibela
        // (Gamma) and Axum (Delta, Epsilon, Zeta), which songsOf reaches as indexes 0, 1 and 2.
        AppRun.MediaStoreProvider store = AppRun.MediaStoreProvider.install();
        store.addSong("Roha", "Alpha", 3);
        store.addSong("Roha", "Beta", 3);
        store.addSong("Lalibela", "Gamma", 30);
        for (String song : new String[]{"Delta", "Epsilon", "Zeta"}) store.addSong("Axum", song, 3);
        run = new AppRun();
        // Must follow the AppRun, since the service exists only from then on, and must come before
        // any transport control is used.
        SessionService.session = run.service.get().getMediaSession();
        // the clock moves only when the test moves it; animators off, as on a test device
        ShadowChoreographer.setPaused(true);
        // A duration scale of zero makes animations finish at once, so views reach their end state
        // without frames spent on them.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
    }

    @After
    public void close() {
        run.finish();
    }

    /** Waits while the clock moves by frames, so layout passes and the posts behind them run. */
    static void await(String what, BooleanSupplier condition) {
        // Each poll first advances the clock by one 16 ms frame. With the choreographer paused,
        // this is the only way conditions that wait on layout or delayed posts can become true;
        // AppRun.waitFor decides how long polling goes on.
        AppRun.waitFor(what, () -> {
            AppRun.idleFor(16);
            return condition.getAsBoolean();
        });
    }

    /**
     * The row must already be bound: findViewHolderForAdapterPosition gives null for a position
     * that is not laid out, and this then throws a NullPointerException.
     */
    static View row(int page, int position) {
        return AppRun.page(page).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(int page, int position) {
        return text(row(page, position).findViewById(R.id.radioTitle));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * One of the Player.STATE_* values of the service's player.
     */
    static int state() {
        return NotificationService.exoPlayer.getPlaybackState();
    }

    static void playing(String name) {
        // All three must hold at once: the player READY, the spinner hidden and the bar naming the
        // item. This keeps a previous item that is still READY from passing.
        await(name + " playing", () -> state() == Player.STATE_READY && progressBar.getVisibility() == View.GONE
                && text(radio_name).equals(name));
    }

    /** Lets the clock run for the given time, frame by frame. */
    static void pass(long millis) {
        // Rounds up to whole frames: pass(100) runs 7 frames, 112 ms, and pass(16) runs exactly
        // one.
        for (long t = 0; t < millis; t += 16) AppRun.idleFor(16);
    }

    /** Lets the playing song reach its end. */
    static void end(int seconds) {
        // The 100 ms margin carries the clock past the track's end so the end check fires; end(3)
        // passes 3100 ms, run as 194 frames of 16 ms, 3104 ms.
        pass(seconds * 1000L + 100);
    }

    static void songsOf(int folder) {
        // Taps row folder on the folders page (page 2). The songs are ready once the saved
        // page_position is 7 and page 7 lists at least one song.
        AppRun.tap(2, folder);
        await("the folder's songs", () -> stationpref.getInt("page_position", 0) == 7 && AppRun.page(7).getAdapter().getItemCount() > 0);
    }

    /** The station's row in the directory server's list. */
    static JsonObject station(String name) {
        for (JsonElement e : AppRun.stations()) {
            if (e.getAsJsonObject().get("radio_name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        // A station not in the list fails the test, with its name as the message.
        throw new AssertionError(name);
    }

    /** Taps the player bar's menu button, then the item titled pick if there is one; returns the items' titles. */
    static List<String> menu(String pick) {
        // One frame after the click lets the popup show; its content view is read as the ListView
        // of item titles.
        ma.more_icon.performClick();
        pass(16);
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) titles.add(String.valueOf(items.getItemAtPosition(i)));
        int i = titles.indexOf(pick);
        // A pick that is not among the titles taps nothing, so a call can also just read the menu.
        if (i >= 0) items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
        pass(16);
        return titles;
    }

    /**
     * The latest notification the service put in the foreground; stationTapPlaysItsIcyStream
     * compares its identity to see when a new one is posted.
     */
    Notification notification() {
        return shadowOf(run.service.get()).getLastForegroundNotification();
    }

    int largeIconCentre() {
        // The centre pixel tells the placeholder from the loaded station icon without comparing
        // whole bitmaps.
        Bitmap icon = ((BitmapDrawable) notification().getLargeIcon().loadDrawable(ma)).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void stationTapPlaysItsIcyStream() throws InterruptedException {
        String name = "Bahir Dar Ethio-Groove";
        // Play count before the tap; the last await expects exactly one more.
        int count = station(name).get("radio_count").getAsInt();
        RecyclerView home = HomeFragment.recyc;
        LinearLayoutManager rows = (LinearLayoutManager) home.getLayoutManager();
        await("the Home tab's stations", () -> home.getAdapter().getItemCount() > 4);
        // Puts position 2 at the top, so row 3 is laid out and can be clicked.
        rows.scrollToPositionWithOffset(2, 0);
        await("the list scrolled", () -> rows.findFirstVisibleItemPosition() == 2);
        Notification before = notification();
        rows.findViewByPosition(3).findViewById(R.id.radioIcon).performClick();
        // Checked right after the click, before any looper task runs, so the spinner must be shown
        // synchronously.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // the notification goes up without waiting for the station's icon, which follows
        for (int i = 0; i < 1000 && notification() == before; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // the placeholder's colour first
        assertEquals(0xff5c6bc0, largeIconCentre());
        await("the station's icon", () -> largeIconCentre() != 0xff5c6bc0);
        // Titles come from the stream's metadata, each starting with the station name followed by
        // " - Song".
        await("the stream's title", () -> text(songtitle).startsWith(name + " - Song"));
        assertEquals(name, text(radio_name));
        assertEquals("Ethio-jazz", text(genretex));
        assertTrue(ma.isPlayingIcon);
        String first = text(songtitle);
        // A second, different title shows that titles keep updating during playback; the
        // notification's title and text must then match the bar.
        await("the next title", () -> !text(songtitle).equals(first));
        assertTrue(text(songtitle).startsWith(name + " - Song"));
        assertEquals(name, notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text(songtitle), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Once playback starts, the list moves so that the station is shown at position 1.
        await("the playing row shown", () -> rows.findFirstVisibleItemPosition() <= 1);
        assertEquals(name, text(rows.findViewByPosition(1).findViewById(R.id.radioTitle)));
        // The play is counted in the directory server's list, which must grow by exactly one.
        await("the count", () -> station(name).get("radio_count").getAsInt() == count + 1);
    }

    @Test
    public void failingStreamShowsTheErrorAndMarksTheStation() throws IOException {
        // Sets the station's status on the directory server to READY first, so a later ERROR can
        // only come from this test's failed play.
        new URL(AppRun.server().baseUrl() + "radiodjs/includes/UpdateRadio.php?radio_name=Gondar%20Azmari&radio_status=READY").openStream().close();
        await("the Home tab's stations", () -> HomeFragment.recyc.getAdapter().getItemCount() > 4);
        // Row 4 of the Home tab; the await below checks that Gondar Azmari is the station marked
        // as failing.
        AppRun.tap(0, 4);
        await("the station marked failing", () -> station("Gondar Azmari").get("radio_status").getAsString().equals("ERROR"));
        // After the error the bar is back to idle: no spinner, the play icon shown and the player
        // in STATE_IDLE.
        assertEquals(View.GONE, progressBar.getVisibility());
        assertFalse(ma.isPlayingIcon);
        assertEquals(R.drawable.ic_play_circle_outline_24dp, shadowOf(mpimg.getDrawable()).getCreatedFromResId());
        assertEquals(Player.STATE_IDLE, state());
    }

    static boolean playWhenReady() {
        return NotificationService.exoPlayer.getPlayWhenReady();
    }

    /** Sends the notification's action (0: pause or play, 1: stop) to the service, as the system does. */
    void command(int action) {
        // The saved intent of the action's PendingIntent is delivered straight to onStartCommand;
        // one frame then lets the resulting posts run.
        Intent intent = shadowOf(notification().actions[action].actionIntent).getSavedIntent();
        run.service.withIntent(intent).startCommand(0, 0);
        pass(16);
    }

    @Test
    public void playerBarAndNotificationPauseResumeAndStop() {
        // Row 0 of page 3 is Alpha. The bar's button and notification action 0 each toggle
        // play-when-ready.
        AppRun.tap(3, 0);
        playing("Alpha");
        mpimg.performClick();
        pass(16);
        assertFalse(playWhenReady());
        mpimg.performClick();
        pass(16);
        assertTrue(playWhenReady());
        command(0);
        assertFalse(playWhenReady());
        command(0);
        assertTrue(playWhenReady());
        // The first stop only stops playback; the second ends the foreground service.
        // notification() still returns the last notification, so its stop action can be sent
        // again.
        command(1);
        assertFalse(playWhenReady());
        command(1);
        assertTrue(shadowOf(run.service.get()).isForegroundStopped());
    }

    @Test
    public void localSongShowsTimeSeeksAndItsMenuActs() {
        // Row 2 of page 3 is Gamma, the 30 s song, which leaves room to seek.
        viewPager.setCurrentItem(3);
        AppRun.tap(3, 2);
        playing("Gamma");
        assertEquals(View.VISIBLE, ma.timelin.getVisibility());
        assertEquals("00:00:30", text(ma.duration));
        // 12250 ms runs as 766 frames, 12.256 s. Fast-forward plus 512 ms gives 22.768 s, shown as
        // 00:00:22. Rewind plus 512 ms gives 13.28 s, shown as 00:00:13. Both fit a 10 s skip each
        // way.
        pass(12250);
        assertEquals("00:00:12", text(ma.positiontex));
        ma.media_ff.performClick();
        pass(500);
        assertEquals("00:00:22", text(ma.positiontex));
        ma.media_rw.performClick();
        pass(500);
        assertEquals("00:00:13", text(ma.positiontex));
        // A library song's menu ends with Add to playlist; Replay restarts the song at 00:00:00.
        assertEquals(List.of("Replay", "Next", "Previous", "Add to playlist"), menu("Replay"));
        pass(500);
        assertEquals("00:00:00", text(ma.positiontex));
        // Gamma and then Beta are added, so the playlist holds two songs.
        menu("Add to playlist");
        menu("Next");
        playing("Beta");
        menu("Add to playlist");
        menu("Previous");
        playing("Gamma");
        assertEquals(2, PlayListFragment.listPlayList.size());

        viewPager.setCurrentItem(2);
        songsOf(2);
        AppRun.tap(7, 0);
        playing("Delta");
        // Inside a folder, the last menu item is Play all instead of Add to playlist.
        assertEquals(List.of("Replay", "Next", "Previous", "Play all"), menu("Next"));
        playing("Epsilon");
        menu("Previous");
        playing("Delta");

        viewPager.setCurrentItem(4);
        // The playlist's first row is played and then deleted, leaving only the other song.
        String song = title(4, 0);
        AppRun.tap(4, 0);
        playing(song);
        // The playlist menu has no Replay, Next or Previous.
        assertEquals(List.of("Play all", "Delete", "Delete all"), menu("Delete"));
        assertEquals(1, PlayListFragment.listPlayList.size());
        assertFalse(song.equals(PlayListFragment.listPlayList.get(0).name));
        menu("Delete all");
        assertEquals(0, AppRun.page(4).getAdapter().getItemCount());
    }

    @Test
    public void trackEndRepeatsShufflesAndPlaysAll() {
        viewPager.setCurrentItem(2);
        songsOf(0);
        AppRun.tap(7, 0);
        playing("Alpha");
        // Two taps set the repeat counter to 2; each track end replays Alpha and counts down, from
        // 2 to 1 to 0.
        ma.media_repeat.performClick();
        ma.media_repeat.performClick();
        assertEquals("2", text(ma.repeat_text));
        for (String left : new String[]{"1", "0"}) {
            end(3);
            assertEquals(left, text(ma.repeat_text));
            playing("Alpha");
        }
        // With shuffle on, the song played after the end is either of the folder's two songs.
        ma.media_shuffle.performClick();
        end(3);
        await("a song of the list", () -> state() == Player.STATE_READY);
        assertTrue(List.of("Alpha", "Beta").contains(text(radio_name)));
        String first = title(7, 0), next = title(7, 1);
        AppRun.tap(7, 0);
        playing(first);
        // Play all, started from row 0, goes on to row 1 when the track ends.
        menu("Play all");
        end(3);
        playing(next);
    }

    @Test
    public void trackEndBranches() {
        viewPager.setCurrentItem(2);
        songsOf(1);
        AppRun.tap(7, 0);
        playing("Gamma");
        // One tap gives Gamma one repeat: the first end replays it, the second leaves the player
        // ENDED.
        ma.media_repeat.performClick();
        end(30);
        playing("Gamma");
        end(30);
        assertEquals(Player.STATE_ENDED, state());
        AppRun.tap(7, 0);
        playing("Gamma");
        // Shuffle in a one-song folder has nothing else to play, so the player ends.
        ma.media_shuffle.performClick();
        end(30);
        assertEquals(Player.STATE_ENDED, state());

        viewPager.setCurrentItem(2);
        songsOf(0);
        AppRun.tap(7, 0);
        playing("Alpha");
        menu("Play all");
        end(3);
        playing("Beta");
        // After the last song, Play all starts again from the first row.
        end(3);
        playing(title(7, 0));
    }
}
