/*
 * Runs the app's request layer end to end against StubBusServer, which each test starts and which,
 * through the JVM's HTTP proxy properties, receives the requests sent to the app's real hostnames
 * and answers by host and path. Each test builds a request, either with the app's own builders or
 * with the local Builder, and hands it to run. run records every callback in a Calls and waits for
 * a set number of them. The test then checks the model or exception, the fromCache flag and,
 * through cached, the body stored in the JsonData table. Tests that point the proxy at a stopped
 * or silent port rely on tearDown to clear it.
 */
package cn.lanveza.data.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.lanveza.bus.Screens;
import cn.lanveza.bus.model.LineInfo;
import cn.lanveza.bus.model.Station;
import cn.lanveza.bus.model.Version;
import cn.lanveza.bus.model.request.ArriveRequestBuilder;
import cn.lanveza.bus.model.request.CheckUpdateRequestBuilder;
import cn.lanveza.bus.model.request.LineInfoRequestBuilder;
import cn.lanveza.bus.model.request.StationRequestBuilder;
import cn.lanveza.bus.stub.StubBusServer;
import cn.lanveza.data.request.impl.RequestBuilder;
import cn.lanveza.data.request.impl.SimpleListRequest;
import cn.lanveza.data.request.impl.SimpleObjectRequest;
import cn.lanveza.data.request.impl.db.DatabaseManager;
import cn.lanveza.data.request.impl.db.JsonData;
import cn.lanveza.data.request.netroid.Listener;
import cn.lanveza.data.request.netroid.NetworkManager;
import cn.lanveza.data.request.netroid.error.NetroidError;
import cn.lanveza.data.request.netroid.error.ParseError;
import cn.lanveza.data.request.netroid.toolbox.FileDownloader;

