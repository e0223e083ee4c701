/*
 * Tests OUKeyboard's soft-input modes and keyboard events through JsConsole. KeyboardShadow
 * shrinks each LinearLayout's visible frame by a static height. keyboard sets that height,
 * triggers a global layout on the newest window, and returns what JS received.
 */
package com.tormero.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tormero.JsConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLinearLayout;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OUKeyboardModuleTest {
  private JsConsole js;

  /**
   * Masks the window's soft-input mode down to its adjust bits, so the checks ignore the state
   * bits.
   */
  private int adjustMode() {
    return js.activity.get().getWindow().getAttributes().softInputMode
        & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
  }

  /** Stand-in for the soft keyboard: it covers the bottom of the listener's window by its height. */
  @Implements(LinearLayout.class)
  public static class KeyboardShadow extends ShadowLinearLayout {
    static int height;

    @Implementation
    @Override
    protected void getWindowVisibleDisplayFrame(Rect rect) {
      // Starting from the real frame and raising its bottom shrinks the frame by exactly the set
      // height; a height of 0 leaves the frame unchanged.
      super.getWindowVisibleDisplayFrame(rect);
      rect.bottom -= height;
    }
  }

  /** The keyboard takes the given height, then the popup window lays out. */
  private List<String> keyboard(int height) throws Exception {
    KeyboardShadow.height = height;
    // WindowManagerGlobal isn't public API, so reflection fetches its window views, and the last
    // one, the most recently added, is the one laid out.
    List<View> windows = ReflectionHelpers.callInstanceMethod(
        ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"),
        "getWindowViews");
    windows.get(windows.size() - 1).getViewTreeObserver().dispatchOnGlobalLayout();
    return js.call("idle");
  }

  @Test
  public void eventsAndSoftInputModes() throws Exception {
    js = new JsConsole().start();
    assertEquals(Collections.singletonList("resolve true"), js.call("OUKeyboard.getOUEventsSupported()"));
    js.call("OUKeyboard.setAdjustPan()");
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, adjustMode());
    js.call("OUKeyboard.setAdjustNothing()");
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, adjustMode());
    js.call("OUKeyboard.setAdjustResize()");
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, adjustMode());
  }

  @Test
  @Config(shadows = KeyboardShadow.class)
  public void layoutChangesSendShownAndHidden() throws Exception {
    js = new JsConsole().start();
    js.call("OUKeyboard.startKeyboardListener()");
    // Only changes are reported: a first layout at height 0 sends nothing, 300 sends one shown
    // event, 300 again sends nothing, and 0 sends one hidden event.
    assertEquals(Collections.emptyList(), keyboard(0));
    List<String> shown = keyboard(300);
    assertEquals(1, shown.size());
    assertTrue(shown.get(0), shown.get(0).startsWith("event keyboardShown {"));
    assertEquals(Collections.emptyList(), keyboard(300));
    List<String> hidden = keyboard(0);
    assertEquals(1, hidden.size());
    assertTrue(hidden.get(0), hidden.get(0).startsWith("event keyboardHidden {"));
    // A rotation changes the window's metrics: the new frame is the baseline, not a keyboard.
    Display display = ShadowDisplay.getDefaultDisplay();
    // Both layouts after the display shrinks by 200 send nothing, even though the frame is now 200
    // shorter than before.
    Shadows.shadowOf(display).setHeight(display.getHeight() - 200);
    assertEquals(Collections.emptyList(), keyboard(0));
    assertEquals(Collections.emptyList(), keyboard(0));
  }
}
