/*
 * Three Robolectric tests of library-level pieces. The first checks that an OptionalDialog shows
 * only the buttons it was given and that each click reports its own button constant. The second
 * checks that a ThumbnailsImageTransform used through Picasso returns exactly each requested size
 * from one source image. The third starts TestActivity against the stub server and checks that its
 * logged CSV matches the line list in assets row for row. Each test builds its own activity; the
 * clicks list is the only state shared within a test.
 */
package cn.lanveza.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Button codes in click order across every dialog of the first test.
     */
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * One listener for all buttons; the which value tells the buttons apart.
     */
    private final DialogInterface.OnClickListener record = (d, which) -> clicks.add(which);

    private static OptionalDialog show(OptionalDialog.Builder builder) {
        OptionalDialog dialog = builder.create();
        dialog.show();
        // Runs the work that show posts to the main looper before the test looks up views.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * The order is fixed as positive, negative, neutral, matching the expected lists below.
     */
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
        // A button never given stays GONE, here the neutral one.
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE), visibilities(dialog));
        dialog.findViewById(R.id.positive_btn).performClick();
        dialog.findViewById(R.id.negative_btn).performClick();

        dialog = show(new OptionalDialog.Builder(activity, R.style.CommonDialog).setNeutralButton("Later", record));
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), visibilities(dialog));
        dialog.findViewById(R.id.neutral_btn).performClick();
        // A click on a button that has a listener leaves the dialog open; compare the
        // listener-less button at the end.
        assertTrue(dialog.isShowing());
        // One entry per click in click order, which proves each button reports its own constant.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL), clicks);

        // A button given without a listener dismisses.
        dialog = show(new OptionalDialog.Builder(activity, R.style.CommonDialog).setNegativeButton("Close", null));
        dialog.findViewById(R.id.negative_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void picassoGivesEachAskedThumbnailSizeOfOneImage() throws Exception {
        // A 200 by 100 image (all black, since a new BufferedImage starts zeroed) is written to
        // the app's cache dir as the source.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
        // One square size and one taller-than-wide size, both smaller than the source, and each
        // must come back exactly.
        for (int[] size : new int[][] {{100, 100}, {40, 60}}) {
            // A one-element array so the anonymous Target can store the result into an effectively
            // final local.
            Bitmap[] loaded = new Bitmap[1];
            // Picasso fails the load if the transformation returns a new bitmap without recycling
            // its input; it keeps only a weak reference to the target.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loaded[0] = bitmap;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    fail("load failed");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(RuntimeEnvironment.getApplication()).load(image)
                    .transform(new ThumbnailsImageTransform(size[0], size[1])).into(target);
            // Picasso hands results over in batches, 200 ms apart on the Android clock.
            Screens.waitFor(() -> {
                // Each poll advances the Android clock by 50 ms, so a few polls reach Picasso's
                // 200 ms batch.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return loaded[0] != null;
            });
            assertEquals(size[0], loaded[0].getWidth());
            assertEquals(size[1], loaded[0].getHeight());
        }
    }

    @Test
    public void testActivityLogsLinesAsCsvSortedByUpstreamId() throws Exception {
        // The server runs only while the activity loads; the assertions below work on the captured
        // log.
        StubBusServer server = StubBusServer.start();
        try {
            Robolectric.buildActivity(TestActivity.class).setup();
            // Waits until the activity has logged at least once under the tag tester.
            Screens.waitFor(() -> !ShadowLog.getLogsForTag("tester").isEmpty());
        } finally {
            server.stop();
        }
        // The whole CSV arrives as the first log message, split into rows at newlines.
        String[] rows = ShadowLog.getLogsForTag("tester").get(0).msg.split("\n");
        JsonArray lines;
        try (FileReader reader = new FileReader("src/main/assets/lines.json")) {
            lines = JsonParser.parseReader(reader).getAsJsonArray();
        }
        assertEquals("id,lineName,upstreamId,upstreamStation,downstreamId,downstreamStation", rows[0]);
        // One header row plus one row per line in lines.json: 30 lines give 31 rows.
        assertEquals(lines.size() + 1, rows.length);
        // Requiring each upstreamId to be strictly greater than the last checks the sort order and
        // also rules out duplicate rows.
        int previous = Integer.MIN_VALUE;
        for (int i = 1; i < rows.length; i++) {
            String[] cells = rows[i].split(",");
            // The third cell is the upstreamId.
            int upstreamId = Integer.parseInt(cells[2]);
            assertTrue(rows[i], upstreamId > previous);
            previous = upstreamId;
            JsonObject line = null;
            // The last JSON entry with this upstreamId wins; if none matches, line stays null and
            // the next access throws, failing the test.
            for (JsonElement e : lines) {
                if (e.getAsJsonObject().get("upstreamId").getAsInt() == upstreamId) {
                    line = e.getAsJsonObject();
                }
            }
            // Expected shape: the 1-based row index, the line name and the upstreamId bare, the
            // upstream station in double quotes, the downstreamId bare, and the downstream station
            // in double quotes.
            assertEquals(i + "," + line.get("lineName").getAsString() + "," + upstreamId
                    + ",\"" + line.get("upstreamStation").getAsString() + "\","
                    + line.get("downstreamId").getAsInt()
                    + ",\"" + line.get("downstreamStation").getAsString() + "\"", rows[i]);
        }
    }
}
