package velrozo.com.gnu.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import velrozo.com.gnu.R;
import velrozo.com.gnu.fragments.FixedMeetingRequestFragment;
import velrozo.com.gnu.fragments.MeetingRequestFragment;

/**
 * Hosts the request form of the chosen search type: 0 a GNU meeting, 1 a fixed meeting. A created
 * meeting closes it with RESULT_OK.
 */
public class SearchActivity extends AppCompatActivity implements MeetingRequestFragment.MeetingFragmentInteractionListener,
        FixedMeetingRequestFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int type = getIntent().getIntExtra("extra_search_type", 0);
        // -1 when no contact was preselected
        long contactID = getIntent().getLongExtra("extra_contact_id", -1);
        getSupportActionBar().setTitle(getString(type == 1 ? R.string.search_type_1 : R.string.search_type_0));

        if (savedInstanceState == null) {
            Fragment f = type == 1 ? FixedMeetingRequestFragment.newInstance(contactID) : MeetingRequestFragment.newInstance(contactID);
            getSupportFragmentManager().beginTransaction().replace(R.id.searchContainer, f).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didCreateNewMeeting() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void didCreateNewFixedMeeting() {
        setResult(RESULT_OK);
        finish();
    }
}
