package velrozo.com.gnu.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import velrozo.com.gnu.R;
import velrozo.com.gnu.fragments.FixedMeetingRequestFragment;
import velrozo.com.gnu.fragments.MeetingRequestFragment;
import velrozo.com.gnu.helper.Constants;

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

        int type = getIntent().getIntExtra(Constants.EXTRA_SEARCH_TYPE, Constants.SEARCH_TYPE_GNU);
        // -1 when no contact was preselected
        long contactID = getIntent().getLongExtra(Constants.EXTRA_CONTACT_ID, -1);
        getSupportActionBar().setTitle(getString(type == Constants.SEARCH_TYPE_FIXED ? R.string.search_type_1 : R.string.search_type_0));

        if (savedInstanceState == null) {
            Fragment f = type == Constants.SEARCH_TYPE_FIXED ? FixedMeetingRequestFragment.newInstance(contactID) : MeetingRequestFragment.newInstance(contactID);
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
