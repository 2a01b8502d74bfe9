/*
 * Process-wide singleton that runs HTTP requests with HttpURLConnection on a pool of four threads
 * and passes downloads to a FileDownloader built on the same pool and main-thread handler. add
 * posts onStart, then a worker sends the request, reads the body through pooled buffers, lets the
 * Request parse it and posts the result. IOException and NetroidError from any step become an
 * error callback, and both outcome paths check cancellation on the main thread just before
 * delivering.
 */
package cn.lanveza.data.request.netroid;

import android.os.Handler;
import android.os.Looper;

import cn.lanveza.data.request.netroid.error.NetroidError;
import cn.lanveza.data.request.netroid.toolbox.ByteArrayPool;
import cn.lanveza.data.request.netroid.toolbox.FileDownloader;
import cn.lanveza.data.request.netroid.toolbox.PoolingByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests and downloads on a small thread pool and delivers their callbacks on the main
 * thread.
 */
public class NetworkManager {
    /**
     * The executor of this size is also handed to the FileDownloader.
     */
    private static final int THREAD_POOL_SIZE = 4;
    private static final int POOL_SIZE_LIMIT = 4096 * 4;
    /**
     * Used for both connect and read, 10 000 ms each; a timeout surfaces as an IOException and so
     * reaches onError.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final String DEFAULT_CHARSET = "UTF-8";

    private static NetworkManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    private final ByteArrayPool pool = new ByteArrayPool(POOL_SIZE_LIMIT);
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FileDownloader downloader = new FileDownloader(executor, handler);

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Runs the request in the background. Its listener gets onStart, then onSuccess or onError,
     * then onFinish, all on the main thread; none of the last three once it is canceled.
     */
    public <T> void add(final Request<T> request) {
        final Listener<T> listener = request.getListener();
        // Posted rather than called, so onStart runs on the main thread even when add is called
        // elsewhere, and ahead of the result, which is posted later to the same queue.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A worker failure of either checked kind goes to onError; any other exception is
                // not caught here and no callback follows.
                try {
                    performRequest(request);
                } catch (IOException e) {
                    deliverError(request, new NetroidError(e));
                } catch (NetroidError e) {
                    deliverError(request, e);
                }
            }
        });
    }

    /**
     * Downloads url into the file savePath, overwriting it. The returned controller can stop it.
     */
    public FileDownloader.DownloadController download(String savePath, String url, Listener<Void> listener) {
        return downloader.download(savePath, url, listener);
    }

    private <T> void performRequest(final Request<T> request) throws IOException, NetroidError {
        // openConnection does not connect yet; timeouts, headers and method must be set before
        // getOutputStream or getResponseCode connects.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Caller headers go first, so the Cache-Control and POST Content-Type set below
            // replace any of the same name.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // setUseCaches(false) skips an installed response cache, and the no-cache header asks
            // caches on the way to revalidate.
            if (request.isForceUpdate()) {
                connection.setUseCaches(false);
                connection.setRequestProperty("Cache-Control", "no-cache");
            }
            // Any method other than 1 is sent as GET.
            if (request.getMethod() == 1) {
                connection.setRequestMethod("POST");
                // Encoding happens before output is opened, so a failure in getParams or encoding
                // ends the request before anything is sent.
                byte[] body = encodeParams(request.getParams());
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + DEFAULT_CHARSET);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }

            // Sends the request if not yet sent and waits for the status line.
            int status = connection.getResponseCode();
            // Statuses of 400 and up fail before the body is read, e.g. a 404 reaches onError as
            // "HTTP status 404".
            if (status >= 400) {
                throw new NetroidError("HTTP status " + status);
            }
            final String contentType = connection.getContentType();
            byte[] body = readBody(connection);
            final T result = request.parseResponse(body, charsetOf(contentType));

            final Listener<T> listener = request.getListener();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread at delivery, so a cancel after parsing but before
                    // this runs still drops both callbacks.
                    if (request.isCanceled()) {
                        return;
                    }
                    listener.onSuccess(result, contentType);
                    listener.onFinish();
                }
            });
        } finally {
            connection.disconnect();
        }
    }

    private void deliverError(final Request<?> request, final NetroidError error) {
        final Listener<?> listener = request.getListener();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                listener.onError(error);
                listener.onFinish();
            }
        });
    }

    private byte[] readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(pool, connection.getContentLength());
        byte[] buffer = pool.getBuf(1024);
        try {
            int count;
            // Copies until read returns -1 at end of stream; only the first count bytes of the
            // buffer are new each time.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
            pool.returnBuf(buffer);
            bytes.close();
        }
    }

    /**
     * Encodes params as an application/x-www-form-urlencoded body; null gives an empty body.
     */
    private static byte[] encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null) {
            return new byte[0];
        }
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes before every pair but the first; e.g. a map iterating a=1 then
            // b=x y gives a=1&b=x+y.
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(URLEncoder.encode(param.getKey(), DEFAULT_CHARSET));
            encoded.append('=');
            encoded.append(URLEncoder.encode(param.getValue(), DEFAULT_CHARSET));
        }
        // URLEncoder output is ASCII, so these bytes match the text one for one.
        return encoded.toString().getBytes(DEFAULT_CHARSET);
    }

    /**
     * The charset parameter of a Content-Type header, or UTF-8 if there is none.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            // Takes the first part whose key is charset in any case, e.g. text/html; Charset="gbk"
            // gives gbk with its quotes stripped.
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
