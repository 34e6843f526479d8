/*
 * Shows the playlist that HubActivity.AddPlayList builds, and rebuilds the static list whenever
 * the playlist store changes. GetData is public and static, so it can run before this fragment has
 * a view. In that case the adapter is null, and only the list is refilled.
 */
package com.jalreza.ultimateradioplayerethiopia.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.PlaylistAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.model.PlaylistModel;

import java.util.ArrayList;

public class PlayListFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static ArrayList<PlaylistModel> listPlayList = new ArrayList<>();
    public static PlaylistAdapter playlistAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        playlistAdapter = new PlaylistAdapter(getContext(), listPlayList);
        recycler.setAdapter(playlistAdapter);
        // Any change to the playlist store, including a removal, reloads the whole list.
        HubActivity.savedPlaylist.registerOnSharedPreferenceChangeListener(this);
        GetData();
        return view;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        GetData();
    }

    // each value: "name~song~icon~path~songD", stored under its path
    public static void GetData() {
        listPlayList.clear();
        for (Object value : HubActivity.savedPlaylist.getAll().values()) {
            String[] r = String.valueOf(value).split("~");
            // Fields are reordered for PlaylistModel as icon, name, song, path, songD. For
            // example, "A~s.mp3~i~/m/s.mp3~180" gives icon i and name A. Values with fewer than
            // five fields are skipped, and no sort is applied.
            if (r.length >= 5) listPlayList.add(new PlaylistModel(r[2], r[0], r[1], r[3], r[4]));
        }
        if (playlistAdapter != null) playlistAdapter.notifyDataSetChanged();
    }
}
