// Stand-in for the scanning library's ModelFactory (com.beldalio.cardscan.base is not served): maps a model from a raw resource or a file.
package com.beldalio.cardscan.base;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class ModelFactory {
    public abstract MappedByteBuffer loadModelFile(Context context) throws IOException;

    /** A raw resource may be stored compressed, so it is copied once into the cache folder and mapped from there. */
    protected MappedByteBuffer loadModelFromResource(Context context, int resource) throws IOException {
        File file = new File(context.getCacheDir(), context.getResources().getResourceEntryName(resource) + ".model");
        if (!file.exists()) {
            try (InputStream in = context.getResources().openRawResource(resource);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return loadModelFromFile(file);
    }

    protected MappedByteBuffer loadModelFromFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
        }
    }
}
