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

public class RecentFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final ArrayList<searchModel> list = new ArrayList<>();
    private GenAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GenAdapter(list);
        recycler.setAdapter(adapter);
        HubActivity.savedSharedRec.registerOnSharedPreferenceChangeListener(this);
        loadData();
        return view;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadData();
    }

    // each value: "time~name~icon~path", keyed by the radio name; newest first
    private void loadData() {
        ArrayList<String[]> records = new ArrayList<>();
        for (Object value : HubActivity.savedSharedRec.getAll().values()) {
            String[] r = String.valueOf(value).split("~");
            if (r.length >= 4 && r[0].matches("\\d+")) records.add(r);
        }
        Collections.sort(records, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0]));
            }
        });
        list.clear();
        for (String[] r : records) {
            list.add(new searchModel(r[1], r[2], r[3]));
        }
        adapter.notifyDataSetChanged();
    }
}
