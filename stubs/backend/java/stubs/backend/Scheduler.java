// Stands in for the app's backend: finds the times to propose from the participants' slot arrays
// (one character per 5 minutes from from_date to to_date, "0" free, as CalendarEventsHelper builds them).
package stubs.backend;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class Scheduler {

    private static final int SLOT = 300;
    private static final int DAY = 86400;

    private Scheduler() {
    }

    /**
     * Up to three earliest starts, not overlapping, of duration hours in which every slot array is
     * free, inside the daily window from_time..to_time (UTC) and on the allowed days.
     */
    static List<LocalDateTime> windows(Store.Meeting m, List<String> slotArrays) {
        int slots = (int) (Duration.between(m.from, m.to).getSeconds() / SLOT);
        int needed = (int) Math.ceil(m.duration * 3600 / SLOT);
        int start = m.fromTime.toLocalTime().toSecondOfDay();
        int length = Math.floorMod(m.toTime.toLocalTime().toSecondOfDay() - start, DAY);
        List<LocalDateTime> found = new ArrayList<>();
        int run = 0;
        for (int i = 0; i < slots && found.size() < 3; i++) {
            run = free(m, slotArrays, i, start, length) ? run + 1 : 0;
            if (run == needed) {
                found.add(m.from.plusSeconds((long) (i - needed + 1) * SLOT));
                run = 0;
            }
        }
        return found;
    }

    private static boolean free(Store.Meeting m, List<String> slotArrays, int i, int start, int length) {
        LocalDateTime t = m.from.plusSeconds((long) i * SLOT);
        int offset = Math.floorMod(t.toLocalTime().toSecondOfDay() - start, DAY);
        if (offset + SLOT > length) {
            return false;
        }
        // A daily window belongs to the day of its middle, also when it crosses midnight in UTC.
        DayOfWeek day = t.minusSeconds(offset).plusSeconds(length / 2).getDayOfWeek();
        boolean weekend = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        if (weekend ? !m.weekEnd : !m.weekDays) {
            return false;
        }
        for (String a : slotArrays) {
            if (i >= a.length() || a.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }
}
