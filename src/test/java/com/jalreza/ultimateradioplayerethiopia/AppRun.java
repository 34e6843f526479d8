package com.jalreza.ultimateradioplayerethiopia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.robolectric.RuntimeEnvironment;

import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;
import com.jalreza.ultimateradioplayerethiopia.ui.player.NotificationService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import radiodirectory.RadioDirectoryServer;

/**
 * Does the device's and the system's part for a run of the app under Robolectric: the radio directory
 * stand-in with the setting pointing at it, a media store over WAV files, the launcher's start of
 * HubActivity, and the creation of NotificationService whose binder goes to the binding.
 */
public class AppRun {
    static RadioDirectoryServer server;
    /**
     * Starts at 0. After the first start it keeps the real port, so a restart asks for the same
     * address the app already points at.
     */
    static int port;
    static boolean directoryDown;

    static {
        // the device's VM: Retrofit hands its callbacks to the main thread there
        System.setProperty("java.vm.name", "Dalvik");
    }

    public final ActivityController<HubActivity> controller;
    public final ServiceController<NotificationService> service;
    public final HubActivity activity;

    public static synchronized RadioDirectoryServer server() {
        if (server == null) {
            try {
                server = RadioDirectoryServer.start(port);
                port = server.getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The property is set only after the start, so it carries the port actually bound.
            System.setProperty("radio.directory.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Takes the directory stand-in off the network (runs started then find nothing listening at its address), or
     * brings it back on the same port, with its stations as at first start.
     */
    public static synchronized void setDirectoryDown(boolean down) {
        // When going down, this makes sure there is a server to stop. When coming back, server is
        // null here, so this restarts it on the kept port.
        server();
        if (down) {
            server.stop();
            server = null;
        }
        directoryDown = down;
    }

    public AppRun() {
        if (!directoryDown) {
            server();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The service and its binder exist before the activity is created, so a bindService from
        // the activity's creation already receives the binder.
        service = Robolectric.buildService(NotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.get().onBind(null));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, HubActivity.class);
        controller = Robolectric.buildActivity(HubActivity.class, launcher).create();
        service.create();
        controller.start().resume().visible();
        activity = controller.get();
        // Runs whatever the launch posted to the main looper before the test looks at the screen.
        idle();
    }

    public void finish() {
        controller.pause().stop().destroy();
        service.destroy();
        idle();
    }

    public static void idle() {
        // Runs only tasks already due on the main looper; it does not wait for background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock, so delayed tasks due within the given time also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The tab's list as the ViewPager holds it, laid out on a phone screen. */
    public static RecyclerView page(int tab) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
        // cast requires the fragment's root view to be the RecyclerView.
        RecyclerView list = (RecyclerView) HubActivity.ma.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView();
        // Without a measure and layout no view holders exist, and findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps the cover of the tab's row. */
    public static void tap(int tab, int position) {
        // Only rows that fit on the 1920-pixel screen have a holder; a position off screen ends in
        // a NullPointerException.
        page(tab).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.radioIcon).performClick();
    }

    public static void awaitStations() {
        waitFor("the Home tab's stations", () -> page(0).getAdapter().getItemCount() > 4);
    }

    /** The stations as the directory stand-in lists them now. */
    public static JsonArray stations() {
        try (Reader in = new InputStreamReader(new URL(server().baseUrl() + "radiodjs/includes/GetAllRadioDatang.php").openStream())) {
            return new Gson().fromJson(in, JsonArray.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds, while background threads (HTTP, the player) work. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 500 rounds of 20 ms allow roughly 10 seconds, plus the idle time, before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on. Later sleeps then return at
                // once, so the remaining rounds pass without a pause.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The phone's media store: MediaStore.Audio.Media rows over WAV files written by the run. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each entry of rows holds its values in this column order.
         */
        static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION};
        final List<Object[]> rows = new ArrayList<>();

        public static MediaStoreProvider install() {
            return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        /** Writes an 8-bit mono 8000 Hz WAV tone of the given seconds under folder/ and lists it. */
        public File addSong(String folder, String title, int seconds) throws IOException {
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music/" + folder);
            dir.mkdirs();
            File file = new File(dir, title + ".wav");
            // At 8000 one-byte samples a second, one second is 8000 bytes of data.
            int size = seconds * 8000;
            // 44 bytes of RIFF header come before the samples.
            ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size is the file length less 8 (44 − 8 = 36, plus the data). The fmt chunk
            // holds 16 bytes: PCM format 1, 1 channel, 8000 Hz, byte rate 8000 × 1 × 1, block
            // align 1, 8 bits.
            wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                    .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
            for (int i = 0; i < size; i++) {
                // A 440 Hz sine of amplitude 100 around 128, the midpoint of unsigned 8-bit
                // samples, so every value lies within 28..228.
                wav.put((byte) (128 + 100 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(wav.array());
            }
            // _ID counts from 1 in the order songs were added. ALBUM is the folder name, and
            // DURATION is in milliseconds (75 s gives 75000).
            rows.add(new Object[]{rows.size() + 1, file.getPath(), title, folder, seconds * 1000L});
            return file;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null projection returns every column in COLUMNS order.
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    // A requested column that COLUMNS lacks stays null in every row.
                    for (int k = 0; k < COLUMNS.length; k++) {
                        if (COLUMNS[k].equals(columns[c])) {
                            values[c] = row[k];
                        }
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
