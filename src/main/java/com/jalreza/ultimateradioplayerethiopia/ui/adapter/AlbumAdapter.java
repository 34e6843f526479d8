/*
 * Shows a list of folders or albums, one row each with a song count, two text lines and a cover
 * image, and opens another page of the hub when a cover is tapped. onCreateViewHolder inflates
 * each row and ViewHolder looks up its views once; onBindViewHolder fills them from the
 * LocalDataModel at that position and attaches the tap handler. All shared state is reached
 * through HubActivity statics (ma, stationpref, viewPager, AdsCounter, mInterstitialAd), so
 * HubActivity must have set them before any row is bound or tapped.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.jalreza.ultimateradioplayerethiopia.ui.model.LocalDataModel;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> implements
        SharedPreferences.OnSharedPreferenceChangeListener{
    /**
     * Overwritten on every bind with that row's icon, so it holds the icon of the last row bound,
     * not of any particular visible row.
     */
    String resName;
    Uri IconPath;
    Context mContext;
    private ArrayList<LocalDataModel> list;

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here after a notify call; mContext stays null with this constructor.
     */
    public AlbumAdapter(ArrayList<LocalDataModel> list){
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_layout,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Final so the click listener below can capture this row's model.
        final LocalDataModel datalist=list.get(position);
        // For example, a songD of 12 gives "12 songs".
        holder.song_duration.setText(datalist.songD+" songs");
        holder.song.setText(datalist.name);
        resName = datalist.icon;
        holder.title.setText(datalist.song);
        // Loads the icon with HubActivity.ma as the Picasso context; if the load fails the folder
        // drawable is shown, and the rounded-corners transformation uses radius 360 with margin 0.
        Picasso.with(HubActivity.ma).load(resName).error(R.drawable.ic_folder_black_24dp).transform(new RoundedCornersTransformation(360, 0)).into(holder.cover);
        holder.cover.setTag(resName);
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AdsCounter is shared with the other adapters, so taps in any list count toward
                // the same interstitial: the third tap resets it to 0 and shows the ad only if one
                // has been loaded.
                HubActivity.AdsCounter++;
                if(HubActivity.AdsCounter==3) {
                    HubActivity.AdsCounter=0;
                    if (HubActivity.mInterstitialAd!=null) {
                        HubActivity.mInterstitialAd.show();
                    }
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the page opened next can already read this key.
                SharedPreferences.Editor editor = HubActivity.stationpref.edit();
                editor.putString("soft_tech_player_folder_name",datalist.song);
                editor.apply();
                HubActivity.viewPager.setCurrentItem(7);
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences s, String s1) {
        // When this adapter is registered as a listener, any preference change reassigns
        // HubActivity.stationpref from the app's named preferences file in private mode.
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
        /**
         * A marquee scrolls only while the TextView is selected, single-line and set to MARQUEE
         * ellipsizing, so all three settings are applied to both scrolling text lines.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            song_duration=itemView.findViewById(R.id.song_duration);
            song_countdown=itemView.findViewById(R.id.play_duration);
            layout=itemView.findViewById(R.id.relback);
            title=itemView.findViewById(R.id.radioTitle);
            song=itemView.findViewById(R.id.songTitle);
            cover=itemView.findViewById(R.id.radioIcon);
            song.setSelected(true);
            song.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            song.setSingleLine(true);
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);
        }
    }
    /**
     * Same as the list-only constructor, but also keeps the given Context in mContext.
     */
    public AlbumAdapter(Context context, ArrayList<LocalDataModel> list){
        this.list=list;
        mContext=context;
    }
}
