package cn.lanveza.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.lanveza.bus.stub.StubBusServer;
import cn.lanveza.bus.ui.view.impl.TestActivity;
import cn.lanveza.bus.ui.widget.OptionalDialog;
import cn.lanveza.data.picasso.ThumbnailsImageTransform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener record = (d, which) -> clicks.add(which);

    private static OptionalDialog show(OptionalDialog.Builder builder) {
        OptionalDialog dialog = builder.create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static List<Integer> visibilities(OptionalDialog dialog) {
        return List.of(dialog.findViewById(R.id.positive_btn).getVisibility(),
                dialog.findViewById(R.id.negative_btn).getVisibility(),
                dialog.findViewById(R.id.neutral_btn).getVisibility());
    }

    @Test
    public void optionalDialogShowsOnlyGivenButtonsEachReportingItsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionalDialog dialog = show(new OptionalDialog.Builder(activity, R.style.CommonDialog)
                .setTitle("Title").setMessage("Message")
                .setPositiveButton("OK", record).setNegativeButton("No", record));
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.confirm_dialog_msg)).getText().toString());
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE), visibilities(dialog));
        dialog.findViewById(R.id.positive_btn).performClick();
        dialog.findViewById(R.id.negative_btn).performClick();

        dialog = show(new OptionalDialog.Builder(activity, R.style.CommonDialog).setNeutralButton("Later", record));
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), visibilities(dialog));
        dialog.findViewById(R.id.neutral_btn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL), clicks);

        // A button given without a listener dismisses.
        dialog = show(new OptionalDialog.Builder(activity, R.style.CommonDialog).setNegativeButton("Close", null));
        dialog.findViewById(R.id.negative_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thumbnailHasAskedSizeAndRecyclesSource() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Bitmap thumb = new ThumbnailsImageTransform(60, 40).transform(source);
        assertEquals(60, thumb.getWidth());
        assertEquals(40, thumb.getHeight());
        // Picasso rejects a transformation that returns a new bitmap without recycling its input.
        assertTrue(source.isRecycled());
    }

    @Test
    public void testActivityLogsLinesAsCsvSortedByUpstreamId() throws Exception {
        StubBusServer server = StubBusServer.start();
        try {
            Robolectric.buildActivity(TestActivity.class).setup();
            Screens.waitFor(() -> !ShadowLog.getLogsForTag("tester").isEmpty());
        } finally {
            server.stop();
        }
        String[] rows = ShadowLog.getLogsForTag("tester").get(0).msg.split("\n");
        JsonArray lines;
        try (FileReader reader = new FileReader("src/main/assets/lines.json")) {
            lines = JsonParser.parseReader(reader).getAsJsonArray();
        }
        assertEquals("id,lineName,upstreamId,upstreamStation,downstreamId,downstreamStation", rows[0]);
        assertEquals(lines.size() + 1, rows.length);
        int previous = Integer.MIN_VALUE;
        for (int i = 1; i < rows.length; i++) {
            String[] cells = rows[i].split(",");
            int upstreamId = Integer.parseInt(cells[2]);
            assertTrue(rows[i], upstreamId > previous);
            previous = upstreamId;
            JsonObject line = null;
            for (JsonElement e : lines) {
                if (e.getAsJsonObject().get("upstreamId").getAsInt() == upstreamId) {
                    line = e.getAsJsonObject();
                }
            }
            assertEquals(i + "," + line.get("lineName").getAsString() + "," + upstreamId
                    + ",\"" + line.get("upstreamStation").getAsString() + "\","
                    + line.get("downstreamId").getAsInt()
                    + ",\"" + line.get("downstreamStation").getAsString() + "\"", rows[i]);
        }
    }
}
