package com.jalreza.ultimateradioplayerethiopia.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.ultimateradioplayerethiopia.AppRun;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HomeFragment;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    AppRun run;

    @Before
    public void launch() {
        run = new AppRun();
    }

    @After
    public void close() {
        run.finish();
    }

    static View homeRow(int position) {
        RecyclerView home = HomeFragment.recyc;
        AppRun.waitFor("the Home tab's stations", () -> home.getAdapter().getItemCount() > 4);
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 1920);
        return home.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void stationTapPlaysItsIcyStream() {
        homeRow(2).findViewById(R.id.radioIcon).performClick();
        assertEquals(View.VISIBLE, HubActivity.progressBar.getVisibility());
        AppRun.waitFor("the stream's title", () -> HubActivity.songtitle.getText().toString().startsWith("Sheger Tizita - Song"));
        assertEquals("Sheger Tizita", HubActivity.radio_name.getText().toString());
        assertEquals("Tizita", HubActivity.genretex.getText().toString());
        assertTrue(run.activity.isPlayingIcon);
    }
}
