/*
 * Drives the two calendar screens opened from the set-up tutorial and checks what
 * SharedPreferenceHelper returns afterwards. open() clicks a tutorial item, takes the intent it
 * started and builds that activity from it, so each screen gets what the tutorial sent. In the
 * busy list, with nothing stored, every calendar starts checked; a tap toggles one, and the set is
 * written when the screen stops. In the default list a tap checks one calendar and unchecks the
 * others. With no default stored, the primary calendar is preselected and stored as soon as the
 * screen opens.
 */
package velrozo.com.gnu.setup;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import stubs.host.Phone;
import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.SetUpActivity;
import velrozo.com.gnu.helper.SharedPreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the set-up's tutorial, CalendarSelectionActivity stores the calendars that count as
 * busy (kept on disk when changed again) and DefaultCalendarSelectionActivity the calendar meetings
 * go to (the primary one unless chosen).
 */
public class CalendarSelectionTest extends SetUpTestCase {

    /**
     * The class comes by name from the started intent, so no screen class is named here; setup()
     * runs the activity to the resumed state.
     */
    private static ActivityController<? extends Activity> open(SetUpActivity a, int item) throws Exception {
        a.findViewById(item).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    /**
     * Asks the adapter for a new row view each time, so isChecked shows the adapter's current
     * state.
     */
    private static CheckedTextView row(ListView list, int i) {
        return (CheckedTextView) list.getAdapter().getView(i, null, list);
    }

    @Test
    public void chosenCalendarsAndDefaultAreStored() throws Exception {
        Phone.addCalendar("Work", false);
        // true marks Home as the primary calendar.
        long home = Phone.addCalendar("Home", true);
        SetUpActivity a = startTutorial();

        ActivityController<? extends Activity> busy = open(a, R.id.selectCalendarsContainer);
        ListView list = busy.get().findViewById(R.id.calendarList);
        // Work is added first and is listed first.
        assertEquals("Work", row(list, 0).getText().toString());
        assertTrue(row(list, 0).isChecked() && row(list, 1).isChecked());
        // Unchecks Work, leaving only Home busy.
        shadowOf(list).performItemClick(0);
        assertFalse(row(list, 0).isChecked());
        // Stopping the screen is what stores the set, so the check comes after it.
        busy.pause().stop();
        assertEquals(Collections.singleton("" + home), SharedPreferenceHelper.getSelectedCalendarsFromPreferences(app()));

        // Tapping Home stores it as the default without stopping the screen.
        list = open(a, R.id.selectDefaultCalContainer).get().findViewById(R.id.calendarList);
        shadowOf(list).performItemClick(1);
        assertTrue(row(list, 1).isChecked() && !row(list, 0).isChecked());
        assertEquals("" + home, SharedPreferenceHelper.getDefaultCalendarsFromPreferences(app()));
    }

    @Test
    public void secondChangeOfTheBusyCalendarsOutlivesARestart() throws Exception {
        long work = Phone.addCalendar("Work", false);
        long home = Phone.addCalendar("Home", true);
        // Home alone is stored already, so the screen opens with Work unchecked and the tap turns
        // it on.
        SharedPreferenceHelper.storeSelectedCalendarsInPreferences(app(), Collections.singleton("" + home));
        SetUpActivity a = startTutorial();
        ActivityController<? extends Activity> busy = open(a, R.id.selectCalendarsContainer);
        shadowOf((ListView) busy.get().findViewById(R.id.calendarList)).performItemClick(0);
        busy.pause().stop();

        // a restart reads the preferences from disk
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        assertEquals(new HashSet<>(Arrays.asList("" + work, "" + home)), SharedPreferenceHelper.getSelectedCalendarsFromPreferences(app()));
    }

    @Test
    public void withNoDefaultStoredThePrimaryCalendarIsPreselected() throws Exception {
        // Familie, the only primary calendar, is at row 1; opening the screen alone both checks
        // and stores it.
        Phone.addCalendar("Praxis", false);
        long family = Phone.addCalendar("Familie", true);
        Phone.addCalendar("Verein", false);
        ListView list = open(startTutorial(), R.id.selectDefaultCalContainer).get().findViewById(R.id.calendarList);
        assertTrue(row(list, 1).isChecked() && !row(list, 0).isChecked());
        assertEquals("" + family, SharedPreferenceHelper.getDefaultCalendarsFromPreferences(app()));
    }
}