import com.google.gson.JsonSyntaxException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private static final String LINE_INFO = "http://jmweb.2500city.com:9001/serviceapi/bus/getLineInfo";
    private static final String ARRIVE = "http://www.jmbus.com.cn:2222/busDZ.ashx";
    private static final String MISSING = "http://api.transitapp.example/bus/missing.php";

    private StubBusServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBusServer.start();
    }

    @After
    public void tearDown() {
        // server is null when fallbackModesReachTheOtherSource has already stopped it.
        if (server != null) {
            server.stop();
        }
        // Cleared again because some tests set the proxy themselves after the stub's own stop has
        // cleared it.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** GET builder for any url and mode; a list request when list is true. */
    static class Builder extends RequestBuilder {
        private final boolean list;

        Builder(int mode, boolean list, String url, String... params) {
            super(0, url, mode);
            this.list = list;
            // params are name/value pairs, so ("Guid", "121") adds Guid=121; an odd count throws
            // ArrayIndexOutOfBoundsException when it reads the value after the last name.
            for (int i = 0; i < params.length; i += 2) {
                addParam(params[i], params[i + 1]);
            }
        }

        @Override
        public IRequest build() {
            return list ? new SimpleListRequest<>(this) : new SimpleObjectRequest<>(this);
        }
    }

    /** Every callback in order: the model or the exception, and fromCache. */
    static class Calls extends RequestCallback<Object> {
        final List<Object> results = new ArrayList<>();
        /**
         * Parallel to results: entry i is the cached flag of callback i.
         */
        final List<Boolean> fromCache = new ArrayList<>();
        /**
         * Set only by onSuccess, so it holds the last body that was delivered as a model.
         */
        String lastJsonData;

        @Override
        public void onSuccess(Object model, String jsonData, String errorMessage, boolean cached) {
            results.add(model);
            fromCache.add(cached);
            lastJsonData = jsonData;
        }

        @Override
        public void onError(Exception e, String jsonData, boolean cached) {
            results.add(e);
            fromCache.add(cached);
        }
    }

    /**
     * Starts the request and waits until at least callbacks results have come, then asserts the
     * count is exact, so a surplus callback that arrived during the wait fails the test. The raw
     * casts let one Calls serve any model class.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Calls run(RequestBuilder builder, Class<?> cls, int callbacks) throws Exception {
        Calls calls = new Calls();
        IRequest request = builder.build();
        request.request((Class) cls, (RequestCallback) calls);
        Screens.waitFor(() -> calls.results.size() >= callbacks);
        assertEquals(callbacks, calls.results.size());
        return calls;
    }

    /**
     * Asserts that exactly one callback came and that its cached flag matches, then returns its
     * model or exception.
     */
    private static Object only(Calls calls, boolean fromCache) {
        assertEquals(List.of(fromCache), calls.fromCache);
        return calls.results.get(0);
    }

    /** The body cached for a request to this url. */
    private static String cached(String url) throws Exception {
        // The trailing % makes LIKE match any stored url that begins with the given one; if
        // several rows match, the first wins.
        List<JsonData> rows = DatabaseManager.getInstance().getDao(JsonData.class).queryBuilder().where().like("url", url + "%").query();
        return rows.isEmpty() ? null : rows.get(0).getJson();
    }

    @Test
    public void objectRequestsDeliverParsedModelsAndCacheTheBody() throws Exception {
        // The stub builds this LineInfo from its sample line data, with one StandInfo entry per
        // station row of the line.
        Calls line = run(new LineInfoRequestBuilder("121"), LineInfo.class, 1);
        LineInfo info = (LineInfo) only(line, false);
        assertEquals("k12路", info.getData().getLName());
        assertEquals(7, info.getData().getStandInfo().size());
        assertEquals("火车站", info.getData().getStandInfo().get(0).getSName());
        assertEquals(line.lastJsonData, cached(LINE_INFO + "?Guid=121"));
        // a GET value reaches the server whole: no line has the id "121&x"
        assertNull(((LineInfo) only(run(new LineInfoRequestBuilder("121&x"), LineInfo.class, 1), false)).getData());

        // The stub lists one entry per station row with this SCode, in file order, which fixes the
        // order of the guids asserted below.
        Station station = (Station) only(run(new StationRequestBuilder("S001"), Station.class, 1), false);
        assertEquals("火车站", station.getData().getInfo().getSName());
        List<String> lines = new ArrayList<>();
        for (Station.StationLine l : station.getData().getList()) {
            lines.add(l.getGuid());
        }
        assertEquals(List.of("121", "122", "301", "302", "401", "402"), lines);

        // versionCode comes from the stub's version record file; the url is the one the stub adds,
        // which the download test fetches.
        Version version = (Version) only(run(new CheckUpdateRequestBuilder(), Version.class, 1), false);
        assertEquals(6, version.getData().getVersionCode());
        assertEquals(StubBusServer.updateFileUrl(), version.getData().getUrl());
    }

    @Test
    public void cacheModesAnswerFromTheCacheAndMissWithParseError() throws Exception {
        // Fills the cache for Guid=121 so the cache modes below have a body to read.
        run(new LineInfoRequestBuilder("121"), LineInfo.class, 1);

        LineInfo fromCache = (LineInfo) only(run(new Builder(IRequest.CACHE_ONLY, false, LINE_INFO, "Guid", "121"), LineInfo.class, 1), true);
        assertEquals("121", fromCache.getData().getLGUID());
        // CACHE_ELSE_NETWORK stops at the cache hit, so its one callback is marked cached.
        assertTrue(only(run(new Builder(IRequest.CACHE_ELSE_NETWORK, false, LINE_INFO, "Guid", "121"), LineInfo.class, 1), true) instanceof LineInfo);

        // A miss in CACHE_ONLY is reported as ParseError with the cached flag set, and no row is
        // written for it.
        assertTrue(only(run(new Builder(IRequest.CACHE_ONLY, false, LINE_INFO, "Guid", "122"), LineInfo.class, 1), true) instanceof ParseError);
        assertNull(cached(LINE_INFO + "?Guid=122"));
    }

    @Test
    public void fallbackModesReachTheOtherSource() throws Exception {
        // Cache miss, then network, which fills the cache
        LineInfo network = (LineInfo) only(run(new Builder(IRequest.CACHE_ELSE_NETWORK, false, LINE_INFO, "Guid", "122"), LineInfo.class, 1), false);
        assertEquals("122", network.getData().getLGUID());
        // Cache first, then network
        Calls both = run(new Builder(IRequest.CACHE_THEN_NETWORK, false, LINE_INFO, "Guid", "122"), LineInfo.class, 2);
        // Two callbacks, in this order: first the 122 body stored by the step above, then the
        // fresh network answer. After that, the NETWORK_ELSE_CACHE step gets the stub's default
        // 404 for MISSING.
        assertEquals(List.of(true, false), both.fromCache);
        assertTrue(both.results.get(1) instanceof LineInfo);
        // Network error and no cached body ends in the cache's ParseError
        assertTrue(only(run(new Builder(IRequest.NETWORK_ELSE_CACHE, false, MISSING), LineInfo.class, 1), true) instanceof ParseError);

        // With the server gone, the cached body answers
        int port = server.port();
        // stop clears the proxy properties. They are set again to the now closed port, so the
        // request fails to connect instead of going to the real host. server is nulled so tearDown
        // does not stop it twice.
        server.stop();
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        LineInfo cached = (LineInfo) only(run(new Builder(IRequest.NETWORK_ELSE_CACHE, false, LINE_INFO, "Guid", "122"), LineInfo.class, 1), true);
        assertEquals("122", cached.getData().getLGUID());
    }

    @Test
    public void stringAndListRequestsDeliverTheArrivals() throws Exception {
        // The stub puts a bus at every third station index. For example, with t the minute count
        // and t % 3 == 1, indices 2, 5, 8 match. So any line of three or more stations gives at
        // least one code, which the regex requires.
        String body = (String) only(run(new ArriveRequestBuilder("k12", "1"), String.class, 1), false);
        assertTrue(body, body.matches("\\[\"N\\d{3}\"(,\"N\\d{3}\")*]"));

        // The same arrivals, asked for with a list request of String elements, come back as a List
        // of codes.
        List<?> codes = (List<?>) only(run(new Builder(IRequest.NETWORK_ONLY, true, ARRIVE, "xl", "k12", "fx", "1"), String.class, 1), false);
        assertFalse(codes.isEmpty());
        for (Object code : codes) {
            assertTrue(String.valueOf(code), ((String) code).matches("N\\d{3}"));
        }
    }

    @Test
    public void httpErrorsAndUnparsableBodiesReachOnError() throws Exception {
        // MISSING gets the stub's 404, which both request kinds report as a NetroidError with
        // fromCache false.
        assertTrue(only(run(new Builder(IRequest.NETWORK_ONLY, false, MISSING), LineInfo.class, 1), false) instanceof NetroidError);
        assertTrue(only(run(new Builder(IRequest.NETWORK_ONLY, true, MISSING), String.class, 1), false) instanceof NetroidError);

        // Without fx, the stub's direction key is null and it returns the empty array []. Gson
        // cannot read an array as a LineInfo object, hence JsonSyntaxException, and the body is
        // not cached.
        String arrive = ARRIVE + "?xl=k12";
        assertTrue(only(run(new Builder(IRequest.NETWORK_ONLY, false, arrive), LineInfo.class, 1), false) instanceof JsonSyntaxException);
        assertNull(cached(arrive));
        // line.php answers an object, {"errorCode":0,"data":[...]}, which the list request reports
        // as ParseError without caching it.
        String lineList = "http://api.transitapp.example/bus/line.php";
        assertTrue(only(run(new Builder(IRequest.NETWORK_ONLY, true, lineList), String.class, 1), false) instanceof ParseError);
        assertNull(cached(lineList));
    }

    @Test
    public void timedOutRequestFallsBackOnceAndDropsTheLateAnswer() throws Exception {
        run(new LineInfoRequestBuilder("121"), LineInfo.class, 1);
        // A bare loopback socket that accepts but sends nothing until the test writes. Once the
        // proxy points at it, the request stays open with no answer.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            Calls calls = new Calls();
            new Builder(IRequest.NETWORK_ELSE_CACHE, false, LINE_INFO, "Guid", "121").build().request(LineInfo.class, calls);
            try (Socket client = slow.accept()) {
                // Ten seconds of main looper time let the request's fallback run while the
                // connection is still open; the cached 121 body is delivered once, marked cached.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                assertTrue(only(calls, true) instanceof LineInfo);

                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads the request up to its blank line, so the late reply follows a complete
                // request.
                while (!request.readLine().isEmpty()) {
                }
                // {"errorCode":0} would parse as a LineInfo, so a delivered late answer would show
                // up as a second callback.
                client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"errorCode\":0}".getBytes());
                client.shutdownOutput();
                assertEquals(-1, request.read()); // the app has read the answer
            }
            Thread.sleep(500); // time to hand a late answer to the main thread
            // Runs anything the late answer posted to the main thread before the callbacks are
            // counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, calls.results.size());
        }
    }

    /** Records what a download reported. */
    static class Download extends Listener<Void> {
        /**
         * -2 until the first onProgressChange, so a download that never reports progress fails the
         * size assertions.
         */
        long total = -2;
        long downloaded;
        int progressCalls;
        boolean success;
        boolean finished;
        NetroidError error;

        @Override
        public void onSuccess(Void response, String contentType) {
            success = true;
        }

        @Override
        public void onError(NetroidError e) {
            error = e;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        @Override
        public void onProgressChange(long totalSize, long downloadedSize) {
            total = totalSize;
            downloaded = downloadedSize;
            progressCalls++;
        }
    }

    @Test
    public void downloadWritesTheFileWithProgressAndStopEndsIt() throws Exception {
        byte[] expected = StubBusServer.updateFile();
        // The parent folder is created first so the download's target path has an existing folder.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/bus.apk");
        file.getParentFile().mkdirs();
        Download done = new Download();
        FileDownloader.DownloadController controller =
                NetworkManager.getInstance().download(file.getPath(), StubBusServer.updateFileUrl(), done);
        // The stub writes the 200 KiB file in 8 KiB chunks with a flush after each, 25 in all,
        // which is why more than one progress report is expected.
        Screens.waitFor(() -> done.finished);
        assertTrue(done.success);
        assertNull(done.error);
        assertFalse(controller.isDownloading());
        assertTrue(done.progressCalls > 1);
        assertEquals(expected.length, done.total);
        assertEquals(expected.length, done.downloaded);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));

        Download stopped = new Download();
        controller = NetworkManager.getInstance().download(file.getPath(), StubBusServer.updateFileUrl(), stopped);
        // Stopped straight after starting: the listener still gets onFinish but neither onSuccess
        // nor onError. The file ends shorter than the full update, so the complete file from the
        // first run is not left in place.
        controller.stop();
        Screens.waitFor(() -> stopped.finished);
        assertFalse(stopped.success);
        assertNull(stopped.error);
        assertFalse(controller.isDownloading());
        assertTrue(file.length() < expected.length);
    }
}
