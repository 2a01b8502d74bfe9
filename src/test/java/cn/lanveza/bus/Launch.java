/*
 * A single Robolectric test that starts the stub bus server, launches the manifest's launcher
 * activity and then walks by taps to the screen named by the screen property. openFirstRow and
 * pause move from screen to screen, printTexts dumps the visible texts, and save renders the final
 * screen to a PNG. Each step hands the next activity to the following one, so the screens are
 * always visited in the order main, search, line, station. The server is stopped in finally
 * whatever fails.
 */
package cn.lanveza.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanveza.bus.stub.StubBusServer;
import cn.lanveza.bus.ui.view.impl.LineInfoActivity;
import cn.lanveza.bus.ui.view.impl.MainActivity;
import cn.lanveza.bus.ui.view.impl.SearchActivity;
import cn.lanveza.bus.ui.view.impl.StationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, in Robolectric, against the stub bus server: the manifest's
 * launcher activity, then the screen named by -Dscreen (main, search, line or station), reached by
 * taps as a person would. Prints that screen's texts and saves it as target/screen-NAME.png.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dscreen=main
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Launch {
    @Test
    public void start() throws Exception {
        // Any other value counts as not main and not line or station: -Dscreen=foo stops at the
        // search screen and saves screen-foo.png.
        String screen = System.getProperty("screen", "main");
        // Started before any activity so their requests get answers, and stopped in the outer
        // finally.
        StubBusServer server = StubBusServer.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher's class name is resolved by reflection, so the test follows whatever
            // activity the manifest names.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume.
            Robolectric.buildActivity(launcher, launch).setup();
            // Runs main-looper tasks scheduled up to two seconds ahead, so delayed hand-offs from
            // the launcher fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity shown = Screens.openNext(MainActivity.class);
            pause();
            if (!screen.equals("main")) {
                // A dialog left open over the main screen is dismissed before the search button is
                // tapped.
                dismissDialog();
                Screens.tap(shown.findViewById(R.id.searchBtn));
                shown = Screens.openNext(SearchActivity.class);
                KeyboardView keyboard = shown.findViewById(R.id.keyboardView);
                // Typing 1 on the app's keyboard view fills the search results that the line and
                // station paths start from.
                Screens.pressKey(keyboard, '1');
            }
            if (screen.equals("line") || screen.equals("station")) {
                // The line screen is the first search result, and the station screen below is the
                // first station of that line.
                shown = openFirstRow(shown, R.id.searchResultListView, R.id.lineNameText, LineInfoActivity.class);
            }
            if (screen.equals("station")) {
                shown = openFirstRow(shown, R.id.lineInfoListView, R.id.stationNameText, StationActivity.class);
            }
            View root = shown.getWindow().getDecorView();
            System.out.println("== " + shown.getClass().getSimpleName());
            printTexts(root);
            // getLatestDialog may return an already dismissed dialog, hence the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
            // The file is named after the raw property value.
            save(root, new File("target/screen-" + screen + ".png"));
        } finally {
            server.stop();
        }
    }

    /**
     * Waits until the list shows rows with text in textId, taps the first row, then waits on the
     * next activity and lets its requests answer.
     */
    private static <T extends Activity> T openFirstRow(Activity activity, int listId, int textId, Class<T> next) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        Screens.waitFor(() -> !Screens.rowTexts(list, textId).isEmpty());
        Screens.tap(list.getChildAt(0));
        T opened = Screens.openNext(next);
        pause();
        return opened;
    }

    /** Lets background requests answer. */
    private static void pause() throws Exception {
        // Twenty rounds of 50 ms give about one second of real time: each idle runs posted
        // main-thread work, and each sleep gives background threads time to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void dismissDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only texts the screen actually shows are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // The size comes from the display metrics, meaning the w480dp-h800dp qualifier scaled by
        // density.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // The view is measured and laid out exactly at screen size before drawing, so the bitmap
        // holds the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
