package com.mivevel.recon;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

class DataWorker0 extends AsyncWorker {

    private final String SIM_SESSION_KEY = "_sim_si";

    private final String SIM_UUID_KEY = "_sim_uuid";

    private MivevelContext mivevelContext;

    private GenericUtil genericUtil;

    private Context context;

    protected final int requestType = 0;

    private WorkerCompletionHandler workerCompletionHandler;

    public DataWorker0(MivevelContext mivevelContext, MivevelScript.WorkerScriptDebugHandler scriptDebugHandler) {
        super(scriptDebugHandler);
        this.mivevelContext = mivevelContext;
        this.context = mivevelContext.getApplicationContext();
        this.genericUtil = new GenericUtil(mivevelContext.getApplicationContext(), scriptDebugHandler);
    }

    @Override
    String workerIdentifier() {
        return "data-worker-0";
    }

    @Override
    void work(WorkerCompletionHandler workerCompletionHandler) {
        JSONObject cachedDNA = null;
        this.workerCompletionHandler = workerCompletionHandler;

        try {
            String sessionID = MivevelScript.cookieMap.get(SIM_SESSION_KEY);
            cachedDNA = this.genericUtil.readCachedDNA(sessionID, workerIdentifier());
        } catch (Exception ex) {
            logDebugMessage(workerIdentifier() + " read-cached-dna " + ex.getMessage());
        }

        try {
            this.dna.addEntry("t1", this.mivevelContext.getTransactionSubCustomerId(), false);
            this.dna.addEntry("t2", this.mivevelContext.getTransactionInfo(), false);
            this.dna.addEntry("a2", this.mivevelContext.getUserId(), false);
            this.dna.addEntry("a3", this.mivevelContext.getMetadata(), false);
            this.dna.addEntry("a6", this.genericUtil.getApplicationLabel(), true);
            this.dna.addEntry("s7", this.genericUtil.getApplicationVersionName(), false);
            String uuid = this.genericUtil.syncUUIDInSharedPref(SIM_UUID_KEY);
            this.dna.addEntry("a7", uuid, false);
            this.dna.addEntry("a9", this.genericUtil.isDeviceRooted(cachedDNA), true);
            this.dna.addEntry("b1", this.genericUtil.isDeviceEmulator(cachedDNA), true);
            String androidId = this.genericUtil.getStringValueForSettings(Settings.Secure.ANDROID_ID, "", 2);
            this.dna.addEntry("b2", androidId, false);
            this.dna.addEntry("b3", this.genericUtil.getGSFId(cachedDNA), true);
            this.genericUtil.collectTelephonyData(this.dna);
            this.genericUtil.collectConnectivityData(this.dna);
            this.genericUtil.collectWifiData(this.dna, cachedDNA);
            String lastIP = this.genericUtil.getDeviceIpAddress();
            this.dna.addEntry("d6", lastIP, false);
            this.genericUtil.collectDisplayData(this.dna);
            try {
                this.dna.addEntry("h5", Build.BOARD, false);
                this.dna.addEntry("h6", Build.BOOTLOADER, false);
                this.dna.addEntry("h7", Build.BRAND, false);
                this.dna.addEntry("h8", Build.DEVICE, false);
                this.dna.addEntry("h9", Build.DISPLAY, false);
                this.dna.addEntry("i1", Build.HARDWARE, false);
                this.dna.addEntry("i2", Build.HOST, false);
                this.dna.addEntry("i3", Build.ID, false);
                this.dna.addEntry("i4", Build.MANUFACTURER, false);
                this.dna.addEntry("i5", Build.MODEL, false);
                this.dna.addEntry("i6", Build.PRODUCT, false);
                this.dna.addEntry("i7", Build.getRadioVersion(), false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    this.dna.addEntry("i8", Build.SERIAL, false);
                } else {
                    if (this.genericUtil.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                        this.dna.addEntry("i8", Build.getSerial(), false);
                    }
                }
                this.dna.addEntry("i9", Build.TYPE, false);
                this.dna.addEntry("j1", Build.TAGS, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] supportedABIS = Build.SUPPORTED_ABIS;
                    if(supportedABIS != null) {
                        this.dna.addEntry("j2", new JSONArray(supportedABIS), false);
                    }
                }
                this.dna.addEntry("j3", Build.TIME, false);
                this.dna.addEntry("j4", Build.VERSION.SDK_INT, false);
                this.dna.addEntry("j5", Build.VERSION.CODENAME, false);
                this.dna.addEntry("s5", System.getProperty("os.arch"), false);
                this.dna.addEntry("s6", System.getProperty("os.name"), false);
            } catch (Exception ex) {
                logDebugMessage(workerIdentifier() + " build-properties " + ex.getMessage());
            }
            this.dna.addEntry("o8", TimeUnit.MINUTES.convert(SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS), false);
            this.dna.addEntry("q5", this.genericUtil.getTimeZoneOffset(cachedDNA), true);
            this.dna.addEntry("s4", this.genericUtil.getFbAttributionId(cachedDNA), true);
            if(this.mivevelContext.getTouchEvents() != null && this.mivevelContext.getTouchEvents().size() > 0) {
                JSONArray touchArray = new JSONArray();
                for (MivevelTouchEvent e : this.mivevelContext.getTouchEvents()) {
                    touchArray.put(e.toString());
                }
                this.dna.addEntry("s8", touchArray, false);
            }
        } catch (Exception ex) {
            logDebugMessage(workerIdentifier() + " work " + ex.getMessage());
        }

        wrapUpWorker(true, null);
    }

    @Override
    int getRequestType() {
        return requestType;
    }

    @Override
    void wrapUpWorker(final Boolean res, final MivevelScript.Error error) {
        this.workerCompletionHandler.workerCompleted(res, error, this.dna, this.executionErrors);
    }
}
