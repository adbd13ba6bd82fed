package velrozo.com.gnu.helper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;

import velrozo.com.gnu.models.Criteria;
import velrozo.com.gnu.models.Event;
import velrozo.com.gnu.models.Proposal;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

/**
 * Singleton wrapper around the device calendar provider. It turns a Criteria into a FREE/FULL slot
 * string and looks up events around a given meeting or day.
 */
public class CalendarEventsHelper {

    private final Context context;
    private static CalendarEventsHelper helper;

    /**
     * FREE also serves as the ALL_DAY = 0 selection value in getEventsForCriteria, so changing it
     * changes that query.
     */
    private static final String FREE = "0";
    private static final String FULL = "1";

    private CalendarEventsHelper(Context c) {
        this.context = c;
    }

    /**
     * Only the context passed on the first call is kept. Later calls return the same instance and
     * ignore their argument.
     */
    public static CalendarEventsHelper getInstance(Context c) {
        if (helper == null) {
            helper = new CalendarEventsHelper(c);
        }
        return helper;
    }


    /**
     * Returns one character per 5-minute slot of the criteria range, "0" for free and "1" for
     * blocked. A one-hour range gives 12 characters.
     */
    public String getSlotArrayStringForCriteria(Criteria c) {
        //get the diff of the two dates in seconds and create an array of 5 minute slots filled with FREE
        int interval = c.getRangeInSeconds();

        Log.e(LOG_TAG, "diffInterval: " + interval);
        // MIN_SLOT_LENGTH is a double, so this is a floating division that is then truncated. 3600
        // s / 300 gives 12 slots, and 3700 s also gives 12, so a trailing partial slot is dropped.
        String[] slots = new String[(int)(interval/(Constants.MIN_SLOT_LENGTH * 60))];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = FREE;
        }

        //fetch all events in the device calendar between the from and to dates of the criteria
        List<Event> events = getEventsForCriteria(c.getFromDate(), c.getToDate());
        //get artificial events
        events.addAll(getArtificialEventsForCriteria(c));

        //modify the sectors of the array that are in conflict with the events in calendar

