/*
 * Plays internet radio streams and local song files through one static ExoPlayer that static
 * methods create, switch and release. Callers start an item through playOrPause. It stores the
 * name, icon and link in shared preferences, builds the player on first use, picks a media source
 * by link type and prepares it. The player's state callbacks read those preferences back to
 * refresh the screen, choose what plays next for repeat, shuffle or play-all, redraw the
 * notification and post the status string on EventBus. Notification intents reach onStartCommand
 * and pass through the media session's transport controls to its callback. EQViewPOP binds
 * equalizer, reverb, bass and volume controls to the player's audio session and stores every
 * setting in preferences.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HomeFragment;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;
import com.jalreza.ultimateradioplayerethiopia.activity.ListSongsFragment;
import com.jalreza.ultimateradioplayerethiopia.activity.PlayFragment;
import com.jalreza.ultimateradioplayerethiopia.activity.PlayListFragment;
import com.jalreza.ultimateradioplayerethiopia.helperclass.JackReceiver;

import it.beppi.knoblibrary.Knob;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;
import saschpe.exoplayer2.ext.icy.IcyHttpDataSourceFactory;

import static com.jalreza.ultimateradioplayerethiopia.activity.HubActivity.*;

/**
 * One instance serves as the player's retry hook, as both ICY listeners passed to the data source
 * factory, and as a preference listener. The click handler below is empty.
 */
