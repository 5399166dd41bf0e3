/*
 * Serves the vault's private image and video albums to a browser over HTTP: serve maps each
 * request path to a bundled HTML page, a JSON listing, a thumbnail or a file download. Browsing
 * state is held in fields shared by every client: /album/N picks an image album, /selectedAlbum
 * lists it and caches its files, and /image/N indexes that cache. For video, /videofiles must come
 * first, then /videoalbum/N, then /selectedVideoAlbum, before /video/N or /videothumbnail/N. Any
 * exception or missing response becomes a 403 text reply, and every reply gets range and
 * cross-origin headers.
 */
package com.dorbevan.privatevault.wireless;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorbevan.privatevault.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONArray;

class WirelessTransferServer extends NanoHTTPD {
    private static final String TAG = "ShareServer";
    private static final String MIME_JSON = "application/json";
    private static final String MIME_FORCE_DOWNLOAD = "application/force-download";
    private static final String MIME_PNG = "image/png";
    private static final String MIME_JPEG = "image/jpeg";
    /**
     * Passed into each download Response for transfer callbacks; only the listener constructors
     * set it, so it is null when built with context, names, address and port.
     */
    private FileTransferStatusListener m_clientsFileTransferListener;

    private Context m_context;
    /**
     * Index into m_filesTobeHosted from the last /album/N; it is -1 until then, so /selectedAlbum
     * or /imgthumbnail/N sent first index -1, throw, and get a 403.
     */
    int selectedAlbumIndex = -1;
    /**
     * Index into strVideoUrls from the last /videoalbum/N, one value for all clients.
     */
    int selectedVideoAlbumIndex = -1;
    /**
     * Image album folder names under images/ in the privateVault directory; /files also returns
     * them as they are.
     */
    private String[] m_filesTobeHosted;
    /**
     * Files of the selected image album in the order listFiles gave at the last /selectedAlbum;
     * null until that request, and /image/N indexes it.
     */
    private File[] files_images;
    /**
     * Files of the selected video album from the last /selectedVideoAlbum; /video/N and
     * /videothumbnail/N index it.
     */
    private File[] files_videos;
    /**
     * Video album folder names filled by /videofiles; a later scan that finds no albums leaves the
     * earlier contents in place.
     */
    private String[] strVideoUrls = null;

    public WirelessTransferServer(Context context,
                                  String[] filesToBeHosted, String ip, int port) {
        super(ip, port);
        m_context = context;
        m_filesTobeHosted = filesToBeHosted;
    }

    public WirelessTransferServer(String ip, int port) {
        super(ip, port);
    }


    /**
     * Leaves the host null and the port 0, and keeps the given listener and album names.
     */
    public WirelessTransferServer(Context context, FileTransferStatusListener listener,
                                  String[] filePaths) {
        this(null, 0);

        m_context = context;
        m_clientsFileTransferListener = listener;
        this.m_filesTobeHosted = filePaths;
    }

