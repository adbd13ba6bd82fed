package velrozo.com.gnu.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.EventsListAdapter;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.Event;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.ProposalGroup;

/**
 * Shows the calendar of each day proposed for one meeting request, around the proposed times.
 */
public class EventsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screen_events_title));

        long requestID = getIntent().getLongExtra(Constants.EXTRA_REQUEST_ID, -1);
        List<Proposal> proposals = Proposal.find(Proposal.class, "meeting_request_id = ?", "" + requestID);
        ProposalGroup group = new ProposalGroup(proposals, requestID);

        ListView eventsListView = (ListView) findViewById(R.id.eventsListView);
        eventsListView.setAdapter(new EventsListAdapter(this, 0, new Event[0], group));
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
