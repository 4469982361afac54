package com.miradex.shargo.listeners;

import android.view.View;

/**
 * A click listener that passes the position it was made with to its callback.
 */
public final class PositionClickListener implements View.OnClickListener {
  private final PositionClickCallback callback;

  private final int position;

  public PositionClickListener(PositionClickCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    callback.onPositionClick(position, view);
  }

  public interface PositionClickCallback {
    void onPositionClick(int position, View view);
  }
}
