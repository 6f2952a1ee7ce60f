/*
 * Tests the main screen, in British English unless a test sets another locale. It drives the day,
 * month and year fields and the compute button, then checks the result text, field errors, the
 * favourite button and the menu icons. start builds a fresh activity after tearing down any
 * earlier one. Separate DataSource instances preset the stored calendar before start and read
 * saved favourites afterwards, so tests see what the database holds. Dialog helpers act on the
 * latest dialog shown and idle the main looper after a button press. Reference weekdays come from
 * GregorianCalendar with its change date moved to either extreme, which gives a pure Gregorian or
 * a pure Julian calendar.
 */
package de.beltario.wochentag_rechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void destroy() {
        // Every test has to call start before this runs, or controller is still null.
        controller.pause().stop().destroy();
    }

    private void start() {
        if (controller != null) {
            // Reusing the teardown runs pause, stop and destroy on the old screen, so a calendar
            // stored before the next start is the one it reads.
            destroy();
        }
        // setup takes the activity through create, start and resume; the calendar toast asserted
        // by several tests comes from this start.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * The parameters are called first and second because the field order depends on locale: in
     * en-US the tag field takes the month.
     */
    private String compute(String first, String second, String year) {
        field(R.id.et_tag).setText(first);
        field(R.id.et_monat).setText(second);
        field(R.id.et_jahr).setText(year);
        activity.findViewById(R.id.b_berechnen).performClick();
        return result();
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.tv_wochentag)).getText().toString();
    }

    private View favorit() {
        return activity.findViewById(R.id.b_favorit);
    }

    private static int resource(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int heuteIcon() {
        return resource(((ActionMenuItemView) activity.findViewById(R.id.m_heute)).getItemData().getIcon());
    }

    /**
     * Writes settings row 1 from outside the activity; it only takes effect on the next start.
     * Value 1 is compared against pure Gregorian and 2 against pure Julian.
     */
    private void storeKalender(int kalender) {
        DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
        dataSource.open();
        dataSource.updateDataObjectEinstellungenKalender(1, kalender);
        dataSource.close();
    }

    /**
     * Static so that FavoritenActivityTest can check deletions through the same query.
     */
    static List<DataObjectFavDatum> favourites() {
        DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
        dataSource.open();
        List<DataObjectFavDatum> list = dataSource.getAllDataObjectFavDatum();
        dataSource.close();
        return list;
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs what the button click posted, such as dismissing the dialog and its toast,
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startsOnNewDatabaseWithAutomaticCalendar() {
        start();

        // A new database holds calendar 0, which the toast names as automatic.
        assertEquals("Calendar: Automatic", ShadowToast.getTextOfLatestToast());
        ActionBar bar = activity.getSupportActionBar();
        TextView title = (TextView) bar.getCustomView();
        assertEquals("Weekday Calculator", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals("", result());
        assertEquals(View.GONE, favorit().getVisibility());
    }

    @Test
    public void computesWeekdayWithButtonAndDoneKey() {
        start();

        String text = compute("1", "1", "2000");
        assertTrue(text, text.startsWith("The date 1 January 2000 was a Saturday.\n(1st day of the year, week "));
        assertEquals(View.VISIBLE, favorit().getVisibility());

        field(R.id.et_tag).setText("2");
        // the keyboard's action key sends the action that the field asks for
        EditorInfo editorInfo = new EditorInfo();
        // Creating an input connection fills editorInfo with the field's IME options; masking them
        // keeps only the action id that the key would send.
        field(R.id.et_jahr).onCreateInputConnection(editorInfo);
        field(R.id.et_jahr).onEditorAction(editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
        // Only the day changed, so the Done key must compute again, as the button does.
        assertTrue(result(), result().startsWith("The date 2 January 2000 was a Sunday.\n(2nd day of the year"));
    }

    @Test
    public void automaticCalendarSwitchesAtTheReform() {
        start();

        // Under automatic, 4 October 1582 is still Julian: January to September give 273 days,
        // plus 4 is 277. The next day shown is 15 October, numbered 278, because the skipped days
        // are not counted. These texts carry no week number.
        assertEquals("The date 4 October 1582 was a Thursday.\n(277th day of the year)", compute("4", "10", "1582"));
        assertEquals("The date 15 October 1582 was a Friday.\n(278th day of the year)", compute("15", "10", "1582"));
        // 1492 lies before the reform, so automatic counts it as Julian.
        assertTrue(compute("12", "10", "1492").startsWith("The date 12 October 1492 was a Friday."));
    }

    @Test
    public void weekdaysMatchTheChosenCalendar() {
        for (int kalender = 1; kalender <= 2; kalender++) {
            storeKalender(kalender);
            start();
            GregorianCalendar cal = new GregorianCalendar();
            // For calendar 1 the change sits at the earliest instant, so every date is Gregorian;
            // for 2 at the latest, so every date is Julian.
            cal.setGregorianChange(new Date(kalender == 1 ? Long.MIN_VALUE : Long.MAX_VALUE));
            String[] names = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            // The dates take in year 1, year 100 (leap only in Julian), both sides of the reform,
            // 1600 and 1700, 1904, 2000, 2100 and the upper limit 9999.
            int[][] dates = {{1, 1, 1}, {28, 2, 100}, {1, 3, 100}, {12, 10, 1492}, {4, 10, 1582}, {15, 10, 1582},
                    {29, 2, 1600}, {31, 12, 1699}, {1, 3, 1700}, {29, 2, 1904}, {31, 12, 1999}, {29, 2, 2000},
                    {1, 1, 2001}, {28, 2, 2100}, {17, 12, 2026}, {31, 12, 9999}};
            for (int[] d : dates) {
                // Clearing first stops time fields from the creation instant leaking into the set
                // date; the month argument is zero-based.
                cal.clear();
                cal.set(d[2], d[1] - 1, d[0]);
                String text = compute("" + d[0], "" + d[1], "" + d[2]);
                String weekday = names[cal.get(Calendar.DAY_OF_WEEK) - 1] + ".";
                // The weekday must be followed by the day of year, so both are checked against the
                // reference.
                assertTrue(kalender + ": " + text, text.contains(" " + weekday + "\n(" + cal.get(Calendar.DAY_OF_YEAR)));
            }
        }
    }

    @Test
    public void leapYearsFollowTheCalendar() {
        storeKalender(1);
        start();
        // In Gregorian, 1900 divides by 100 but not 400, so it has no 29 February. 2000 does
        // divide by 400: 31 + 29 = 60th, and 31 December is the 366th day.
        compute("29", "2", "1900");
        assertEquals("This month has no such day", field(R.id.et_tag).getError().toString());
        assertEquals("", result());
        assertTrue(compute("29", "2", "2000").contains("(60th day"));
        assertTrue(compute("31", "12", "2000").contains("(366th day"));
        assertTrue(compute("31", "12", "1900").contains("(365th day"));

        storeKalender(2);
        start();
        // Julian treats every year divisible by 4 as a leap year, so the same date is valid, with
        // no error left on the field.
        assertTrue(compute("29", "2", "1900").contains("(60th day"));
        assertNull(field(R.id.et_tag).getError());
    }

    @Test
    public void englishOrdinalsFollowTheLastTwoDigits() {
        start();
        // Each case is day, month and expected ordinal in 2001; for example 2 May is 31 + 28 + 31
        // + 30 + 2 = 122, giving 122nd.
        String[][] cases = {{"3", "1", "3rd"}, {"11", "1", "11th"}, {"12", "1", "12th"}, {"13", "1", "13th"},
                {"21", "1", "21st"}, {"22", "1", "22nd"}, {"23", "1", "23rd"}, {"24", "1", "24th"},
                {"11", "4", "101st"}, {"21", "4", "111th"}, {"22", "4", "112th"}, {"2", "5", "122nd"}};
        for (String[] c : cases) {
            String text = compute(c[0], c[1], "2001");
            assertTrue(text, text.contains("(" + c[2] + " day of the year"));
        }
    }

    @Test
    public void wrongInputMarksItsFieldAndHidesTheResult() {
        start();
        // Cases, fields and errors are parallel arrays, one index per case. The eleven-digit
        // inputs are too big for an int, and each still yields the error of its own field: a day
        // with no such day, a month out of range, a year not below 10000.
        String[][] cases = {{"", "1", "2000"}, {"1", "", "2000"}, {"1", "1", ""}, {"1", "13", "2000"}, {"1", "0", "2000"},
                {"31", "4", "2001"}, {"0", "5", "2001"}, {"32", "1", "2001"}, {"1", "1", "0"}, {"1", "1", "10000"},
                {"99999999999", "1", "2000"}, {"1", "99999999999", "2000"}, {"1", "1", "99999999999"}};
        int[] fields = {R.id.et_tag, R.id.et_monat, R.id.et_jahr, R.id.et_monat, R.id.et_monat,
                R.id.et_tag, R.id.et_tag, R.id.et_tag, R.id.et_jahr, R.id.et_jahr, R.id.et_tag, R.id.et_monat, R.id.et_jahr};
        String[] errors = {"Please enter a number", "Please enter a number", "Please enter a number",
                "The month must be from 1 to 12", "The month must be from 1 to 12", "This month has no such day",
                "This month has no such day", "This month has no such day", "The year must be 1 or later",
                "The year must be below 10000", "This month has no such day", "The month must be from 1 to 12",
                "The year must be below 10000"};
        for (int i = 0; i < cases.length; i++) {
            // Each case starts from a valid result, so the test proves that bad input clears the
            // result and hides the favourite button.
            compute("1", "1", "2000");
            assertEquals(View.VISIBLE, favorit().getVisibility());
            assertEquals(cases[i][0] + "." + cases[i][1] + "." + cases[i][2], "", compute(cases[i][0], cases[i][1], cases[i][2]));
            assertEquals(errors[i], field(fields[i]).getError().toString());
            assertEquals(View.GONE, favorit().getVisibility());
        }
    }

    @Test
    public void reformGapOpensTheHint() {
        start();
        compute("1", "1", "2000");
        // 10 October 1582 falls inside the dropped days under automatic, so the result stays empty
        // and a dialog explains why.
        assertEquals("", compute("10", "10", "1582"));
        assertEquals(View.GONE, favorit().getVisibility());
        assertTrue(dialog().isShowing());
        assertTrue(message().startsWith("The days from 5 to 14 October 1582 do not exist"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void usFieldsTakeMonthFirst() {
        start();
        // In en-US the first field is the month, so 1 and 2 mean 2 January.
        assertTrue(compute("1", "2", "2000").startsWith("The date 2 January 2000 was a Sunday."));
        // 13 in the first field is now a month, and the month error lands on et_tag.
        compute("13", "2", "2000");
        assertEquals("The month must be from 1 to 12", field(R.id.et_tag).getError().toString());
        compute("4", "31", "2001");
        // April 31 puts the day error on et_monat, which holds the day here.
        assertEquals("This month has no such day", field(R.id.et_monat).getError().toString());

        // Today also goes in month-first: the month into et_tag, the day into et_monat.
        shadowOf(activity).clickMenuItem(R.id.m_heute);
        Calendar today = Calendar.getInstance();
        assertEquals("" + (today.get(Calendar.MONTH) + 1), field(R.id.et_tag).getText().toString());
        assertEquals("" + today.get(Calendar.DAY_OF_MONTH), field(R.id.et_monat).getText().toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void germanShowsGermanTexts() {
        start();
        assertEquals("Kalender: Automatisch", ShadowToast.getTextOfLatestToast());
        String text = compute("1", "1", "2000");
        assertTrue(text, text.startsWith("Der 1. Januar 2000 war ein Samstag.\n(1. Tag des Jahres, KW "));
        // 2001 is not a leap year, so 22 April is day 112, shown with the German ordinal dot.
        assertTrue(compute("22", "4", "2001").contains("(112. Tag des Jahres"));
        assertEquals(R.mipmap.ic_heute_de_grau, heuteIcon());
    }

    @Test
    public void heuteFillsInTodayAndTurnsItsIconWhite() {
        start();
        assertEquals(R.mipmap.ic_heute_en_grau, heuteIcon());
        shadowOf(activity).clickMenuItem(R.id.m_heute);

        Calendar today = Calendar.getInstance();
        assertEquals("" + today.get(Calendar.DAY_OF_MONTH), field(R.id.et_tag).getText().toString());
        assertEquals("" + (today.get(Calendar.MONTH) + 1), field(R.id.et_monat).getText().toString());
        assertEquals("" + today.get(Calendar.YEAR), field(R.id.et_jahr).getText().toString());
        // Today's date reads in the present, as " is a ", not " was a ".
        assertTrue(result(), result().contains(" is a "));
        assertEquals(R.mipmap.ic_heute_en_weiss, heuteIcon());

        // A future date also reads " is a ". The icon turns grey again because the fields no
        // longer hold today.
        assertTrue(compute("1", "1", "9999").contains(" is a "));
        assertEquals(R.mipmap.ic_heute_en_grau, heuteIcon());
    }

    @Test
    public void loeschenClearsTheScreen() {
        start();
        shadowOf(activity).clickMenuItem(R.id.m_heute);
        // Leaves an error on the month field, so the test can check that löschen clears errors as
        // well as the texts.
        compute("1", "13", "2000");
        shadowOf(activity).clickMenuItem(R.id.m_loeschen);

        for (int id : new int[] {R.id.et_tag, R.id.et_monat, R.id.et_jahr}) {
            assertEquals("", field(id).getText().toString());
            assertNull(field(id).getError());
        }
        assertEquals("", result());
        assertEquals(View.GONE, favorit().getVisibility());
        assertEquals(R.mipmap.ic_heute_en_grau, heuteIcon());
    }

    @Test
    public void settingsStoreTheCalendar() {
        start();
        compute("1", "1", "2000");
        shadowOf(activity).clickMenuItem(R.id.m_einstellungen);
        // Fresh settings, with calendar 0, preselect the automatic option.
        assertTrue(((RadioButton) dialog().findViewById(R.id.rb_kalender_automatisch)).isChecked());
        dialog().findViewById(R.id.rb_kalender_julian).performClick();
        // Cancelling stores nothing: the last toast is still the one from start, and the result is
        // kept.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Calendar: Automatic", ShadowToast.getTextOfLatestToast());
        assertFalse(result().isEmpty());

        shadowOf(activity).clickMenuItem(R.id.m_einstellungen);
        dialog().findViewById(R.id.rb_kalender_julian).performClick();
        // Confirming stores Julian, announces it and clears the result. 1 January 2000, a Saturday
        // in Gregorian, is a Friday in Julian.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Calendar: Julian", ShadowToast.getTextOfLatestToast());
        assertEquals("", result());
        assertTrue(compute("1", "1", "2000").startsWith("The date 1 January 2000 was a Friday."));

        // A new start reads Julian back from the database, and the dialog preselects it.
        start();
        assertEquals("Calendar: Julian", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.m_einstellungen);
        assertTrue(((RadioButton) dialog().findViewById(R.id.rb_kalender_julian)).isChecked());
    }

    @Test
    public void infosExplainTheCalendars() {
        start();
        shadowOf(activity).clickMenuItem(R.id.m_infos);
        String text = message();
        assertTrue(text, text.startsWith("Gregorian\nIntroduced by Pope Gregory XIII"));
        assertTrue(text, text.contains("Julian\nIntroduced by Julius Caesar"));
        assertTrue(text, text.contains("Automatic\nJulian up to 4 October 1582"));
    }

    @Test
    public void favouriteIsSavedOncePerDateAndCalendar() {
        start();
        compute("1", "1", "2000");
        // The favourite background is compared by resource: white before saving, blue after.
        assertEquals(R.drawable.ic_favorit_weiss, resource(favorit().getBackground()));
        favorit().performClick();
        assertEquals("Saved as favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorit_blau, resource(favorit().getBackground()));
        // Clicking again on the same date must not add a row, so after three clicks two favourites
        // remain.
        favorit().performClick();
        compute("1", "1", "1500");
        favorit().performClick();

        List<DataObjectFavDatum> list = favourites();
        assertEquals(2, list.size());
        // Under automatic, 2000 is stored with calendar 1 and weekday 6, while 1500 is stored with
        // calendar 2, before the reform.
        assertEquals(1, list.get(0).getKalender());
        assertEquals(6, list.get(0).getWochentag());
        assertEquals(2, list.get(1).getKalender());

        compute("1", "1", "2000");
        // Recomputing a saved date shows the blue background again.
        assertEquals(R.drawable.ic_favorit_blau, resource(favorit().getBackground()));
    }

    @Test
    public void favouritesOpenFromMenuAndLongPress() {
        start();
        compute("1", "1", "2000");
        shadowOf(activity).clickMenuItem(R.id.m_fav_datum);
        assertEquals(activityFavoriten.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Coming back through restart from the favourites screen clears the fields and the result.
        controller.pause().stop().restart().start().resume();
        assertEquals("", result());
        assertEquals("", field(R.id.et_jahr).getText().toString());

        compute("1", "1", "2000");
        // A long click on the favourite button opens the same favourites screen.
        favorit().performLongClick();
        assertEquals(activityFavoriten.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().restart().start().resume();
        compute("1", "1", "2000");
        // Only pausing and resuming keeps the result, so clearing belongs to the restart path.
        controller.pause().resume();
        assertFalse(result().isEmpty());
    }
}
