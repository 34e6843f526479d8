/*
 * Shows search results as rows with a title, a rounded icon loaded by Picasso (the launcher icon
 * on error) and an optional vibrantSwatch tint. Tapping an icon plays the result through
 * HubActivity and stores it in shared state as name~icon~path~. The same tap resets the
 * notification player state, runs UpdateRadioCount and advances the shared counter that shows an
 * interstitial on every third tap. Unlike the other adapters, it keeps no highlighted row and
 * never reorders the list.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;
import com.jalreza.ultimateradioplayerethiopia.ui.model.searchModel;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class GenAdapter extends RecyclerView.Adapter<GenAdapter.ViewHolder> implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ArrayList<searchModel> list;
    Context mContext;
    /**
     * This field is static, so the latest three-argument constructor call sets it for every
     * GenAdapter instance.
     */
    static CustomItemClickListener listener;

    public GenAdapter(ArrayList<searchModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(list.get(position).name);
        Picasso.with(HubActivity.ma).load(list.get(position).icon).error(R.mipmap.ic_launcher).transform(new RoundedCornersTransformation(360, 0)).into(holder.cover);
        holder.cover.setTag(list.get(position).icon);
        HubActivity.colorMain = HubActivity.stationpref.getString("vibrantSwatch", "");
        if (!HubActivity.colorMain.equals("")){
            holder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMain), PorterDuff.Mode.SRC_IN);
        }

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the entry from list when the tap happens, so the tap acts on whatever sits
                // at that index at tap time, not at bind time.
                HubActivity.playerManager.playOrPause(list.get(position).path, list.get(position).name,list.get(position).icon);
                HubActivity.addShared(list.get(position).icon, list.get(position).name,list.get(position).path);
                // Adds a trailing ~ after the path, which the other adapters do not.
                HubActivity.SharedStore(list.get(position).name+"~"+list.get(position).icon+"~"+list.get(position).path+"~");
                NotificationService.clearPlayerState();

                // Runs on every tap, whether the icon is remote or local.
                new HubActivity.UpdateRadioCount().execute();
                // Shares the static counter with the other adapters: the third tap resets it to 0
                // and shows the interstitial if one is loaded.
                HubActivity.AdsCounter++;

                if (HubActivity.AdsCounter == 3) {
                    HubActivity.AdsCounter = 0;
                    if (HubActivity.mInterstitialAd != null) {
                        HubActivity.mInterstitialAd.show();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView count;
        public ImageView cover;
        public ImageView Icon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.radioTitle);
            cover = itemView.findViewById(R.id.radioIcon);
            Icon = itemView.findViewById(R.id.Icon);
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);
            // Sends taps on the row body to this holder's onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }

    /**
     * Stores the context and overwrites the static listener.
     */
    public GenAdapter(Context mContext, ArrayList<searchModel> list, CustomItemClickListener listener) {
        this.list = list;
        this.mContext = mContext;
        GenAdapter.listener = listener;
    }

}
