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
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.GenAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.model.searchModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FavouriteFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final ArrayList<searchModel> list = new ArrayList<>();
    private GenAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GenAdapter(list);
        recycler.setAdapter(adapter);
        HubActivity.savedSharedPref.registerOnSharedPreferenceChangeListener(this);
        loadData();
        return view;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadData();
    }

    // each value: "name~icon~path", keyed by the radio name
    private void loadData() {
        list.clear();
        for (Object value : HubActivity.savedSharedPref.getAll().values()) {
            String[] r = String.valueOf(value).split("~");
            if (r.length >= 3) list.add(new searchModel(r[0], r[1], r[2]));
        }
        Collections.sort(list, new Comparator<searchModel>() {
            @Override
            public int compare(searchModel a, searchModel b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        adapter.notifyDataSetChanged();
    }
}
