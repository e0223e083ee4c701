package com.mivevel.recon;

import android.view.MotionEvent;

/**
 * One touch the app hands the context (setTouchEvents); it travels as its toString,
 * "time,action,x,y".
 */
public class MivevelTouchEvent {
  private final long time;
  private final int action;
  private final float x;
  private final float y;

  public MivevelTouchEvent(MotionEvent event) {
    time = event.getEventTime();
    action = event.getActionMasked();
    x = event.getRawX();
    y = event.getRawY();
  }

  @Override
  public String toString() {
    return time + "," + action + "," + x + "," + y;
  }
}
