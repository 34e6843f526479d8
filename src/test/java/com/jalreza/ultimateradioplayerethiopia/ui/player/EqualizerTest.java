/*
 * Drives the equalizer dialog opened from eq_main_set while a station plays. The tests check that
 * its band seek bar, reverb and preset spinners, volume and bass knobs, and headset image reach
 * the audio effects, AudioManager and stationpref, and show the same values when the dialog is
 * reopened. launch starts an AppRun, taps the first station and waits until NotificationService's
 * ExoPlayer is READY, so each test begins with a station playing. The two shadows replace
 * Robolectric's answers for parameters that were never set: a level range of -1500 to 1500, one
 * preset named Jazz, and 2-byte zero levels and strength.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.exoplayer2.Player;
import com.jalreza.ultimateradioplayerethiopia.AppRun;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import it.beppi.knoblibrary.Knob;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerTest.LevelsShadow.class, EqualizerTest.BassShadow.class})
public class EqualizerTest {
    AppRun run;

    static Optional<ByteBuffer> shorts(int... values) {
        // Packs each value as a 16-bit short in native byte order and rewinds so reading starts at
        // the first; shorts(-1500, 1500) is four bytes.
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
        for (int v : values) {
            buffer.putShort((short) v);
        }
        return Optional.of((ByteBuffer) buffer.rewind());
    }

    /** Robolectric's Equalizer with a level range, one preset, and unset band levels answered in 2 bytes. */
    @Implements(Equalizer.class)
    public static class LevelsShadow extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The parameter array carries the key as an int; keys other than these four fall back
            // to Robolectric's default.
            int key = AudioEffect.byteArrayToInt(parameter.array());
            // The preset name is returned as bytes ending in a NUL.
            return key == Equalizer.PARAM_LEVEL_RANGE ? shorts(-1500, 1500)
                    : key == Equalizer.PARAM_BAND_LEVEL ? shorts(0) : key == Equalizer.PARAM_GET_NUM_OF_PRESETS ? shorts(1)
                    : key == Equalizer.PARAM_GET_PRESET_NAME ? Optional.of(ByteBuffer.wrap("Jazz\0".getBytes()))
                    : super.getDefaultParameter(parameter);
        }
    }

    /** Robolectric's BassBoost with the unset strength answered in 2 bytes. */
    @Implements(BassBoost.class)
    public static class BassShadow extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Only PARAM_STRENGTH is answered here; everything else goes to the base shadow.
            return AudioEffect.byteArrayToInt(parameter.array()) == BassBoost.PARAM_STRENGTH
                    ? shorts(0) : super.getDefaultParameter(parameter);
        }
    }

    @Before
    public void launch() {
        run = new AppRun();
        AppRun.awaitStations();
        AppRun.tap(0, 1);
        // Requires both that the static player exists and that it has reached STATE_READY.
        AppRun.waitFor("the station playing", () -> NotificationService.exoPlayer != null
                && NotificationService.exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    @After
    public void close() {
        run.finish();
    }

    Dialog open() {
        // Idling after the click lets the dialog show, and the shadow then returns the dialog
        // shown most recently.
        run.activity.eq_main_set.performClick();
        AppRun.idle();
        return ShadowDialog.getLatestDialog();
    }

    static void drag(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one time stamp and run along a horizontal line at height y, from
        // x0 to x1.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
    }

    static short reverb() {
        // Reads the private static mPresetReverb by reflection and returns the preset it currently
        // has.
        return ReflectionHelpers.<PresetReverb>getStaticField(NotificationService.class, "mPresetReverb").getPreset();
    }

    @Test
    public void bandAndReverbSetTheEffectsAndComeBack() {
        Dialog dialog = open();
        SeekBar band = dialog.findViewById(R.id.slider2);
        // Drags from the middle of the bar to 80% of its width.
        drag(band, band.getWidth() / 2f, band.getWidth() * 0.8f, band.getHeight() / 2f);
        int progress = band.getProgress();
        // The band level is progress minus 1500, the low end of the shadow's range; for example,
        // progress 2100 gives 600.
        assertEquals(progress - 1500, HubActivity.mEqualizer.getBandLevel((short) 2));
        ((Spinner) dialog.findViewById(R.id.reverbspinner)).setSelection(3);
        // Idling lets the spinner's selection listener run; index 3 maps to PRESET_MEDIUMHALL.
        AppRun.idle();
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, reverb());
        dialog.dismiss();

        // opened again before any artwork has themed the app
        AppRun.waitFor("the station's colours", () -> !HubActivity.stationpref.getString("vibrantSwatch", "").isEmpty());
        // commit writes synchronously, so the dialog built next already sees the key removed.
        HubActivity.stationpref.edit().remove("vibrantSwatch").commit();
        Dialog again = open();
        // The reopened dialog must show the same progress, band level, reverb index and preset.
        assertEquals(progress, ((SeekBar) again.findViewById(R.id.slider2)).getProgress());
        assertEquals(progress - 1500, HubActivity.mEqualizer.getBandLevel((short) 2));
        assertEquals(3, ((Spinner) again.findViewById(R.id.reverbspinner)).getSelectedItemPosition());
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, reverb());
        ((Spinner) again.findViewById(R.id.spinner)).setSelection(1);
        // Preset index 1 is stored as SoundE_ids 1, and the equalizer then reports preset 0, the
        // only preset the shadow offers.
        AppRun.idle();
        assertEquals(1, HubActivity.stationpref.getInt("SoundE_ids", 0));
        assertEquals(0, HubActivity.mEqualizer.getCurrentPreset());
    }

    @Test
    public void headsetPlugShowsOnTheJackImage() {
        ImageView jack = open().findViewById(R.id.jack_switch);
        Context app = RuntimeEnvironment.getApplication();
        // An extra state of 1 means a headset was plugged in; 0 means it was removed.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppRun.idle();
        assertEquals(R.drawable.ic_headset_24dp, shadowOf(jack.getDrawable()).getCreatedFromResId());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppRun.idle();
        assertEquals(R.drawable.ic_headset_off_24dp, shadowOf(jack.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void knobsSetVolumeAndBassStrengthAndComeBack() {
        Dialog dialog = open();
        AudioManager audio = (AudioManager) run.activity.getSystemService(Context.AUDIO_SERVICE);
        Knob volume = dialog.findViewById(R.id.volumeslide);
        float middle = volume.getWidth() / 2f;
        // Drags at the knob's horizontal middle along its bottom edge; the music stream volume is
        // then expected to be 8.
        drag(volume, middle, middle, volume.getHeight());
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Knob bass = dialog.findViewById(R.id.bassslide);
        // Drags at the right edge at half height; the bass strength is then expected to read 250.
        drag(bass, bass.getWidth(), bass.getWidth(), bass.getHeight() / 2f);
        assertEquals(250, HubActivity.bassBoost.getRoundedStrength());
        // The back key closes the dialog instead of a direct dismiss().
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.idle();

        Dialog again = open();
        assertEquals(8, ((Knob) again.findViewById(R.id.volumeslide)).getState());
        // The reopened knobs show 8 for volume and 25 for bass, the state that goes with strength
        // 250 above.
        assertEquals(25, ((Knob) again.findViewById(R.id.bassslide)).getState());
    }
}