    public WirelessTransferServer(Context context, FileTransferStatusListener listener,
                                  String[] filePaths, int port) {
        this(null, port);

        m_context = context;
        m_clientsFileTransferListener = listener;
        this.m_filesTobeHosted = filePaths;
    }


    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Tests run top to bottom and the first match wins; contains tests match anywhere in the path,
     * so /x/open/y also gets the main page.
     */
    @Override
    public Response serve(IHTTPSession session) {
        Response response = null;
        try {
            String uri = session.getUri();
            Log.d(TAG, "request uri: " + uri);
            if (TextUtils.isEmpty(uri) || uri.equals("/")
                    || uri.contains("/open")) {
                response = createHtmlResponse();
            } else if (uri.equals("/status")) {
                response = new Response(Response.Status.OK, "text/plain",
                        "Available");
            } else if (uri.equals("/apk")) {
                response = createApkResponse(session.getHeaders()
                        .get("http-client-ip"));
            } else if (uri.equals("/logo") || uri.equals("/favicon.ico")) {
                response = createLogoResponse();
            } else if (uri.equals("/files")) {
                response = createFilePathsResponse();
            } else if (uri.contains("/file/")) {
                response = createHtmlResponseForAlbum();
            } else if (uri.equals("/directories")) {
                response = createDirectoryResponse();
            } else if (uri.equals("/images/")) {
                response = createHtmlResponseForImages();
            } else if (uri.contains("/album/")) {
                // /album/3 gives 3; a non-numeric tail throws NumberFormatException, which the
                // catch below turns into a 403 carrying the message.
                selectedAlbumIndex = Integer.parseInt(uri.replace("/album/", ""));
                response = createHtmlResponseForAlbum();
            } else if (uri.equals("/selectedAlbum")) {
                response = createImageResponse();
            } else if (uri.contains("/image/")) {
                int imgIndex = Integer.parseInt(uri.replace("/image/", ""));
                // /image/-1 parses to -1 and skips the download, leaving response null so finally
                // substitutes the generic 403.
                if (imgIndex != -1) {
                    response = createDownloadResponse(imgIndex,
                            session.getHeaders()
                                    .get("http-client-ip"));
                }
            } else if (uri.equals("/videos/")) {
                response = createHtmlResponseForVideos();

            } else if (uri.equals("/videofiles")) {
                response = createVideoFilePathsResponse();

            } else if (uri.contains("/videoalbum/")) {
                // Stores the index only; the name lookup in strVideoUrls happens later, in
                // /selectedVideoAlbum.
                selectedVideoAlbumIndex = Integer.parseInt(uri.replace("/videoalbum/", ""));
                response = createHtmlResponseForVideoAlbum();
            } else if (uri.equals("/selectedVideoAlbum")) {
                response = createVideoResponse();
            } else if (uri.contains("/video/")) {
                int videoIndex = Integer.parseInt(uri.replace("/video/", ""));
                if (videoIndex != -1) {
                    response = createVideoDownloadResponse(videoIndex,
                            session.getHeaders()
                                    .get("http-client-ip"));
                }
            } else if (uri.contains("imgalbumthumbnail")) {
                // The thumbnail paths are tested last, and none of the earlier tests match them;
                // /imgalbumthumbnail/2, for example, holds neither /album/ nor /image/.
                response = createThumbnailResponse(uri);
            } else if (uri.contains("imgthumbnail")) {
                response = createThumbnailForImage(uri);
            } else if (uri.contains("videoalbumthumbnail")) {
                response = createVideoThumbnailResponse(uri);
            } else if (uri.contains("videothumbnail")) {
                response = createThumbnailForVideo(uri);
            } else {
                // path which is not supported by HTTP server
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures such as a bad index, a missing folder or an unset selection all land here
            // as a 403 with the exception message as body.
            response = createErrorResponse(Response.Status.FORBIDDEN, e.getMessage());
        } finally {
            // Also reached for unknown paths and for a null from createApkResponse, so the headers
            // below always have a response to go on.
            if (response == null) {
                response = createForbiddenResponse();
            }
        }
        // With any response, accept byte ranges
        response.addHeader("Accept-Ranges", "bytes");
        // The allowed origin is built from this server's own host name and listening port.
        response.addHeader("Access-Control-Allow-Origin", "http://" + getHostname() + ":" + getListeningPort());
        response.addHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS");
        return response;
    }

    /**
     * Logs and returns a plain-text reply whose body is the message; serve passes exception
     * messages here, which can be null.
     */
    private Response createErrorResponse(Response.Status status, String msg) {
        Log.e(TAG, "error while creating response: " + msg);
        return new Response(status, "text/plain", msg);
    }

    private Response createForbiddenResponse() {
        return createErrorResponse(Response.Status.FORBIDDEN,
                "FORBIDDEN: Reading file failed.");
    }

    /**
     * Returns the album names given at construction as a JSON array, e.g. ["Trip","Pets"]; their
     * positions are the N that /album/N and /imgalbumthumbnail/N expect.
     */
    private Response createFilePathsResponse() {
        // list paths
        return new Response(Response.Status.OK, MIME_JSON, new JSONArray(Arrays
                .asList(m_filesTobeHosted)).toString());
    }

    /**
     * Rescans the videos folder first so strVideoUrls reflects it; when strVideoUrls is still null
     * or empty the reply is the main HTML page instead of JSON.
     */
    private Response createVideoFilePathsResponse() {
        getAllStoredVideoAlbums();
        if (strVideoUrls != null && strVideoUrls.length > 0) {
            return new Response(Response.Status.OK, MIME_JSON, new JSONArray(
                    Arrays.asList(strVideoUrls)).toString());
        } else {
            return createHtmlResponse();
        }
    }

    /**
     * Fixed top-level listing whose names match the /images/ and /videos/ paths.
     */
    private Response createDirectoryResponse() {
        String[] directories = {"images", "videos"};
        return new Response(Response.Status.OK, MIME_JSON, new JSONArray(
                Arrays.asList(directories)).toString());
    }

    /**
     * Builds a forced-download reply for any path, with length and attachment file name taken from
     * the File; only createApkResponse calls it.
     */
    private Response createFileResponse(String filePath, String ip) throws IOException {
        File file = new File(filePath);
        Log.d(TAG, "resolve info found, file location: " + file.getAbsolutePath() + ", file length: "
                + file.length() + ", file name: " + file.getName());
        Response response = new Response(Response.Status.OK, MIME_FORCE_DOWNLOAD,
                ip, file,
                m_clientsFileTransferListener);

        response.addHeader("Content-Length", "" + file.length());

        response.addHeader("Content-Disposition", "attachment; filename=\""
                + file.getName() + "\"");
        return response;
    }

    /**
     * Lists privateVault/images/<album at selectedAlbumIndex> twice back to back, once as names
     * for the JSON and once as Files cached in files_images, so a name's position in the reply is
     * the N for /image/N. A missing folder makes list() return null, Arrays.asList throws, and
     * serve replies 403.
     */
    private Response createImageResponse() throws IOException {
        File file;
        File fp = m_context.getDir("privateVault", Context.MODE_PRIVATE);
        file = new File(fp, "/images/" + m_filesTobeHosted[selectedAlbumIndex]);
        String[] imgPaths = file.list();
        files_images = file.listFiles();
        return new Response(Response.Status.OK, MIME_JSON, new JSONArray(
                Arrays.asList(imgPaths)).toString());
    }

    /**
     * Works like createImageResponse on
     * privateVault/videos/<strVideoUrls[selectedVideoAlbumIndex]>, filling files_videos; without a
     * prior /videofiles strVideoUrls is null and this throws into serve's 403.
     */
    private Response createVideoResponse() throws IOException {
        File file;
        File fp = m_context.getDir("privateVault", Context.MODE_PRIVATE);
        file = new File(fp, "/videos/" + strVideoUrls[selectedVideoAlbumIndex]);
        String[] videoPaths = file.list();
        files_videos = file.listFiles();
        return new Response(Response.Status.OK, MIME_JSON, new JSONArray(
                Arrays.asList(videoPaths)).toString());
    }

    /**
     * Streams files_images[imgIndex] as an attachment; an index outside the last listing, or no
     * /selectedAlbum yet, throws and serve replies 403.
     */
    private Response createDownloadResponse(int imgIndex, String ip) throws IOException {
        File file = files_images[imgIndex];
        Log.d(TAG, "resolve info found, file location: " + file.getAbsolutePath() + ", file length: "
                + file.length() + ", file name: " + file.getName());
        Response response = new Response(Response.Status.OK, MIME_FORCE_DOWNLOAD,
                ip, file,
                m_clientsFileTransferListener);
        response.addHeader("Content-Length", "" + file.length());
        response.addHeader("Content-Disposition", "attachment; filename=\""
                + file.getName() + "\"");
        return response;
    }

    /**
     * Same as createDownloadResponse but indexes files_videos, filled by /selectedVideoAlbum.
     */
    private Response createVideoDownloadResponse(int videoIndex, String ip) throws IOException {
        File file = files_videos[videoIndex];
        Log.d(TAG, "resolve info found, file location: " + file.getAbsolutePath() + ", file length: "
                + file.length() + ", file name: " + file.getName());
        Response response = new Response(Response.Status.OK, MIME_FORCE_DOWNLOAD,
                ip, file,
                m_clientsFileTransferListener);

        response.addHeader("Content-Length", "" + file.length());
        response.addHeader("Content-Disposition", "attachment; filename=\""
                + file.getName() + "\"");
        return response;
    }

    /**
     * Concatenates the asset's lines with their line breaks dropped; if the asset cannot be read
     * the error is only logged and the page carries whatever was read, possibly nothing.
     */
    private Response createHtmlResponse() {
        String html = "";
        AssetManager am = m_context.getAssets();
        String line;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(am.open("wireless/web_talk.html")))) {
            while ((line = in.readLine()) != null) {
                html += line;
            }
        } catch (IOException e) {
            Log.e("NanoHTTPD", e.toString());
        }

