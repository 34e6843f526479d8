/*
 * Callback that reports a click on a view at a list position.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.adapter;

import android.view.View;

public interface CustomItemClickListener {
      void onItemClick(View v, int position);
}
