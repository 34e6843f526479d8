/*
 * Lists the songs of one album, showing each track's duration as HH:MM:SS, its name and cover, and
 * starts playback when a cover is tapped. A cover tap sends the track to
 * HubActivity.playerManager, records it in shared storage, swaps the row to the top, resets the
 * NotificationService timer and state, repaints the hub background and counts toward an
 * interstitial ad. A tap on the row body only moves the highlight: it stores the position in index
 * and rebinds every row. Tint colours come from the "vibrantSwatch" and "vibrantLight" preferences
 * in HubActivity.stationpref; the highlight also depends on the static flags PlayFragment.tvOnOff
 * and HubActivity.tvOnOffPL and on whether NotificationService.exoPlayer exists.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;
import com.jalreza.ultimateradioplayerethiopia.activity.PlayFragment;
import com.jalreza.ultimateradioplayerethiopia.ui.model.SongListModel;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class AlbumSongsAdapter extends RecyclerView.Adapter<AlbumSongsAdapter.ViewHolder> implements
        SharedPreferences.OnSharedPreferenceChangeListener{
    String resName;
    Context mContext;
    /**
     * Position of the highlighted row; it starts at 0 and changes only when a row body is tapped.
     */
    private int index=0;
    private ArrayList<SongListModel> list;

    public AlbumSongsAdapter(ArrayList<SongListModel> list){
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.local_audio_item_layout,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SongListModel datalist=list.get(position);

        // songD must hold a whole number of milliseconds; parseLong throws NumberFormatException
        // on null or non-numeric text. Worked example: 3725000 ms gives seconds 3725 % 60 = 5,
        // minutes 62 % 60 = 2 and hours 1, shown as "01:02:05".
        long milliseconds= Long.parseLong(datalist.songD);
        int seconds= (int) (milliseconds / 1000) % 60;
        long minutes = (milliseconds / (1000 * 60)) % 60;
        // Hours are not wrapped, so a track of 100 hours or more shows three hour digits.
        long hours = milliseconds / (1000 * 60 * 60);

        String sec="";
        String min="";
        String hours1="";

        if(hours<10){
            hours1="0"+hours;
        }else{
            hours1=String.valueOf(hours);
        }
        if(minutes<10){
            min="0"+minutes;
        }else{
            min=String.valueOf(minutes);
        }
         if(seconds<10){
            sec="0"+seconds;
        }else{
            sec=String.valueOf(seconds);
        }

        // The countdown view is hidden in every branch of this method.
        holder.song_countdown.setVisibility(View.INVISIBLE);
        holder.song_duration.setText(hours1+":"+min+":"+sec);
        holder.song.setText(datalist.song);
        // An empty stored colour leaves the icon untinted; any other stored value must be a colour
        // string that Color.parseColor accepts, otherwise it throws IllegalArgumentException.
        HubActivity.colorMain = HubActivity.stationpref.getString("vibrantSwatch", "");
        if (!HubActivity.colorMain.equals("")) {
            holder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMain),PorterDuff.Mode.SRC_IN);
        }
        holder.title.setText(datalist.name);
        resName = datalist.icon;
        Picasso.with(HubActivity.ma).load(resName).error(R.drawable.no_album_artwork_bg).transform(new RoundedCornersTransformation(360, 0)).into(holder.cover);
        holder.cover.setTag(resName);
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This editor is filled and applied only at the end of the handler, after the
                // position has been saved through the separate editor1.
                SharedPreferences.Editor editor = HubActivity.stationpref.edit();
                HubActivity.playerManager.playOrPause(datalist.path, datalist.name, datalist.icon);
                HubActivity.addShared(datalist.icon, datalist.name, datalist.path);
                // Stores name, icon and path joined with "~" as a single string.
                HubActivity.SharedStore(datalist.name+"~"+datalist.icon+"~"+datalist.path);
                HubActivity.isPlayActive7=true;
                // Swaps the tapped entry with entry 0; tapping position 4, for example, moves that
                // song to the top and the former first song to position 4, after which refreshData
                // rebinds every row.
                swapItem(position, 0);
                notifyItemMoved(position, 0);
                refreshData();
                SharedPreferences.Editor editor1 = HubActivity.stationpref.edit();
                // Saves the position the row had when it was bound, which is its position before
                // the swap above.
                editor1.putInt("album_track_evolution",position);
                editor1.apply();
                resName = datalist.icon;
                // The song field is written under both "songtitle" and "genre".
                editor.putString("songtitle", datalist.song);
                editor.putString("genre",datalist.song);
                editor.apply();
                // Setting tvOnOffPL enables the light-colour highlight on the selected row during
                // the next bind.
                HubActivity.tvOnOffPL = true;
                // Removes any pending run of mainRunner before the player state is cleared, so the
                // timer from the previous track does not fire again.
                NotificationService.songTimerHandler.removeCallbacks(NotificationService.mainRunner);
                NotificationService.clearPlayerState();
                // An icon containing "http" is treated as a remote image and painted by the
                // PaintIcon background task; otherwise the art is taken from the audio file at
                // path.
                if (resName.contains("http")) {

                    new HubActivity.PaintIcon().execute(datalist.icon);
                } else {
                    HubActivity.paintBackgroundView(HubActivity.getAlbumImage(datalist.path));
                }
                HubActivity.AdsCounter++;
                if(HubActivity.AdsCounter==3) {
                    HubActivity.AdsCounter=0;
                    if (HubActivity.mInterstitialAd!=null) {
                        HubActivity.mInterstitialAd.show();
                    }
                }
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding every row is required so the previously highlighted row loses its tint
                // and the new one gains it.
                index=position;
                HubActivity.tvOnOffPL=true;
                notifyDataSetChanged();
            }
        });
            HubActivity.colorMainD = HubActivity.stationpref.getString("vibrantLight", "");
            // Only the selected row can get the "vibrantLight" tint, and only when the player
            // exists and tvOnOffPL is set; every other row keeps the "vibrantSwatch" tint from
            // above. The background is made transparent in both branches.
            if (index == position) {
                holder.song_countdown.setVisibility(View.INVISIBLE);
                holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
                if (NotificationService.exoPlayer!=null && HubActivity.tvOnOffPL) {
                    holder.song_countdown.setVisibility(View.INVISIBLE);
                    if (!HubActivity.colorMainD.equals("")) {
                        holder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMainD),PorterDuff.Mode.SRC_IN);
                    }
                }
            } else {
                holder.song_countdown.setVisibility(View.INVISIBLE);
                holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
            }
        // Whenever either flag is set, the countdown is hidden again and the background made
        // transparent, the same state the branches above already set.
        if(PlayFragment.tvOnOff || HubActivity.tvOnOffPL){
            holder.song_countdown.setVisibility(View.INVISIBLE);
            holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences s, String s1) {
        HubActivity.stationpref = HubActivity.ma.getSharedPreferences("SOFT_TECH_DATA_SHARED", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public  class ViewHolder extends RecyclerView.ViewHolder{
        public TextView song_duration;
        public TextView song_countdown;
        RelativeLayout layout;
        public TextView title;
        public TextView song;
        public ImageView cover;
        public ImageView Icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            song_duration=itemView.findViewById(R.id.song_duration);
            song_countdown=itemView.findViewById(R.id.play_duration);
            layout=itemView.findViewById(R.id.relback);
            title=itemView.findViewById(R.id.radioTitle);
            song=itemView.findViewById(R.id.songTitle);
            cover=itemView.findViewById(R.id.radioIcon);
            Icon=itemView.findViewById(R.id.Icon);
            song.setSelected(true);
            song.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            song.setSingleLine(true);
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);
        }
    }
    /**
     * Clears the list passed to the constructor, so the caller's list is emptied too.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }
    public AlbumSongsAdapter(Context context, ArrayList<SongListModel> list){
        this.list=list;
        mContext=context;
    }

    public void refreshData() {

        notifyDataSetChanged();
    }

    /**
     * Collections.swap throws IndexOutOfBoundsException if either index is outside the list; the
     * move is then reported to the RecyclerView.
     */
    public void swapItem(int from, int to) {

        Collections.swap(list, from, to);

        notifyItemMoved(from, to);

    }
}
