package com.jalreza.ultimateradioplayerethiopia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.ultimateradioplayerethiopia.AppRun;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HubActivityTest {
    AppRun run;

    @Before
    public void launch() {
        run = new AppRun();
    }

    @After
    public void close() {
        // Pauses, stops and destroys the activity, then destroys the service, so each test starts
        // from a newly created activity and service.
        run.finish();
    }

    @Test
    public void startsWithSearchPlayerBarAndEightTabs() throws Exception {
        HubActivity activity = run.activity;
        // Waits until the Home adapter holds more than four items, the ad row plus stations, so
        // the printed rows below include stations and not only the banner.
        AppRun.awaitStations();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < HubActivity.viewPager.getAdapter().getCount(); i++) {
            titles.add(HubActivity.viewPager.getAdapter().getPageTitle(i).toString());
        }
        System.out.println("Tabs: " + titles);
        System.out.println("Home tab:");
        // page measures and lays the list out at 1080x1920, so getChildCount counts the rows bound
        // on a phone-sized screen.
        RecyclerView home = AppRun.page(0);
        for (int i = 0; i < home.getChildCount(); i++) {
            TextView title = home.getChildAt(i).findViewById(R.id.radioTitle);
            // A row without a radioTitle view is the ad row and is printed as a banner.
            System.out.println("  " + (title == null ? "[ad banner]" : title.getText()));
        }
        System.out.println("Player bar: [" + HubActivity.radio_name.getText() + "] [" + HubActivity.songtitle.getText() + "] [" + HubActivity.genretex.getText() + "]");
        View root = activity.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        // The screenshot is written relative to the working directory for inspection; no assertion
        // reads it.
        try (FileOutputStream out = new FileOutputStream("target/hub.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The assertions come after the printing, so the tabs and rows are logged even when they
        // fail.
        assertEquals(List.of("Home", "Error", "Folder", "Local", "Playlist", "Favourite", "Recent", "Songs List"), titles);
        assertTrue(activity.findViewById(R.id.store) instanceof AutoCompleteTextView);
        assertNotNull(HubActivity.mpimg);
    }

    /**
     * Position counts the ad row as 0, so 1 is the first station; waits until the player bar shows
     * the given name.
     */
    static void tapAndWait(int position, String name) {
        AppRun.awaitStations();
        AppRun.tap(0, position);
        AppRun.waitFor(name + " ready", () -> HubActivity.radio_name.getText().toString().equals(name));
    }

    /**
     * Gets the resource id the drawable was created from through Robolectric's shadow, so icons
     * can be compared by id.
     */
    static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchSuggestsTheDirectoryStations() {
        AutoCompleteTextView store = run.activity.findViewById(R.id.store);
        // The field's adapter is null until the suggestions arrive; the loop below needs it set.
        AppRun.waitFor("the suggestions", () -> store.getAdapter() != null);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < store.getAdapter().getCount(); i++) {
            names.add(store.getAdapter().getItem(i));
        }
        assertEquals(List.of("Addis Jazz", "Sheger Tizita", "Bahir Dar Ethio-Groove", "Gondar Azmari"), names);
    }

    @Test
    public void heartTogglesThePlayingStationInFavourites() {
        tapAndWait(2, "Sheger Tizita");
        SharedPreferences pref = HubActivity.stationpref;
        // The expected favourite record joins name, icon and stream link with '~', taking the last
        // two from what the tap stored in stationpref.
        String record = "Sheger Tizita~" + pref.getString("radioicon", "") + "~" + pref.getString("streamlink", "");
        HubActivity.favIcon.performClick();
        assertEquals(record, HubActivity.savedSharedPref.getString("Sheger Tizita", null));
        // Part 2 of the record is the stream link, which must be a real http URL and not the empty
        // default.
        assertTrue(record.split("~")[2].startsWith("http"));
        assertEquals(R.drawable.ic_favorite_red_24dp, imageRes(HubActivity.favIcon));
        // A second click removes the key and brings back the white heart.
        HubActivity.favIcon.performClick();
        assertFalse(HubActivity.savedSharedPref.contains("Sheger Tizita"));
        assertEquals(R.drawable.ic_favorite_white_24dp, imageRes(HubActivity.favIcon));
    }

    @Test
    public void pressBeforeAnyChoiceDoesNothingAndFirstPressAfterATapPauses() {
        // Before any station is chosen, a click must create no player and leave the icon as it
        // was.
        int shown = imageRes(HubActivity.mpimg);
        HubActivity.mpimg.performClick();
        assertNull(NotificationService.exoPlayer);
        assertFalse(run.activity.isPlayingIcon);
        assertEquals(shown, imageRes(HubActivity.mpimg));
        tapAndWait(1, "Addis Jazz");
        // After the tap the player is set to play when ready; the first click then clears that,
        // which is a pause.
        assertTrue(NotificationService.exoPlayer.getPlayWhenReady());
        HubActivity.mpimg.performClick();
        assertFalse(NotificationService.exoPlayer.getPlayWhenReady());
        assertEquals(R.drawable.ic_play_circle_outline_24dp, imageRes(HubActivity.mpimg));
    }

    @Test
    public void failingStreamLeavesTheBarStopped() {
        tapAndWait(1, "Addis Jazz");
        // The test relies on row 4's stream failing; the progress bar turning GONE marks the error
        // as handled.
        AppRun.tap(0, 4);
        AppRun.waitFor("the player's error", () -> HubActivity.progressBar.getVisibility() == View.GONE);
        assertFalse(run.activity.isPlayingIcon);
        assertEquals(R.drawable.ic_play_circle_outline_24dp, imageRes(HubActivity.mpimg));
    }

    @Test
    public void artworkPaletteThemesTheBar() {
        Bitmap art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Left half red and right half light blue give Palette two distinct colour groups to find.
        art.eraseColor(0xffe02828);
        Paint paint = new Paint();
        paint.setColor(0xff90c8f0);
        new Canvas(art).drawRect(20, 0, 40, 40, paint);
        // Feeds the bitmap straight in, then runs Palette on the same bitmap, so each stored
        // colour can be checked against its swatches.
        HubActivity.paintBackgroundView(art);
        Set<Integer> palette = new HashSet<>();
        for (Palette.Swatch s : Palette.from(art).generate().getSwatches()) {
            palette.add(s.getRgb());
        }
        SharedPreferences pref = HubActivity.stationpref;
        for (String key : new String[]{"vibrantSwatch", "vibrantLight", "mutedLight"}) {
            String value = pref.getString(key, "");
            // Each value must be lowercase #rrggbb and equal one of the swatch colours.
            assertTrue(key + " " + value, value.matches("#[0-9a-f]{6}") && palette.contains(Color.parseColor(value)));
        }
        // Runs loadChange by hand so the stored colours are applied to the bar.
        run.activity.loadChange.run();
        int swatch = Color.parseColor(pref.getString("vibrantSwatch", ""));
        assertEquals(new PorterDuffColorFilter(swatch, PorterDuff.Mode.SRC_ATOP), HubActivity.mpimg.getColorFilter());
        assertEquals(new PorterDuffColorFilter(swatch, PorterDuff.Mode.SRC_ATOP), HubActivity.favIcon.getColorFilter());
        assertEquals(Color.parseColor(pref.getString("vibrantLight", "")), HubActivity.radio_name.getCurrentTextColor());
    }

    @Test
    public void pageInViewIsRemembered() {
        // Idling after the page change lets the listener store the position; the -1 default would
        // reveal a missing key.
        HubActivity.viewPager.setCurrentItem(5);
        AppRun.idle();
        assertEquals(5, HubActivity.stationpref.getInt("page_position", -1));
    }

    @Test
    public void everyThirdTapShowsTheInterstitial() {
        // Resets the static counter so the count does not depend on taps made in earlier tests.
        HubActivity.AdsCounter = 0;
        AppRun.awaitStations();
        AppRun.tap(0, 1);
        AppRun.tap(0, 2);
        // After two taps the interstitial is loaded; the third tap shows it, after which isLoaded
        // is false.
        assertTrue(HubActivity.mInterstitialAd.isLoaded());
        AppRun.tap(0, 3);
        assertFalse(HubActivity.mInterstitialAd.isLoaded());
    }
}
