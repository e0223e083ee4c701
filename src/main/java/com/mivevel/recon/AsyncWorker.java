package com.mivevel.recon;

import java.util.concurrent.ConcurrentHashMap;

abstract class AsyncWorker {
    protected MivevelDNA dna;

    private final MivevelScript.WorkerScriptDebugHandler scriptDebugHandler;

    protected final int clientType = 1;
    protected ConcurrentHashMap<String, Object> executionErrors;


    public AsyncWorker(MivevelScript.WorkerScriptDebugHandler scriptDebugHandler) {
        super();
        this.scriptDebugHandler = scriptDebugHandler;
        this.dna = new MivevelDNA(scriptDebugHandler);
        this.executionErrors = new ConcurrentHashMap<>();
    }

    void logDebugMessage(String message){
        if(scriptDebugHandler != null) {
            scriptDebugHandler.scriptDebugMessage(message);
        }
    }


    // Abstract methods

    abstract String workerIdentifier();

    abstract void work(WorkerCompletionHandler workerCompletionHandler);

    abstract int getRequestType();

    abstract void wrapUpWorker(final Boolean status, final MivevelScript.Error error);


    // Callback used by workers to pass back their collected data

    interface WorkerCompletionHandler {
        void workerCompleted(Boolean status, MivevelScript.Error error, MivevelDNA dna, ConcurrentHashMap<String, Object> executionErrors);
    }
}
