/*
 * Shows the proposals of a group next to existing calendar events, grouped into sections by day.
 * The constructor builds one list per distinct proposal day. Each list holds that day's calendar
 * events plus one event per proposal, sorted by start time. getCount and getView ignore the array
 * given to the superclass and work only from these day lists, with a header row before each day.
 * getSectionAndRow turns a flat position into a day index and a row within that day.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import velrozo.com.gnu.R;
import velrozo.com.gnu.helper.CalendarEventsHelper;
import velrozo.com.gnu.models.Event;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.ProposalGroup;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class EventsListAdapter extends ArrayAdapter<Event> {

    ProposalGroup group;
    /**
     * One list per day, in the order each day is first seen among the proposals; every list holds
     * at least the proposal event that created it.
     */
    List<List<Event>> dayEvents;

    public EventsListAdapter(Context context, int resource, Event[] objects, ProposalGroup p) {
        super(context, resource, objects);
        group = p;

        dayEvents = new ArrayList<>();
        for (int i = 0; i < group.getProposals().size(); i++) {
            Proposal prop = (Proposal) group.getProposals().get(i);

            //daygroup stuff
            if (i != 0) {
                boolean group = false;

                //check if already added day
                DateTimeFormatter df = DateTimeFormat.forPattern("yyyyMMdd");
                // Later proposals look for an existing day list whose first element falls on the
                // same day, compared as yyyyMMdd strings. On a match the proposal is appended and
                // calendar events are not fetched again.
                for (int j = 0; j < dayEvents.size(); j++) {
                    if (df.print(new DateTime(dayEvents.get(j).get(0).getStart())).equals(df.print(new DateTime(prop.getFrom_date())))) {
                        group = true;
                        dayEvents.get(j).add(new Event(prop.getFrom_date().getTime(), prop.getTo_date().getTime(), prop.getTitle(), prop.getLocation(), true));
                        break;
                    }
                }

                //if new day
                if (!group) {
                    // A day not yet seen fetches its calendar events once and adds the proposal to
                    // them, so each day's calendar events appear a single time.
                    List<Event> dayE = CalendarEventsHelper.getInstance(context).getEventsForProposalDay(prop);
                    dayE.add(new Event(prop.getFrom_date().getTime(), prop.getTo_date().getTime(), prop.getTitle(), prop.getLocation(), true));
                    dayEvents.add(dayE);
                }

            } else {
                List<Event> dayE = CalendarEventsHelper.getInstance(context).getEventsForProposalDay(prop);
                dayE.add(new Event(prop.getFrom_date().getTime(), prop.getTo_date().getTime(), prop.getTitle(), prop.getLocation(), true));
                dayEvents.add(dayE);
            }
        }

        for(List<Event> l : dayEvents){
            // Sorting by start time after grouping places proposal events among the calendar
            // events in time order.
            Collections.sort(l, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    return Long.compare(lhs.getStart(), rhs.getStart());
                }
            });

            Log.e(LOG_TAG,"list in adapter: " + l.toString());
        }


    }

    @Override
    public int getCount() {


        int count = 0;

        // one header row per day plus its events
        count += dayEvents.size();
        for(List<Event> l : dayEvents){
            count += l.size();
        }

        Log.e(LOG_TAG,"count is: " + count);
        return count;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<Integer,Integer> rowSect = getSectionAndRow(position);

        Log.e(LOG_TAG,"postition is : " + position);
        Log.e(LOG_TAG,"row-sec is : " + rowSect.first + " - " +rowSect.second);

        DateTimeFormatter df = DateTimeFormat.forPattern(getContext().getString(R.string.long_date));
        DateTimeFormatter df2 = DateTimeFormat.forPattern(getContext().getString(R.string.date_format_time_only));

        // Row 0 of a section is its header, showing the long date of the day's earliest event;
        // other rows map to event index row minus one.
        if (rowSect.first == 0) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(df.print(new DateTime(dayEvents.get(rowSect.second).get(0).getStart())));
        } else {
            final Event e2 = dayEvents.get(rowSect.second).get(rowSect.first - 1);

            // A recycled header row lacks the event name view, so it is replaced by a fresh event
            // layout instead of being reused.
            if (convertView == null || convertView.findViewById(R.id.EventNameTV) == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_list_item, parent, false);
            }

            ((TextView) convertView.findViewById(R.id.EventNameTV)).setText(e2.getTitle());
            ((TextView) convertView.findViewById(R.id.eventLocationTV)).setText(e2.getLocation() != null && e2.getLocation().length() > 0 ? e2.getLocation() : getContext().getString(R.string.no_location));
            ((TextView) convertView.findViewById(R.id.endTimeTV)).setText(df2.print(e2.getEnd()));
            ((TextView) convertView.findViewById(R.id.startTimeTV)).setText(df2.print(e2.getStart()));
        }
        return convertView;
    }

    // Returns (row within section, section index); row 0 is the day header
    private Pair<Integer,Integer> getSectionAndRow(int position) {

        int sect = 0;

        // Take 3 events on day 0 and 2 on day 1. Positions 0 to 3 are section 0. Position 4
        // exceeds 3, so it is section 1, row 0, and position 6 is row 2 of section 1. Position 7
        // exceeds 3+1+2, so it is section 2, row 0.
        if (position > dayEvents.get(0).size()) {
            sect = 1;
        }

        // The section is chosen from the sizes of the first two days only, so the returned section
        // index is 0, 1 or 2.
        if (dayEvents.size() > 1) {
            if (position > dayEvents.get(0).size() + 1 + dayEvents.get(1).size()) {
                sect = 2;
            }
        }


        int pos = 0;
        switch (sect) {
            case 1:
                pos = position - (dayEvents.get(0).size() + 1);
                break;
            case 2:
                pos = position - (dayEvents.get(0).size() + 1) - (dayEvents.get(1).size() + 1);
                break;
            default:
                pos = position;
                break;
        }

        return new Pair<>(pos,sect);
    }
}
