/*
 * Fetches the station directory as JSON with Retrofit and Gson and fills the search box with id
 * store with the station names. The constructor keeps the Context, which must be an Activity
 * because the callback casts it to find that view. getStoreData builds its own Retrofit client and
 * runs the request asynchronously.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.ui.model.SearchData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class RemoteData {

    public interface RequestInterface {
        /**
         * The path is resolved against BASE_URL and the JSON array is parsed into SearchData
         * objects.
         */
        @GET("radiodjs/includes/GetAllRadioDatang.php")
        Call<List<SearchData>> getJSON();
    }

    /**
     * Assigned by the constructor; getStoreData builds and uses a local client instead.
     */
    private static Retrofit retrofit;
    private Context context;
    /**
     * Read from the radio.directory.url system property, with a default; Retrofit requires the
     * base URL to end with "/".
     */
    public static final String BASE_URL = System.getProperty("radio.directory.url", "http://radio-directory.example/");

    public RemoteData(Context c) {
        this.context = c;

        retrofit =
                new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
    }


    public void getStoreData(){

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit =
                builder.build();

        RequestInterface request = retrofit.create(RequestInterface.class);
        Call<List<SearchData>> call = request.getJSON();
        // enqueue runs the call off the main thread, and on Android Retrofit delivers callbacks on
        // the main thread, so the view can be changed here.
        call.enqueue(new Callback<List<SearchData>>() {
            @Override
            public void onResponse(Call<List<SearchData>> call, Response<List<SearchData>> response) {
                Log.d("Async Data RemoteData", "Got REMOTE DATA " + response.body());

                final List<String> stringsList = new ArrayList<>();

                Log.d("Async Data RemoteData", "Got REMOTE DATA " + response.body());
                // A null body, as on an error status, leaves the search box untouched.
                if (response.body() == null) return;

                for (SearchData Data : response.body()) {
                    stringsList.add(Data.getRadio_name());
                }

                final AutoCompleteTextView store = ((Activity) context).findViewById(R.id.store);
                store.setDropDownBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_tv_bg));

                // Suggestions keep the response order and use the text1 view of the search_item
                // layout.
                store.setAdapter(new ArrayAdapter<String>(context, R.layout.search_item, R.id.text1, stringsList.toArray(new String[0])));

            }

            @Override
            public void onFailure(Call<List<SearchData>> call, Throwable t) {
                // A failed request is only logged; the search box keeps whatever adapter it had.
                Log.e("Error", t.getMessage());
            }
        });
    }

}
