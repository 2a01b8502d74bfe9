/*
 * Robolectric tests of LineInfoActivity, run under the stub server rule. open looks a line up by
 * name in the app's database and starts the activity with it. The tests check the title and
 * direction buttons, which stay in step with the pager, the share dialog's intents and result
 * handling, and the line page. For the page they check station order, bus marks, both reload
 * paths, progress dialog dismissal and opening a station. The helpers text, events, arrivals and
 * marked turn views, logs and server answers into strings the assertions compare.
 */
package cn.lanveza.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.model.StationData;
import cn.lanveza.bus.ui.view.impl.LineFragment;
import cn.lanveza.bus.ui.view.impl.LineInfoActivity;
import cn.lanveza.bus.ui.view.impl.StationActivity;
import cn.lanveza.data.request.impl.db.DatabaseManager;
import cn.lanveza.data.request.impl.db.JsonData;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LineInfoTest {
    @Rule
    public final TestRule server = Screens.stubServer();

    private static LineInfoActivity open(String lineName) throws Exception {
        // Takes the first row with that lineName; get(0) throws if the line is missing, failing
        // the test early.
        BusLineData line = DatabaseManager.getInstance().getDao(BusLineData.class).queryForEq("lineName", lineName).get(0);
        // The line row is passed under the extra key lineData.
        LineInfoActivity activity = Robolectric.buildActivity(LineInfoActivity.class,
                new Intent().putExtra("lineData", line)).setup().get();
        // Runs the work posted during setup before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void titleDirectionButtonsFollowPagesAndBackFinishes() throws Exception {
        LineInfoActivity activity = open("k12路");
        assertEquals("k12路", text(activity.getWindow().getDecorView(), R.id.titleTextView));
        RadioButton up = activity.findViewById(R.id.upstreamBtn);
        RadioButton down = activity.findViewById(R.id.downstreamBtn);
        assertEquals("往大学城", up.getText().toString());
        assertEquals("往火车站", down.getText().toString());
        ViewPager pager = activity.findViewById(R.id.lineInfoViewPager);
        // One page per direction.
        assertEquals(2, pager.getAdapter().getCount());

        // Tapping the down button switches to page 1, and setting the page checks the matching
        // button, so the binding works both ways.
        Screens.tap(down);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(up.isChecked());
        pager.setCurrentItem(1);
        assertTrue(down.isChecked());

        Screens.tap(activity.findViewById(R.id.backBtn));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharingHandsTheLineToEachPlatformAndReportsItsResult() throws Exception {
        LineInfoActivity activity = open("k12路");
        ShadowActivity shadow = shadowOf(activity);
        // Each row holds the button id name, the package the intent must target and the event name
        // expected in the log; both WeChat buttons share one package and one event.
        String[][] platforms = {{"wxShareBtn", "com.tencent.mm", "share_to_pyq"}, {"pyShareBtn", "com.tencent.mm", "share_to_pyq"},
                {"qqShareBtn", "com.tencent.mobileqq", "share_to_qq"}, {"zoneShareBtn", "com.qzone", "share_to_qqzone"}};
        for (String[] platform : platforms) {
            ShadowLog.clear();
            Screens.tap(activity.findViewById(R.id.shareBtn));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The button id is resolved by name at run time, so one loop covers all four
            // platforms.
            Screens.tap(dialog.findViewById(activity.getResources().getIdentifier(platform[0], "id", activity.getPackageName())));
            assertFalse(dialog.isShowing());

            // Taking the started intent consumes it, so each round sees only its own share.
            Intent sent = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(platform[1], sent.getPackage());
            assertEquals("k12路实时公交", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            // The text starts with the route of the direction and then a link.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("火车站 - 大学城\nhttp://"));

            ShadowToast.reset();
            // Feeding RESULT_OK back simulates a completed share, which should produce the toast
            // and the analytics event.
            shadow.receiveResult(sent, Activity.RESULT_OK, null);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            assertTrue(events().contains("onEvent " + platform[2]));
        }

        // A cancelled share must produce neither the toast nor the event; the toast and the log
        // are cleared first so earlier rounds cannot match.
        ShadowToast.reset();
        ShadowLog.clear();
        Screens.tap(activity.findViewById(R.id.shareBtn));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.qqShareBtn));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(events().contains("onEvent share_to_qq"));
    }

    /**
     * Messages logged under the MobclickAgent tag, in log order.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        ShadowLog.getLogsForTag("MobclickAgent").forEach(l -> events.add(l.msg));
        return events;
    }

    @Test
    public void linePageShowsStationsInOrderMarksBusesReloadsAndOpensStation() throws Exception {
        // Fetched before the page loads: the marks may match either this answer or a later one, so
        // both are accepted below.
        String before = arrivals();
        LineInfoActivity activity = open("k12路");
        // The first fragment is the upstream page.
        LineFragment page = (LineFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View view = page.getView();
        assertEquals("火车站 → 大学城", text(view, R.id.lineInfoTitleView));
        assertEquals("运营时间：06:00-22:00 发车间隔：8分钟", text(view, R.id.lineInfoTimeView));
        assertEquals("一票制 票价：2元", text(view, R.id.lineInfoTicketView));

        RecyclerView list = view.findViewById(R.id.lineInfoListView);
        SwipeRefreshLayout refresh = view.findViewById(R.id.refreshLayout);
        // Station names are checked in the list's row order.
        assertEquals(Arrays.asList("火车站", "北新区", "人民医院", "东湖公园", "体育馆", "五邑大学", "大学城"),
                Screens.rowTexts(list, R.id.stationNameText));
        // The stations come from the database at once, the bus marks with the arrival answer.
        Screens.waitFor(() -> !marked(list).equals("[]"));
        String marked = marked(list);
        assertTrue(marked.equals(before) || marked.equals(arrivals()));
        assertFalse(refresh.isRefreshing());

        // The app caches each arrival answer right after showing it, so a reload has been answered
        // once its own cache row is back.
        Dao<JsonData, String> cache = DatabaseManager.getInstance().getDao(JsonData.class);
        // True once any cached row's url contains fx=1.
        Callable<Boolean> answered = () -> cache.queryForAll().stream().anyMatch(row -> row.getUrl().contains("fx=1"));
        // Cleared first so the row from the initial load cannot satisfy answered at once.
        cache.deleteBuilder().delete();
        // The fab starts a reload and turns the refresh indicator on at once.
        view.findViewById(R.id.fab).performClick();
        assertTrue(refresh.isRefreshing());
        Screens.waitFor(answered);
        assertFalse(refresh.isRefreshing());
        assertFalse(marked(list).equals("[]"));

        cache.deleteBuilder().delete();
        // Second path: the indicator is set and onRefresh is called directly, as a swipe would do.
        refresh.setRefreshing(true);
        page.onRefresh();
        Screens.waitFor(answered);
        assertFalse(refresh.isRefreshing());
        assertFalse(marked(list).equals("[]"));

        // The page's progress dialog, shown over another, is still the one dismissed.
        page.showProgress(null);
        page.showProgress(null);
        shadowOf(Looper.getMainLooper()).idle();
        page.dismissProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The second row is the second station, whose code is expected to be S008.
        Screens.tap(list.getChildAt(1));
        StationActivity station = Screens.openNext(StationActivity.class);
        assertEquals("S008", station.getIntent().getStringExtra("scode"));
        assertEquals("北新区", text(station.getWindow().getDecorView(), R.id.titleTextView));
    }

    /** The NewCodes of the stations the stub server puts a bus at now, upstream of k12. */
    private static String arrivals() throws Exception {
        // xl=k12 with fx=1 asks for the upstream direction; the body is returned as text in the
        // same JSON form that marked produces.
        try (InputStream in = new URL("http://www.jmbus.com.cn:2222/busDZ.ashx?xl=k12&fx=1").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The NewCodes of the rows showing the bus mark, as the stub server writes them. */
    private static String marked(RecyclerView list) throws Exception {
        // Called only for its side effect of laying the rows out again.
        Screens.rowTexts(list, R.id.stationNameText); // lays the rows out anew
        List<StationData> stations = DatabaseManager.getInstance().getDao(StationData.class)
                .queryBuilder().orderBy("sort", true).where().eq("lineId", "121").query();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.busMarkView).getVisibility() == View.VISIBLE) {
                codes.add(stations.get(i).getNewCode());
            }
        }
        // Gson writes the codes as a JSON array, for example ["S008"], so the result compares
        // directly with the stub server's answer.
        return new Gson().toJson(codes);
    }
}
