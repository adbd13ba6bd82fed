/*
 * Lets the user toggle contacts in or out of a list of contact IDs and hands that list back to the
 * caller. The IDs arrive in the starting intent, and the list shows every stored Contact. Each tap
 * adds or removes the tapped contact's ID and redraws the adapter. Back and the home button both
 * return the list under EXTRA_PARTICIPANTS_IDS with RESULT_OK.
 */
package velrozo.com.gnu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.ParticipantsAdapter;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.Contact;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class ParticipantSelectionActivity extends AppCompatActivity {

    @Bind(R.id.contactsList)
    ListView contactsList;

    /**
     * The list received from the intent is changed in place, handed to the adapter and sent back
     * as the result.
     */
    ArrayList<Long> selected;

    ParticipantsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_selection);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.select_participants));
        // The caller must pass an ArrayList<Long> under EXTRA_PARTICIPANTS_IDS. If it is
        // missing, selected is null and the first tap throws.
        selected = (ArrayList<Long>) getIntent().getSerializableExtra(Constants.EXTRA_PARTICIPANTS_IDS);
        // Loads every stored Contact; the adapter receives them as an array in this order, so tap
        // positions index into the same order.
        List<Contact> contacts =  Contact.listAll(Contact.class);
        adapter = new ParticipantsAdapter(this,0,contacts.toArray(new Contact[contacts.size()]),selected);
        contactsList.setAdapter(adapter);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Contact selectedContact = (Contact) adapter.getItem(i);
                // Long.valueOf makes remove match by value rather than by index. For example, with
                // selected holding [5, 9], tapping contact 9 leaves [5], and tapping it again
                // gives [5, 9].
                if (selected.contains(selectedContact.getContactID())) {
                    selected.remove(Long.valueOf(selectedContact.getContactID()));
                } else {
                    selected.add(Long.valueOf(selectedContact.getContactID()));
                }
                // The adapter gets the updated list and redraws, so the tapped row's state changes
                // at once.
                adapter.setSelectedIDs(selected);
                adapter.notifyDataSetChanged();
                Log.e(LOG_TAG,"selected: "+selected.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass; it returns the current selection with RESULT_OK, so
        // toggles made before leaving are kept.
        Intent intent = new Intent();
        intent.putExtra(Constants.EXTRA_PARTICIPANTS_IDS,selected);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both cases hand the current selection back to the caller; only home also closes the screen.
        switch (item.getItemId()) {
            case android.R.id.background:
                Intent intent = new Intent();
                intent.putExtra(Constants.EXTRA_PARTICIPANTS_IDS, selected);
                setResult(RESULT_OK, intent);
                break;
            case android.R.id.home:
                Intent intent1 = new Intent();
                intent1.putExtra(Constants.EXTRA_PARTICIPANTS_IDS, selected);
                setResult(RESULT_OK, intent1);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
