/*
 * Robolectric tests of the search screen, driven through its own on-screen keyboard rather than by
 * setting the text. They cover substring matching of line names, what the star key lists, the
 * close button clearing both field and results, and the cancel button finishing the screen. A
 * result chosen twice must leave a single history row and open the line info screen each time.
 */
package cn.lanveza.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanveza.bus.model.BusLineHistory;
import cn.lanveza.bus.ui.view.impl.LineInfoActivity;
import cn.lanveza.bus.ui.view.impl.SearchActivity;
import cn.lanveza.data.request.impl.db.DatabaseManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final TestRule server = Screens.stubServer();

    @Test
    public void appKeyboardSearchesBySubstringStarListsPredefinedAndCloseClears() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        KeyboardView keyboard = search.findViewById(R.id.keyboardView);
        EditText field = search.findViewById(R.id.searchContentView);
        RecyclerView results = search.findViewById(R.id.searchResultListView);
        // The screen's own keyboard is shown when search opens.
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        // Pressing '1' then '2' types "12", and the results below show both lines whose names
        // contain it, not only the one that starts with it.
        Screens.pressKey(keyboard, '1');
        Screens.pressKey(keyboard, '2');
        assertEquals("12", field.getText().toString());
        assertEquals(Arrays.asList("k12路", "12路"), Screens.rowTexts(results, R.id.lineNameText));
        // The close button becomes visible once the field has text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.closeBtn).getVisibility());

        // Two deletes empty the field, so the star is entered on its own.
        Screens.pressKey(keyboard, Keyboard.KEYCODE_DELETE);
        Screens.pressKey(keyboard, Keyboard.KEYCODE_DELETE);
        Screens.pressKey(keyboard, '*');
        assertEquals(Arrays.asList("j01路", "k12路", "w01路", "棠下1路"), Screens.rowTexts(results, R.id.lineNameText));

        // Close empties the field and the list, brings back the empty view and hides itself as
        // INVISIBLE rather than GONE.
        Screens.tap(search.findViewById(R.id.closeBtn));
        assertEquals("", field.getText().toString());
        assertEquals(Collections.emptyList(), Screens.rowTexts(results, R.id.lineNameText));
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.closeBtn).getVisibility());

        Screens.tap(search.findViewById(R.id.cancelBtn));
        assertTrue(search.isFinishing());
    }

    @Test
    public void tappedResultIsSavedOnceInHistoryAndOpensLineInfo() throws Exception {
        // The same line is searched and chosen in two separate search screens, so the history
        // check below shows that a repeated choice does not add a second row.
        for (int i = 0; i < 2; i++) {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            // 'w' alone matches exactly one line here.
            Screens.pressKey((KeyboardView) search.findViewById(R.id.keyboardView), 'w');
            RecyclerView results = search.findViewById(R.id.searchResultListView);
            assertEquals(Collections.singletonList("w01路"), Screens.rowTexts(results, R.id.lineNameText));

            Screens.tap(results.getChildAt(0));
            // Choosing a result finishes search as well as starting the line info screen.
            assertTrue(search.isFinishing());
            LineInfoActivity lineInfo = Screens.openNext(LineInfoActivity.class);
            assertEquals("w01路", ((TextView) lineInfo.findViewById(R.id.titleTextView)).getText().toString());
        }
        List<BusLineHistory> history = DatabaseManager.getInstance().getDao(BusLineHistory.class).queryForAll();
        assertEquals(1, history.size());
        assertEquals("w01路", history.get(0).getLineName());
    }
}
