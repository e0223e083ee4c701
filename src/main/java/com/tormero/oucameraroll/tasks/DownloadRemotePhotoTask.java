/*
 * Downloads the content at a URL into a new, randomly named ".jpg" file in an app-private
 * directory and resolves with that file's file URI string; an IOException rejects with
 * "E_DOWNLOAD_PHOTO".
 */
package com.tormero.oucameraroll.tasks;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.tormero.oucameraroll.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class DownloadRemotePhotoTask implements Runnable {
  private static final String ERROR = "E_DOWNLOAD_PHOTO";
  private String urlToDownload;
  private Promise promise;
  private File postFlowDirectory;
  private ImageUtil imageUtil;

  public DownloadRemotePhotoTask(String urlToDownload, String directoryName, Context context, Promise promise) {
    this.urlToDownload = urlToDownload;
    this.promise = promise;
    // getDir creates the directory when it does not exist yet.
    this.postFlowDirectory = new ContextWrapper(context).getDir(directoryName, Context.MODE_PRIVATE);
    this.imageUtil = new ImageUtil(context);
  }

  @Override
  public void run() {
    // A random UUID name means repeated downloads of the same URL never overwrite each other; the
    // ".jpg" suffix is applied whatever format the server sends.
    String fileName = UUID.randomUUID() + ".jpg";
    Uri newUri = Uri.fromFile(new File(postFlowDirectory, fileName));

    try {
      InputStream is = new URL(urlToDownload).openStream();
      FileOutputStream outputStream = new FileOutputStream(new File(newUri.getPath()));
      // The bytes are handed to imageUtil.copy as received, with no decoding in this task.
      imageUtil.copy(is, outputStream);
      promise.resolve(newUri.toString());
    } catch (IOException e) {
      promise.reject(ERROR, e);
    }
  }
}
