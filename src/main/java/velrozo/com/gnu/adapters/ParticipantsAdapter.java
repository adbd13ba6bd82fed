/*
 * Shows contacts as a multiple-choice list whose check marks follow a list of selected contact IDs
 * held by the adapter. Each row's checked state is computed from that list when the row is drawn,
 * so changing the list and redrawing updates the marks.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import velrozo.com.gnu.models.Contact;

public class ParticipantsAdapter extends ArrayAdapter<Contact>
{
    /**
     * Kept by reference, not copied, so changes the caller makes to the same list show up on the
     * next getView.
     */
    private List<Long> selectedIDs;



    public ParticipantsAdapter(Context context, int resource, Contact[] objects, List<Long> selectedIDs)
    {
        super(context, resource, objects);
        this.selectedIDs = selectedIDs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Contact c = getItem(position);

        if(convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);

        CheckedTextView cv = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        cv.setText(c.getName());
        cv.setChecked(selectedIDs.contains( c.getContactID()));
        return convertView;
    }

    public List<Long> getSelectedIDs()
    {
        return selectedIDs;
    }

    public void setSelectedIDs(List<Long> selectedIDs)
    {
        this.selectedIDs = selectedIDs;
    }
}
