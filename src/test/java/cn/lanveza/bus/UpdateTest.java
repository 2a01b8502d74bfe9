/*
 * Tests of the update flow. The version record served by the stub server decides whether the main
 * screen offers an optional update, a forced update or nothing. UpdateService downloads the file,
 * reports progress as notification text, checks the MD5 and starts the installer. Each test gets
 * its own server and temporary files, and the record path is passed to the server through a system
 * property that is cleared after each test. The service works on background threads while track
 * steps the main looper and collects each new notification text in texts for the later asserts.
 */
package cn.lanveza.bus;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanveza.bus.stub.StubBusServer;
import cn.lanveza.bus.ui.view.impl.MainActivity;
import cn.lanveza.bus.ui.widget.UpdateDialog;
import cn.lanveza.data.request.impl.db.DatabaseManager;
import cn.lanveza.data.request.impl.db.JsonData;
import cn.lanveza.data.update.DownloadFileInfo;
import cn.lanveza.data.update.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The notification text shown once the file is downloaded and checked; tests wait for it to
     * mark the end of a download.
     */
    private static final String INSTALL = "点击安装";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubBusServer server;
    /** Every notification text seen while tracking, in order. */
    private final List<String> texts = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubBusServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // The property is JVM-wide, so it is cleared before the next test starts its own server.
        System.clearProperty(StubBusServer.VERSION_RECORD_PROPERTY);
    }

    @Test
    public void newerVersionIsOfferedOnceAndItsCheckedDownloadInstalls() throws Exception {
        // Version 6 with forced code 0 gives the optional dialog, which has a cancel button and
        // can be cancelled.
        UpdateDialog dialog = openMainWithDialog(record(6, 0));
        assertEquals("发现新版本", text(dialog, R.id.updateTitleView));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.updateCancelBtn).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.updateOkBtn).performClick();
        // Confirming an optional update closes the dialog.
        assertFalse(dialog.isShowing());
        // the reconnect re-check offers nothing once the optional dialog was shown
        broadcastNetwork();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Confirming queued a start of UpdateService; the test runs that start itself with
        // startService so it can track it.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        startService(start);
        track(() -> texts.contains(INSTALL));
        // At least one text from 1% to 99%, such as 42%, must have appeared before the install
        // text.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[1-9][0-9]?%")));

        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer points at the saved file, whose bytes must equal the file the server
        // serves.
        assertArrayEquals(StubBusServer.updateFile(), Files.readAllBytes(Paths.get(install.getData().getPath())));

        // a later start finds the checked file and installs it at once
        startService(start);
        assertEquals(install.getData(), shadowOf(app()).getNextStartedActivity().getData());
    }

    @Test
    public void forcedUpdateStaysOpenWhileDownloadingAndLinksToDownloadPage() throws Exception {
        // With forced code 6 the dialog is the forced kind: no cancel button, and it cannot be
        // cancelled.
        UpdateDialog dialog = openMainWithDialog(record(6, 6));
        assertEquals("发现新版本，需要更新后使用", text(dialog, R.id.updateTitleView));
        assertEquals(View.GONE, dialog.findViewById(R.id.updateCancelBtn).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        Button ok = dialog.findViewById(R.id.updateOkBtn);
        ok.performClick();
        // Confirming starts the download but keeps the dialog open, with its button now showing
        // the downloading text.
        assertTrue(dialog.isShowing());
        assertEquals("正在下载…", ok.getText().toString());
        assertNotNull(shadowOf(app()).getNextStartedService());
        // a forced update keeps being re-checked, but never opens a second dialog over this one
        broadcastNetwork();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The error view starts a view intent for the download page given below.
        dialog.findViewById(R.id.updateErrorView).performClick();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://updates.example/app/download.php", page.getDataString());
    }

    @Test
    public void sameVersionAsInstalledOffersNothing() throws Exception {
        System.setProperty(StubBusServer.VERSION_RECORD_PROPERTY, record(5, 5));
        Robolectric.buildActivity(MainActivity.class).setup();
        // the answer is cached right after it has been handled
        Screens.waitFor(() -> DatabaseManager.getInstance().getDao(JsonData.class).countOf() > 0);
        // No dialog was shown after the check finished, so a record equal to the installed version
        // offers nothing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongChecksumDeletesTheFileAndItsNotification() throws Exception {
        // This MD5 differs from the served file's, so the check after the download must fail.
        DownloadFileInfo info = fileInfo("0123456789abcdef0123456789abcdef");
        startService(intentFor(info));
        // The test is done once some progress text has appeared and afterwards every notification
        // is gone.
        track(() -> !texts.isEmpty() && shadowOf(notifications()).size() == 0);
        assertFalse(new File(info.getSavePath()).exists());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void lostNetworkStopsTheDownloadAndRegainedNetworkStartsItAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // a proxy that never answers keeps the first download hanging until it is stopped
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Port 0 picks a free loopback port and the backlog is 1; the download goes through
            // this port while the property points at the silent socket.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            startService(intentFor(fileInfo(null)));
            track(() -> !texts.isEmpty());

            // Losing the network must stop the hanging download; the port is then pointed at the
            // stub server so that the restart on the regained network can finish.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            broadcastNetwork();
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            shadowOf(connectivity).setActiveNetworkInfo(connected);
            broadcastNetwork();
            track(() -> texts.contains(INSTALL));
        }
        // The retried download reached the installer.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void checkedFileWhoseDigestStartsWithZeroInstallsAtOnce() throws Exception {
        // The file already sits at the save path with the expected digest, so no download is
        // needed.
        File file = tmp.newFile();
        Files.write(file.toPath(), "apk12".getBytes(UTF_8));
        DownloadFileInfo info = fileInfo("0b901183a4eda1f5a91ac32078d6af4e"); // the MD5 of "apk12"
        info.setSavePath(file.getPath());
        startService(intentFor(info));
        // No track call is needed: the installer intent is already queued when onStartCommand
        // returns.
        assertEquals(file.getPath(), shadowOf(app()).getNextStartedActivity().getData().getPath());

        // the system restarts the sticky service with no intent, which leaves nothing to do
        startService(null);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void downloadOfUnknownSizeShowsNoNegativePercent() throws Exception {
        // This socket plays the proxy and answers with no Content-Length, so the total size is
        // unknown.
        try (ServerSocket plain = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(plain.getLocalPort()));
            startService(intentFor(fileInfo(null)));
            try (Socket client = plain.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // The request headers are read up to the blank line before replying; with HTTP/1.0
                // the three-byte body ends when the socket closes.
                while (!request.readLine().isEmpty()) {
                }
                client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\napk".getBytes(UTF_8));
            }
            track(() -> texts.contains(INSTALL));
        }
        // With an unknown total only 0% and then the install text appear, with no negative or
        // other percentage in between.
        assertEquals(List.of("0%", INSTALL), texts);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Writes a version record as JSON to a temporary file and returns its path for the server
     * property; only the two codes vary between tests.
     */
    private String record(int versionCode, int forcedUpdateCode) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), ("{\"versionCode\":" + versionCode + ",\"forcedUpdateCode\":" + forcedUpdateCode
                + ",\"versionName\":\"v2.1\",\"description\":\"修复若干问题\"}").getBytes(UTF_8));
        return file.getPath();
    }

    /**
     * The update check runs in the background, so this waits until a dialog appears and returns
     * it.
     */
    private static UpdateDialog openMainWithDialog(String recordPath) throws Exception {
        System.setProperty(StubBusServer.VERSION_RECORD_PROPERTY, recordPath);
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(UpdateDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Sends the connectivity change and runs the main looper so that receivers have handled it
     * before the caller asserts.
     */
    private static void broadcastNetwork() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DownloadFileInfo fileInfo(String md5) {
        DownloadFileInfo info = new DownloadFileInfo();
        info.setUrl(StubBusServer.updateFileUrl());
        info.setMd5(md5);
        return info;
    }

    private static Intent intentFor(DownloadFileInfo info) {
        return new Intent(app(), UpdateService.class).putExtra(UpdateService.EXTRA_DOWNLOAD_FILE, info);
    }

    /** Like the service controller's startCommand, but leaves the main looper for track to run. */
    private static void startService(Intent intent) {
        // A null intent builds and starts the service with no extras, which the sticky-restart
        // check uses.
        Robolectric.buildService(UpdateService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /**
     * Runs main-looper tasks one at a time, noting each new notification text, until done holds;
     * fails after about 15 s.
     */
    private void track(Callable<Boolean> done) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A wall-clock deadline of 15 s, checked on every pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            List<Notification> shown = shadowOf(notifications()).getAllNotifications();
            // Only the first notification's text is read, and a text equal to the last one
            // recorded is skipped; for example, 0%, 0%, 5% is recorded as [0%, 5%].
            String text = shown.isEmpty() ? null : String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
            if (text != null && (texts.isEmpty() || !text.equals(texts.get(texts.size() - 1)))) {
                texts.add(text);
            }
            if (done.call()) {
                return;
            }
            assertTrue("not reached; texts " + texts, System.currentTimeMillis() < end);
            // When the looper is idle, a short sleep lets the background download post its work;
            // otherwise exactly one task runs, so each notification text is read before the next
            // update replaces it.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
    }
}
