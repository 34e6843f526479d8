/*
 * Groups every media-store song by its parent directory and lists each directory once, with how
 * many songs it holds. Songs come from PlayFragment.getSongs, the counts build up in a map, and
 * each map entry becomes a LocalDataModel row handed to AlbumAdapter.
 */
package com.jalreza.ultimateradioplayerethiopia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.AlbumAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.model.LocalDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Keyed by the full parent path, so two directories with the same name in different places
        // stay separate rows. The LinkedHashMap keeps the order in which each directory's first
        // song came from the cursor.
        LinkedHashMap<String, Integer> folders = new LinkedHashMap<>();
        for (LocalDataModel song : PlayFragment.getSongs(getContext())) {
            String folder = new File(song.path).getParent();
            // getParent returns null for a path with no separator, such as a bare file name, so
            // such a song is counted in no folder.
            if (folder == null) continue;
            Integer count = folders.get(folder);
            // The first song of a folder stores 1 and each later one adds one; for example, three
            // songs in /music/a give 3, which is passed on as the string "3".
            folders.put(folder, count == null ? 1 : count + 1);
        }
        ArrayList<LocalDataModel> list = new ArrayList<>();
        for (Map.Entry<String, Integer> folder : folders.entrySet()) {
            String path = folder.getKey();
            // icon: the path, not "": Picasso refuses an empty path, fails on this one and shows the folder drawable
            list.add(new LocalDataModel(path, path, new File(path).getName(), path, String.valueOf(folder.getValue()), ""));
        }
        recycler.setAdapter(new AlbumAdapter(getContext(), list));
        return view;
    }
}
