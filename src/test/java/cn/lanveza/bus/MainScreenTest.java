/*
 * Robolectric tests of the main screen, run against the stub server that the rule starts for each
 * test. They cover the empty history view and the history list after rows are written straight
 * into the database. They also cover taps that open the line info, search and feedback screens,
 * the unread-feedback dot, and the first back press. The tests pause and resume the screen
 * whenever its data changes behind it, so it shows the current state.
 */
package cn.lanveza.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.model.BusLineHistory;
import cn.lanveza.bus.ui.view.impl.LineInfoActivity;
import cn.lanveza.bus.ui.view.impl.MainActivity;
import cn.lanveza.bus.ui.view.impl.SearchActivity;
import cn.lanveza.data.request.impl.db.DatabaseManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final TestRule server = Screens.stubServer();

    @After
    public void resetFeedback() {
        // The unread count set in a test would otherwise carry into the next test's main screen
        // and its red dot.
        FeedbackAPI.setUnreadCount(0);
    }

    @Test
    public void showsEmptyViewThenFiveNewestHistoriesAndOpensTheTappedLine() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("- v2.0 -", ((TextView) main.findViewById(R.id.versionTextView)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());

        // Lines come back in ascending sort order, and each later line gets a larger modify time,
        // so the last line in sort order becomes the newest history.
        List<BusLineData> lines = DatabaseManager.getInstance().getDao(BusLineData.class).queryBuilder().orderBy("sort", true).query();
        for (int i = 0; i < lines.size(); i++) {
            BusLineHistory history = BusLineHistory.createByBusLineData(lines.get(i));
            // With lines stamped 1000, 1001, … in sort order, the assertion below expects them
            // newest first and capped at five, so the on-screen order is the reverse of the sort
            // order, cut to its last five.
            history.setModifyTime(1000 + i);
            DatabaseManager.getInstance().getDao(BusLineHistory.class).create(history);
        }
        // The rows were added after setup, so the screen only shows them once it has been paused
        // and resumed.
        controller.pause().resume();

        RecyclerView list = main.findViewById(R.id.historyListView);
        assertEquals(Arrays.asList("12路", "1路", "棠下1路", "w01路", "k12路"), Screens.rowTexts(list, R.id.lineNameText));
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());

        // The first row is the newest history, so the line info screen must open with its name as
        // the title.
        Screens.tap(list.getChildAt(0));
        LineInfoActivity lineInfo = Screens.openNext(LineInfoActivity.class);
        assertEquals("12路", ((TextView) lineInfo.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void searchFeedbackRedDotAndBack() {
        FeedbackAPI.setUnreadCount(2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Two unread items show the dot; after the count drops to zero, a resume alone must hide
        // it again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.redPoint).getVisibility());
        FeedbackAPI.setUnreadCount(0);
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.redPoint).getVisibility());

        Screens.tap(main.findViewById(R.id.searchBtn));
        Screens.openNext(SearchActivity.class);

        Screens.tap(main.findViewById(R.id.feedBackBtn));
        Screens.openNext(FeedbackActivity.class);
        // Opening feedback must also log the click event under this tag.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent feedback_click")));

        // A single back press must leave the main screen running and only show the toast checked
        // below.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", ShadowToast.getTextOfLatestToast());
    }
}
