package com.dorbevan.privatevault.wireless;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP server WirelessTransferServer builds on: fi.iki.elonen.NanoHTTPD (nanohttpd 2.3.1)
 * with the Response constructors the server calls. start(), stop(), serve(IHTTPSession),
 * IHTTPSession and Response.Status are the library's own.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    public NanoHTTPD(String hostname, int port) {
        super(hostname, port);
    }

    public static class Response extends fi.iki.elonen.NanoHTTPD.Response {

        /**
         * An HTML page with status OK.
         */
        public Response(String html) {
            this(Status.OK, MIME_HTML, html);
        }

        public Response(Status status, String mimeType, String text) {
            this(status, mimeType, text.getBytes(StandardCharsets.UTF_8));
        }

        private Response(Status status, String mimeType, byte[] bytes) {
            super(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
        }

        /**
         * Length unknown: the body is sent chunked.
         */
        public Response(Status status, String mimeType, InputStream data) {
            super(status, mimeType, data, -1);
        }

        /**
         * Streams the file. When a listener is given it hears of the start, the progress (with
         * the client's address), the end, or a cancel when the stream closes early.
         */
        public Response(Status status, String mimeType, String clientIp, File file,
                        FileTransferStatusListener listener) throws FileNotFoundException {
            super(status, mimeType, listener == null ? new FileInputStream(file)
                    : new ProgressInputStream(new FileInputStream(file), file, clientIp, listener), file.length());
        }

        /**
         * The library writes Content-Length itself from the length given above, so a second one
         * from the caller is left out.
         */
        @Override
        public void addHeader(String name, String value) {
            if (!"Content-Length".equalsIgnoreCase(name)) {
                super.addHeader(name, value);
            }
        }
    }

    /**
     * Counts the bytes the server reads from the file and reports them to the listener.
     */
    private static class ProgressInputStream extends FilterInputStream {
        private final String fileName;
        private final String fileId;
        private final String address;
        private final long fileLength;
        private final FileTransferStatusListener listener;
        private long byteCount = 0;
        private int lastPercent = -1;
        private boolean started = false;
        private boolean finished = false;

        ProgressInputStream(InputStream in, File file, String address, FileTransferStatusListener listener) {
            super(in);
            this.fileName = file.getName();
            this.fileId = file.getAbsolutePath();
            this.address = address;
            this.fileLength = file.length();
            this.listener = listener;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            counted(b < 0 ? -1 : 1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = super.read(buffer, offset, length);
            counted(read);
            return read;
        }

        private void counted(int read) {
            if (!started) {
                started = true;
                listener.onBytesTransferStarted(fileName, fileId);
            }
            if (read > 0) {
                byteCount += read;
                int percent = fileLength > 0 ? (int) (byteCount * 100 / fileLength) : 100;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onBytesTransferProgress(fileName, fileId, byteCount, address, fileLength, percent);
                }
            }
            if (!finished && byteCount >= fileLength) {
                finished = true;
                listener.onBytesTransferCompleted(fileName, fileId);
            }
        }

        @Override
        public void close() throws IOException {
            super.close();
            if (!finished) {
                finished = true;
                if (byteCount >= fileLength) {
                    listener.onBytesTransferCompleted(fileName, fileId);
                } else {
                    listener.onBytesTransferCancelled(address, fileName, fileId);
                }
            }
        }
    }
}
