/*
 * Shows each calendar as a checkable row whose text is its display name and whose check state
 * mirrors its selected flag.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import velrozo.com.gnu.models.Calendar;

public class CalendarListAdapter extends ArrayAdapter<Calendar> {

    List<Calendar> calendars;

    public CalendarListAdapter(Context context, int resource, List<Calendar> objects) {
        super(context, resource, objects);
        this.calendars = objects;
    }


    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Calendar calendar = getItem(position);

        // Only a null convertView inflates the platform multiple-choice layout; a recycled row is
        // reused, and its text and check state are overwritten below so nothing stale remains.
        convertView = convertView == null ? LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) : convertView;

        final CheckedTextView cv = (CheckedTextView) convertView.findViewById(android.R.id.text1);

        cv.setText(calendar.getDisplayName());
        cv.setChecked(calendar.getSelected());

        // Clicks are handled by the ListView's callback

        return cv;
    }
}
