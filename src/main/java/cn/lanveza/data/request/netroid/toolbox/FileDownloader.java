/*
 * Runs each download on the executor and posts every listener callback through the handler, so the
 * listener is called on the handler's thread. download creates a DownloadController and queues its
 * run. run posts onStart, calls transfer, then posts the final callbacks. transfer opens the
 * connection, rejects error statuses and streams the body into the file chunk by chunk, posting
 * progress after each chunk. The caller's thread and the worker thread share the volatile
 * downloading and stopped flags, which stop() sets.
 */
package cn.lanveza.data.request.netroid.toolbox;

import android.os.Handler;

import cn.lanveza.data.request.netroid.Listener;
import cn.lanveza.data.request.netroid.error.NetroidError;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Downloads urls into files on the given executor and delivers the listener callbacks through the
 * given handler.
 */
public class FileDownloader {
    /**
     * Bytes read per loop pass, which also sets how often progress is posted: one onProgressChange
     * per read.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Ten seconds, applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    private final Executor executor;
    private final Handler handler;

    public FileDownloader(Executor executor, Handler handler) {
        this.executor = executor;
        this.handler = handler;
    }

    /**
     * Starts downloading url into savePath (its folder must exist, an existing file is overwritten)
     * and returns at once.
     */
    public DownloadController download(String savePath, String url, Listener<Void> listener) {
        // The controller is returned before any work starts, so the caller can stop it at once.
        final DownloadController controller = new DownloadController(savePath, url, listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                controller.run();
            }
        });
        return controller;
    }

    /**
     * Handle of one download. After stop() the file is left as far as it got, and the listener
     * gets only onFinish instead of onSuccess or onError.
     */
    public class DownloadController {
        private final String savePath;
        private final String url;
        private final Listener<Void> listener;
        /**
         * Both flags are volatile because stop() is called on the caller's thread while the worker
         * thread reads them.
         */
        private volatile boolean downloading = true;
        private volatile boolean stopped = false;

        DownloadController(String savePath, String url, Listener<Void> listener) {
            this.savePath = savePath;
            this.url = url;
            this.listener = listener;
        }

        /**
         * True until the download has finished, failed or been stopped.
         */
        public boolean isDownloading() {
            return downloading;
        }

        /**
         * Ends the download before its next chunk.
         */
        public void stop() {
            // transfer checks the flag before each read, so a read already in progress still
            // finishes first, which can take up to the read timeout.
            stopped = true;
            downloading = false;
        }

        private void run() {
            // Posts run in the order they were made, so onStart comes before any progress and the
            // final callbacks come last.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            // IOException is wrapped and NetroidError passes through unchanged; unchecked
            // exceptions are not caught, so they leave run before the final post.
            NetroidError error = null;
            String contentType = null;
            try {
                contentType = transfer();
            } catch (IOException e) {
                error = new NetroidError(e);
            } catch (NetroidError e) {
                error = e;
            }
            // Cleared on the worker before posting, so isDownloading is already false when the
            // listener sees the result.
            downloading = false;

            final NetroidError finalError = error;
            final String finalContentType = contentType;
            // The flag is read now, so a stop() that comes after the transfer ended but before the
            // post runs does not hide the result.
            final boolean finalStopped = stopped;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A stopped download gets no success or error callback, but every path still
                    // gets onFinish.
                    if (!finalStopped) {
                        if (finalError == null) {
                            // The result is null because the listener is typed Void; the
                            // Content-Type returned by transfer is passed along with it.
                            listener.onSuccess(null, finalContentType);
                        } else {
                            listener.onError(finalError);
                        }
                    }
                    listener.onFinish();
                }
            });
        }

        /**
         * Copies the response into the file, posting progress after each chunk, and returns the
         * Content-Type header.
         */
        private String transfer() throws IOException, NetroidError {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int status = connection.getResponseCode();
                // For example 404 or 500 becomes NetroidError("HTTP status 404"); 2xx and 3xx
                // statuses go on to read the body.
                if (status >= 400) {
                    throw new NetroidError("HTTP status " + status);
                }
                // getContentLength is -1 when the length is unknown, so the listener then gets -1
                // as the total.
                final long totalSize = connection.getContentLength();

                InputStream in = connection.getInputStream();
                // The file is opened only after the status check, so an error status leaves any
                // existing file at savePath untouched; FileOutputStream truncates an existing
                // file.
                OutputStream out = new FileOutputStream(savePath);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long downloaded = 0;
                    int count;
                    // The stop flag is tested before each read; once it is set the loop exits and
                    // the file keeps the bytes written so far.
                    while (!stopped && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        downloaded += count;
                        // Each posted runnable captures its own count: after three full chunks it
                        // reports 24576.
                        final long downloadedSize = downloaded;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressChange(totalSize, downloadedSize);
                            }
                        });
                    }
                } finally {
                    // The finally block closes both streams even when a read or write throws.
                    out.close();
                    in.close();
                }
                // The header is read before the outer finally disconnects the connection.
                return connection.getContentType();
            } finally {
                // Runs on every path, including the error-status throw.
                connection.disconnect();
            }
        }
    }
}
