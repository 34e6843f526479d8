/*
 * Hosts the main screen: a ViewPager of list fragments, a player bar, favourite toggling, theming
 * from artwork colours and small status calls to the directory server. onCreate must run before
 * anything else here, because it fills the static fields (the activity itself, four
 * SharedPreferences stores, view references) that the static helpers and the fragments read.
 * Playback goes through PlayerManager and NotificationService, and status strings arrive over
 * EventBus. Records are saved as "~"-joined strings, with one store each for the current station,
 * favourites, recents and the playlist. The fragments split them back apart.
 */
package com.jalreza.ultimateradioplayerethiopia.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.AudioDataAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.RemoteData;
import com.jalreza.ultimateradioplayerethiopia.ui.main.SectionsPagerAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;
import com.jalreza.ultimateradioplayerethiopia.ui.player.PlayerManager;
import com.jalreza.ultimateradioplayerethiopia.xfiles.VisualizerView;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import it.beppi.knoblibrary.Knob;

public class HubActivity extends AppCompatActivity {

    /**
     * Set in onCreate. paintBackgroundView, getNotificationManager and PaintIcon reach resources,
     * views and system services through it.
     */
    public static HubActivity ma;
    /**
     * Current-station store: radionames, radio_record, page_position and the theme colours written
     * by paintBackgroundView.
     */
    public static SharedPreferences stationpref;
    /**
     * Favourites keyed by station name, recents keyed by station name, and the playlist keyed by
     * file path. Each has its own store.
     */
    public static SharedPreferences savedSharedPref;
    public static SharedPreferences savedSharedRec;
    public static SharedPreferences savedPlaylist;
    public static PlayerManager playerManager;
    public static ViewPager viewPager;

    public static int AdsCounter = 0;
    public static InterstitialAd mInterstitialAd;
    public static AdView mAdView;
    public static AdRequest adRequest;

    public static String colorMain = "";
    public static String colorMainD = "";
    /**
     * Cycled through 0, 1, 2, 3 and back to 0 by the visualizer button.
     */
    public static int changer = 0;
    public static boolean isPlayActive3, isPlayActive4, isPlayActive7;
    public static boolean tvOnOffPL;

    public static ImageView mpimg, favIcon, play_image;
    public static ProgressBar progressBar;
    public static TextView genretex, songtitle, radio_name;
    public static Animation slide_in, slide_out;

    public static Equalizer mEqualizer;
    public static BassBoost bassBoost;
    public static Knob volumeslider, knob;
    public static TextView[] slidertext = new TextView[5];
    public static SeekBar[] slider = new SeekBar[5];
    public static Spinner reverbPresetSpinner, equalizerPresetSpinner;

    public boolean isPlayingIcon = false;
    public AudioDataAdapter mAdapter;
    public TextView duration, positiontex, repeat_text;
    public LinearLayout timelin;
    public ImageView eq_main_set, viz_get, settings_icon, more_icon;
    public ImageView media_ff, media_rw, media_repeat, media_shuffle;
    public VisualizerView visualizerView;

