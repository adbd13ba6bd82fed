/*
 * Shows a fixed array of contacts as rows with a photo and a name, reusing recycled row views.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import velrozo.com.gnu.R;
import velrozo.com.gnu.models.Contact;

public class ContactsListAddapter extends ArrayAdapter<Contact> {

    public ContactsListAddapter(Context context, int resource, Contact[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new row; a recycled one is refilled below.
        convertView = convertView == null ? LayoutInflater.from(getContext()).inflate(R.layout.image_label_list_item, parent, false) : convertView;


        final Contact c = getItem(position);

        final CircleImageView img = (CircleImageView) convertView.findViewById(R.id.profile_image);
        final TextView nameTV = (TextView) convertView.findViewById(R.id.nameTextView);

        nameTV.setText(c.getName());

        // Both branches set the image, so a reused row never keeps the previous contact's photo; a
        // missing URL falls back to the placeholder.
        if (c.getImageURL() != null)
            img.setImageURI(Uri.parse(c.getImageURL()));
        else
            img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.placeholder_contact));


        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
}