        for (Event event : events) {
            DateTime start = new DateTime(event.getStart(), DateTimeZone.UTC);
            DateTime end = new DateTime(event.getEnd(), DateTimeZone.UTC);
            Log.e(LOG_TAG, "event: " + start + " <-> " + end);
            //get diff in seconds, divide by the slot length in seconds to get the index in the array;
            //the decimal values are floored, but only after dividing the difference
            int startIndex = (int)(Seconds.secondsBetween(c.getFromDate(), start).getSeconds()/(Constants.MIN_SLOT_LENGTH * 60));
            Log.e(LOG_TAG, "startINdex: " + startIndex);

            // This stays a double so a slot boundary can be told apart from a partial slot. An end
            // at 950 s gives 3.17, and an end at 900 s gives exactly 3.0.
            double endIndex = Seconds.secondsBetween(c.getFromDate(), end).getSeconds()/(Constants.MIN_SLOT_LENGTH * 60);
            Log.e(LOG_TAG, "endindex befor int: " + endIndex);

            int endI = (int)endIndex;
            // An end at 900 s belongs to slot 2, because slot 3 starts at 900 s. Without the
            // decrement, back-to-back events would block one slot too many.
            if(endIndex == Math.ceil(endIndex)) {
                //ceil of the value is equal to its rounded down value -> means an event ends exactly
                //at a next slot start mark
                endI = endI -1;
                Log.e(LOG_TAG, "decrement endI: " + endI);

            }

            // After clamping, an event wholly before or after the range gives an empty loop, since
            // endI < startIndex.
            startIndex = Math.max(startIndex, 0);
            endI = Math.min(endI, slots.length-1);

            Log.e(LOG_TAG, "start and end index final: " + startIndex + " <-> " + endI);

            // Both bounds are inclusive. Overlapping events just set the same slots to FULL again.
            for (int i = startIndex; i <= endI; i++) {
                slots[i] = FULL;
            }
        }

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < slots.length; i++) {
            b.append(slots[i]);
        }
        final String s = b.toString();
        Log.e(LOG_TAG, "slot array is: " + s);
        return s;
    }

    //fetches the event instances of the device calendar between the given dates, restricted to
    //non all-day events of the selected calendars; returns an empty list without calendar permission
    private List<Event> getEventsForCriteria(DateTime startDate, DateTime endDate) {

        Set<String> ids = SharedPreferenceHelper.getSelectedCalendarsFromPreferences(context);
        Log.e(LOG_TAG, "ids: " +ids.toString());
        ContentResolver cr = context.getContentResolver();
        List<Event> eventsList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            //no permission, nothing to read
        } else {
            Set<String> calendarIDs = SharedPreferenceHelper.getSelectedCalendarsFromPreferences(context);
            Log.e(LOG_TAG, "calendar ids = " + calendarIDs.toString());


            Set<Long> eventIDs = new HashSet<>();
            // The selection args must follow the placeholder order: calendar ids first, then
            // ALL_DAY, the DTSTART upper bound and the DTEND lower bound. The array is sized 3
            // larger so the ids fill the front.
            String[] data = calendarIDs.toArray(new String[calendarIDs.size() + 3]);
            data[calendarIDs.size()] = FREE;
            data[calendarIDs.size() + 1] = "" + endDate.getMillis();
            data[calendarIDs.size() + 2] = "" + startDate.getMillis();
            // Only non-all-day events of the selected calendars that overlap the range pass;
            // a repeating event has no DTEND. Only their ids are kept, and they are used to
            // filter the instances below.
            Cursor cur = cr.query(Events.CONTENT_URI,
                    null,
                    Events.CALENDAR_ID + " IN (" + CommonTaskHelper.makeQueryPlaceholders(calendarIDs.size()) + ") AND "
                            + Events.ALL_DAY + " = ? AND "
                            + Events.DTSTART + "<= ? AND ("
                            + Events.DTEND + ">= ? OR " + Events.DTEND + " IS NULL)",
                    data,
                    null);
            while(cur.moveToNext()) {
                eventIDs.add(cur.getLong(cur.getColumnIndex(Events._ID)));
            }

            Log.e(LOG_TAG, "Event ids = " + eventIDs.toString());
            cur.close();

            // Instances expands occurrences within the range. Each one is kept only if its event
            // id was returned by the Events query above.
            Cursor c = Instances.query(cr, null, startDate.getMillis(), endDate.getMillis());
            eventsList = new ArrayList<>();
            while(c.moveToNext()) {
                if(eventIDs.contains(c.getLong(c.getColumnIndex(Instances.EVENT_ID)))){
                    //belongs to a selected calendar from user's choices
                    Event event = new Event();
                    event.setTitle(c.getString(c.getColumnIndex(Instances.TITLE)));
                    event.setStart(c.getLong(c.getColumnIndex(Instances.DTSTART)));
                    event.setEnd(c.getLong(c.getColumnIndex(Instances.DTEND)));
                    eventsList.add(event);
                } else {
                    Log.e(LOG_TAG, "EVent skipped bc of calendar id -> event id: " + c.getLong(c.getColumnIndex(Instances.EVENT_ID)));
                    Log.e(LOG_TAG, "Instance event was: " + c.getString(c.getColumnIndex(Instances.TITLE)));

                }
            }
            c.close();

            Log.e(LOG_TAG, "Events are: " + eventsList.toString());
        }
        return eventsList;
    }

    /**
     * This method creates artificial Event objects that can be used to insert the non-working or weekday intervals into
     * the slot array.
     * For each day between start and end: excluded days are blocked completely, otherwise the time from the start
     * of day to the start time and from the end time to the end of day is blocked; on the first day the time from
     * the start until now is blocked as well.
     * @param c the criteria giving the date range, times and day options
     */
    private List<Event> getArtificialEventsForCriteria(Criteria c) {

        // The loop runs days + 1 times so both the first and the last day are covered. start keeps
        // its time of day through plusDays, so it acts as the daily start time.
        int days = c.daysBetweenStartAndEnd();
        Log.e(LOG_TAG, "daysdiff: " + days);
        DateTime start = c.getFromDate();
        DateTime end = c.getToDate();
        Log.e(LOG_TAG, "start and end: " + start + " <-> " + end);
        List<Event> artificialEvents = new ArrayList<>();
        for (int i = 0; i <= days; i++) {
            //iterate day by day and check if that day is a weekend
            Log.e(LOG_TAG, "in for loop of artificial");
            // This is checked before the weekday branch. Joda numbers days Monday = 1 to Sunday =
            // 7, so "< SATURDAY" below means Monday to Friday.
            if (!c.isIncludeWeekend() && (start.getDayOfWeek() == DateTimeConstants.SATURDAY || start.getDayOfWeek() == DateTimeConstants.SUNDAY)) {
                Log.e(LOG_TAG, "if weekend");

                //startOfDay to endOfDay interval
                Event e1 = new Event();
                e1.setStart(start.withTimeAtStartOfDay().getMillis());
                // The block ends at 23:59:59. The slot mapping sees a fractional end index there,
                // so the last slot of the day is still marked FULL.
                e1.setEnd(start.withTime(23, 59, 59, 0).getMillis());
                artificialEvents.add(e1);
            } else if (!c.isIncludeWeekdays() && start.getDayOfWeek() < DateTimeConstants.SATURDAY) {
                Log.e(LOG_TAG, "if weekdays");
                Event e1 = new Event();
                e1.setStart(start.withTimeAtStartOfDay().getMillis());
                e1.setEnd(start.withTime(23, 59, 59, 0).getMillis());
                artificialEvents.add(e1);
            } else {
                Log.e(LOG_TAG, "Else block, make event for start of day to end of day");
                //startOfDay to startTime
                Event e1 = new Event();
                e1.setStart(start.withTimeAtStartOfDay().getMillis());
                e1.setEnd(start.getMillis());
                artificialEvents.add(e1);
                Log.e(LOG_TAG, "first events: " + start.withTimeAtStartOfDay() +" <-> " + start);

                //endTime to endOfDay
                Event e2 = new Event();
                // The hour, minute and second are read from end in its own zone and applied in
                // start's zone. The daily end time only lines up if both share a zone.
                e2.setStart(start.withTime(end.get(DateTimeFieldType.hourOfDay()),
                        end.get(DateTimeFieldType.minuteOfHour()),
                        end.get(DateTimeFieldType.secondOfMinute()), 0).getMillis());
                e2.setEnd(start.withTime(23, 59, 59, 0).getMillis());
                artificialEvents.add(e2);
                Log.e(LOG_TAG, "second events: "
                        + start.withTime(end.get(DateTimeFieldType.hourOfDay()),
                        end.get(DateTimeFieldType.minuteOfHour()),
                        end.get(DateTimeFieldType.secondOfMinute()), 0)
                        + " <-> " +  start.withTime(23, 59, 59, 0));

                //on the first day block the interval from the start time until now
                //	overlaps with the intervals above are resolved when added into the slot array
                if(i == 0) {
                    DateTime now = DateTime.now(DateTimeZone.UTC);
                    Log.e(LOG_TAG, " now in forst day is: " + now + " and from date is: " + c.getFromDate());
                    //we only add the element if now comes after the start time of the first day
                    if (now.isAfter(start)) {
                        Event e3 = new Event();
                        e3.setStart(start.getMillis());
                        e3.setEnd(now.withSecondOfMinute(0).getMillis()); //always set seconds = 0 for easier matching
                        artificialEvents.add(e3);
                        Log.e(LOG_TAG, "lastly inserted: " + start + " <-> " + now.withSecondOfMinute(0));
                    }
                }
            }
            start = start.plusDays(1);
        }
        return artificialEvents;
    }


    //finds, on the day of the given meeting, the last event ending before it starts and the
    //first event starting after it ends; returns null without calendar permission
    public Pair<Event, Event> getPrevAndNextEvent(DateTime eventStart, DateTime eventEnd) {
        // Returns null without READ_CALENDAR. Either element of the pair may be null if no event
        // fits. All calendars on the device are searched, not only the selected ones.
        Pair<Event, Event> p = null;
        ContentResolver cr = context.getContentResolver();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            //no permission, nothing to read
        } else {

            Cursor c = Instances.query(
                    cr,
                    null,
                    eventStart.withTimeAtStartOfDay().getMillis(),
                    eventStart.withTime(23, 59, 59, 0).getMillis());

            List<Event> events = new ArrayList<>();

            while (c.moveToNext()) {
                Event event = new Event();
                event.setTitle(c.getString(c.getColumnIndex(Instances.TITLE)));
                event.setStart(c.getLong(c.getColumnIndex(Instances.DTSTART)));
                event.setEnd(c.getLong(c.getColumnIndex(Instances.DTEND)));
                events.add(event);
            }
            c.close();

            // Sorts by end time, ascending.
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    return Long.compare(lhs.getEnd(), rhs.getEnd());
                }
            });

            Event prev = null;
            Event next = null;
            // In end order, prev becomes the latest-ending event that ends by the meeting start.
            // next is the earliest-starting event that starts at or after the meeting end.
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getEnd() <= eventStart.getMillis()) {
                    //if event ends before our meeting starts
                    prev = events.get(i);
                } else if (events.get(i).getStart() >= eventEnd.getMillis()
                        && (next == null || events.get(i).getStart() < next.getStart())) {
                    //event starts after our meeting ends
                    next = events.get(i);
                }
            }
            p = new Pair<>(prev, next);
        }
        return p;
    }

    //this method finds all events on the device calendars that fall between the 24 hours of a given
    //proposed day; returns null without calendar permission
    public List<Event> getEventsForProposalDay(Proposal p) {
        // The day bounds come from from_date in the default time zone. Every calendar on the
        // device is read, and null is returned without permission.
        ContentResolver cr = context.getContentResolver();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            //no permission, nothing to read
        } else {
            List<Event> events = new ArrayList<>();

            Cursor c = Instances.query(
                    cr,
                    null,
                    new DateTime(p.getFrom_date()).withTimeAtStartOfDay().getMillis(),
                    new DateTime(p.getFrom_date()).withTime(23, 59, 59, 0).getMillis()
            );

            while (c.moveToNext()) {
                Event event = new Event();
                String eventID = c.getString(c.getColumnIndex(Instances.EVENT_ID));
                event.setTitle(c.getString(c.getColumnIndex(Instances.TITLE)));
                event.setStart(c.getLong(c.getColumnIndex(Instances.DTSTART)));
                event.setEnd(c.getLong(c.getColumnIndex(Instances.DTEND)));

                // One Events lookup per instance, only to read the location. If no row matches,
                // the location stays unset.
                Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, null, Events._ID + " = ? ",
                        new String[]{eventID}, null);

                if (cursor.moveToFirst()) {
                    event.setLocation(cursor.getString(cursor.getColumnIndex(Events.EVENT_LOCATION)));
                }
                cursor.close();

                events.add(event);
            }
            c.close();
            return events;
        }
        return null;
    }

}
