/*
 * Downloads model files into the app cache on one long-lived background thread and reports each
 * through a listener on the main thread. download posts to the main looper, which creates and
 * starts the single thread on first use and queues the request. The thread blocks until the queue
 * has work, reuses a cached file whose SHA-256 matches, and otherwise fetches it and checks again.
 * A failed request is requeued after 30 seconds until its retries run out, then failed is called.
 * getModelFile and isModelDownloaded only inspect the cache.
 */
package com.beldalio.cardverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

class ModelDownloader extends Thread {
    /**
     * Where the models are fetched from. The system property cardverify.model_host names another
     * host (the builds here point it at this machine, so that no run reaches the real one).
     */
    static final String MODEL_HOST = System.getProperty("cardverify.model_host", "https://downloads.beldalio.com");

    interface ModelDownloadListener {
        void complete(File file);
        void failed();
    }

    static class ModelDownload {
        final String url;
        final String localFileName;
        final String sha256;
        final Context context;
        final ModelDownloadListener listener;
        /**
         * Decremented on each failed attempt, so a request gets a first try plus three retries,
         * four in all, before failed.
         */
        int numRetries = 3;

        ModelDownload(String url,
                      String localFileName,
                      String sha256,
                      Context context,
                      ModelDownloadListener listener) {
            this.url = url;
            this.localFileName = localFileName;
            this.sha256 = sha256;
            this.context = context;
            this.listener = listener;
        }
    }

    /**
     * Guarded by this object's monitor: added to in queueModelForDownload and drained in
     * downloadModels.
     */
    private LinkedList<ModelDownload> queue = new LinkedList<>();

    /**
     * Touched only inside the runnable that download posts to the main looper, so creation and
     * start happen on one thread.
     */
    private static ModelDownloader sDownloader;
    static void download(final String url, final String localFileName, final String sha256,
                         final Context applicationContext, final ModelDownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sDownloader == null) {
                    sDownloader = new ModelDownloader();
                    sDownloader.start();
                }
                sDownloader.queueModelForDownload(url, localFileName, sha256, applicationContext, listener);
            }
        });

    }

    static File getModelFile(Context context, String localFileName, String sha256) {
        return getModelFile(context, localFileName, sha256, false);
    }

    /**
     * Hashes the whole cached file on each call and leaves a mismatching file in place.
     */
    static boolean isModelDownloaded(Context context, String localFileName, String sha256) {
        final File modelFile = getModelFile(context, localFileName, sha256, false);
        return modelFile != null;
    }

    @Override
    public void run() {
        // noinspection InfiniteLoopStatement
        while (true) {
            downloadModels();
        }
    }

    private void download(ModelDownload modelDownload) {
        URL url;
        try {
            url = new URL(modelDownload.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            downloadFile(connection, modelDownload.context, modelDownload.localFileName);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static boolean verifyHash(File file, String correctHash)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        FileInputStream inputStream = new FileInputStream(file);

        byte[] buffer = new byte[4096];
        int len;
        while ((len = inputStream.read(buffer)) > 0) {
            messageDigest.update(buffer, 0, len);
        }
        inputStream.close();

        byte[] digest = messageDigest.digest();

        // Signum 1 keeps the digest non-negative, and the padding restores leading zeros that
        // toString drops: a digest starting with byte 0x0a would otherwise give 63 hex digits. The
        // expected hash must be 64 lowercase hex characters, since equals is case sensitive.
        BigInteger bigInt = new BigInteger(1,digest);
        String output = String.format("%64s", bigInt.toString(16)).replace(' ', '0');

        return correctHash.equals(output);
    }

    private static File getModelFile(Context applicationContext, String localFileName, String sha256,
                              boolean deleteInvalid) {
        try {
            File outputFile = new File(applicationContext.getCacheDir(), localFileName);
            if (!outputFile.exists()) {
                return null;
            }
            boolean matches = verifyHash(outputFile, sha256);
            if (!matches) {
                // Only the downloader thread deletes; the public checks pass false, so a query
                // never removes a file.
                if (deleteInvalid) {
                    //noinspection ResultOfMethodCallIgnored
                    outputFile.delete();
                }
                return null;
            } else {
                return outputFile;
            }
        } catch (Exception | Error e) {
            // Any failure, such as an unreadable file, counts as not downloaded.
            e.printStackTrace();
            return null;
        }
    }

    private File getModelFile(ModelDownload modelDownload) {
        return getModelFile(modelDownload.context, modelDownload.localFileName,
                modelDownload.sha256, true);
    }

    private void downloadModels() {

        final ModelDownload model;
        synchronized (this) {
            // Waits in a loop on the condition, so a wakeup with an empty queue waits again; on
            // interrupt it returns without taking a request.
            while (queue.size() == 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            model = queue.remove();
        }
        // A valid cached file skips the network; a mismatching one is deleted here, so the
        // download starts from nothing.
        File modelFile = getModelFile(model);
        if (modelFile == null) {
            download(model);
            modelFile = getModelFile(model);
        }

        if (modelFile != null) {
            final File downloadedFile = modelFile;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    model.listener.complete(downloadedFile);
                }
            });
        } else {
            if (model.numRetries > 0) {
                model.numRetries--;
                // The wait runs on a separate thread so the downloader keeps serving other
                // requests. The requeue goes through the synchronized method, which wakes the
                // downloader.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(30 * 1000);
                        } catch (InterruptedException ignored) {}
                        Log.d("ModelDownloader", "retry download");
                        queueModelForDownload(model);
                    }
                });
                thread.start();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        model.listener.failed();
                    }
                });
            }
        }
    }

    private synchronized void queueModelForDownload(ModelDownload modelDownload) {
        queue.add(modelDownload);
        notifyAll();
    }

    private void queueModelForDownload(String url, String localFileName, String sha256,
                                       Context context, ModelDownloadListener listener) {
        queueModelForDownload(new ModelDownload(url, localFileName, sha256, context, listener));
    }

    private void downloadFile(HttpURLConnection connection, Context context, String fileName) throws IOException {
        InputStream stream = connection.getInputStream();
        File modelFile = new File(context.getCacheDir(), fileName);
        // A file that cannot be deleted or created ends the attempt silently; the later hash check
        // then reports it as missing.
        if (modelFile.exists()) {
            boolean deleted = modelFile.delete();
            if (!deleted) {
                return;
            }
        }
        boolean created = modelFile.createNewFile();
        if (!created) {
            return;
        }

        // An exception mid-transfer leaves a partial file. That file fails the hash check and is
        // deleted on the next getModelFile pass.
        FileOutputStream outputStream = new FileOutputStream(modelFile);
        try {
            while (readChunk(stream, outputStream));
        } finally {
            outputStream.close();
        }
    }

    /**
     * Returns false at end of stream, which ends the copy loop in downloadFile.
     */
    private boolean readChunk(InputStream stream, FileOutputStream outputStream) throws IOException {
        byte[] data = new byte[4096];
        int bytesRead = stream.read(data);
        if (bytesRead < 0) {
            return false;
        }
        outputStream.write(data, 0, bytesRead);
        return true;
    }
}