        return new Response(html);
    }

    /**
     * Same reading pattern as createHtmlResponse, for the images page asset.
     */
    private Response createHtmlResponseForImages() {
        String html = "";
        AssetManager am = m_context.getAssets();
        String line;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(am.open("wireless/web_images.html")))) {
            while ((line = in.readLine()) != null) {
                html += line;
            }
        } catch (IOException e) {
            Log.e("NanoHTTPD", e.toString());
        }

        return new Response(html);
    }

    /**
     * Same reading pattern, for the videos page asset.
     */
    private Response createHtmlResponseForVideos() {
        String html = "";
        AssetManager am = m_context.getAssets();
        String line;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(am.open("wireless/web_videos.html")))) {
            while ((line = in.readLine()) != null) {
                html += line;
            }
        } catch (IOException e) {
            Log.e("NanoHTTPD", e.toString());
        }

        return new Response(html);
    }

    /**
     * Serves both /file/... and /album/N; the album index is set by serve before this runs.
     */
    private Response createHtmlResponseForAlbum() {
        String html = "";
        AssetManager am = m_context.getAssets();
        String line;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(am.open("wireless/web_images_download.html")))) {
            while ((line = in.readLine()) != null) {
                html += line;
            }
        } catch (IOException e) {
            Log.e("NanoHTTPD", e.toString());
        }

        return new Response(html);
    }

    /**
     * Same reading pattern, for the video album page asset.
     */
    private Response createHtmlResponseForVideoAlbum() {
        String html = "";
        AssetManager am = m_context.getAssets();
        String line;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(am.open("wireless/web_videos_download.html")))) {
            while ((line = in.readLine()) != null) {
                html += line;
            }
        } catch (IOException e) {
            Log.e("NanoHTTPD", e.toString());
        }
        return new Response(html);
    }

    /**
     * Re-encodes the app icon to PNG in memory on every request; quality 0 has no effect because
     * PNG is lossless. A failed decode gives a null bitmap, compress throws, and a 403 is returned
     * instead.
     */
    private Response createLogoResponse() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.app_icon);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();
            ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
            Response response = new Response(Response.Status.OK, MIME_PNG, bs);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
            return createForbiddenResponse();
        }
    }

    /**
     * Resolves this app's own launcher activity to reach its application info, then serves the
     * installed package file at publicSourceDir; with no launcher activity it returns null, which
     * serve turns into the generic 403.
     */
    private Response createApkResponse(String ip) throws IOException {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(m_context.getPackageName());
        ResolveInfo resolveInfo = m_context.getPackageManager().resolveActivity(
                intent, 0);

        if (resolveInfo != null) {
            return createFileResponse(
                    resolveInfo.activityInfo.applicationInfo.publicSourceDir,
                    ip);
        }

        return null;
    }

    /**
     * Replaces strVideoUrls with the folder names under privateVault/videos in listFiles order,
     * e.g. ["Holiday","Birthday"]. When that folder is missing or empty strVideoUrls is left as it
     * was and a toast is shown, posted to the main looper because this runs on a server thread and
     * a toast needs a looper thread.
     */
    private void getAllStoredVideoAlbums() {
        File file, fp;
        fp = m_context.getDir("privateVault", Context.MODE_PRIVATE);
        if (fp.exists()) {
            file = new File(fp, "/videos");
            if (file.exists() && file.listFiles().length > 0) {
                File[] videoAlbum = file.listFiles();
                strVideoUrls = new String[videoAlbum.length];
                for (int i = 0; i < videoAlbum.length; i++) {
                    strVideoUrls[i] = videoAlbum[i].getName();
                    Log.d("***album name****", strVideoUrls[i]);
                }
            } else
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(m_context, "Sorry.. you dont have any video to share", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Answers /imgalbumthumbnail/N with a re-encoded cover, the file listFiles returns last in
     * album N; that order is not specified. Example: /imgalbumthumbnail/2 splits into ["",
     * "imgalbumthumbnail", "2"], so pos is 2 and folder m_filesTobeHosted[2] is read.
     */
    private Response createThumbnailResponse(String pathString) {
        try {
            File fp = m_context.getDir("privateVault", Context.MODE_PRIVATE);
            String[] split = pathString.split("/");
            int pos = split.length - 1;
            int albumIndex = Integer.parseInt(split[pos]);
            File file = new File(fp, "/images/" + m_filesTobeHosted[albumIndex]);
            File[] imgThumbs = file.listFiles();
            File thmbImg = imgThumbs[imgThumbs.length - 1];

            Bitmap bitmap = BitmapFactory.decodeFile(thmbImg.getAbsolutePath());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // A .png file stays PNG, where quality 30 is ignored because PNG is lossless; any
            // other extension is re-encoded as JPEG at quality 30.
            if (getExtfilename(thmbImg.getName()).equalsIgnoreCase("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            }
            byte[] bitmapdata = bos.toByteArray();
            ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
            // The content type repeats the same extension test so it matches the encoded bytes.
            Response response = new Response(Response.Status.OK, getExtfilename(thmbImg.getName()).equalsIgnoreCase("png")
                    ? MIME_PNG : MIME_JPEG, bs);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
            return createForbiddenResponse();
        }

    }

    /**
     * Returns the text after the last dot, e.g. photo.final.PNG gives PNG; with no dot lastIndexOf
     * is -1, so the whole name comes back, e.g. README gives README.
     */
    String getExtfilename(String filename) {
        int index = filename.lastIndexOf(".");
        return filename.substring(index + 1, filename.length());
    }

    /**
     * Answers /imgthumbnail/N from a fresh listing of the selected album rather than files_images,
     * so it needs only a prior /album/N; N must fall inside that listing.
     */
    private Response createThumbnailForImage(String pathString) {
        try {
            File fp = m_context.getDir("privateVault", Context.MODE_PRIVATE);
            String arry[] = pathString.split("/");
            int thumbnailIndex = Integer.parseInt(arry[arry.length - 1]);
            File file = new File(fp, "/images/"
                    + m_filesTobeHosted[selectedAlbumIndex]);
            File[] imgFiles = file.listFiles();
            File imgFile = imgFiles[thumbnailIndex];

            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (getExtfilename(imgFile.getName()).equalsIgnoreCase("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            }
            byte[] bitmapdata = bos.toByteArray();
            ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
            Response response = new Response(Response.Status.OK, getExtfilename(imgFile.getName()).equalsIgnoreCase("png")
                    ? MIME_PNG : MIME_JPEG, bs);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
            return createForbiddenResponse();
        }

    }

    /**
     * Cover frame for video album N, indexed in strVideoUrls, so /videofiles must have filled it
     * first; the cover is the last file listed.
     */
    private Response createVideoThumbnailResponse(String pathString) {
        try {
            File fp = m_context.getDir("privateVault", Context.MODE_PRIVATE);
            String[] split = pathString.split("/");
            int pos = split.length - 1;
            int videothumbIndex = Integer.parseInt(split[pos]);
            File file = new File(fp, "/videos/" + strVideoUrls[videothumbIndex]);
            File[] videoThumbs = file.listFiles();
            File thmbVid = videoThumbs[videoThumbs.length - 1];
            // createVideoThumbnail returns null when no frame can be read, and the compress call
            // then throws into the 403 path.
            Bitmap bMap = ThumbnailUtils.createVideoThumbnail(thmbVid.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The test looks at the video's own extension, so a name like clip.mp4 gives mp4 and
            // the frame is sent as JPEG at quality 100.
            if (getExtfilename(thmbVid.getName()).equalsIgnoreCase("png")) {
                bMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } else {
                bMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
            byte[] bitmapdata = bos.toByteArray();
            ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
            Response response = new Response(Response.Status.OK, getExtfilename(thmbVid.getName()).equalsIgnoreCase("png")
                    ? MIME_PNG : MIME_JPEG, bs);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
            return createForbiddenResponse();
        }

    }

    /**
     * Answers /videothumbnail/N from files_videos, so it depends on the last /selectedVideoAlbum;
     * /videothumbnail/4 takes files_videos[4].
     */
    private Response createThumbnailForVideo(String pathString) {
        try {
            String arry[] = pathString.split("/");
            int thumbnailIndex = Integer.parseInt(arry[arry.length - 1]);
            File videoFile = files_videos[thumbnailIndex];
            Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (getExtfilename(videoFile.getName()).equalsIgnoreCase("png")) {
                bMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } else {
                bMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
            byte[] bitmapdata = bos.toByteArray();
            ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
            Response response = new Response(Response.Status.OK, getExtfilename(videoFile.getName()).equalsIgnoreCase("png")
                    ? MIME_PNG : MIME_JPEG, bs);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
            return createForbiddenResponse();
        }
    }
}
