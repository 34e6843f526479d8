/*
 * Binds a list of PlaylistModel entries to RecyclerView rows, showing each entry's duration, song
 * and name and loading its icon with Picasso. Tapping a row's cover starts playback through
 * HubActivity's shared player manager, records the choice in HubActivity's shared preferences,
 * swaps the entry to the top and repaints the background from its icon. Tapping elsewhere on a row
 * only marks it as the selected index and rebinds every row. Preferences, colors, flags and the ad
 * counter live in static fields of HubActivity and NotificationService, so HubActivity.stationpref
 * and HubActivity.ma must be set before any row is bound.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;
import com.jalreza.ultimateradioplayerethiopia.ui.model.PlaylistModel;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> implements SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * Set only by the two-argument constructor; the adapter itself uses HubActivity.ma for Picasso
     * and resources.
     */
    Context mContext;
    private ArrayList<PlaylistModel> list;
    /**
     * Position of the row last tapped outside its cover; the row at this position takes the
     * selected branch in onBindViewHolder. Starting at 0 makes the first row selected.
     */
    private int index = 0;
    /**
     * A field rather than a local, so it holds the icon of whichever row was bound or tapped last.
     */
    String resName;

    /**
     * Leaves mContext null.
     */
    public PlaylistAdapter(ArrayList<PlaylistModel> list) {
        this.list = list;
    }

    public PlaylistAdapter(Context context, ArrayList<PlaylistModel> lists) {
        this.list = lists;
        this.mContext = context;
    }

    @Override
    public PlaylistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_audio_item_layout, parent, false);
        return new PlaylistAdapter.ViewHolder(view);
    }

    /**
     * Caches each row's child views once so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title, song, song_duration, song_countdown;
        public ImageView Icon;
        RelativeLayout layout;


        public ViewHolder(View view) {
            super(view);
            song_duration = view.findViewById(R.id.song_duration);
            song_countdown = view.findViewById(R.id.play_duration);
            layout = view.findViewById(R.id.relback);
            title = view.findViewById(R.id.radioTitle);
            song = view.findViewById(R.id.songTitle);
            cover = view.findViewById(R.id.radioIcon);
            Icon = view.findViewById(R.id.Icon);
            // A marquee scrolls only while the view is selected and single-line, so long titles
            // scroll instead of being cut off.
            song.setSelected(true);
            song.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            song.setSingleLine(true);
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PlaylistModel datalist = list.get(position);
        // songD must be a decimal count of milliseconds or Long.parseLong throws. Example:
        // "3725000" gives 3725 s and 62 min, so hours 1, mins 2, secs 5 and the text "01:02:05".
        long milliseconds = Long.parseLong(datalist.songD);
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hour = minutes / 60;
        // Hours are not taken modulo anything, so a 100-hour track prints three digits.
        int hours = (int) hour;
        int mins = (int) (minutes % 60);
        int secs = (int) (seconds % 60);
        String hh;
        String mm;
        String ss;
        if (hours < 10) {
            hh = "0" + hours;
        } else {
            hh = String.valueOf(hours);
        }
        if (mins < 10) {
            mm = "0" + mins;
        } else {
            mm = String.valueOf(mins);
        }
        if (secs < 10) {
            ss = "0" + secs;
        } else {
            ss = String.valueOf(secs);
        }
        String duration = hh + ":" + mm + ":" + ss;
        holder.song_duration.setText(duration);
        holder.song.setText(datalist.song);
        holder.title.setText(datalist.name);


        HubActivity.colorMain = HubActivity.stationpref.getString("vibrantSwatch", "");
        // Skipped on an empty value because Color.parseColor rejects it.
        if (!HubActivity.colorMain.equals("")) {
            holder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMain), PorterDuff.Mode.SRC_IN);
        }

        resName = datalist.icon;
        Picasso.with(HubActivity.ma)
                .load(resName)
                .error(R.drawable.no_album_artwork_bg)
                .transform(new RoundedCornersTransformation(360, 0))
                .into(holder.cover);
        holder.cover.setTag(resName);

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = HubActivity.stationpref.edit();

                HubActivity.playerManager.playOrPause(datalist.path, datalist.name, datalist.icon);

                HubActivity.addShared(datalist.icon, datalist.name, datalist.path);

                // Stores the entry as name~icon~path in one string.
                HubActivity.SharedStore(datalist.name + "~" + datalist.icon + "~" + datalist.path);

                HubActivity.isPlayActive4 = true;

                NotificationService.clearPlayerState();
                // Exchanges the tapped entry with entry 0 rather than shifting the rows between
                // them.
                swapItem(position, 0);
                notifyItemMoved(position, 0);
                // Rebinds all rows so their positions and highlights match the reordered list.
                refreshData();


                SharedPreferences.Editor edtt = HubActivity.stationpref.edit();
                // Saves the position the entry had before the swap.
                edtt.putInt("c_track_evolution_play_list", position);
                edtt.apply();

                resName = datalist.icon;
                editor.putString("songtitle", datalist.song);
                // Both keys receive the song field.
                editor.putString("genre", datalist.song);
                editor.apply();


                HubActivity.tvOnOffPL = true;
                // Cancels pending ticks of the service's song timer before the new track runs.
                NotificationService.songTimerHandler.removeCallbacks(NotificationService.mainRunner);

                // Icons containing "http" are remote and fetched by the async PaintIcon task;
                // other entries take album art from the local file path.
                if (resName.contains("http")) {
                    new HubActivity.PaintIcon().execute(datalist.icon);
                }else{
                    HubActivity.paintBackgroundView(HubActivity.getAlbumImage(datalist.path));
                }

                // Shows the interstitial on every third cover tap: the counter runs 1, 2, then
                // hits 3, resets to 0 and shows the ad if one is loaded.
                HubActivity.AdsCounter += 1;
                if (HubActivity.AdsCounter == 3) {
                    HubActivity.AdsCounter = 0;
                    if (HubActivity.mInterstitialAd != null) {
                        HubActivity.mInterstitialAd.show();
                    }
                }

            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                HubActivity.tvOnOffPL = true;
                // A full rebind is needed because both the old and the new selected row change
                // appearance.
                notifyDataSetChanged();
            }
        });

        HubActivity.colorMainD = HubActivity.stationpref.getString("vibrantLight", "");
        // Every branch hides the countdown and clears the background to fully transparent; only
        // the selected row, while a player exists and tvOnOffPL is set, also gets its icon tinted
        // with the vibrantLight color.
        if (index == position) {
            holder.song_countdown.setVisibility(View.INVISIBLE);
            holder.layout.setBackgroundColor(Color.parseColor("#00000000"));

            //set item on play
            if (NotificationService.exoPlayer != null) {
                if (HubActivity.tvOnOffPL) {
                    holder.song_countdown.setVisibility(View.INVISIBLE);
                    HubActivity.colorMainD = HubActivity.stationpref.getString("vibrantLight", "");
                    holder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMainD), PorterDuff.Mode.SRC_IN);
                }
            }

            //set paused item
            if (NotificationService.exoPlayer != null) {
                if (!HubActivity.tvOnOffPL) {
                    holder.song_countdown.setVisibility(View.INVISIBLE);
                    holder.layout.setBackgroundColor(HubActivity.ma.getResources().getColor(R.color.transparent));
                }
            }

        } else {
            holder.song_countdown.setVisibility(View.INVISIBLE);
            holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Ignores the key and re-fetches the whole preference set into the static field on any
        // change.
        HubActivity.stationpref = HubActivity.ma.getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
    }

    /**
     * Empties the list object the constructor received, so the caller's list is emptied as well.
     */
    public void clearData() {
        list.clear(); // clear list
        notifyDataSetChanged(); // let your adapter know about the changes and reload view.
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Swaps rather than moves: swapping 3 and 0 in [A,B,C,D] gives [D,B,C,A].
     */
    public void swapItem(int fromPosition, int toPosition) {
        Collections.swap(list, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
}
