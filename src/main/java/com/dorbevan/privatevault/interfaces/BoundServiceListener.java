package com.dorbevan.privatevault.interfaces;

/**
 * Private vault interface for binding service
 */

public interface BoundServiceListener {
    /**
     * Reports download progress; its scale is set by the implementing service.
     */
    void sendProgress(double progress);
    void finishedDownloading();
}
