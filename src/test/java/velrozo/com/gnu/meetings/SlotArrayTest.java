/*
 * Checks the slot string CalendarEventsHelper builds for a Criteria: one character per five
 * minutes from start to end, '1' for busy and '0' for free. Events on the calendar returned by
 * busyCalendar() mark every slot they overlap, even when they start before the range or end after
 * it. Events on other calendars do not count, and without READ_CALENDAR the calendar is not read
 * at all. Days the criteria leave out and hours outside the daily window are busy as well.
 */
package velrozo.com.gnu.meetings;

import android.Manifest;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Phone;
import velrozo.com.gnu.helper.CalendarEventsHelper;
import velrozo.com.gnu.models.Criteria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rule: CalendarEventsHelper's slot array for a Criteria, from the events of the calendar stand-in. */
public class SlotArrayTest extends MeetingsCase {

    /**
     * Passes from and to as both the date range and the daily time window, so the window runs from
     * from's time of day to to's.
     */
    private static String slots(DateTime from, DateTime to, boolean weekdays, boolean weekend) {
        return CalendarEventsHelper.getInstance(RuntimeEnvironment.getApplication())
                .getSlotArrayStringForCriteria(new Criteria(from, to, from, to, weekdays, weekend));
    }

    /** One character for each 5 minutes from..to. */
    private static String run(char c, DateTime from, DateTime to) {
        // 300000 ms is five minutes; 09:00 to 12:00 gives 10800000 / 300000 = 36 characters.
        return String.valueOf(c).repeat((int) ((to.getMillis() - from.getMillis()) / 300000));
    }

    @Test
    public void eventsOfTheBusyCalendarsMarkTheirSlots() {
        long busy = busyCalendar();
        DateTime nine = monday(9);
        // ends on a slot's edge: 09:15 is free again
        Phone.addEvent(busy, "Call", nine.getMillis(), nine.plusMinutes(15).getMillis());
        // inside two slots: both busy
        Phone.addEvent(busy, "Coffee", nine.plusMinutes(62).getMillis(), nine.plusMinutes(67).getMillis());
        long other = Phone.addCalendar("Holidays", false);
        Phone.addEvent(other, "Not counted", nine.plusHours(2).getMillis(), nine.plusHours(3).getMillis());

        // 11:00–12:00 stays free because the event on the holiday calendar is not counted.
        assertEquals("111" + "0".repeat(9) + "11" + "0".repeat(22), slots(nine, monday(12), true, true));
    }

    @Test
    public void eventsReachingIntoTheRangeMarkTheirSlots() {
        long busy = busyCalendar();
        DateTime nine = monday(9);
        Phone.addEvent(busy, "Early", nine.minusMinutes(30).getMillis(), nine.plusMinutes(30).getMillis());
        Phone.addEvent(busy, "Late", nine.plusMinutes(150).getMillis(), nine.plusMinutes(210).getMillis());
        // 08:30–09:30 marks the first six slots and 11:30–12:30 the last six; the parts outside
        // 09:00–12:00 are dropped.
        assertEquals("1".repeat(6) + "0".repeat(24) + "1".repeat(6), slots(nine, monday(12), true, true));
    }

    /** Without calendar access only the criteria's own rules count. */
    @Test
    public void withoutCalendarAccessTheCalendarIsNotRead() {
        Phone.addEvent(busyCalendar(), "Call", monday(9).getMillis(), monday(10).getMillis());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR);
        assertEquals("0".repeat(36), slots(monday(9), monday(12), true, true));
    }

    @Test
    public void daysLeftOutAndTheDailyWindowAreBusy() {
        // Friday 09:00 to Monday 12:00 is 72 plus 3 hours, 900 slots, with a daily window of
        // 09:00–12:00.
        DateTime fri = monday(9).minusDays(3), sat = fri.plusDays(1), sun = sat.plusDays(1), mon = monday(9);
        DateTime end = monday(12);
        // Weekdays only: Friday's window is free, everything from Friday 12:00 to Monday 09:00 is
        // busy, weekend included, and then Monday's window is free.
        assertEquals(run('0', fri, fri.plusHours(3)) + run('1', fri.plusHours(3), mon) + run('0', mon, end),
                slots(fri, end, true, false));
        // Weekend only: all of Friday up to Saturday 09:00 is busy, Saturday's and Sunday's
        // windows are free, and the rest is busy up to the end.
        assertEquals(run('1', fri, sat) + run('0', sat, sat.plusHours(3)) + run('1', sat.plusHours(3), sun)
                + run('0', sun, sun.plusHours(3)) + run('1', sun.plusHours(3), end), slots(fri, end, false, true));
    }
}
