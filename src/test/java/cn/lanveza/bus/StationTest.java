/*
 * Tests of the station screen, which is opened with a station code and a name as extras. They
 * cover the lines the stub server lists for a known station, opening a tapped line, back finishing
 * the screen, and the empty view for an unknown code. They also check the progress dialog's
 * default text and how a dismiss behaves when one dialog replaces another.
 */
package cn.lanveza.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.ui.view.impl.LineInfoActivity;
import cn.lanveza.bus.ui.view.impl.StationActivity;
import cn.lanveza.bus.ui.widget.ProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StationTest {
    @Rule
    public final TestRule server = Screens.stubServer();

    /**
     * Builds the screen with the two extras the tests vary and runs it through setup to the
     * resumed state.
     */
    private static StationActivity open(String code, String name) {
        return Robolectric.buildActivity(StationActivity.class,
                new Intent().putExtra("scode", code).putExtra("station_name", name)).setup().get();
    }

    @Test
    public void listsEveryLineStoppingThereAndOpensTheTappedOne() {
        StationActivity station = open("S001", "火车站");
        assertEquals("火车站", ((TextView) station.findViewById(R.id.titleTextView)).getText().toString());
        RecyclerView list = station.findViewById(R.id.lineListView);
        // The second row, tapped below, is 棠下1路 in this order.
        assertEquals(Arrays.asList("k12路", "棠下1路", "1路"), Screens.rowTexts(list, R.id.lineNameText));

        Screens.tap(list.getChildAt(1));
        LineInfoActivity lineInfo = Screens.openNext(LineInfoActivity.class);
        // The chosen line is passed as a serialized BusLineData extra named lineData, so its name
        // is read from the intent rather than from the new screen.
        assertEquals("棠下1路", ((BusLineData) lineInfo.getIntent().getSerializableExtra("lineData")).getLineName());

        Screens.tap(station.findViewById(R.id.backBtn));
        assertTrue(station.isFinishing());
    }

    @Test
    public void unknownStationShowsTheEmptyView() {
        // A code the server has no lines for must leave the list empty and show the empty view.
        StationActivity station = open("S999", "无此站");
        assertEquals(Collections.emptyList(), Screens.rowTexts((RecyclerView) station.findViewById(R.id.lineListView), R.id.lineNameText));
        assertEquals(View.VISIBLE, station.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void progressDialogShowsTheDefaultTipAndIsDismissed() {
        StationActivity station = open("S001", "火车站");
        // A null tip makes the dialog show its default text.
        station.showProgress(null);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中…", ((TextView) dialog.findViewById(R.id.progressText)).getText().toString());

        station.dismissProgress();
        assertFalse(dialog.isShowing());

        // One shown over another replaces it; the old one's late dismiss callback leaves it in place.
        station.showProgress(null);
        station.showProgress(null);
        // Idling runs any callbacks that the replaced dialog posted, so they have already fired
        // when the dismiss below has to hide the newest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        station.dismissProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
