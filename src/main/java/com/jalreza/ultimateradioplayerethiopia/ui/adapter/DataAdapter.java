/*
 * Renders a mixed list of ad rows and station rows: items whose isSection() is true become rows
 * that hold an AdView, and all others are cast to DataModel and shown with a title, a rounded icon
 * and a tint. Tapping an icon plays the station through HubActivity and saves it to shared state
 * and preferences. The same tap swaps the station into position 1, repaints the background and
 * advances the shared counter that shows an interstitial on every third tap. Tapping a row body
 * sets the highlighted index and rebinds all rows. The context is held weakly, and binding stops
 * once it has been collected.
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

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.jalreza.ultimateradioplayerethiopia.ItemInterface;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;
import com.jalreza.ultimateradioplayerethiopia.ui.model.DataModel;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the context alive; onBindViewHolder does nothing
     * once the context is gone.
     */
    WeakReference<Context> mContextWeakReference;
    /**
     * This field is static, so every DataAdapter instance shares it; it holds the icon of the most
     * recently bound or tapped row.
     */
    static String resName;
    static int resNameID;

    public final static int SECTION_VIEW = 0;

    public final static int CONTENT_VIEW = 1;
    ArrayList<ItemInterface> SectionDataList;

    /**
     * Holds the highlighted row, which starts at 1.
     */
    private int index;
    public DataAdapter(ArrayList<ItemInterface> Data, Context mContext){
        this.SectionDataList=Data;
        mContextWeakReference = new WeakReference<>(mContext);
        index=1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView count;
        public ImageView cover;
        public ImageView Icon;
        RelativeLayout layout;

        public MyViewHolder(View view, Context context) {
            super(view);
            title = view.findViewById(R.id.radioTitle);
            layout = view.findViewById(R.id.main_item_rel);
            cover = view.findViewById(R.id.radioIcon);
            Icon = view.findViewById(R.id.Icon);
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        Context mContext = mContextWeakReference.get();


        RecyclerView.ViewHolder viewHolder;


        // SECTION_VIEW rows inflate adsview_layout, and every other type gets a station row.
        if (viewType == SECTION_VIEW ) {
            View sectionView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adsview_layout, viewGroup, false);
            viewHolder = new DataAdapter.SectionViewHolder(sectionView);

        } else {
            View sectionView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item_layout, viewGroup, false);
            viewHolder = new MyViewHolder(sectionView, mContext);

        }

        return viewHolder;
    }
    @Override
    public int getItemViewType(int position) {

        // Items that are not sections must be DataModel instances, because onBindViewHolder casts
        // them.
        if (SectionDataList.get(position).isSection()) {
            return SECTION_VIEW;
        } else {
            return CONTENT_VIEW;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {


        Context mContext = mContextWeakReference.get();

        if (mContext == null) {
            return;
        }

        if (getItemViewType(position) == SECTION_VIEW) {

            // Loads an ad into whichever AdView the most recently created SectionViewHolder stored
            // in HubActivity.mAdView.
            HubActivity.mAdView.loadAd(HubActivity.adRequest);

        } else {
            final MyViewHolder listHolder = (DataAdapter.MyViewHolder) viewHolder;

            final DataModel datalist = (DataModel) SectionDataList.get(position);

            listHolder.title.setText(datalist.name);
            HubActivity.colorMain = HubActivity.stationpref.getString("vibrantSwatch", "");
            if (!HubActivity.colorMain.equals("")){
                listHolder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMain), PorterDuff.Mode.SRC_IN);
            }

            resName = datalist.icon;
            Picasso.with(HubActivity.ma).load(resName).error(R.drawable.no_album_artwork_bg).transform(new RoundedCornersTransformation(360, 0)).into(listHolder.cover);
            listHolder.cover.setTag(resName);
            listHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts or toggles playback, then stores the station in shared state as
                    // name~icon~path.
                    HubActivity.playerManager.playOrPause(datalist.path, datalist.name,datalist.icon);
                    HubActivity.addShared(datalist.icon, datalist.name,datalist.path);
                    HubActivity.SharedStore(datalist.name+"~"+datalist.icon+"~"+datalist.path);
                    // Trades places with the entry at position 1; swapItem notifies both rows as
                    // changed, so they rebind in place.
                    swapItem(position, 1);
                    NotificationService.clearPlayerState();
                    SharedPreferences.Editor editor = HubActivity.stationpref.edit();
                    // Saves the index from before the swap under h_track_h_evolution.
                    editor.putInt("h_track_h_evolution", position);
                    editor.apply();
                    resName = datalist.icon;
                    // Only remote icons trigger UpdateRadioCount and PaintIcon; local entries
                    // color the background from the album image at their path.
                    if (resName.contains("http")) {
                        new HubActivity.UpdateRadioCount().execute();

                        new HubActivity.PaintIcon().execute(datalist.icon);
                    }else {
                        HubActivity.paintBackgroundView(HubActivity.getAlbumImage(datalist.path));
                    }

                    // Uses the same static counter as the other adapters: on the third tap it
                    // resets to 0 and shows the interstitial if one is loaded.
                    HubActivity.AdsCounter++;

                    if (HubActivity.AdsCounter == 3) {
                        HubActivity.AdsCounter = 0;
                        if (HubActivity.mInterstitialAd != null) {
                            HubActivity.mInterstitialAd.show();
                        }
                    }
                }
            });

            listHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No flag is cleared here; the refresh rebinds every row so the new index
                    // takes effect.
                    index=position;
                    notifyDataSetChanged();
                }
            });
            HubActivity.colorMainD = HubActivity.stationpref.getString("vibrantLight", "");
            // Only the highlighted row gets the vibrantLight tint, and only while a player exists
            // and that color is stored; other rows keep whatever tint the vibrantSwatch step left.
            if (index==position){
                if (NotificationService.exoPlayer != null && !HubActivity.colorMainD.equals("")) {
                    listHolder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMainD), PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return SectionDataList.size();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView header;

        public SectionViewHolder(View itemView) {
            super(itemView);
            // Each new section holder replaces the static HubActivity.mAdView, so only the most
            // recently created ad row is referenced.
            HubActivity.mAdView = itemView.findViewById(R.id.adView);
        }
    }

    public void clearData() {
        this.SectionDataList.clear();
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Swaps the entries in place; for example, swapping 4 and 1 in A,B,C,D,E gives A,E,C,D,B, and
     * then both rows are redrawn.
     */
    public void swapItem(int fromPosition, int toPosition) {
        Collections.swap(SectionDataList, fromPosition, toPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
    }
}
