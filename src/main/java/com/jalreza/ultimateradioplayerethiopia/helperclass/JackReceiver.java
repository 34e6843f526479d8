/*
 * Turns headset-plug broadcasts into an icon on one image. The image is made visible on the first
 * such broadcast. State 1 shows the plugged icon; any other state, including a missing extra read
 * as -1, shows the unplugged icon.
 */
package com.jalreza.ultimateradioplayerethiopia.helperclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalreza.ultimateradioplayerethiopia.R;

public class JackReceiver extends BroadcastReceiver {
    private final ImageView jackImage;

    public JackReceiver(ImageView jackImage) {
        this.jackImage = jackImage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores any other broadcast, and does nothing when no image was given.
        if (jackImage == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        jackImage.setVisibility(View.VISIBLE);
        if (intent.getIntExtra("state", -1) == 1) {
            jackImage.setImageResource(R.drawable.ic_headset_24dp);
        } else {
            jackImage.setImageResource(R.drawable.ic_headset_off_24dp);
        }
    }
}
