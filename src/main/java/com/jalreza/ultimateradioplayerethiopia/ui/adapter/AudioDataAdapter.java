/*
 * Binds a list of local audio tracks to RecyclerView rows that show the title, the song name, the
 * duration as HH:MM:SS and a rounded cover loaded with Picasso. Tapping a cover starts playback
 * through HubActivity's player manager, records the track in HubActivity's shared state and
 * preferences, and moves the row to the top. The same tap repaints the background from the cover
 * and advances the interstitial counter, which shows an ad on every third tap. Tapping a row body
 * makes it the highlighted index, whose countdown and light tint appear only while a player exists
 * and a light color is stored. Colors and flags are read from static fields on HubActivity and
 * PlayFragment.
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
import com.jalreza.ultimateradioplayerethiopia.activity.PlayFragment;
import com.jalreza.ultimateradioplayerethiopia.ui.model.LocalDataModel;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class AudioDataAdapter extends RecyclerView.Adapter<AudioDataAdapter.ViewHolder> implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Holds the caller's ArrayList itself, not a copy, so clearData and swapItem change that same
     * list.
     */
    private ArrayList<LocalDataModel> list;
    String resName;
    Context mContext;

    public AudioDataAdapter(Context context, ArrayList<LocalDataModel> list) {
        this.list = list;
        this.mContext = context;
    }

    /**
     * Leaves mContext null; binding loads images through HubActivity.ma instead.
     */
    public AudioDataAdapter(ArrayList<LocalDataModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_audio_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // songD must be a decimal integer string, or Long.parseLong throws NumberFormatException
        // during binding.
        final LocalDataModel datalist = list.get(position);
        // songD is in milliseconds; shown as HH:MM:SS
        long songD = Long.parseLong(datalist.songD);
        // Whole seconds remain after the division; for example "3725000" becomes 3725 s, giving
        // hours 1, minutes 2, seconds 5 and the text 01:02:05.
        songD = songD / 1000;
        // Hours do not wrap, so 100 hours or more prints three or more digits.
        int hours = (int) (songD / 3600);
        int minutes = (int) ((songD / 60) % 60);
        int seconds = (int) (songD % 60);
        String hoursS, minutesS, secondsS;
        if (hours < 10)
            hoursS = "0" + hours;
        else
            hoursS = String.valueOf(hours);
        if (minutes < 10)
            minutesS = "0" + minutes;
        else
            minutesS = String.valueOf(minutes);
        if (seconds < 10)
            secondsS = "0" + seconds;
        else
            secondsS = String.valueOf(seconds);

        holder.song_duration.setText(hoursS+":"+minutesS+":"+secondsS);
        holder.song.setText(datalist.song);
        // An empty vibrantSwatch value means no color is stored and the icon keeps its tint; a
        // non-empty value must be a format that Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        HubActivity.colorMain = HubActivity.stationpref.getString("vibrantSwatch", "");
        if (!HubActivity.colorMain.equals("")){
            holder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMain), PorterDuff.Mode.SRC_IN);
        }
        holder.title.setText(datalist.name);
        resName=datalist.icon;
        // Uses no_album_artwork_bg if the icon cannot be loaded and applies
        // RoundedCornersTransformation with radius 360 and margin 0.
        Picasso.with(HubActivity.ma).load(resName).error(R.drawable.no_album_artwork_bg).transform(new RoundedCornersTransformation(360, 0)).into(holder.cover);
        holder.cover.setTag(resName);
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor shareEditor = HubActivity.stationpref.edit();
                // Starts or toggles playback, then stores the track in HubActivity's shared state
                // as name~icon~path.
                HubActivity.playerManager.playOrPause(datalist.path, datalist.name,datalist.icon);
                HubActivity.isPlayActive3=true;
                HubActivity.addShared(datalist.icon, datalist.name,datalist.path);
                HubActivity.SharedStore(datalist.name+"~"+datalist.icon+"~"+datalist.path);
                NotificationService.clearPlayerState();
                // Moves the tapped track into the first slot, using the position captured when
                // this row was bound; refreshData then rebinds every row.
                swapItem(position, 0);
                notifyItemMoved(position, 0);
                refreshData();
                SharedPreferences.Editor Dedit = HubActivity.stationpref.edit();
                // Stores the index the track had before the swap.
                Dedit.putInt("c_track_evolution",position);
                Dedit.apply();
                resName =datalist.icon;
                // The song text is written under both the songtitle and genre keys.
                shareEditor.putString("songtitle", datalist.song);
                shareEditor.putString("genre", datalist.song);
                shareEditor.apply();
                HubActivity.tvOnOffPL=false;
                // The countdown is attached to this row only when a player instance already
                // exists, and mainRunner is posted after 500 ms.
                if(NotificationService.exoPlayer !=null){
                    NotificationService.upDataText(holder.song_countdown);
                    NotificationService.songTimerHandler.postDelayed(NotificationService.mainRunner, 500);
                }

                // An icon containing http is treated as remote and passed to PaintIcon; otherwise
                // the album image read from the track's path colors the background.
                if (resName.contains("http")) {
                    new HubActivity.PaintIcon().execute(datalist.icon);
                }else {
                    HubActivity.paintBackgroundView(HubActivity.getAlbumImage(datalist.path));
                }
                // AdsCounter is a static on HubActivity that the other adapters' taps also
                // advance; on the third tap it resets to 0 and shows the interstitial if one is
                // loaded.
                HubActivity.AdsCounter++;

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
            public void onClick(View view) {
                // Marks this row as highlighted and clears tvOnOffPL so the final check in
                // onBindViewHolder no longer hides it; the full refresh rebinds every row, so the
                // previous row loses its highlight.
                index=position;
                HubActivity.tvOnOffPL=false;
                notifyDataSetChanged();
            }
        });
        HubActivity.colorMainD = HubActivity.stationpref.getString("vibrantLight", "");
        // The highlighted row starts hidden and transparent, and shows the countdown with the
        // vibrantLight tint only when a player exists and that color is stored.
        if (index==position){
            holder.song_countdown.setVisibility(View.INVISIBLE);
            holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
            HubActivity.colorMainD = HubActivity.stationpref.getString("vibrantLight", "");
            if (NotificationService.exoPlayer != null && !HubActivity.colorMainD.equals("")) {
                holder.song_countdown.setVisibility(View.VISIBLE);
                NotificationService.upDataText(holder.song_countdown);
                NotificationService.songTimerHandler.postDelayed(NotificationService.mainRunner, 500);
                holder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMainD), PorterDuff.Mode.SRC_IN);
            }
        }else {
            holder.song_countdown.setVisibility(View.INVISIBLE);
            holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
        }

        // This check runs last, so either flag overrides the highlight above and hides the
        // countdown on every row.
        if (PlayFragment.tvOnOff || HubActivity.tvOnOffPL){
            holder.song_countdown.setVisibility(View.INVISIBLE);
            holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Reloads HubActivity.stationpref from the private SOFT_TECH_DATA_SHARED file whenever any
        // key changes.
        HubActivity.stationpref = HubActivity.ma.getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the highlighted row; it starts at 0, so the first row is highlighted until another row
     * body is tapped.
     */
    private int index=0;

    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView title;
        public TextView song;
        public TextView song_duration;
        public TextView song_countdown;
        public ImageView cover;
        public ImageView Icon;
        RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            song_duration = itemView.findViewById(R.id.song_duration);
            song_countdown = itemView.findViewById(R.id.play_duration);
            layout = itemView.findViewById(R.id.relback);
            title = itemView.findViewById(R.id.radioTitle);
            song = itemView.findViewById(R.id.songTitle);
            cover = itemView.findViewById(R.id.radioIcon);
            Icon = itemView.findViewById(R.id.Icon);
            // Marquee scrolling needs the view to be selected, single-line and ellipsized with
            // MARQUEE.
            song.setSelected(true);
            song.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            song.setSingleLine(true);
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);
        }
    }

    public void clearData() {
        this.list.clear();
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Exchanges the two entries without shifting the entries between them; for example, swapping 3
     * and 0 in A,B,C,D gives D,B,C,A.
     */
    public void swapItem(int fromPosition, int toPosition) {
        Collections.swap(list, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

}