    public Handler loadChangeTheme = new Handler();
    /**
     * Reapplies the saved vibrant colour to the play button, the favourite icon and the station
     * name. It does nothing until paintBackgroundView has stored a colour.
     */
    public Runnable loadChange = new Runnable() {
        @Override
        public void run() {
            String vibrantSwatch = stationpref.getString("vibrantSwatch", "");
            if (!vibrantSwatch.equals("")) {
                mpimg.setColorFilter(Color.parseColor(vibrantSwatch));
                favIcon.setColorFilter(Color.parseColor(vibrantSwatch));
                // vibrantLight is read without a check because paintBackgroundView writes it in
                // the same edit as vibrantSwatch.
                radio_name.setTextColor(Color.parseColor(stationpref.getString("vibrantLight", "")));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub);
        ma = this;
        // Separate stores mean getAll in each list fragment only ever sees one kind of record.
        stationpref = getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
        savedSharedPref = getSharedPreferences("SOFT_TECH_DATA_SHARED_SAVED", Context.MODE_PRIVATE);
        savedSharedRec = getSharedPreferences("SOFT_TECH_DATA_SHARED_RECENT", Context.MODE_PRIVATE);
        savedPlaylist = getSharedPreferences("SOFT_TECH_DATA_SHARED_PLAYLIST", Context.MODE_PRIVATE);

        mpimg = findViewById(R.id.mpimg);
        favIcon = findViewById(R.id.favIcon);
        play_image = findViewById(R.id.play_image);
        progressBar = findViewById(R.id.progressBar);
        genretex = findViewById(R.id.genretex);
        songtitle = findViewById(R.id.songtitle);
        radio_name = findViewById(R.id.radio_name);
        duration = findViewById(R.id.duration);
        positiontex = findViewById(R.id.positiontex);
        repeat_text = findViewById(R.id.repeat_text);
        timelin = findViewById(R.id.timelin);
        eq_main_set = findViewById(R.id.eq_main_set);
        viz_get = findViewById(R.id.viz_get);
        settings_icon = findViewById(R.id.settings_icon);
        more_icon = findViewById(R.id.more_icon);
        media_ff = findViewById(R.id.media_ff);
        media_rw = findViewById(R.id.media_rw);
        media_repeat = findViewById(R.id.media_repeat);
        media_shuffle = findViewById(R.id.media_shuffle);
        visualizerView = findViewById(R.id.visualizer);
        slide_in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slide_out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(adRequest);

        viewPager = findViewById(R.id.view_pager);
        // Keeps up to seven pages on each side alive, so their fragments and the preference
        // listeners they register stay in place while swiping.
        viewPager.setOffscreenPageLimit(7);
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saves the selected tab index on every page change.
                stationpref.edit().putInt("page_position", position).apply();
            }
        });

        // PlayerManager starts and binds NotificationService. The binding is released in
        // onDestroy.
        playerManager = new PlayerManager(this);
        // Pairs with the unregister in onDestroy. Without it, onPlaybackStatus would receive no
        // posted status strings.
        EventBus.getDefault().register(this);

        mpimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationService.playSwitch();
            }
        });
        eq_main_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationService.EQViewPOP();
            }
        });
        viz_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visualizerView.setVisibility(View.VISIBLE);
                // For example, from 3 the next tap gives (3 + 1) % 4 = 0.
                changer = (changer + 1) % 4;
            }
        });
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the station is a favourite depends only on whether its name is a key in
                // the favourites store. Adding saves the current radio_record, set by SharedStore,
                // and FavouriteFragment later splits that value into name, icon and path.
                String radioName = stationpref.getString("radionames", "");
                if (savedSharedPref.contains(radioName)) {
                    savedSharedPref.edit().remove(radioName).apply();
                    favIcon.setImageResource(R.drawable.ic_favorite_white_24dp);
                } else {
                    savedSharedPref.edit().putString(radioName, stationpref.getString("radio_record", "")).apply();
                    favIcon.setImageResource(R.drawable.ic_favorite_red_24dp);
                }
            }
        });

        // Starts RemoteData's store-data load with this activity as its context.
        new RemoteData(this).getStoreData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no status event reaches a destroyed activity, then releases the
        // service binding made by PlayerManager.
        EventBus.getDefault().unregister(this);
        playerManager.unbind();
        super.onDestroy();
    }

    @Subscribe
    public void onPlaybackStatus(String status) {
        // Only two statuses change anything. PLAYING sets the icon flag; ERROR clears it, hides
        // the spinner and shows the play icon. Any other string is ignored.
        if (status.equals("PlaybackStatus_PLAYING")) {
            isPlayingIcon = true;
        } else if (status.equals("PlaybackStatus_ERROR")) {
            isPlayingIcon = false;
            progressBar.setVisibility(View.GONE);
            mpimg.setImageResource(R.drawable.ic_play_circle_outline_24dp);
        }
    }

    public static void addShared(String icon, String name, String path) {
        // Keyed by station name, so replaying a station overwrites its entry with a newer time.
        // For example, icon i, name A and path p at 1000 ms give "1000~A~i~p", and RecentFragment
        // sorts on that leading time.
        savedSharedRec.edit().putString(name, System.currentTimeMillis() + "~" + name + "~" + icon + "~" + path).apply();
    }

    public static void SharedStore(String record) {
        // If nothing was stored, the favourite button saves an empty string, which
        // FavouriteFragment drops because it splits into fewer than three fields.
        stationpref.edit().putString("radio_record", record).apply();
    }

    public static void AddPlayList(String name, String song, String icon, String path, String songD) {
        // Keyed by path, so adding the same file twice keeps one entry. PlayListFragment reads the
        // five fields back in this order.
        savedPlaylist.edit().putString(path, name + "~" + song + "~" + icon + "~" + path + "~" + songD).apply();
    }

    /**
     * Derives a colour scheme from the artwork, or from the default artwork when the bitmap is
     * null. Vibrant falls back to dominant, then to dark grey; light vibrant falls back to
     * vibrant, and light muted to light vibrant. The colours are stored as six-digit hex for
     * loadChange. Must run on the main thread, because it sets view colours and images.
     */
    public static void paintBackgroundView(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(ma.getResources(), R.drawable.no_album_artwork_bg);
        }
        Palette palette = Palette.from(bitmap).generate();
        int vibrantSwatch = palette.getVibrantColor(palette.getDominantColor(Color.DKGRAY));
        int vibrantLight = palette.getLightVibrantColor(vibrantSwatch);
        int mutedLight = palette.getLightMutedColor(vibrantLight);
        stationpref.edit()
                .putString("vibrantSwatch", String.format("#%06x", 0xffffff & vibrantSwatch))
                .putString("vibrantLight", String.format("#%06x", 0xffffff & vibrantLight))
                .putString("mutedLight", String.format("#%06x", 0xffffff & mutedLight))
                .apply();
        ma.findViewById(R.id.player_bar).setBackgroundColor(palette.getDarkMutedColor(Color.BLACK));
        play_image.setImageBitmap(bitmap);
    }

    /**
     * Returns a file's embedded cover art, or null when it has none, when setDataSource throws a
     * RuntimeException for an unreadable path, or when decoding fails. The retriever is released
     * in every case.
     */
    public static Bitmap getAlbumImage(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) ma.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sends a GET to the directory server and returns only the HTTP status code, or -1 when
     * connecting fails. getResponseCode is what actually sends the request. The response body is
     * never read, and the call blocks, so it belongs off the main thread, as in the tasks below.
     */
    static int sendToDirectory(String query) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(RemoteData.BASE_URL + "radiodjs/includes/" + query).openConnection();
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static class UpdateRadioCount extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            // Reads the station name when the task runs, not when it is created, so it reports
            // whichever station is current at that moment.
            return sendToDirectory("UpdateRadioCount.php?radio_name=" + URLEncoder.encode(stationpref.getString("radionames", "")));
        }
    }

    // Themes the app from the icon at the given address, downloaded off the main thread.
    public static class PaintIcon extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... icon) {
            try {
                // Picasso's blocking get() can be called here because doInBackground runs off the
                // main thread. The image is scaled to 50 by 50 pixels before Palette sees it.
                return Picasso.with(ma).load(icon[0]).resize(50, 50).placeholder(R.drawable.no_album_artwork).error(R.drawable.no_album_artwork).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap icon) {
            // A failed download leaves the current theme as it is, instead of falling back to the
            // default artwork.
            if (icon != null) {
                paintBackgroundView(icon);
            }
        }
    }

    public static class UpdateRadio extends AsyncTask<Void, Void, Integer> {
        private final String status;

        public UpdateRadio(String status) {
            this.status = status;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The station name is URL-encoded, but status is appended exactly as given.
            return sendToDirectory("UpdateRadio.php?radio_name=" + URLEncoder.encode(stationpref.getString("radionames", "")) + "&radio_status=" + status);
        }
    }
}
