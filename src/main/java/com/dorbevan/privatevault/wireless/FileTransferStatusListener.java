package com.dorbevan.privatevault.wireless;

/**
 * Interface for getting updates about file transfer operations.
 */
interface FileTransferStatusListener {

    /**
     * Report about started transmission with given file.
     */
    void onBytesTransferStarted(String fileName, String fileId);

    /**
     * Regular report about sent data counter (accumulated).
     */
    void onBytesTransferProgress(String fileName, String fileId, long byteCount,
                                 String address, long fileLength, int percent);

    /**
     * Report about finished data transfer with given file.
     */
    void onBytesTransferCompleted(String fileName, String fileId);

    /**
     * Report about canceled transmission with given file.
     */
    void onBytesTransferCancelled(String address, String fileName, String fileId);

}
