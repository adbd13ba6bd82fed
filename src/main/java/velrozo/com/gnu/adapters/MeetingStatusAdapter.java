/*
 * Builds list rows for an array of MeetingStatus records, showing title, description, location,
 * status text and a two-part from/to date label, with details and cancel buttons. Every row shares
 * the two click listeners from the constructor. Each button is tagged with its row position so a
 * listener can map a click back to getItem.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import velrozo.com.gnu.R;
import velrozo.com.gnu.models.MeetingStatus;

public class MeetingStatusAdapter extends ArrayAdapter<MeetingStatus> {



    View.OnClickListener detailsListener;
    View.OnClickListener cancelListener;
    /**
     * Built once in the constructor from a string resource and reused for every row.
     */
    DateTimeFormatter dtf;

    public MeetingStatusAdapter ( Context context, int resource, MeetingStatus[] objects, View.OnClickListener detailsListener, View.OnClickListener cancelListener) {
        super(context, resource, objects);
        this.detailsListener = detailsListener;
        this.cancelListener = cancelListener;
        dtf = DateTimeFormat.forPattern(context.getString(R.string.date_format_date_only_newline));
    }

    @Override
    public int getCount () {
        // Only delegates to ArrayAdapter, so the count is the length of the array passed in.
        return super.getCount();
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        MeetingStatus s = getItem(position);
        // Inflates a fresh row on each call; convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_meetingstatus, parent, false);

        TextView titleTV = (TextView) view.findViewById(R.id.titleTV);
        TextView descrTV = (TextView) view.findViewById(R.id.meetingDescriptionTV);
        TextView locationTV = (TextView) view.findViewById(R.id.locationTV);
        TextView statusTV = (TextView) view.findViewById(R.id.statusTV);
        TextView fromTV = (TextView) view.findViewById(R.id.fromDateTV);
        TextView toTV = (TextView) view.findViewById(R.id.toDateTV);
        ImageButton cancelButton = (ImageButton) view.findViewById(R.id.cancelButton);
        ImageButton detailsButton = (ImageButton) view.findViewById(R.id.statusButton);


        // The pattern output is split on a newline, and the second part is shown bold on its own
        // line, so the pattern must yield a newline or start[1] throws.
        String[] start = dtf.print(new DateTime(s.getFrom_date())).split("\n");
        String[] end = dtf.print(new DateTime(s.getTo_date())).split("\n");


        fromTV.setText(Html.fromHtml(start[0] + "<br><b>" + start[1] + "<b>"));
        toTV.setText(Html.fromHtml(end[0] + "<br><b>" + end[1] + "<b>"));

        titleTV.setText(s.getTitle());
        descrTV.setText(s.getDescription());
        locationTV.setText(Html.fromHtml(getContext().getString(R.string.location_short) + ": <b>" + s.getLocation() + "</b>" ));
        // getStatusTextID returns a string resource id, which is resolved to text here.
        statusTV.setText(getContext().getString(s.getStatusTextID()));

        // Both buttons carry the row position so the shared listeners can find the clicked
        // MeetingStatus.
        cancelButton.setTag(position);
        detailsButton.setTag(position);

        cancelButton.setOnClickListener(cancelListener);
        detailsButton.setOnClickListener(detailsListener);

        return view;
    }
}