public class NotificationService extends Service
        implements PlaybackPreparer, IcyHttpDataSource.IcyHeadersListener, IcyHttpDataSource.IcyMetadataListener, SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * Last playback status string, one of the PlaybackStatus_* values. It is static so the static
     * state listener can write it. onCreate, onStartCommand, onUnbind and isPlaying read it.
     */
    private static String status;

    /**
     * Intent actions handled by onStartCommand, matched against the incoming action without regard
     * to case.
     */
    public final static String ACTION_PLAY = "com.soft.tech.player.ACTION_PLAY";
    public final static String ACTION_PAUSE = "com.soft.tech.player.ACTION_PAUSE";
    public final static String ACTION_STOP = "com.soft.tech.player.ACTION_STOP";

    private static final String USER_AGENT = "SoftTechPlayer";

    /**
     * Called when the player UI asks for playback to be prepared again, usually after an error.
     * retry re-prepares the current media source, so exoPlayer must be non-null when this runs.
     */
    @Override
    public void preparePlayback() {
        exoPlayer.retry();
    }

    /**
     * Only fetches the preferences handle again. The changed key is not inspected.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences shared, String key) {
        stationpref = this.getApplicationContext().getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
    }

    /**
     * ICY headers come from the stream's data source while it loads, not on the service's thread.
     * The write is therefore posted to genreHandler, which onCreate builds on the service's main
     * thread. String.valueOf turns a missing genre into the text "null". The READY branch of
     * PlayerEventListener treats that text as no genre.
     */
    @Override
    public void onIcyHeaders(final IcyHttpDataSource.IcyHeaders icyHeaders) {
        stationpref = this.getApplicationContext().getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
        genreHandler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor ed = stationpref.edit();
                ed.putString("genre",String.valueOf(icyHeaders.getGenre()));
                ed.apply();
            }
        });
    }

    /**
     * Posted to titleHandler for the same thread reason as onIcyHeaders, since the runnable
     * touches a view and the notification as well as preferences.
     */
    @Override
    public void onIcyMetaData(final IcyHttpDataSource.IcyMetadata icyMetadata) {
        titleHandler.post(new Runnable() {
            @Override
            public void run() {
                stationpref = getApplicationContext().getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
                // The view gets the raw title at once, even when it is empty or "null". Only the
                // stored copy is replaced with "No Title".
                ma.songtitle.setText(String.valueOf(icyMetadata.getStreamTitle()));
                SharedPreferences.Editor edi = stationpref.edit();
                // The stored title is never empty. For example, a stream sending no title gives
                // String.valueOf(null), which is "null", so "No Title" is stored instead.
                if (!String.valueOf(icyMetadata.getStreamTitle()).equals("") && !String.valueOf(icyMetadata.getStreamTitle()).equals("null")) {
                    edi.putString("songtitle", String.valueOf(icyMetadata.getStreamTitle()));
                }else {
                    edi.putString("songtitle", "No Title");
                }
                edi.apply();
                // The notification is redrawn only while status is PlaybackStatus_PLAYING. A title
                // that arrives during buffering or pause shows up at the next state change.
                if(isPlaying())
                    notificationManager.startNotify(status);
            }
        });
    }

    /**
     * Static listener that init attaches to each new player. It keeps no state of its own and
     * works only through this class's static fields, the fragments' static lists and adapters, and
     * ma's fields. It therefore needs no bound service instance, but onCreate must already have
     * built notificationManager.
     */
    private static class PlayerEventListener extends Player.DefaultEventListener {
        /**
         * Every state change lands here. READY, BUFFERING, ENDED and IDLE each set status and the
         * views. All four end in the same notification and EventBus update.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            // Station name, link, genre and title are read from preferences on every call, so the
            // values most recently written by init, the ICY callbacks or the next/previous steps
            // are what get shown. A link containing "http" counts as a stream; anything else
            // counts as a local file path.
            stationpref = ma.getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
             RadioName = stationpref.getString("radionames", "");
            final String stream_link = stationpref.getString("streamlink", "");
            final String genre = stationpref.getString("genre", "");
            final String song_title = stationpref.getString("songtitle", "");

           // READY means enough media is buffered to play. The spinner is hidden and the station,
           // title and effect views are revealed.
           if(state == Player.STATE_READY){
               // Streams scroll the home list and show the genre, falling back to "Genre" when
               // none was stored. Local files blank the genre and scroll the play list to its
               // first row.
               if (stream_link.contains("http")) {
                   HomeFragment.recyc.smoothScrollToPosition(1);
                   if (!genre.equals("null") && !genre.equals("")) {
                       ma.genretex.setText(genre);
                   } else {
                       ma.genretex.setText("Genre");
                   }
               } else {
                   ma.genretex.setText("");
                   ma.genretex.setVisibility(View.INVISIBLE);
                   PlayFragment.recyclerView.smoothScrollToPosition(0);
               }
               ma.radio_name.setText(RadioName);
               ma.progressBar.setVisibility(View.GONE);
               ma.genretex.setVisibility(View.VISIBLE);
               ma.songtitle.setVisibility(View.VISIBLE);
               ma.play_image.setVisibility(View.VISIBLE);
               ma.radio_name.setVisibility(View.VISIBLE);
               ma.eq_main_set.startAnimation(slide_in);
               ma.viz_get.startAnimation(slide_out);
               ma.eq_main_set.setVisibility(View.VISIBLE);
               ma.viz_get.setVisibility(View.VISIBLE);
               ma.settings_icon.setVisibility(View.INVISIBLE);
               ma.more_icon.setVisibility(View.INVISIBLE);
               ma.favIcon.setVisibility(View.VISIBLE);
               ma.mpimg.setImageResource(R.drawable.ic_pause_circle_outline_24dp);

               // Kept true so that init's next new player starts with play-when-ready on.
               shouldAutoPlay = true;
               // READY alone does not mean sound is playing. playWhenReady decides, so READY while
               // paused reports PlaybackStatus_PAUSED.
               status = playWhenReady ? "PlaybackStatus_PLAYING" : "PlaybackStatus_PAUSED";

               ma.songtitle.setText("");
               if (!song_title.equals("") && !song_title.equals("null")) {
                   ma.songtitle.setText(song_title);
               } else {
                   ma.songtitle.setText("No Title");
               }
               // Only local files have a known length. For them the position timer starts, and the
               // duration is printed as hours, minutes and seconds. For example, getDuration of
               // 3725000 ms gives 3725 s, shown as 01:02:05.
               if (!stream_link.contains("http")) {
                   upDataText(ma.positiontex);
                   // upDataText has just stored a fresh runnable in mainRunner. Once posted, it
                   // reposts itself every 500 ms until releasePlayer or a stream init removes it.
                   songTimerHandler.postDelayed(mainRunner, 500);

                   // With no player the duration counts as 0 and prints 00:00:00.
                   int durationSeconds = (int) ((exoPlayer == null ? 0L : exoPlayer.getDuration()) / 1000L);

                   ma.duration.setText(String.format(Locale.ROOT, "%02d:%02d:%02d", (durationSeconds / 60) / 60,(durationSeconds / 60) % 60,durationSeconds % 60));
               }
               ma.loadChangeTheme.postDelayed(ma.loadChange, 100);

               // page_position picks the menu the more icon opens: 3 opens PopUp, 7 opens
               // PopUpSong and 4 opens PopUpList. Each needs local playback and that page's
               // isPlayActive flag. When a menu applies, it takes the place of the favourite icon.
               final int value = stationpref.getInt("page_position", 0);
               if (playCheck && value == 3 && isPlayActive3 == true) {
                   ma.more_icon.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           PopUp(ma.more_icon);
                       }
                   });
                   ma.more_icon.setVisibility(View.VISIBLE);
                   ma.favIcon.setVisibility(View.INVISIBLE);
               }

               if (playCheck && value == 7 && isPlayActive7 == true) {
                   ma.more_icon.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           PopUpSong(ma.more_icon);
                       }
                   });
                   ma.more_icon.setVisibility(View.VISIBLE);
                   ma.favIcon.setVisibility(View.INVISIBLE);
               }

               if (playCheck && value == 4 && isPlayActive4 == true) {
                   ma.more_icon.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           PopUpList(ma.more_icon);
                       }
                   });
                   ma.more_icon.setVisibility(View.VISIBLE);
                   ma.favIcon.setVisibility(View.INVISIBLE);
               }
               // The transport button listeners are set again on every READY. setOnClickListener
               // replaces the earlier listener, so they do not pile up.
               ma.media_shuffle.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // clickShuffle true means shuffle is currently off. Turning shuffle on
                       // clears repeat mode and its count and tints the button with the stored
                       // mutedLight colour. Turning it off restores white.
                       String mutedLight = stationpref.getString("mutedLight", "");
                       if (clickShuffle) {
                           isShuffle = true;
                           isRepeat = false;
                           repeatCount = 0;
                           ma.repeat_text.setText("");
                           ma.media_repeat.setImageResource(R.drawable.exo_controls_repeat_all);
                           ma.media_shuffle.setColorFilter(Color.parseColor(mutedLight));
                           clickShuffle = false;
                       } else {
                           ma.media_shuffle.setColorFilter(Color.parseColor("#ffffff"));
                           clickShuffle = true;
                           isShuffle = false;
                       }
                   }
               });

               // Each tap adds one to repeatCount and turns shuffle off. repeatPlay then shows the
               // repeat-one icon for a count of 1, or the number itself from 2 upward.
               ma.media_repeat.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       isRepeat = true;
                       repeatCount++;
                       repeatPlay();

                       ma.media_shuffle.setColorFilter(Color.parseColor("#ffffff"));
                       clickShuffle = true;
                       isShuffle = false;
                   }
               });

               // The fast-forward and rewind buttons jump 10 seconds within the current file.
               ma.media_ff.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       ffPlay();
                   }
               });

               ma.media_rw.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       rwPlay();
                   }
               });

           }else if(state == Player.STATE_BUFFERING){

               // While buffering, station details are hidden behind the spinner and the button
               // shows the play icon until READY swaps it back. Streams also run UpdateRadio with
               // "READY".
               status = "PlaybackStatus_LOADING";

               ma.progressBar.setVisibility(View.VISIBLE);
               ma.genretex.setVisibility(View.INVISIBLE);
               ma.songtitle.setVisibility(View.INVISIBLE);
               ma.radio_name.setVisibility(View.INVISIBLE);
               ma.play_image.setVisibility(View.INVISIBLE);
               ma.eq_main_set.setVisibility(View.INVISIBLE);
               ma.viz_get.setVisibility(View.INVISIBLE);

               ma.eq_main_set.startAnimation(slide_in);
               ma.viz_get.startAnimation(slide_in);

               if (stream_link.contains("http")) {
                   new UpdateRadio("READY").execute();
               }

               ma.mpimg.setImageResource(R.drawable.ic_play_circle_outline_24dp);


           }else if(state == Player.STATE_ENDED){

               // The item played to its end. Settings become visible again, then the repeat,
               // shuffle and play-all blocks are checked in that order. Each block may call
               // playOrPause, which re-prepares the same player and leads to new state callbacks.
               ma.settings_icon.setVisibility(View.VISIBLE);
               ma.more_icon.setVisibility(View.INVISIBLE);
               ma.favIcon.setVisibility(View.INVISIBLE);

               status = "PlaybackStatus_STOPPED";

               ma.mpimg.setImageResource(R.drawable.ic_play_circle_outline_24dp);


               // Repeat replays entry 0 of the current page's list and counts down. Starting from
               // 2: the first end shows 1 and replays, the next end shows 0 and replays, and the
               // end after that clears repeat mode without playing.
               if (isRepeat) {
                   if (repeatCount > 0) {
                       repeatCount--;
                       ma.repeat_text.setText(String.valueOf(repeatCount));
                       int value = stationpref.getInt("page_position", 0);

                       if (playCheck && value == 3) {
                           String data = PlayFragment.listPlay.get(0).name;
                           playOrPause(PlayFragment.listPlay.get(0).path, data, PlayFragment.listPlay.get(0).icon);
                       }
                       if (playCheck && value == 4) {
                           String data = PlayListFragment.listPlayList.get(0).name;
                           playOrPause(PlayListFragment.listPlayList.get(0).path, data, PlayListFragment.listPlayList.get(0).icon);
                       }
                       if (playCheck && value == 7) {
                           String data = ListSongsFragment.songFolder.get(0).name;
                           playOrPause(ListSongsFragment.songFolder.get(0).path, data, ListSongsFragment.songFolder.get(0).icon);
                       }

                   } else if (repeatCount == 0) {
                       isRepeat = false;
                       repeatCount = 0;
                   }


               }
               // Shuffle needs at least two entries. It picks a uniformly random index, which may
               // be the item that just ended. isPlayList is cleared so the play-all block does not
               // also advance.
               if (isShuffle) {
                   final int value = stationpref.getInt("page_position", 0);
                   isPlayList = false;
                   final Random random = new Random();
                   if (playCheck && value == 3 && PlayFragment.listPlay.size() > 1) {
                       playIndex = random.nextInt(PlayFragment.listPlay.size());
                       String data = PlayFragment.listPlay.get(playIndex).name;
                       String pathD = PlayFragment.listPlay.get(playIndex).path;
                       String icon = PlayFragment.listPlay.get(playIndex).icon;
                       String songTitle = PlayFragment.listPlay.get(playIndex).song;
                       playOrPause(pathD, data, icon);
                       SharedPreferences.Editor stationTitle = stationpref.edit();
                       stationTitle.putString("songtitle", songTitle);
                       stationTitle.putString("genre", songTitle);
                       stationTitle.apply();
                       // The picked entry is moved to position 0 of the page's adapter, and
                       // notifyItemMoved lets the list animate the move instead of redrawing it.
                       // Its song text is stored as both songtitle and genre.
                       ma.mAdapter.swapItem(playIndex, 0);
                       ma.mAdapter.notifyItemMoved(playIndex, 0);
                   }
                   if (playCheck && value == 4 && PlayListFragment.listPlayList.size() > 1) {

                       playListIndex = random.nextInt(PlayListFragment.listPlayList.size());
                       String data = PlayListFragment.listPlayList.get(playListIndex).name;
                       String pathD = PlayListFragment.listPlayList.get(playListIndex).path;
                       String icon = PlayListFragment.listPlayList.get(playListIndex).icon;
                       String songTitle = PlayListFragment.listPlayList.get(playListIndex).song;
                       playOrPause(pathD, data, icon);
                       SharedPreferences.Editor stationTitle = stationpref.edit();
                       stationTitle.putString("songtitle", songTitle);
                       stationTitle.putString("genre", songTitle);
                       stationTitle.apply();
                       PlayListFragment.playlistAdapter.swapItem(playListIndex, 0);
                       PlayListFragment.playlistAdapter.notifyItemMoved(playListIndex, 0);
                   }

                   if (playCheck && value == 7 && ListSongsFragment.songFolder.size() > 1) {

                       albumSongIndex = random.nextInt(ListSongsFragment.songFolder.size());
                       String data = ListSongsFragment.songFolder.get(albumSongIndex).name;
                       String pathD = ListSongsFragment.songFolder.get(albumSongIndex).path;
                       String icon = ListSongsFragment.songFolder.get(albumSongIndex).icon;
                       String songTitle = ListSongsFragment.songFolder.get(albumSongIndex).song;
                       playOrPause(pathD, data, icon);
                       SharedPreferences.Editor stationTitle = stationpref.edit();
                       stationTitle.putString("songtitle", songTitle);
                       stationTitle.putString("genre", songTitle);
                       stationTitle.apply();
                       ListSongsFragment.albumSongsAdapter.swapItem(albumSongIndex, 0);
                       ListSongsFragment.albumSongsAdapter.notifyItemMoved(albumSongIndex, 0);

                   }

               }
               // Play-all steps forward using the index kept for the current page and wraps to 0
               // after the last entry. For example, with 5 entries and playIndex 4 the else branch
               // plays entry 0 and sets playIndex to 0.
               if (isPlayList) {
                   isShuffle = false;

                   final int value = stationpref.getInt("page_position", 0);


                   if (playCheck && value == 3) {
                       if (playIndex < PlayFragment.listPlay.size() - 1) {


                           String data = PlayFragment.listPlay.get(playIndex + 1).name;
                           String pathD = PlayFragment.listPlay.get(playIndex + 1).path;
                           String icon = PlayFragment.listPlay.get(playIndex + 1).icon;
                           String songTitle = PlayFragment.listPlay.get(playIndex + 1).song;
                           playOrPause(pathD, data, icon);

                           // The forward step also hands the entry to ma.addShared and to
                           // ma.SharedStore, the latter as one string of name, icon and path
                           // joined by tildes.
                           ma.addShared(icon, data, pathD);
                           ma.SharedStore(data + "~" + icon + "~" + pathD);
                           SharedPreferences.Editor stationTitle = stationpref.edit();
                           stationTitle.putString("songtitle", songTitle);
                           stationTitle.putString("genre", songTitle);
                           stationTitle.apply();
                           ma.mAdapter.swapItem(playIndex + 1, 0);
                           ma.mAdapter.notifyItemMoved(playIndex + 1, 0);
                           playIndex = playIndex + 1;
                       } else {
                           String data = PlayFragment.listPlay.get(0).name;
                           String pathD = PlayFragment.listPlay.get(0).path;
                           String icon = PlayFragment.listPlay.get(0).icon;
                           String songTitle = PlayFragment.listPlay.get(0).song;
                           playOrPause(pathD, data, icon);
                           SharedPreferences.Editor stationTitle = stationpref.edit();
                           stationTitle.putString("songtitle", songTitle);
                           stationTitle.putString("genre", songTitle);
                           stationTitle.apply();
                           ma.mAdapter.swapItem(0, 0);
                           ma.mAdapter.notifyItemMoved(0, 0);
                           playIndex = 0;
                       }
                   }
                   if (playCheck && value == 4) {

                       // Same stepping as page 3, over PlayListFragment.listPlayList with
                       // playListIndex and the playlist adapter.
                       if (playListIndex < PlayListFragment.listPlayList.size() - 1) {

                           String data = PlayListFragment.listPlayList.get(playListIndex + 1).name;
                           String pathD = PlayListFragment.listPlayList.get(playListIndex + 1).path;
                           String icon = PlayListFragment.listPlayList.get(playListIndex + 1).icon;
                           String songTitle = PlayListFragment.listPlayList.get(playListIndex + 1).song;
                           playOrPause(pathD, data, icon);
                           ma.addShared(icon, data, pathD);
                           ma.SharedStore(data + "~" + icon + "~" + pathD);
                           SharedPreferences.Editor stationTitle = stationpref.edit();
                           stationTitle.putString("songtitle", songTitle);
                           stationTitle.putString("genre", songTitle);
                           stationTitle.apply();
                           PlayListFragment.playlistAdapter.swapItem(playListIndex + 1, 0);
                           PlayListFragment.playlistAdapter.notifyItemMoved(playListIndex + 1, 0);
                           playListIndex = playListIndex + 1;
                       } else {
                           String data = PlayListFragment.listPlayList.get(0).name;
                           String pathD = PlayListFragment.listPlayList.get(0).path;
                           String icon = PlayListFragment.listPlayList.get(0).icon;
                           String songTitle = PlayListFragment.listPlayList.get(0).song;
                           playOrPause(pathD, data, icon);
                           SharedPreferences.Editor stationTitle = stationpref.edit();
                           stationTitle.putString("songtitle", songTitle);
                           stationTitle.putString("genre", songTitle);
                           stationTitle.apply();
                           PlayListFragment.playlistAdapter.swapItem(0, 0);
                           PlayListFragment.playlistAdapter.notifyItemMoved(0, 0);
                           playListIndex = 0;
                       }
                   }

                   if (playCheck && value == 7) {

                       // Same stepping again, over ListSongsFragment.songFolder with
                       // albumSongIndex and the album adapter.
                       if (albumSongIndex < ListSongsFragment.songFolder.size() - 1) {

                           String data = ListSongsFragment.songFolder.get(albumSongIndex + 1).name;
                           String pathD = ListSongsFragment.songFolder.get(albumSongIndex + 1).path;
                           String icon = ListSongsFragment.songFolder.get(albumSongIndex + 1).icon;
                           String songTitle = ListSongsFragment.songFolder.get(albumSongIndex + 1).song;
                           playOrPause(pathD, data, icon);
                           ma.addShared(icon, data, pathD);
                           ma.SharedStore(data + "~" + icon + "~" + pathD);
                           SharedPreferences.Editor stationTitle = stationpref.edit();
                           stationTitle.putString("songtitle", songTitle);
                           stationTitle.putString("genre", songTitle);
                           stationTitle.apply();
                           ListSongsFragment.albumSongsAdapter.swapItem(albumSongIndex + 1, 0);
                           ListSongsFragment.albumSongsAdapter.notifyItemMoved(albumSongIndex + 1, 0);
                           albumSongIndex = albumSongIndex + 1;
                       } else {
                           String data = ListSongsFragment.songFolder.get(0).name;
                           String pathD = ListSongsFragment.songFolder.get(0).path;
                           String icon = ListSongsFragment.songFolder.get(0).icon;
                           String songTitle = ListSongsFragment.songFolder.get(0).song;
                           playOrPause(pathD, data, icon);
                           SharedPreferences.Editor stationTitle = stationpref.edit();
                           stationTitle.putString("songtitle", songTitle);
                           stationTitle.putString("genre", songTitle);
                           stationTitle.apply();
                           ListSongsFragment.albumSongsAdapter.swapItem(0, 0);
                           ListSongsFragment.albumSongsAdapter.notifyItemMoved(0, 0);
                           albumSongIndex = 0;
                       }
                   }
               }

           }else if(state == Player.STATE_IDLE){

               // IDLE means no media is prepared, as after stop, after a playback error or before
               // the first prepare. For streams, UpdateRadio is run with "ERROR".
               status = "PlaybackStatus_IDLE";

               ma.mpimg.setImageResource(R.drawable.ic_play_circle_outline_24dp);
               if (stream_link.contains("http")) {
                   new UpdateRadio("ERROR").execute();
               }


           }
            // Runs after every state. The notification is redrawn with the new status, and the
            // same string is posted on EventBus for any subscriber.
            notificationManager.startNotify(status);
            EventBus.getDefault().post(status);
        }
        /**
         * Errors only post PlaybackStatus_ERROR; the status field keeps its last value. The player
         * then falls to IDLE, which onPlayerStateChanged reports separately.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            EventBus.getDefault().post("PlaybackStatus_ERROR");
        }
    }

    /**
     * Returned from onBind, so clients in the same process can call getService and use this
     * instance directly.
     */
    private final IBinder playerBind = new PlayerBinder();

    /**
     * Local binder whose only job is to hand out the running service.
     */
    protected class PlayerBinder extends Binder {
        NotificationService getService() {
            return NotificationService.this;
        }
    }

    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    /**
     * Receives commands from transportControls, which onStartCommand drives from notification
     * intents, and from media buttons routed to the session.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPause() {
            super.onPause();
            // Pausing only clears play-when-ready. The player and its buffered media stay, so
            // onPlay can continue from the same point.
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
            }else {
                releasePlayer();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            // stop needs a non-null exoPlayer. The notification is removed afterwards.
            stop();

            notificationManager.cancelNotify();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // resume does nothing when no player exists.
            resume();
        }
    };

    /**
     * Sets up what the static paths rely on before any playback: the audio manager for the volume
     * knob, the ICY data source factory, the handlers, the notification manager and an active
     * media session. onCreate runs on the service's main thread, so the handlers built here run
     * posted work on that thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        userAgent = Util.getUserAgent(this, getApplication().getResources().getString(R.string.applicationname));

        // Starts with no resume point, so init's first prepare resets to the default start
        // position.
        clearResumePosition();

        // Stream sources in buildMediaSource use this factory. That is how ICY headers and
        // metadata reach onIcyHeaders and onIcyMetaData, both implemented by this instance.
        factory = new IcyHttpDataSourceFactory.Builder(Util.getUserAgent(this, getResources().getString(R.string.app_name)))
                .setIcyHeadersListener(this)
                .setIcyMetadataChangeListener(this)
                .build();

        mainHandler = new Handler();
        titleHandler = new Handler();
        genreHandler = new Handler();
        songHandler = new Handler();
        songTimerHandler = new Handler();

        // Must exist before the first startNotify below and before any state callback, which all
        // call it.
        notificationManager = new PlayerNotificationManager(this);

        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        // onStartCommand sends its commands through these controls, which route them to
        // mediaSessionCallback.
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaSessionCallback);

        // An idle notification is posted right away, so the service has one before anything plays.
        status = "PlaybackStatus_IDLE";
        notificationManager.startNotify(status);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return playerBind;
    }

    /**
     * Notification actions land here, and an intent with no action is ignored. PAUSE sends stop to
     * the session when the last status was STOPPED, and pause otherwise. STOP pauses the player
     * and removes the notification without releasing the player. START_NOT_STICKY keeps the system
     * from recreating the service by itself after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return START_NOT_STICKY;
        if (action.equalsIgnoreCase(ACTION_PLAY)) {
            transportControls.play();
        } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
            if (("PlaybackStatus_STOPPED" == status))
                transportControls.stop();
            else
                transportControls.pause();
        } else if (action.equalsIgnoreCase(ACTION_STOP)) {
            pause();
            notificationManager.cancelNotify();
        }
        return START_NOT_STICKY;
    }

    /**
     * Called once the last client unbinds. The service stops itself only when nothing is prepared;
     * otherwise it keeps running unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (status.equals("PlaybackStatus_IDLE"))
            stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Teardown order: pause and release the player first, then remove the notification and the
     * timer callback, and release the media session last.
     */
    @Override
    public void onDestroy() {
        pause();
        releasePlayer();
        notificationManager.cancelNotify();
        songHandler.removeCallbacks(mainRunner);
        mediaSession.release();
        super.onDestroy();
    }

    static Random random;

    private final static DefaultHttpDataSourceFactory DATA_SOURCE_FACTORY = new DefaultHttpDataSourceFactory(USER_AGENT);
    /**
     * The one player shared by every static path. Null means none has been built yet or
     * releasePlayer has run, and init then builds a new one.
     */
    public static SimpleExoPlayer exoPlayer;
    public static SimpleExoPlayer player;
    private static AudioManager audioManager;
    private static DefaultTrackSelector trackSelector;
    private static EventLogger eventLogger;
    private static DataSource.Factory mediaDataSourceFactory;
    private static Handler mainHandler;
    protected String userAgent;
    public static PlayerView playerView;
    private static IcyHttpDataSourceFactory factory;
    /**
     * True when the current item is a local file and false for an http stream. init sets it before
     * calling buildMediaSource, which uses it to pick the data source. The state listener uses it
     * to allow list-based menus, repeat, shuffle and play-all.
     */
    public static boolean playCheck;
    /**
     * Copied from the player by releasePlayer and applied to the next player that init creates.
     */
    private static boolean shouldAutoPlay;
    private static PresetReverb mPresetReverb;
    /**
     * Static so the static state listener can reach it. It is built in onCreate.
     */
    public static PlayerNotificationManager notificationManager;

    private Handler titleHandler;
    private Handler genreHandler;
    public Handler songHandler;
    /**
     * Runs the position timer. mainRunner is posted here and removed when the player is released
     * or a stream starts.
     */
    public static Handler songTimerHandler;

    /**
     * Last station read back from preferences by playSwitch.
     */
    static String streamlink = "";
    static String RadioName = "";
    static String RadioIcon = "";
    private static String APP_PNAME = "";

    /**
     * Initialized in the static block below.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    private static final DefaultBandwidthMeter BANDWIDTH_METER;

    private static TrackGroupArray lastSeenTrackGroupArray;

    /**
     * Resume point checked by init. C.INDEX_UNSET in resumeWindow means none is stored, so prepare
     * starts from the default position.
     */
    private static int resumeWindow;
    private static long resumePosition;

    static {
        // With ACCEPT_ORIGINAL_SERVER, cookies are accepted only from the server that set them.
        // BANDWIDTH_METER feeds the DASH chunk source in buildMediaSource.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        BANDWIDTH_METER = new DefaultBandwidthMeter();
    }

    static LinearLayout baselin;
    /**
     * Set when the effects dialog opens. The dialog's volume-key handler checks it to also move
     * the on-screen volume knob.
     */
    static boolean volumeStatus = false;
    public static JackReceiver jackReceiver;

    /**
     * Play modes read in the ENDED branch of the state listener. Repeat replays entry 0
     * repeatCount more times, shuffle picks a random entry and play-all steps forward.
     * clickShuffle records whether the next shuffle tap turns shuffle on.
     */
    static boolean isRepeat = false;
    static boolean isShuffle = false;
    static boolean isPlayList = false;
    static int repeatCount = 0;
    static boolean clickShuffle = true;
    /**
     * Current positions in PlayFragment.listPlay, ListSongsFragment.songFolder and
     * PlayListFragment.listPlayList, the lists for page positions 3, 7 and 4. They are used by
     * play-all, shuffle and the next/previous steps, and clearPlayerState resets them.
     */
    private static int playIndex = 0;
    private static int albumSongIndex = 0;
    private static int playListIndex = 0;


    /**
     * Does nothing when no player exists. Otherwise it removes the notification, remembers
     * play-when-ready, releases the player and stops the position timer. Because exoPlayer becomes
     * null, the next init builds a fresh player with a new listener.
     */
    public static void releasePlayer() {
        if (exoPlayer != null) {
            notificationManager.cancelNotify();
            shouldAutoPlay = exoPlayer.getPlayWhenReady();
            exoPlayer.release();
            exoPlayer = null;
            trackSelector = null;
            eventLogger = null;
            songTimerHandler.removeCallbacks(mainRunner);
        }
    }

    /**
     * Marks that no resume point is stored; init compares resumeWindow against C.INDEX_UNSET.
     */
    public static void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Chooses the media source from the content type. The type comes from the URI, or from
     * overrideExtension with a dot in front when one is given; init passes null, so the URI
     * decides. DASH and HLS get their own sources. Everything else goes through the extractor
     * source: local files read through the default factory, streams through the ICY factory so
     * their metadata reaches the callbacks. Any other type, such as SmoothStreaming, throws
     * IllegalStateException.
     */
    private static MediaSource buildMediaSource(Uri uri, String overrideExtension, @Nullable Handler handler, @Nullable MediaSourceEventListener listener) {
        @C.ContentType int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri) : Util.inferContentType("." + overrideExtension);

        // DefaultDataSourceFactory reads file URIs as well as http ones, which the local-file path
        // needs.
        DataSource.Factory mediaFactory = new DefaultDataSourceFactory(ma, Util.getUserAgent(ma, ma.getApplication().getResources().getString(R.string.applicationname)));

        DataSource.Factory fac = new DefaultHttpDataSourceFactory("ua");

        switch (type) {

            case C.TYPE_DASH:
                DefaultDashChunkSource.Factory dash = new DefaultDashChunkSource.Factory(new DefaultHttpDataSourceFactory("ua", BANDWIDTH_METER));
                return new DashMediaSource.Factory(dash, fac).createMediaSource(uri);

            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                if(playCheck){
                    return new ExtractorMediaSource.Factory(mediaFactory).createMediaSource(uri);
                }else{
                    return new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
                }

            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Spinner adapter for the reverb list. It inflates custom_spinner for both the closed view and
     * each dropdown row, and puts an icon beside the entry saved under ReverbE_ids.
     */
    public static class CustomArrayAdapterRev extends ArrayAdapter<String> {

        private List<String> objects;
        private Context context;
        /**
         * Read once when the adapter is built, from stationpref, which must already be set. The
         * marked row does not move when the user picks another entry while the dialog is open.
         */
        int current = stationpref.getInt("ReverbE_ids", 0);
        // parametrised constructor that accepts context and objects as paramaters
        public CustomArrayAdapterRev(Context context, int resource, List<String> objects) {
            // passing the imp parameters to super class of adapter
            super(context, resource, objects);

            this.objects = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // if the method getview is overidden , then this method should also be overriden with the same code as shown below.

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);

        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView. The icon is turned on
         * only for the row whose position equals current.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // inflating the layout used by the adapter , in this case it is custom_spinner.xml
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            // reference the xml elements of layout used
            TextView label = row.findViewById(R.id.spinnertext);
            ImageView imgv = row.findViewById(R.id.seId);

            // set values for the xml elements
            label.setText(objects.get(position));

            if(position==current){

                imgv.setVisibility(View.VISIBLE);
                imgv.setImageResource(R.drawable.ic_more_vert_24dp);
            }

            return row;
        }

    }
    /**
     * Same as CustomArrayAdapterRev, but for the equalizer preset list. It marks the index saved
     * under SoundE_ids, where 0 is the Custom entry.
     */
    public static class CustomArrayAdapter extends ArrayAdapter<String> {

        private List<String> objects;
        private Context context;
        int current = stationpref.getInt("SoundE_ids", 0);

        // parametrised constructor that accepts context and objects as paramaters
        public CustomArrayAdapter(Context context, int resource, List<String> objects) {
            // passing the imp parameters to super class of adapter
            super(context, resource, objects);

            this.objects = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // if the method getview is overidden , then this method should also be overriden with the same code as shown below.

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);

        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // inflating the layout used by the adapter , in this case it is custom_spinner.xml
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            // reference the xml elements of layout used
            TextView label = row.findViewById(R.id.spinnertext);
            ImageView imgv = row.findViewById(R.id.seId);

            // set values for the xml elements
            label.setText(objects.get(position));

            if(position==current){

               imgv.setVisibility(View.VISIBLE);
                imgv.setImageResource(R.drawable.ic_more_vert_24dp);
            }


            return row;
        }

    }

    /**
     * Needs an existing player; resume is the variant that checks for null.
     */
    public void play() {
        exoPlayer.setPlayWhenReady(true);

    }

    /**
     * Does nothing when no player exists.
     */
    public static void pause() {
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);

    }

    public void resume() {
        if (exoPlayer != null)
            play();
    }

    /**
     * Stops playback and drops the prepared media but keeps the player instance, so a later init
     * can prepare it again.
     */
    public void stop() {
        exoPlayer.stop();
    }

    /**
     * Loads and starts one item and is the only place that prepares the player. The name, icon and
     * link are written to preferences first, because the state listener reads them back on every
     * state change. The favourite icon turns red when the saved-stations file has a key equal to
     * radioName. A player is created only when none exists, so switching items reuses it and only
     * swaps the media source.
     */
    public static void init(String streamLink, String radioName, String radioIcon) {
        stationpref = ma.getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
        savedSharedPref = ma.getSharedPreferences("SOFT_TECH_DATA_SHARED_SAVED", Context.MODE_PRIVATE);
        savedSharedRec = ma.getSharedPreferences("SOFT_TECH_DATA_SHARED_RECENT", Context.MODE_PRIVATE);

        Map<String, ?> savedStations = savedSharedPref.getAll();
        if (savedStations.containsKey(radioName))
            favIcon.setImageResource(R.drawable.ic_favorite_red_24dp);

        if (!savedStations.containsKey(radioName))
            favIcon.setImageResource(R.drawable.ic_favorite_white_24dp);

        SharedPreferences.Editor edi = stationpref.edit();
        edi.putString("radionames", radioName);
        edi.putString("radioicon", radioIcon);
        edi.putString("streamlink", streamLink);
        edi.apply();

        progressBar.setVisibility(View.VISIBLE);
        genretex.setVisibility(View.INVISIBLE);
        songtitle.setVisibility(View.INVISIBLE);
        play_image.setVisibility(View.INVISIBLE);
        radio_name.setVisibility(View.INVISIBLE);
        // A new player gets the state listener and an event logger. Passing true with the audio
        // attributes lets the player manage audio focus itself.
        boolean needNewPlayer = exoPlayer == null;
        if (needNewPlayer) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            lastSeenTrackGroupArray = null;
            eventLogger = new EventLogger(trackSelector);
            exoPlayer = ExoPlayerFactory.newSimpleInstance(ma.getApplicationContext(), trackSelector);
            exoPlayer.addListener(new NotificationService.PlayerEventListener());
            exoPlayer.addAnalyticsListener(new EventLogger(trackSelector));

            AudioAttributes.Builder audioAttributeBuilder = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC);
            exoPlayer.setAudioAttributes(audioAttributeBuilder.build(), true);
            exoPlayer.setPlayWhenReady(shouldAutoPlay);

        }
        MediaSource mediaSource = null;
        // Streams hide the timeline and the file-only buttons and stop the position timer, since a
        // stream has no fixed length. Local files are opened as file URIs and show those controls.
        if (streamLink.contains("http")) {
            Uri uri = Uri.parse(streamLink);
           playCheck = false;
            mediaSource = buildMediaSource(uri, null, mainHandler, null);
            ma.timelin.setVisibility(View.INVISIBLE);
            ma.genretex.setVisibility(View.VISIBLE);
            ma.more_icon.setVisibility(View.INVISIBLE);
            ma.media_repeat.setVisibility(View.INVISIBLE);
            ma.media_shuffle.setVisibility(View.INVISIBLE);
            ma.media_rw.setVisibility(View.INVISIBLE);
            ma.media_ff.setVisibility(View.INVISIBLE);
            PlayFragment.tvOnOff = true;
            songTimerHandler.removeCallbacks(mainRunner);
        } else {
            File file = new File(streamLink);
            Uri uri = Uri.fromFile(file);
            playCheck = true;
            mediaSource = buildMediaSource(uri, null, mainHandler, null);
            ma.timelin.setVisibility(View.VISIBLE);
            ma.genretex.setVisibility(View.INVISIBLE);
            ma.media_repeat.setVisibility(View.VISIBLE);
            ma.media_shuffle.setVisibility(View.VISIBLE);
            ma.media_rw.setVisibility(View.VISIBLE);
            ma.media_ff.setVisibility(View.VISIBLE);
            PlayFragment.tvOnOff = false;

        }

        // With no resume point, prepare resets the position. With one, seekTo has already placed
        // the player and prepare keeps that position. Play is then turned on whatever
        // shouldAutoPlay held.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            exoPlayer.seekTo(resumeWindow, resumePosition);
        }
        exoPlayer.prepare(mediaSource, !haveResumePosition, false);
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Passes straight to init, so every call loads and starts the given item.
     */
    public static void playOrPause(String streamLink, String radioName, String radioIcon) {
        init(streamLink, radioName, radioIcon);

    }


    /**
     * Reads the status field, not the player.
     */
    public boolean isPlaying() {
        return status.equals("PlaybackStatus_PLAYING");
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Play-button toggle. With no player, it restarts the stored station, but only when a name is
     * stored. With a player, it flips play-when-ready, using ma.isPlayingIcon as the current
     * state, and swaps the button image to match. For example, the first tap after launch calls
     * playOrPause, and later taps pause and resume without preparing again.
     */
    public static void playSwitch() {
        RadioName = stationpref.getString("radionames", "");
        RadioIcon = stationpref.getString("radioicon", "");
        streamlink = stationpref.getString("streamlink", "");
        if (exoPlayer == null && !RadioName.equals("")) {
            playOrPause(streamlink, RadioName, RadioIcon);
        } else if (exoPlayer != null && ma.isPlayingIcon) {
            exoPlayer.setPlayWhenReady(false);
            ma.mpimg.setImageResource(R.drawable.ic_play_circle_outline_24dp);
            ma.isPlayingIcon = false;
        } else if (exoPlayer != null && !ma.isPlayingIcon) {
            exoPlayer.setPlayWhenReady(true);
            ma.mpimg.setImageResource(R.drawable.ic_pause_circle_outline_24dp);
            ma.isPlayingIcon = true;
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Opens the sound dialog and attaches new effects to the player's audio session: an equalizer,
     * a preset reverb and a bass boost. Each effect releases its previous instance first, so only
     * one of each stays attached. exoPlayer must be non-null before the call, because the session
     * id is read before any null check. Every control restores its stored value and writes changes
     * back.
     */
    public static void EQViewPOP() {
        volumeStatus = true;
        stationpref = ma.getApplicationContext().getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
        final Dialog vdialog = new Dialog(ma, R.style.EQDialogTheme);
        LayoutInflater inflater = ma.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.equalizer_spinner, null);
        vdialog.setContentView(dialogView);
        vdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        vdialog.show();
        // immersive sticky full screen
        vdialog.getWindow().getDecorView().setSystemUiVisibility(4871);
        vdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (mEqualizer != null) mEqualizer.release();
        // Priority 0 with the player's session id ties the effect to that player's output only.
        mEqualizer = new Equalizer(0, exoPlayer.getAudioSessionId());
        mEqualizer.setEnabled(true);


        if (mPresetReverb != null) mPresetReverb.release();
        mPresetReverb = new PresetReverb(0, exoPlayer.getAudioSessionId());
        mPresetReverb.setEnabled(true);


        volumeslider = vdialog.findViewById(R.id.volumeslide);
        knob = vdialog.findViewById(R.id.bassslide);
        colorMainD = stationpref.getString("vibrantLight", "");
        colorMain = stationpref.getString("vibrantSwatch", "");
        if (exoPlayer != null) {
            // The current settings are read, sent through their string form, written back, and the
            // effect is enabled.
            if (bassBoost != null) bassBoost.release();
            bassBoost = new BassBoost(0, exoPlayer.getAudioSessionId());
            bassBoost.setEnabled(true);
            BassBoost.Settings bassBoostSettingTemp =
                    bassBoost.getProperties();
            BassBoost.Settings bassBoostSetting = new BassBoost.Settings(
                    bassBoostSettingTemp.toString());
            bassBoost.getRoundedStrength();
            bassBoost.setProperties(bassBoostSetting);
            bassBoost.setEnabled(true);
        }

        ma.getResources().getString(R.string.equalizer);


        // Five band labels and five sliders are looked up. The band loops below index slider by
        // band number, so each band needs a matching slider.
        slidertext[0] = vdialog.findViewById(R.id.slidertext1);
        slidertext[1] = vdialog.findViewById(R.id.slidertext2);
        slidertext[2] = vdialog.findViewById(R.id.slidertext3);
        slidertext[3] = vdialog.findViewById(R.id.slidertext4);
        slidertext[4] = vdialog.findViewById(R.id.slidertext5);
        volumeslider = vdialog.findViewById(R.id.volumeslide);
        slider[0] = vdialog.findViewById(R.id.slider0);
        slider[1] = vdialog.findViewById(R.id.slider1);
        slider[2] = vdialog.findViewById(R.id.slider2);
        slider[3] = vdialog.findViewById(R.id.slider3);
        slider[4] = vdialog.findViewById(R.id.slider4);

        // Positions 0 to 6 match the presets chosen in onItemSelected, so this order and that
        // if-chain must change together.
        final ArrayList<String> rev = new ArrayList<>();
        rev.add("None");
        rev.add("Large Hall");
        rev.add("Large Room");
        rev.add("Medium Hall");
        rev.add("Medium Room");
        rev.add("Small Room");
        rev.add("Plate");
        ArrayAdapter<String> revS = new CustomArrayAdapterRev(ma, R.layout.custom_spinner, rev);


        reverbPresetSpinner = vdialog.findViewById(R.id.reverbspinner);
        reverbPresetSpinner.setAdapter(revS);
        int id_rev = stationpref.getInt("ReverbE_ids", 0);
        // The saved index is selected before the listener is set. The spinner reports that
        // selection after layout, which applies the stored preset to the new reverb.
        reverbPresetSpinner.setSelection(id_rev);
        reverbPresetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                vdialog.getWindow().getDecorView().setSystemUiVisibility(4871);
                vdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                // For example, position 3 (Medium Hall) applies PRESET_MEDIUMHALL and stores 3
                // under ReverbE_ids.
                if (position == 0) {
                    mPresetReverb.setPreset(PresetReverb.PRESET_NONE);
                } else if (position == 1) {
                    mPresetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                } else if (position == 2) {
                    mPresetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                } else if (position == 3) {
                    mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                } else if (position == 4) {
                    mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                } else if (position == 5) {
                    mPresetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                } else if (position == 6) {
                    mPresetReverb.setPreset(PresetReverb.PRESET_PLATE);
                }
                SharedPreferences.Editor Xeditor = stationpref.edit();
                Xeditor.putInt("ReverbE_ids", position)
                        .apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                vdialog.getWindow().getDecorView().setSystemUiVisibility(4871);
                vdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });


        final ArrayList<String> eq = new ArrayList<>();
        ArrayAdapter<String> adap = new CustomArrayAdapter(ma, R.layout.custom_spinner, eq);
        equalizerPresetSpinner = vdialog.findViewById(R.id.spinner);
        // Entry 0 is Custom, so the equalizer's preset n sits at spinner position n + 1.
        eq.add("Custom");
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            eq.add(mEqualizer.getPresetName(i));
        }
        equalizerPresetSpinner.setAdapter(adap);
        int id_eq = stationpref.getInt("SoundE_ids", 0);
        equalizerPresetSpinner.setSelection(id_eq);
        equalizerPresetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                vdialog.getWindow().getDecorView().setSystemUiVisibility(4871);
                vdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                // Position 0 keeps the current band levels. Any other position applies preset
                // position - 1, for example position 3 applies preset 2, and tints the spinner
                // when a vibrantSwatch colour is stored.
                if (position != 0) {
                    mEqualizer.usePreset((short) (position - 1));
                    Drawable d = equalizerPresetSpinner.getBackground();
                    if (!colorMain.equals("")) {
                        d.setColorFilter(Color.parseColor(colorMain), PorterDuff.Mode.SRC_IN);
                    }
                }
                short numberFrequencyBands = mEqualizer.getNumberOfBands();

                final short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];

                // Sliders show each level shifted by the lowest band level, so progress starts at
                // 0. With a range of -1500 to 1500, a level of 0 shows as progress 1500.
                for (short j = 0; j < numberFrequencyBands; j++) {
                    slider[j].setProgress(mEqualizer.getBandLevel(j) - lowerEqualizerBandLevel);
                }
                SharedPreferences.Editor editor = stationpref.edit();
                editor.putInt("SoundE_ids", position);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                vdialog.getWindow().getDecorView().setSystemUiVisibility(4871);
                vdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });

        short numberFrequencyBands = mEqualizer.getNumberOfBands();
        final SharedPreferences.Editor Xeditor = stationpref.edit();

        final short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];
        final short upperEqualizerBandLevel = mEqualizer.getBandLevelRange()[1];

        // Each slider spans the whole level range. A stored seek_i progress is restored and
        // applied as progress plus the lower bound. The default of 1500 marks a band with nothing
        // stored.
        for (short i = 0; i < numberFrequencyBands; i++) {
            slider[i].setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);
            int seekId = stationpref.getInt("seek_" + i, 1500);
            if (seekId != 1500) {
                slider[i].setProgress(seekId);
                mEqualizer.setBandLevel(i, (short) (seekId + lowerEqualizerBandLevel));
            } else {
                slider[i].setProgress(mEqualizer.getBandLevel(i));
                mEqualizer.setBandLevel(i, (short) (seekId + lowerEqualizerBandLevel));
            }
            if (!colorMain.equals("")) {
                slider[i].getProgressDrawable().setColorFilter(Color.parseColor(colorMain), PorterDuff.Mode.OVERLAY);
            }
            // Copied into a final local so each slider's listener keeps its own band index.
            final short band = i;

            slider[i].setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // Dragging changes the band level live; the value is only stored when
                            // the touch ends.
                            mEqualizer.setBandLevel(band, (short) (progress + lowerEqualizerBandLevel));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            // A manual change no longer matches any preset, so SoundE_ids goes
                            // back to 0, the Custom entry.
                            Xeditor.putInt("seek_" + band, seekBar.getProgress()).apply();
                            Xeditor.putInt("SoundE_ids", 0).apply();
                        }
                    }
            );
        }
        // Knob colours come from vibrantSwatch and vibrantLight and are applied only when
        // vibrantSwatch is stored.
        if (!colorMain.equals("")) {

            volumeslider.setCircularIndicatorColor(Color.parseColor(colorMain));
            volumeslider.setSelectedStateMarkerColor(Color.parseColor(colorMain));
            volumeslider.setStateMarkersAccentColor(Color.parseColor(colorMainD));
            volumeslider.setStateMarkersColor(Color.parseColor(colorMainD));

            knob.setCircularIndicatorColor(Color.parseColor(colorMain));
            knob.setSelectedStateMarkerColor(Color.parseColor(colorMain));
            knob.setStateMarkersAccentColor(Color.parseColor(colorMainD));
            knob.setStateMarkersColor(Color.parseColor(colorMainD));
        }
        baselin = vdialog.findViewById(R.id.baselin);
        // 101 states give knob values 0 to 100. setBassBoost multiplies by 10, so state 45 sets
        // strength 450.
        knob.setNumberOfStates(101);
        int bassStrength = stationpref.getInt("E_Bass_Strength_ids", 0);
        knob.setState(bassStrength);
        knob.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                setBassBoost(bassBoost, state);
            }
        });

        // Volume keys change the volume with the system volume UI. While volumeStatus is set, they
        // also move the volume knob to the new level and attach its change listener again. Back
        // dismisses the dialog and stores the bass strength scaled back to knob states. Returning
        // true consumes every key, including ones not handled here.
        vdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

                    if (volumeStatus == true) {
                        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeslider.setState(volume);
                        volumeslider.setOnStateChanged(new Knob.OnStateChanged() {
                            @Override
                            public void onState(int state) {

                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, state, AudioManager.FLAG_SHOW_UI);
                            }
                        });
                    } else {

                        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

                    if (volumeStatus == true) {
                        audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeslider.setState(volume);
                        volumeslider.setOnStateChanged(new Knob.OnStateChanged() {
                            @Override
                            public void onState(int state) {

                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, state, AudioManager.FLAG_SHOW_UI);
                            }
                        });
                    } else {

                        audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {

                    vdialog.dismiss();
                    SharedPreferences.Editor edit = stationpref.edit();
                    // Turns the effect strength back into a knob state, for example 450 / 10 = 45,
                    // which the next opening passes to knob.setState.
                    edit.putInt("E_Bass_Strength_ids", bassBoost.getRoundedStrength() / 10);
                    edit.apply();
                }
                return true;
            }
        });

        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // maxVolume + 1 states give every level from 0 to the maximum its own state; a maximum of
        // 15 gives 16 states.
        volumeslider.setNumberOfStates(maxVolume + 1);
        volumeslider.setState(volume);
        volumeslider.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, state, AudioManager.FLAG_SHOW_UI);
            }
        });
       ImageView jackSwitch = vdialog.findViewById(R.id.jack_switch);
        // The headset receiver is registered when the dialog opens and unregistered in onDismiss,
        // so every opening needs exactly one dismissal.
        jackReceiver = new JackReceiver(jackSwitch);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        ma.registerReceiver(jackReceiver, intentFilter);
        stationpref.getString("genre","");
        vdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ma.unregisterReceiver(jackReceiver);
            }
        });
    }

    /**
     * Scales a knob state by 10 into the effect strength and enables the effect again. Any
     * exception thrown by the effect is swallowed, so turning the knob never fails.
     */
    public static void setBassBoost(BassBoost bb, int value) {
        short bbV = (short) (value * 10f);
        try {
            bb.setStrength(bbV);
            bb.setEnabled(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Seeks window 0 to resumePosition, which clearResumePosition sets to C.TIME_UNSET.
     */
    public static void rewindPlay() {
        exoPlayer.seekTo(0, resumePosition);
    }

    /**
     * Jumps 10000 ms forward from the current position; rwPlay below goes back by the same amount.
     */
    public static void ffPlay() {
        exoPlayer.seekTo(exoPlayer.getCurrentPosition() + 10000);
    }

    public static void rwPlay() {
        exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 10000);
    }

    /**
     * Steps forward in PlayFragment.listPlay and wraps to entry 0 after the last. For example,
     * with 3 entries and playIndex 2, it plays entry 0 and sets playIndex to 0. The entry's song
     * text is stored as both songtitle and genre before playback starts. On a forward step the
     * entry also moves to the top of ma.mAdapter. An empty list makes get(0) throw.
     */
    public static void nextPlay() {
        if (playIndex < (PlayFragment.listPlay.size() - 1)) {

            String data = PlayFragment.listPlay.get(playIndex + 1).name;
            String pathD = PlayFragment.listPlay.get(playIndex + 1).path;
            String icon = PlayFragment.listPlay.get(playIndex + 1).icon;
            String songTitle = PlayFragment.listPlay.get(playIndex + 1).song;
            SharedPreferences.Editor stationTitle = stationpref.edit();
            stationTitle.putString("songtitle", songTitle);
            stationTitle.putString("genre", songTitle);
            stationTitle.apply();
            playOrPause(pathD, data, icon);
            ma.addShared(icon, data, pathD);
            ma.SharedStore(data + "~" + icon + "~" + pathD);
            ma.mAdapter.swapItem(playIndex + 1, 0);
            ma.mAdapter.notifyItemMoved(playIndex + 1, 0);
            ma.mAdapter.refreshData();
            playIndex = playIndex + 1;
        } else {
            String data = PlayFragment.listPlay.get(0).name;
            String pathD = PlayFragment.listPlay.get(0).path;
            String icon = PlayFragment.listPlay.get(0).icon;
            String songTitle = PlayFragment.listPlay.get(0).song;
            SharedPreferences.Editor stationTitle = stationpref.edit();
            stationTitle.putString("songtitle", songTitle);
            stationTitle.putString("genre", songTitle);
            stationTitle.apply();
            playOrPause(pathD, data, icon);
            ma.addShared(icon, data, pathD);
            ma.SharedStore(data + "~" + icon + "~" + pathD);
            playIndex = 0;
        }
    }

    /**
     * Handles page 3's previous step. From index 0 it wraps to the last entry of
     * PlayFragment.listPlay; for example, with 4 entries it plays entry 3 and sets playIndex to 3.
     */
    public static void prevPlay() {

        if (playIndex > 0) {
            String data = PlayFragment.listPlay.get(playIndex).name;
            String pathD = PlayFragment.listPlay.get(playIndex).path;
            String icon = PlayFragment.listPlay.get(playIndex).icon;
            String songTitle = PlayFragment.listPlay.get(playIndex).song;
            SharedPreferences.Editor stationTitle = stationpref.edit();
            stationTitle.putString("songtitle", songTitle);
            stationTitle.putString("genre", songTitle);
            stationTitle.apply();
            playOrPause(pathD, data, icon);
            ma.addShared(icon, data, pathD);
            ma.SharedStore(data + "~" + icon + "~" + pathD);
            ma.mAdapter.swapItem(playIndex, 0);
            ma.mAdapter.notifyItemMoved(playIndex, 0);
            ma.mAdapter.refreshData();
            playIndex = playIndex - 1;
        } else {
            playIndex = PlayFragment.listPlay.size() - 1;
            String data = PlayFragment.listPlay.get(PlayFragment.listPlay.size() - 1).name;
            String pathD = PlayFragment.listPlay.get(PlayFragment.listPlay.size() - 1).path;
            String icon = PlayFragment.listPlay.get(PlayFragment.listPlay.size() - 1).icon;
            String songTitle = PlayFragment.listPlay.get(PlayFragment.listPlay.size() - 1).song;
            SharedPreferences.Editor stationTitle = stationpref.edit();
            stationTitle.putString("songtitle", songTitle);
            stationTitle.putString("genre", songTitle);
            stationTitle.apply();
            playOrPause(pathD, data, icon);
            ma.addShared(icon, data, pathD);
            ma.SharedStore(data + "~" + icon + "~" + pathD);
            playIndex = PlayFragment.listPlay.size() - 1;
        }

    }

    /**
     * Only updates the repeat button for the current count and sets isRepeat; the replay itself
     * happens in the ENDED branch of the state listener. A count of 0 leaves the button unchanged.
     */
    public static void repeatPlay() {

        if (repeatCount == 1) {
            ma.repeat_text.setText("");
            ma.media_repeat.setImageResource(R.drawable.exo_controls_repeat_one);
        } else if (repeatCount > 1) {
            ma.repeat_text.setText(String.valueOf(repeatCount));
            ma.media_repeat.setImageResource(R.drawable.exo_controls_repeat_all);
        }
        isRepeat = true;

    }

    /**
     * Same stepping as nextPlay, over ListSongsFragment.songFolder with albumSongIndex and the
     * album adapter.
     */
    public static void nextPlaySong() {
        if (albumSongIndex < (ListSongsFragment.songFolder.size() - 1)) {

            String data = ListSongsFragment.songFolder.get(albumSongIndex + 1).name;
            String pathD = ListSongsFragment.songFolder.get(albumSongIndex + 1).path;
            String icon = ListSongsFragment.songFolder.get(albumSongIndex + 1).icon;
            String songTitle = ListSongsFragment.songFolder.get(albumSongIndex + 1).song;
            SharedPreferences.Editor stationTitle = stationpref.edit();
            stationTitle.putString("songtitle", songTitle);
            stationTitle.putString("genre", songTitle);
            stationTitle.apply();
            playOrPause(pathD, data, icon);
            ma.addShared(icon, data, pathD);
            ma.SharedStore(data + "~" + icon + "~" + pathD);
            ListSongsFragment.albumSongsAdapter.swapItem(albumSongIndex + 1, 0);
            ListSongsFragment.albumSongsAdapter.notifyItemMoved(albumSongIndex + 1, 0);
            ListSongsFragment.albumSongsAdapter.refreshData();
            albumSongIndex = albumSongIndex + 1;
        } else {
            String data = ListSongsFragment.songFolder.get(0).name;
            String pathD = ListSongsFragment.songFolder.get(0).path;
            String icon = ListSongsFragment.songFolder.get(0).icon;
            String songTitle = ListSongsFragment.songFolder.get(0).song;
            SharedPreferences.Editor stationTitle = stationpref.edit();
            stationTitle.putString("songtitle", songTitle);
            stationTitle.putString("genre", songTitle);
            stationTitle.apply();
            playOrPause(pathD, data, icon);
            ma.addShared(icon, data, pathD);
            ma.SharedStore(data + "~" + icon + "~" + pathD);
            albumSongIndex = 0;
        }
    }

    /**
     * Previous step for the album list. From index 0 it wraps to the last entry of songFolder,
     * like prevPlay.
     */
    public static void prevPlaySong() {

        if (albumSongIndex > 0) {
            String data = ListSongsFragment.songFolder.get(albumSongIndex).name;
            String pathD = ListSongsFragment.songFolder.get(albumSongIndex).path;
            String icon = ListSongsFragment.songFolder.get(albumSongIndex).icon;
            String songTitle = ListSongsFragment.songFolder.get(albumSongIndex).song;
            SharedPreferences.Editor stationTitle = stationpref.edit();
            stationTitle.putString("songtitle", songTitle);
            stationTitle.putString("genre", songTitle);
            stationTitle.apply();
            playOrPause(pathD, data, icon);
            ma.addShared(icon, data, pathD);
            ma.SharedStore(data + "~" + icon + "~" + pathD);
            ListSongsFragment.albumSongsAdapter.swapItem(albumSongIndex, 0);
            ListSongsFragment.albumSongsAdapter.notifyItemMoved(albumSongIndex, 0);
            ListSongsFragment.albumSongsAdapter.refreshData();
            albumSongIndex = albumSongIndex - 1;
        } else {
            albumSongIndex = ListSongsFragment.songFolder.size() - 1;
            String data = ListSongsFragment.songFolder.get(ListSongsFragment.songFolder.size() - 1).name;
            String pathD = ListSongsFragment.songFolder.get(ListSongsFragment.songFolder.size() - 1).path;
            String icon = ListSongsFragment.songFolder.get(ListSongsFragment.songFolder.size() - 1).icon;
            String songTitle = ListSongsFragment.songFolder.get(ListSongsFragment.songFolder.size() - 1).song;
            SharedPreferences.Editor stationTitle = stationpref.edit();
            stationTitle.putString("songtitle", songTitle);
            stationTitle.putString("genre", songTitle);
            stationTitle.apply();
            playOrPause(pathD, data, icon);
            ma.addShared(icon, data, pathD);
            ma.SharedStore(data + "~" + icon + "~" + pathD);
            albumSongIndex = ListSongsFragment.songFolder.size() - 1;
        }

    }

    /**
     * Builds a new timer runnable, stores it in mainRunner and returns it; the caller posts it.
     * Each run prints the position as hours, minutes and seconds, for example 75 s as 00:01:15,
     * then posts itself again after 500 ms. It keeps running until it is removed from
     * songTimerHandler.
     */
    public static Runnable upDataText(final TextView tv) {
        mainRunner = new Runnable() {

            @SuppressLint("DefaultLocale")
            @Override
            public void run() {

                // With no player the position counts as 0 and shows 00:00:00.
                int position = (int) ((exoPlayer == null ? 0L : exoPlayer.getCurrentPosition()) / 1000L);

                    tv.setText(String.format(Locale.ROOT, "%02d:%02d:%02d", (position / 60) / 60,(position / 60) % 60,position % 60));

                songTimerHandler.postDelayed(this, 500);
            }
        };
        return mainRunner;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Timer runnable shared with releasePlayer and init, which remove it to stop the position
     * display.
     */
    public static Runnable mainRunner;

    public static Runnable nextRunner;

    /**
     * Overflow menu for page position 3. MenuBuilder and MenuPopupHelper are restricted appcompat
     * classes, hence the lint suppression; they are used here because they can force menu icons to
     * show. The items rewind, step to the next or previous entry, or add entry 0 to the playlist
     * and reload it.
     */
    @SuppressLint("RestrictedApi")
    public static void PopUp(View view) {
        MenuBuilder builder = new MenuBuilder(ma);
        MenuInflater inflater = new MenuInflater(ma);
        inflater.inflate(R.menu.exo_playback_control_view, builder);
        MenuPopupHelper optionsMenu = new MenuPopupHelper(ma, builder,
                view);
        optionsMenu.setForceShowIcon(true);
        builder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem Item) {
                switch (Item.getItemId()) {
                    case R.id.replay:
                        rewindPlay();
                        return true;
                    case R.id.exo_next:
                        nextPlay();
                        return true;
                    case R.id.exo_prev:
                        prevPlay();
                        return true;
                    case R.id.playlist:
                        // The entry is added before GetData reloads the playlist, so the reload
                        // includes it.
                        AddPlaylist();
                        PlayListFragment.GetData();
                        return true;
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });

        optionsMenu.show();
        optionsMenu
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Overflow menu for page position 7, working on songFolder. Its next and previous items step
     * through the album with albumSongIndex.
     */
    @SuppressLint("RestrictedApi")
    public static void PopUpSong(View view) {
        MenuBuilder builder = new MenuBuilder(ma);
        MenuInflater inflater = new MenuInflater(ma);
        inflater.inflate(R.menu.playback_song_view, builder);
        MenuPopupHelper optionsMenu = new MenuPopupHelper(ma, builder,
                view);
        optionsMenu.setForceShowIcon(true);
        builder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem Item) {
                switch (Item.getItemId()) {
                    case R.id.replay:
                        rewindPlay();
                        return true;
                    case R.id.exo_next:
                        nextPlaySong();
                        return true;
                    case R.id.exo_prev:
                        prevPlaySong();
                        return true;
                    case R.id.play_all:
                        // Play all turns on play-all mode and clears repeat and shuffle along with
                        // their button states, so the ENDED branch then steps through the list.
                        isPlayList = true;
                        repeatCount = 0;
                        isRepeat = false;
                        isShuffle = false;
                        ma.repeat_text.setText("");
                        ma.media_repeat.setImageResource(R.drawable.exo_controls_repeat_all);
                        ma.media_shuffle.setColorFilter(Color.parseColor("#ffffff"));
                        return true;
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });

        optionsMenu.show();
        optionsMenu
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Overflow menu for page position 4. It can play the playlist through, delete the current item
     * or clear the whole playlist.
     */
    @SuppressLint("RestrictedApi")
    public static void PopUpList(View view) {
        MenuBuilder builder = new MenuBuilder(ma);
        MenuInflater inflater = new MenuInflater(ma);
        inflater.inflate(R.menu.playlist, builder);
        MenuPopupHelper optionsMenu = new MenuPopupHelper(ma, builder,
                view);
        optionsMenu.setForceShowIcon(true);
        builder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem Item) {
                switch (Item.getItemId()) {
                    case R.id.play_all:
                        isPlayList = true;
                        repeatCount = 0;
                        isRepeat = false;
                        isShuffle = false;
                        ma.repeat_text.setText("");
                        ma.media_repeat.setImageResource(R.drawable.exo_controls_repeat_all);
                        ma.media_shuffle.setColorFilter(Color.parseColor("#ffffff"));
                        return true;
                    case R.id.delete:
                        clearSong();
                        return true;
                    case R.id.delete_all:
                        clearList();
                        return true;
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });

        optionsMenu.show();
        optionsMenu
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Removes the savedPlaylist entry whose key is the link of the item now playing.
     */
    public static void clearSong() {

        savedPlaylist.edit().remove(stationpref.getString("streamlink", "")).apply();



    }

    /**
     * Empties the stored playlist first, then the adapter's data, and redraws the list.
     */
    public static void clearList() {
        savedPlaylist.edit().clear().apply();
        PlayListFragment.playlistAdapter.clearData();
        PlayListFragment.playlistAdapter.refreshData();

    }

    /**
     * Adds entry 0 of PlayFragment.listPlay to the playlist with its song text and songD; the list
     * must not be empty.
     */
    public static void AddPlaylist() {

        String data = PlayFragment.listPlay.get(0).name;
        String pathD = PlayFragment.listPlay.get(0).path;
        String icon = PlayFragment.listPlay.get(0).icon;
        ma.AddPlayList(data, PlayFragment.listPlay.get(0).song, icon, pathD, PlayFragment.listPlay.get(0).songD);

    }

    /**
     * Turns off repeat, shuffle and play-all and restores their buttons. All three list indexes go
     * back to 0, so the next step starts from the first entry.
     */
    public static void clearPlayerState() {

        isShuffle = false;
        ma.media_shuffle.setColorFilter(Color.parseColor("#ffffff"));
        clickShuffle = true;
        isRepeat = false;
        repeatCount = 0;
        ma.repeat_text.setText("");
        ma.media_repeat.setImageResource(R.drawable.exo_controls_repeat_all);
        isPlayList = false;
        playIndex = 0;
        playListIndex = 0;
        albumSongIndex = 0;
    }

}
