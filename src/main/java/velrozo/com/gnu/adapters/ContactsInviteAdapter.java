/*
 * Lists contacts with a name and photo and narrows them by typed search text. The full list stays
 * fixed after construction, while a second list holds what is shown. getCount, getItem and getView
 * all read the shown list, and the filter replaces it and notifies the list view.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.models.Contact;

public class ContactsInviteAdapter extends ArrayAdapter<Contact> implements Filterable {

    /**
     * contactList is the unchanging source for filtering; filteredList starts as a copy of it and
     * is the only list rows are drawn from.
     */
    List<Contact> contactList, filteredList;

    public ContactsInviteAdapter(Context context, int resource, Contact[] objects) {
        super(context, resource, objects);
        contactList = new ArrayList<>();
        contactList.addAll(Arrays.asList(objects));
        filteredList = new ArrayList<>();
        filteredList.addAll(Arrays.asList(objects));
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Contact getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact c = filteredList.get(position);

        // convertView is ignored; every call inflates a new row.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.image_label_list_item, parent, false);
        final CircleImageView img = (CircleImageView) view.findViewById(R.id.profile_image);
        final TextView nameTV = (TextView) view.findViewById(R.id.nameTextView);

        nameTV.setText(c.getName());

        if (c.getImageURL() != null)
            img.setImageURI(Uri.parse(c.getImageURL()));
        else
            img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.placeholder_contact));


        return view;
    }

    @Override
    public Filter getFilter() {
        final Filter f = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();

                // A null or empty constraint restores every contact, handing over the full list
                // object itself rather than a copy.
                if(constraint == null || constraint.length() == 0){
                    results.values = contactList;
                    results.count = contactList.size();
                }else{
                    List<Contact> tmp = new ArrayList<>();
                    for (Contact c : contactList){
                        // Matching is a case-insensitive substring test on the name: the
                        // constraint an matches both Anna and Joanna. The order of contactList is
                        // kept.
                        if(c.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                            tmp.add(c);
                        }
                    }

                    results.values = tmp;
                    results.count = tmp.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Under the Android Filter contract this runs on the UI thread after
                // performFiltering, so swapping the list and notifying here keeps the list view
                // consistent.
                filteredList = (List<Contact>) results.values;
                notifyDataSetChanged();
            }
        };
        return f;
    }
}
