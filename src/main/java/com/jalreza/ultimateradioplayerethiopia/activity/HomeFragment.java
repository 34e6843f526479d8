package com.jalreza.ultimateradioplayerethiopia.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.ultimateradioplayerethiopia.ItemInterface;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.DataAdapter;
import com.jalreza.ultimateradioplayerethiopia.ui.adapter.RemoteData;
import com.jalreza.ultimateradioplayerethiopia.ui.model.AdsDataModel;
import com.jalreza.ultimateradioplayerethiopia.ui.model.DataModel;
import com.jalreza.ultimateradioplayerethiopia.ui.model.SearchData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends Fragment {
    /**
     * Replaced each time a view is created.
     */
    public static RecyclerView recyc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyc = view.findViewById(R.id.recycler);
        recyc.setLayoutManager(new LinearLayoutManager(getContext()));
        final ArrayList<ItemInterface> list = new ArrayList<>();
        // The ad row stays first; loadStations appends after it.
        list.add(new AdsDataModel("ads"));
        final DataAdapter adapter = new DataAdapter(list, getContext());
        recyc.setAdapter(adapter);
        loadStations("HomeFragment", list, adapter, null);
        return view;
    }

    // The directory's stations after the list's ad row: all of them, or only those of the given status.
    static void loadStations(final String tag, final ArrayList<ItemInterface> list, final RecyclerView.Adapter<?> adapter, final String status) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RemoteData.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RemoteData.RequestInterface request = retrofit.create(RemoteData.RequestInterface.class);
        // Retrofit runs the callback on the main thread, so the adapter can be notified directly.
        request.getJSON().enqueue(new Callback<List<SearchData>>() {
            @Override
            public void onResponse(Call<List<SearchData>> call, Response<List<SearchData>> response) {
                // A null body, as on an error status, leaves the list as it was, holding only the
                // ad row.
                if (response.body() == null) return;
                for (SearchData Data : response.body()) {
                    // A null status keeps every station. Otherwise only an exact, case-sensitive
                    // match is kept.
                    if (status == null || status.equals(Data.getRadio_status())) {
                        list.add(new DataModel(Data.getRadio_icon(), Data.getRadio_name(), Data.getRadio_link()));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<SearchData>> call, Throwable t) {
                // String.valueOf turns a null message into "null".
                Log.e(tag, String.valueOf(t.getMessage()));
            }
        });
    }
}
