package com.jalreza.ultimateradioplayerethiopia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.ultimateradioplayerethiopia.AppRun;
import com.jalreza.ultimateradioplayerethiopia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HubActivityTest {
    AppRun run;

    @Before
    public void launch() {
        run = new AppRun();
    }

    @After
    public void close() {
        run.finish();
    }

    @Test
    public void startsWithSearchPlayerBarAndEightTabs() throws Exception {
        HubActivity activity = run.activity;
        AppRun.waitFor("the Home tab's stations", () -> HomeFragment.recyc.getAdapter() != null && HomeFragment.recyc.getAdapter().getItemCount() > 1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < HubActivity.viewPager.getAdapter().getCount(); i++) {
            titles.add(HubActivity.viewPager.getAdapter().getPageTitle(i).toString());
        }
        System.out.println("Tabs: " + titles);
        System.out.println("Home tab:");
        RecyclerView home = HomeFragment.recyc;
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 1920);
        for (int i = 0; i < home.getChildCount(); i++) {
            TextView title = home.getChildAt(i).findViewById(R.id.radioTitle);
            System.out.println("  " + (title == null ? "[ad banner]" : title.getText()));
        }
        System.out.println("Player bar: [" + HubActivity.radio_name.getText() + "] [" + HubActivity.songtitle.getText() + "] [" + HubActivity.genretex.getText() + "]");
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/hub.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(List.of("Home", "Error", "Folder", "Local", "Playlist", "Favourite", "Recent", "Songs List"), titles);
        assertTrue(activity.findViewById(R.id.store) instanceof AutoCompleteTextView);
        assertNotNull(HubActivity.mpimg);
    }
}
