/*
 * A Runnable that stores a photo from a source Uri as a scaled-down JPEG in an app-private
 * directory and reports the result through a React Native promise. The constructor resolves the
 * directory and builds the image helper up front. run() picks a random file name, asks ImageUtil
 * to scale and write the image, then reads the saved file's dimensions and resolves the promise
 * with them.
 */
package com.tormero.oucameraroll.tasks;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.tormero.oucameraroll.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class SavePhotoTask implements Runnable {

    private final static String ERROR = "E_SAVE_PHOTO";

    private Uri sourceUri;
    private File postFlowDirectory;
    private Promise promise;
    private int approximatePhotoWidth;
    private int approximatePhotoHeight;
    private ImageUtil imageUtil;

    public SavePhotoTask(Uri uri, String directoryName, int approximatePhotoWidth, int approximatePhotoHeight, Context context, Promise promise) {
        this.sourceUri = uri;
        this.promise = promise;
        this.approximatePhotoWidth = approximatePhotoWidth;
        this.approximatePhotoHeight = approximatePhotoHeight;
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the directory if it does not exist, and MODE_PRIVATE keeps it inside the
        // app's own storage.
        this.postFlowDirectory = cw.getDir(directoryName, Context.MODE_PRIVATE);
        imageUtil = new ImageUtil(context);
    }

    @Override
    public void run() {
        String uuid = UUID.randomUUID().toString();
        String filename = uuid + ".jpg";

        WritableMap map = new WritableNativeMap();
        File outputFile = new File(postFlowDirectory, filename);
        Uri destinationUri = Uri.fromFile(outputFile);

        try {
            imageUtil.scaleDownAndSave(sourceUri, destinationUri, this.approximatePhotoWidth, this.approximatePhotoHeight);
            // Width and height are read back from the saved file rather than taken from the
            // requested approximate size, so they report the actual scaled result.
            BitmapFactory.Options options = imageUtil.extractBitmapOptions(destinationUri);

            map.putString("id", uuid);
            map.putString("uri", destinationUri.toString());
            map.putString("filename", filename);
            map.putBoolean("isStored", true);
            map.putInt("width", options.outWidth);
            map.putInt("height", options.outHeight);
            promise.resolve(map);
        } catch (IOException e) {
            promise.reject(ERROR, e);
        }
    }
}
