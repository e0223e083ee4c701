/*
 * Empties one app-private directory by deleting each file directly inside it, then resolves with a
 * map whose "success" is true.
 */
package com.tormero.oucameraroll.tasks;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;

public class DeletePhotosTask implements Runnable {
  private static final String DEFAULT_DIR = "post_flow";
  private Promise promise;
  private File postFlowDirectory;

  public DeletePhotosTask(String directoryName, Context context, Promise promise) {
    this.promise = promise;
    // A null directoryName falls back to the "post_flow" directory.
    this.postFlowDirectory = new ContextWrapper(context).getDir(directoryName != null ? directoryName : DEFAULT_DIR, Context.MODE_PRIVATE);
  }

  @Override
  public void run() {
    // listFiles gives null when the path cannot be listed as a directory; the loop is then skipped
    // and the task still resolves.
    File[] files = postFlowDirectory.listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
    // The map reports true whatever each delete call returned.
    WritableMap result = new WritableNativeMap();
    result.putBoolean("success", true);
    promise.resolve(result);
  }
}
