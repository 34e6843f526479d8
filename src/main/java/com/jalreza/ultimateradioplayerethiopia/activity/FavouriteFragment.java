/*
 * Shows saved station records from a SharedPreferences store and reloads the whole list whenever
 * any key in that store changes. records() and order() are hooks: this class reads favourites
 * sorted by name, and RecentFragment overrides both to read recents newest first. loadData sorts
 * the raw record strings, splits each on "~" and refills the one list the adapter holds.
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
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.GenAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.model.searchModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FavouriteFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final ArrayList<searchModel> list = new ArrayList<>();
    private GenAdapter adapter;

    // favourites: "name~icon~path" keyed by the radio name, by name
    SharedPreferences records() {
        return HubActivity.savedSharedPref;
    }

    Comparator<String> order() {
        return String.CASE_INSENSITIVE_ORDER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps this same list object, and loadData refills it in place, so the
        // adapter must exist before loadData runs its notify.
        adapter = new GenAdapter(list);
        recycler.setAdapter(adapter);
        // Any key change in the store, whether it is added or removed, triggers a full reload
        // through onSharedPreferenceChanged.
        records().registerOnSharedPreferenceChangeListener(this);
        loadData();
        return view;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadData();
    }

    private void loadData() {
        ArrayList<String> records = new ArrayList<>();
        for (Object value : records().getAll().values()) {
            records.add(String.valueOf(value));
        }
        // Whole records are sorted, not names. Favourites start with the name, so they sort
        // case-insensitively by name. Recents start with a millisecond time, so reverse order puts
        // the newest first, as long as the times have the same digit count.
        Collections.sort(records, order());
        list.clear();
        for (String record : records) {
            String[] r = record.split("~");
            // Takes the last three fields, so a recent "123~A~i.png~s" and a favourite "A~i.png~s"
            // both become name A, icon i.png, path s. Values with fewer than three fields are
            // skipped, such as an empty string, which splits into a single field.
            if (r.length >= 3) list.add(new searchModel(r[r.length - 3], r[r.length - 2], r[r.length - 1]));
        }
        adapter.notifyDataSetChanged();
    }
}
