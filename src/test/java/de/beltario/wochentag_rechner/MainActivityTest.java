package de.beltario.wochentag_rechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsOnNewDatabaseWithAutomaticCalendar() {
        MainActivity activity = start();

        assertEquals("Calendar: Automatic", ShadowToast.getTextOfLatestToast());
        ActionBar bar = activity.getSupportActionBar();
        TextView title = (TextView) bar.getCustomView();
        assertEquals("Weekday Calculator", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_wochentag)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.b_favorit).getVisibility());
    }
}
