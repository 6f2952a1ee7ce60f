/*
 * Drives the favourites screen end to end in British English. Dates are entered through the main
 * screen's fields and buttons, and the screen is started from the intent that the main screen's
 * favourites menu item records. Helpers lay the list out at a fixed size so its rows exist as
 * child views, then read their texts, press the sort action, read its icon resource, and send long
 * presses and taps. The tests cover row texts and the bold first line, the hint with and without
 * favourites, the sort cycle none, ascending, descending, none and its survival across reopening,
 * and deleting the rows ticked in action mode. Every test must call open, since the teardown uses
 * both controllers.
 */
package de.beltario.wochentag_rechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class FavoritenActivityTest {

    private ActivityController<MainActivity> main;
    private ActivityController<activityFavoriten> controller;
    private activityFavoriten activity;

    @After
    public void destroy() {
        // Favourites first, then main. Both fields are set only by open, so a test without it
        // would fail here.
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** Saves each day.month.year as a favourite on the main screen, then opens the favourites from its menu. */
    private void open(String... dates) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity mainActivity = main.get();
        for (String date : dates) {
            // split takes a regular expression, so the dot is escaped; the parts are day, month
            // and year in that order.
            String[] parts = date.split("\\.");
            ((TextView) mainActivity.findViewById(R.id.et_tag)).setText(parts[0]);
            ((TextView) mainActivity.findViewById(R.id.et_monat)).setText(parts[1]);
            ((TextView) mainActivity.findViewById(R.id.et_jahr)).setText(parts[2]);
            // Computing first gives the favourite button a current date to save.
            mainActivity.findViewById(R.id.b_berechnen).performClick();
            mainActivity.findViewById(R.id.b_favorit).performClick();
        }
        // Under Robolectric the click only records the intent; reopen turns it into a running
        // activity.
        shadowOf(mainActivity).clickMenuItem(R.id.m_fav_datum);
        reopen();
    }

    private void reopen() {
        // The old screen is torn down before the next one is built, so whatever it stores on
        // leaving is in the database when the new one reads it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // This consumes the recorded intent, so each reopen needs a fresh menu click on the main
        // screen first.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(activityFavoriten.class, intent).setup();
        activity = controller.get();
    }

    private ListView list() {
        ListView list = (ListView) activity.findViewById(R.id.lv_fav_datum);
        // Rows only become children after a layout pass, and only as many as fit into 480 by 2000
        // pixels; rows and the gesture helpers see just those.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is one TextView whose text holds all three lines.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private String hint() {
        return ((TextView) activity.findViewById(R.id.tv_fav_hinweis)).getText().toString();
    }

    private void sort() {
        activity.findViewById(R.id.m_sortierung).performClick();
    }

    private int sortIcon() {
        // The icon is compared by the resource id its drawable was created from, which the shadow
        // records.
        return shadowOf(((ActionMenuItemView) activity.findViewById(R.id.m_sortierung)).getItemData().getIcon()).getCreatedFromResId();
    }

    private void longPress(int position) {
        ListView list = list();
        View row = list.getChildAt(position);
        // The touch lands five pixels inside the row's top-left corner.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper one second passes the long-press timeout while the finger is
        // still down, so the long click fires before ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // This runs work posted by the gesture, such as starting action mode, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int position) {
        ListView list = list();
        // Passes view, position and id the way ListView does on a real tap.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void listsEveryFavourite() {
        open("1.1.2000", "12.10.1492");

        assertEquals("Press a favourite long to delete it; tap more to select them too.", hint());
        List<String> rows = rows();
        assertEquals(2, rows.size());
        // The week number is not pinned, and rows appear in the order saved because nothing has
        // been sorted yet.
        assertTrue(rows.get(0), rows.get(0).matches("1 January 2000, Saturday\n1st day of the year, week \\d+\nGregorian"));
        assertTrue(rows.get(1), rows.get(1).matches("12 October 1492, Friday\n\\d+th day of the year, week \\d+\nJulian"));
        Spanned first = (Spanned) ((TextView) list().getChildAt(0)).getText();
        // The first span found is expected to be bold and to cover exactly the first line.
        StyleSpan bold = first.getSpans(0, first.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("1 January 2000, Saturday", first.subSequence(first.getSpanStart(bold), first.getSpanEnd(bold)).toString());
    }

    @Test
    public void rowsTakeTheEnglishOrdinalOfTheDayOfYear() {
        open("1.1.2001", "2.1.2001", "3.1.2001", "11.1.2001", "12.1.2001", "13.1.2001", "21.1.2001", "22.1.2001",
                "23.1.2001", "11.4.2001", "21.4.2001", "22.4.2001", "23.4.2001", "2.5.2001");
        // The expected ordinals line up with the dates above. 2001 is not a leap year, so 11 April
        // is 31 + 28 + 31 + 11 = 101, giving 101st, while 111 to 113 keep th because of their last
        // two digits.
        String[] ordinals = {"1st", "2nd", "3rd", "11th", "12th", "13th", "21st", "22nd", "23rd", "101st", "111th", "112th", "113th", "122nd"};
        List<String> rows = rows();
        for (int i = 0; i < ordinals.length; i++) {
            assertTrue(rows.get(i), rows.get(i).contains("\n" + ordinals[i] + " day of the year, week "));
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void germanRowsAndIcons() {
        open("1.1.2000", "12.10.1492");
        assertTrue(rows().get(0), rows().get(0).matches("1. Januar 2000, Samstag\n1. Tag des Jahres, KW \\d+\nGregorianisch"));
        assertTrue(rows().get(1), rows().get(1).endsWith("\nJulianisch"));
        // The grey no-sort icon turns into the white ascending one after a single press, both in
        // their German forms.
        assertEquals(R.mipmap.ic_sort_keine_de_grau, sortIcon());
        sort();
        assertEquals(R.mipmap.ic_sort_auf_de_weiss, sortIcon());
        assertEquals("Nach Datum aufsteigend sortiert", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsHintWithoutFavourites() {
        open();
        assertEquals("No favourites saved yet.", hint());
        assertEquals(0, rows().size());
    }

    @Test
    public void sortCyclesAndIsStoredOnLeaving() {
        open("1.1.2000", "12.10.1492", "24.12.2010");
        // Fresh settings have sort 0, which shows as the grey unsorted icon.
        assertEquals(R.mipmap.ic_sort_keine_en_grau, sortIcon());

        sort();
        assertEquals("Sorted by date, ascending", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_sort_auf_en_weiss, sortIcon());
        // Ascending by date puts 1492 first and 2010 last, whatever order they were saved in.
        assertTrue(rows().toString(), rows().get(0).startsWith("12 October 1492") && rows().get(2).startsWith("24 December 2010"));

        sort();
        assertEquals("Sorted by date, descending", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_sort_ab_en_weiss, sortIcon());
        assertTrue(rows().get(0).startsWith("24 December 2010") && rows().get(2).startsWith("12 October 1492"));

        // The main screen has to fire a new intent because reopen consumed the last one; the fresh
        // screen shows descending, so the order was stored.
        shadowOf(main.get()).clickMenuItem(R.id.m_fav_datum);
        reopen();
        assertEquals(R.mipmap.ic_sort_ab_en_weiss, sortIcon());
        assertTrue(rows().get(0).startsWith("24 December 2010"));

        sort();
        assertEquals("Not sorted", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_sort_keine_en_grau, sortIcon());
        // Unsorted falls back to the order saved: 2000, 1492, 2010.
        assertTrue(rows().get(0).startsWith("1 January 2000") && rows().get(2).startsWith("24 December 2010"));
    }

    @Test
    public void deletesTheTickedRows() {
        open("1.1.2000", "12.10.1492", "24.12.2010");
        // The rows are now ascending: 1492, 2000, 2010.
        sort();

        // The long press ticks 1492 and opens action mode. Tapping 2 ticks 2010, and tapping 1
        // twice ticks then unticks 2000, which leaves two ticked rows.
        longPress(0);
        tap(2);
        tap(1);
        tap(1);
        ActionBarContextView bar = (ActionBarContextView) activity.findViewById(android.support.v7.appcompat.R.id.action_context_bar);
        assertEquals("Delete favourites", bar.getTitle().toString());
        assertEquals("2 selected", bar.getSubtitle().toString());
        activity.findViewById(R.id.m_fav_datum_delete).performClick();

        // Reads the database directly, so the deletion is checked where it is stored and not only
        // in the list.
        List<DataObjectFavDatum> left = MainActivityTest.favourites();
        assertEquals(1, left.size());
        assertEquals(2000, left.get(0).getJahr());
        List<String> rows = rows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("1 January 2000"));
    }

    @Test
    public void upReturnsToTheMainScreen() {
        open();
        // The up arrow arrives as android.R.id.home and must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
