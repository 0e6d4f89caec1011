/*
 * Robolectric tests that drive Main the way a user does, through its fields ime1, ime2,
 * buttonCalculate, glavniLayout and score, and its setupView method. The helpers find things by
 * their child position in glavniLayout. Index 5 holds the heart row when there is a score, which
 * pushes the score container to index 6; otherwise the score container sits at 5. storedRows opens
 * a second DbAdapter on the same database to check what a tap saved.
 */
package ftw.matchmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets a freshly created, started
     * and resumed Main.
     */
    private final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
    private final Main main = controller.get();

    /** Types the names and taps the heart, as a user does; returns the score text shown. */
    private static String tap(Main main, String name1, String name2) {
        main.ime1.setText(name1);
        main.ime2.setText(name2);
        main.buttonCalculate.performClick();
        return scoreText(main);
    }

    /** The heart row, when there is one, stands between the second line and the score. */
    private static boolean hasHearts(Main main) {
        // The first child's type tells the two layouts apart: an ImageView means the heart row,
        // while the score container holds a TextView.
        return ((ViewGroup) main.glavniLayout.getChildAt(5)).getChildAt(0) instanceof ImageView;
    }

    private static String scoreText(Main main) {
        // For example, after a score the children are title, line, table, heart button, line,
        // heart row, score and ad, so the score is at index 6.
        ViewGroup container = (ViewGroup) main.glavniLayout.getChildAt(hasHearts(main) ? 6 : 5);
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    /** The drawable ids of the heart row, or null when the screen has none. */
    private static List<Integer> hearts(Main main) {
        if (!hasHearts(main)) {
            return null;
        }
        ViewGroup row = (ViewGroup) main.glavniLayout.getChildAt(5);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < row.getChildCount(); i++) {
            ImageView heart = (ImageView) row.getChildAt(i);
            // getCreatedFromResId gives the drawable resource id that the background was loaded
            // from. This is how the tests tell red hearts from grey ones.
            ids.add(shadowOf(heart.getBackground()).getCreatedFromResId());
        }
        return ids;
    }

    private List<String> storedRows() {
        // Main is passed as the Context, so this adapter opens the same database that Main wrote
        // to.
        DbAdapter db = new DbAdapter(main);
        db.open();
        Cursor cursor = db.fetchAllNotes();
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            // Columns 1 to 3 are the two names and the score, in fetchAllNotes order. The row id
            // at column 0 is skipped, so a row reads like "ana,ivan,57".
            rows.add(cursor.getString(1) + "," + cursor.getString(2) + "," + cursor.getString(3));
        }
        cursor.close();
        db.close();
        return rows;
    }

    @Test
    public void screenShowsTitleLabelledFieldsHeartAndNoScore() {
        LinearLayout screen = main.glavniLayout;
        assertEquals(R.drawable.pozadina, shadowOf(screen.getBackground()).getCreatedFromResId());
        TextView title = (TextView) screen.getChildAt(0);
        assertEquals(main.getString(R.string.naslov), title.getText().toString());
        assertNotNull(title.getTypeface());
        assertEquals(R.drawable.line, shadowOf(screen.getChildAt(1).getBackground()).getCreatedFromResId());
        TableLayout table = (TableLayout) screen.getChildAt(2);
        int[] labels = {R.string.ime1, R.string.ime2};
        for (int i = 0; i < 2; i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            assertEquals(main.getString(labels[i]), ((TextView) row.getChildAt(0)).getText().toString());
            assertEquals("", ((EditText) row.getChildAt(1)).getText().toString());
        }
        ImageButton heart = (ImageButton) ((ViewGroup) screen.getChildAt(3)).getChildAt(0);
        assertEquals(R.drawable.heart, shadowOf(heart.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.line, shadowOf(screen.getChildAt(4).getBackground()).getCreatedFromResId());
        assertEquals("", scoreText(main));
        assertNull(hearts(main));
        // With no score there are six children: title, line, table, button, line and score
        // container. There is no heart row and no ad yet.
        assertEquals(6, screen.getChildCount());
    }

    @Test
    public void heartScoresNewPairStoresItLowercasedAndAddsBanner() {
        String shown = tap(main, "Ana", "Ivan");

        // The pattern accepts only 0% to 99% for a freshly scored pair.
        assertTrue(shown, shown.matches("\\d{1,2}%"));
        String score = shown.substring(0, shown.length() - 1);
        // The names are stored lowercased, while the fields keep the case that was typed.
        assertEquals(List.of("ana,ivan," + score), storedRows());
        List<Integer> hearts = hearts(main);
        assertEquals(10, hearts.size());
        // red is one past the last red heart, and the loop then checks that all red hearts come
        // before all grey ones. With no red heart, lastIndexOf gives -1, so red is 0 and every
        // heart must be grey.
        int red = hearts.lastIndexOf(R.drawable.malocrveno) + 1;
        for (int i = 0; i < 10; i++) {
            assertEquals(i < red ? R.drawable.malocrveno : R.drawable.malosivo, (int) hearts.get(i));
        }
        assertEquals("Ana", main.ime1.getText().toString());
        assertEquals("Ivan", main.ime2.getText().toString());
        View last = main.glavniLayout.getChildAt(main.glavniLayout.getChildCount() - 1);
        // The ad banner is appended as the last child only after a score is shown.
        assertTrue(((RelativeLayout) last).getChildAt(0) instanceof AdView);
    }

    @Test
    public void samePairGivesStoredScoreInEitherOrderAndAnyCaseAlsoFromNewMain() {
        String first = tap(main, "Ana", "Ivan");

        assertEquals(first, tap(main, "IVAN", "ana"));
        // A new Main gives the same text from the stored row. Together with the single row at 209,
        // this shows that a reversed, differently cased pair reuses the stored score instead of
        // storing a new one.
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(first, tap(again, "ivan", "Ana"));
        assertEquals(1, storedRows().size());
    }

    @Test
    public void pairSharingOnlyOneNameIsScoredAnew() {
        tap(main, "Ana", "Ivan");
        // A pair that shares only one name gets a new row, and the same name twice is also stored
        // as its own pair.
        tap(main, "Ana", "Marko");
        tap(main, "Ana", "Ana");

        List<String> rows = storedRows();
        assertEquals(3, rows.size());
        assertTrue(rows.get(1).startsWith("ana,marko,"));
        assertTrue(rows.get(2).startsWith("ana,ana,"));
    }

    @Test
    public void blankNameShowsErrorNoScoreAndKeepsTrimmedNames() {
        // The fields get the trimmed names back even though one of them is blank, and nothing is
        // scored or stored.
        String shown = tap(main, "  Ana ", "   ");

        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("", shown);
        assertNull(hearts(main));
        assertEquals("Ana", main.ime1.getText().toString());
        assertEquals("", main.ime2.getText().toString());
        assertTrue(storedRows().isEmpty());
    }

    @Test
    public void heartRowFollowsScoreRangesWithEarlierBranchWinningAtSharedBounds() {
        // Each pair is a score and the number of red hearts expected for it. A score on a shared
        // bound takes the lower count: 25 gives 2, not 3, and 95 gives 9. 96 is the first score
        // with all ten hearts red.
        int[][] redByScore = {{0, 0}, {1, 1}, {25, 2}, {35, 3}, {45, 4}, {55, 5}, {65, 6}, {75, 7},
                {85, 8}, {95, 9}, {96, 10}};
        for (int[] pair : redByScore) {
            // Setting score and rebuilding skips the tap and the database, so no row is stored
            // here.
            main.score = pair[0];
            main.setupView();
            List<Integer> hearts = hearts(main);
            int red = 0;
            for (int id : hearts) {
                red += id == R.drawable.malocrveno ? 1 : 0;
            }
            assertEquals("score " + pair[0], pair[1], red);
            assertEquals("score " + pair[0], 10, hearts.size());
            // The score text is the bare number followed by %, with no padding, as in "0%".
            assertEquals(pair[0] + "%", scoreText(main));
        }
    }

    @Test
    public void leavingScreenClearsScoreAndNamesForNextBuild() {
        tap(main, "Ana", "Ivan");

        // After pause and stop, a rebuild shows empty names and no score, so leaving the screen
        // resets both.
        controller.pause().stop();
        main.setupView();

        assertEquals("", main.ime1.getText().toString());
        assertEquals("", main.ime2.getText().toString());
        assertEquals("", scoreText(main));
        assertNull(hearts(main));
    }
}
