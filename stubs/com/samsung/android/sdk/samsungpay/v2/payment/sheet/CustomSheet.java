// Stand-in for the Samsung Pay SDK's CustomSheet (not served to this build): only the members this app calls.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

public class CustomSheet {
  private final List<AmountBoxControl> controls = new ArrayList<>();

  public void addControl(AmountBoxControl control) {
    controls.add(control);
  }

  /** Null when the sheet has no control with this id. */
  public AmountBoxControl getSheetControl(String controlId) {
    for (AmountBoxControl control : controls) {
      if (control.getControlId().equals(controlId)) return control;
    }
    return null;
  }
}
