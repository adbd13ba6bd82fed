/*
 * Binds rows of a contacts cursor to an image-and-label layout. newView only inflates the layout,
 * and bindView fills it from the cursor's current row. The cursor therefore has to expose the
 * display name, ID and photo URI columns.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import velrozo.com.gnu.R;

/**
 * Presents Contacts in a ListView
 */
public class ContactsAdapter extends CursorAdapter {

    Context context;

    public ContactsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.image_label_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final CircleImageView img = (CircleImageView) view.findViewById(R.id.profile_image);
        final TextView nameTV = (TextView) view.findViewById(R.id.nameTextView);

        nameTV.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));

        final long phoneContactID = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));

        String contactUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
        // CursorAdapter hands recycled views to bindView, so the placeholder branch is needed.
        // Without it, a contact with no photo would show the previous row's picture.
        if (contactUri != null) {
            img.setImageURI(Uri.parse(contactUri));
        } else {
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
        }
    }
}
