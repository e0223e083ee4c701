/*
 * Supplies the UX model stored as a raw app resource to the ModelFactory base as a mapped buffer.
 */
package com.beldalio.cardverify;

import android.content.Context;

import com.beldalio.cardscan.base.ModelFactory;

import java.io.IOException;
import java.nio.MappedByteBuffer;

public class LocalUXModelFactory extends ModelFactory {
    @Override
    public MappedByteBuffer loadModelFile(Context context) throws IOException {
        return loadModelFromResource(context, R.raw.model60_50_16);
    }
}
