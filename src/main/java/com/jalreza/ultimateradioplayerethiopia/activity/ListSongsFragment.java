/*
 * Lists the songs whose immediate parent directory has the name stored under
 * soft_tech_player_folder_name, and rebuilds the list when that key changes. The list and its
 * adapter are static. loadSongs clears and refills the shared list in place, so the adapter keeps
 * pointing at the same object.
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
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.AlbumSongsAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.model.LocalDataModel;
import com.jalreza.ultimateradioplayerethiopia.ui.model.SongListModel;

import java.io.File;
import java.util.ArrayList;

public class ListSongsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static ArrayList<SongListModel> songFolder = new ArrayList<>();
    public static AlbumSongsAdapter albumSongsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        albumSongsAdapter = new AlbumSongsAdapter(getContext(), songFolder);
        recycler.setAdapter(albumSongsAdapter);
        // Listens on the shared station store, where the chosen folder name is kept.
        HubActivity.stationpref.registerOnSharedPreferenceChangeListener(this);
        loadSongs();
        return view;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys in this store, such as theme colours and page position, also fire here and
        // are ignored.
        if ("soft_tech_player_folder_name".equals(key)) loadSongs();
    }

    private void loadSongs() {
        // Guards against a callback after the fragment is detached, when there is no context for
        // the media query.
        if (getContext() == null) return;
        String folder = HubActivity.stationpref.getString("soft_tech_player_folder_name", "");
        songFolder.clear();
        for (LocalDataModel song : PlayFragment.getSongs(getContext())) {
            File parent = new File(song.path).getParentFile();
            // Matches the folder's bare name, not its full path, so two directories both named
            // Music in different places both match. getParentFile is null for a path with no
            // directory part.
            if (parent != null && parent.getName().equals(folder)) {
                songFolder.add(new SongListModel(song.icon, song.name, song.song, song.path, song.songD, song.album));
            }
        }
        albumSongsAdapter.notifyDataSetChanged();
    }
}
