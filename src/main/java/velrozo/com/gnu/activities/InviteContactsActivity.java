package velrozo.com.gnu.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.ContactsInviteAdapter;
import velrozo.com.gnu.models.Contact;

/**
 * Lists the device contacts that have a phone number. A tap opens an SMS with an invitation to
 * that contact's number; the search in the toolbar filters the list by name.
 */
public class InviteContactsActivity extends AppCompatActivity {

    private ContactsInviteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screen_invite_title));

        List<Contact> contacts = loadContacts();
        adapter = new ContactsInviteAdapter(this, 0, contacts.toArray(new Contact[contacts.size()]));
        ListView listView = (ListView) findViewById(R.id.inviteListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                invite(adapter.getItem(position));
            }
        });
    }

    /**
     * Device contacts with a phone number, sorted by name
     */
    private List<Contact> loadContacts() {
        List<Contact> list = new ArrayList<>();
        Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?", new String[]{"1"}, ContactsContract.Contacts.DISPLAY_NAME);
        while (cur.moveToNext()) {
            Contact c = new Contact();
            c.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            c.setContactID(cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID)));
            c.setImageURL(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)));
            list.add(c);
        }
        cur.close();
        return list;
    }

    /**
     * Open the SMS app with the invitation text for the contact's first phone number
     */
    private void invite(Contact c) {
        ContentResolver cr = getContentResolver();
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{"" + c.getContactID()}, null);
        String number = null;
        if (pCur.moveToNext()) {
            number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        pCur.close();
        if (number == null) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        i.putExtra("sms_body", getString(R.string.screen_invite_text));
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_invite_contacts, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String q) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
