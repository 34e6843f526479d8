/*
 * Shows one station category. The list starts with an ads row, then HomeFragment.loadStations
 * receives the tag "NWFragment", the list, its adapter and the string "ERROR".
 */
package com.jalreza.ultimateradioplayerethiopia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.ultimateradioplayerethiopia.ItemInterface;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.AllDataAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.model.AdsDataModel;

import java.util.ArrayList;

public class NWFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The one list object is shared by the adapter and by loadStations.
        final ArrayList<ItemInterface> list = new ArrayList<>();
        // The ads row is put in the list before the list is handed to the adapter and the loader.
        list.add(new AdsDataModel("ads"));
        final AllDataAdapter adapter = new AllDataAdapter(list, getContext());
        recycler.setAdapter(adapter);
        HomeFragment.loadStations("NWFragment", list, adapter, "ERROR");
        return view;
    }
}
