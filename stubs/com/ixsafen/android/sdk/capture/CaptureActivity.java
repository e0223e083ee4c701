// Stand-in for the capture SDK's flow screens (camera, document and face, upload to the identity service): one plain screen naming the steps, which the user ends with Done (captured) or Back (exited); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ixsafen.android.sdk.capture.ui.options.FlowStep;
import com.ixsafen.android.sdk.capture.upload.Captures;
import com.ixsafen.api.client.util.StringUtil;

public class CaptureActivity extends Activity {
  static final String CONFIG = "ixsafen_config";
  static final String CAPTURES = "ixsafen_captures";
  static final String ERROR = "ixsafen_error";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IxsafenConfig config = (IxsafenConfig) getIntent().getSerializableExtra(CONFIG);
    StringBuilder text = new StringBuilder("Applicant: " + config.applicantId);
    for (FlowStep step : config.flowSteps) {
      text.append('\n').append(step);
    }
    TextView steps = new TextView(this);
    steps.setId(android.R.id.text1);
    steps.setText(text);
    Button done = new Button(this);
    done.setId(android.R.id.button1);
    done.setText("Done");
    done.setOnClickListener(v -> finishCaptured(config));
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(steps);
    layout.addView(done);
    setContentView(layout);
  }

  /** The identity service takes captures only for an applicant: without one the flow ends in an error. */
  private void finishCaptured(IxsafenConfig config) {
    if (StringUtil.isNullOrEmpty(config.applicantId)) {
      setResult(RESULT_CANCELED, new Intent().putExtra(ERROR, "No applicant id"));
    } else {
      setResult(RESULT_OK, new Intent().putExtra(CAPTURES, new Captures(config.flowSteps)));
    }
    finish();
  }
}
