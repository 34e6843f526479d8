/*
 * Queries Android's media store for audio files and shows them through AudioDataAdapter. That
 * adapter is also stored as HubActivity.ma.mAdapter, so the activity works with the same instance.
 * Each getSongs call runs a fresh query and builds a new list.
 */
package com.jalreza.ultimateradioplayerethiopia.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.AudioDataAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.model.LocalDataModel;

import java.io.File;
import java.util.ArrayList;

public class PlayFragment extends Fragment {
    public static RecyclerView recyclerView;
    public static ArrayList<LocalDataModel> listPlay = new ArrayList<>();
    public static boolean tvOnOff;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Replaces the static list with a new object rather than refilling it. Anything still
        // holding the old listPlay keeps the old songs.
        listPlay = getSongs(getContext());
        // Relies on HubActivity.ma, which HubActivity.onCreate sets before it attaches the pager
        // that creates this fragment.
        HubActivity.ma.mAdapter = new AudioDataAdapter(getContext(), listPlay);
        recyclerView.setAdapter(HubActivity.ma.mAdapter);
        return view;
    }

    // Every song of the media store; also read by AlbumFragment and ListSongsFragment.
    static ArrayList<LocalDataModel> getSongs(Context context) {
        ArrayList<LocalDataModel> songs = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        // A null cursor, for example when the provider is unavailable, gives an empty list rather
        // than an error.
        if (cursor == null) return songs;
        while (cursor.moveToNext()) {
            String path = getString(cursor, MediaStore.Audio.Media.DATA);
            // Rows without a file path are skipped, since the path serves as both icon and path
            // below.
            if (path == null) continue;
            String title = getString(cursor, MediaStore.Audio.Media.TITLE);
            String album = getString(cursor, MediaStore.Audio.Media.ALBUM);
            String duration = getString(cursor, MediaStore.Audio.Media.DURATION);
            if (title == null) title = new File(path).getName();
            // The path fills the icon and path slots, and the title fills both name and song. A
            // missing duration or album becomes "0" or "". For example, a row for /m/a.mp3 with no
            // title gets the name a.mp3.
            songs.add(new LocalDataModel(path, title, title, path, duration == null ? "0" : duration, album == null ? "" : album));
        }
        cursor.close();
        return songs;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column missing from the cursor, and null is returned then
        // instead of reading a bad index.
        return index < 0 ? null : cursor.getString(index);
    }
}
