/*
 * Runs a WirelessTransferServer on its own thread. run builds the server from the stored context,
 * content names, address and port, and starts it; stopServer, called from another thread, stops
 * it. Both methods lock the same monitor, so a stop either waits for the start to finish or marks
 * the thread so run never starts.
 */
package com.dorbevan.privatevault.wireless;

import android.content.Context;

import java.io.IOException;

public class HttpServerThread extends Thread {
    Context mContext;
    WirelessTransferServer wirelessTransferServer;
    int port;
    String ipAddress;
    String[] contentUris;
    /**
     * Volatile so isServerRunning reads the latest value without the lock; it stays false when
     * start throws.
     */
    private volatile boolean isServerRunning = false;
    private boolean isServerStopped = false;

    public HttpServerThread(Context context, String[] contentUris,
                            String ipAddress, int port) {
        mContext = context;
        this.contentUris = contentUris;
        this.ipAddress = ipAddress;
        this.port = port;
    }

    @Override
    public synchronized void run() {
        // A stop that came before the start leaves the server unstarted.
        if (isServerStopped) {
            return;
        }
        wirelessTransferServer = new WirelessTransferServer(mContext,
                contentUris, ipAddress, port);

        try {
            wirelessTransferServer.start();
            isServerRunning = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public synchronized void stopServer() {
        isServerStopped = true;
        if (wirelessTransferServer != null) {
            wirelessTransferServer.stop();
            isServerRunning = false;
        }
    }

    public boolean isServerRunning() {
        return isServerRunning;
    }

}
