/*
 * Shows a mixed list in which entries whose isSection() is true become ad-banner rows and all
 * other entries become station or track rows with a name, cover and tinted icon. getItemViewType
 * picks the row layout for each entry, onCreateViewHolder inflates it, and onBindViewHolder either
 * loads an ad into HubActivity.mAdView or fills a DataModel row and attaches its tap handlers.
 * Tapping a cover plays the item, records it, swaps it into position 1, clears the notification
 * player state, repaints the background and counts toward an interstitial ad. Tapping the row body
 * moves the highlight stored in index. The Context is held weakly, and binding does nothing once
 * it has been collected.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.adapter;

import android.content.Context;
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

public class AllDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by getItemViewType; onCreateViewHolder treats any value other than
     * SECTION_VIEW as a content row.
     */
    public static final int SECTION_VIEW = 0;
    public static final int CONTENT_VIEW = 1;
    WeakReference<Context> mContextWeakReference;
    ArrayList<ItemInterface> SectionDataList;
    /**
     * Static, so every instance of this adapter shares and overwrites the same value.
     */
    static String resName;
    static int resNameID;
    /**
     * Starts at 1, so the entry at position 1 is highlighted until a row body is tapped.
     */
    private int index=1;

    public AllDataAdapter(ArrayList<ItemInterface> Data, Context context) {
        this.SectionDataList=Data;
        this.mContextWeakReference = new WeakReference<Context>(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder = null;
        // May be null if the Context has been collected; it is passed to MyViewHolder as is.
        Context context = mContextWeakReference.get();
        switch (viewType) {
            case SECTION_VIEW:
                View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adsview_layout, parent, false);

                myViewHolder = new SectionViewHolder(sectionView);
                break;
            default:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_layout, parent, false);
                myViewHolder = new MyViewHolder(menuItemLayoutView, context);
                break;
        }
        return myViewHolder;
    }
    @Override
    public int getItemViewType(int position) {
        // Each non-section entry must be a DataModel, because onBindViewHolder casts it to
        // DataModel and would throw ClassCastException otherwise.
        if (SectionDataList.get(position).isSection()) {
            return SECTION_VIEW;
        } else {
            return CONTENT_VIEW;
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Context mContext = mContextWeakReference.get();
        // Returns without binding, so a recycled row keeps whatever it showed before.
        if (mContext == null) {
            return;
        }
        switch (getItemViewType(position)) {
            case SECTION_VIEW:
                  // HubActivity.mAdView is the AdView stored by the most recently created
                  // SectionViewHolder; the holder passed in here is not consulted.
                  HubActivity.mAdView.loadAd(HubActivity.adRequest);
                break;
            case CONTENT_VIEW:
                final AllDataAdapter.MyViewHolder itemViewHolder = (AllDataAdapter.MyViewHolder) holder;
                final DataModel datalist=(DataModel )SectionDataList.get(position);
                itemViewHolder.title.setText(datalist.name);
                // An empty "vibrantSwatch" value leaves the icon untinted; a non-empty value must
                // parse with Color.parseColor.
                HubActivity.colorMain = HubActivity.stationpref.getString("vibrantSwatch", "");
                if (!HubActivity.colorMain.equals("")) {
                    itemViewHolder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMain), PorterDuff.Mode.SRC_IN);
                }
                resName = datalist.icon;
                Picasso.with(HubActivity.ma).load(resName).error(R.drawable.no_album_artwork_bg).transform(new RoundedCornersTransformation(360,0)).into(itemViewHolder.cover);
                itemViewHolder.cover.setTag(resName);
                itemViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HubActivity.playerManager.playOrPause(datalist.path,datalist.name,datalist.icon);
                        HubActivity.addShared(datalist.icon, datalist.name,datalist.path);
                        HubActivity.SharedStore(datalist.name+"~"+datalist.icon+"~"+datalist.path);
                        // Swaps into position 1, not 0; tapping row 5 exchanges entries 5 and 1,
                        // so whatever sat at 1 (including a section entry) moves to 5.
                        swapItem(position,1);
                        NotificationService.clearPlayerState();
                        resName = datalist.icon;
                        // Remote icons, detected by the substring "http", also run
                        // UpdateRadioCount before painting; local items take their art from the
                        // audio file at path.
                        if (resName.contains("http")) {
                            new HubActivity.UpdateRadioCount().execute();
                            new HubActivity.PaintIcon().execute(datalist.icon);
                        } else {
                            HubActivity.paintBackgroundView(HubActivity.getAlbumImage(datalist.path));
                        }
                        HubActivity.AdsCounter++;
                        if (HubActivity.AdsCounter == 3) {
                            HubActivity.AdsCounter = 0;
                            if (HubActivity.mInterstitialAd != null) {
                                HubActivity.mInterstitialAd.show();
                            }
                        }
                    }
                });
                itemViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebinding the whole list moves the tint from the old highlighted row to
                        // the new one.
                        index=position;
                        notifyDataSetChanged();
                    }
                });
                    // The selected row is tinted with "vibrantLight" only while
                    // NotificationService.exoPlayer exists and the preference is not empty.
                    if (index==position) {
                        if (NotificationService.exoPlayer!=null) {
                            HubActivity.colorMainD = HubActivity.stationpref.getString("vibrantLight", "");
                            if (!HubActivity.colorMainD.equals("")) {
                                itemViewHolder.Icon.setColorFilter(Color.parseColor(HubActivity.colorMainD),PorterDuff.Mode.SRC_IN);
                            }
                        }
                }
                break;
        }
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView count;
        public ImageView cover;
        RelativeLayout layout;
        public ImageView Icon;
        /**
         * Looks up the row views once per holder and sets the title to single-line,
         * marquee-ellipsized and selected so it scrolls.
         */
        public MyViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            title=itemView.findViewById(R.id.radioTitle);
            cover=itemView.findViewById(R.id.radioIcon);
            layout=itemView.findViewById(R.id.main_item_rel);
            Icon=itemView.findViewById(R.id.Icon);
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);
        }
    }
    /**
     * Inner class whose constructor publishes its AdView through the static HubActivity.mAdView,
     * which onBindViewHolder then loads.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public SectionViewHolder(View view) {
            super(view);
            HubActivity.mAdView = view.findViewById(R.id.adView);
        }
    }
    @Override
    public int getItemCount() {
        return SectionDataList.size();
    }
    public void clearData() {
        SectionDataList.clear();
        notifyDataSetChanged();
    }
    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Collections.swap throws IndexOutOfBoundsException for an invalid index; reporting both
     * positions as changed makes the RecyclerView rebind the two rows with their new entries.
     */
    public void swapItem(int from, int to) {

        Collections.swap(SectionDataList, from, to);

        notifyItemChanged(from);
        notifyItemChanged(to);

    }
}
