// Stand-in for the scanning library's ScanActivityImpl (com.beldalio.cardscan.base is not served): the card scan screen, a plain view of the
// number and expiry read so far, that returns the scanned card in its result extras.
package com.beldalio.cardscan.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScanActivityImpl extends ScanBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this), expiry = new TextView(this);
        number.setId(View.generateViewId());
        expiry.setId(View.generateViewId());
        layout.addView(number);
        layout.addView(expiry);
        setContentView(layout);
        setViewIds(0, 0, 0, 0, number.getId(), expiry.getId());
        checkCameraPermission();
    }

    @Override
    protected void onCardScanned(String numberResult, String month, String year) {
        Intent result = new Intent();
        result.putExtra("cardNumber", numberResult);
        result.putExtra("expiryMonth", month);
        result.putExtra("expiryYear", year);
        setResult(RESULT_OK, result);
        finish();
    }
}
