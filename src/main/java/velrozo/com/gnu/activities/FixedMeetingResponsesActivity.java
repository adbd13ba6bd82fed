package velrozo.com.gnu.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.FixedAnswerListAdapter;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.FixedMeetingAnswer;
import velrozo.com.gnu.models.FixedMeetingChoice;

/**
 * Shows one fixed meeting choice with the participants' answers.
 */
public class FixedMeetingResponsesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_meeting_responses);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.responses));

        long choiceID = getIntent().getLongExtra(Constants.EXTRA_CHOICE_ID, -1);
        FixedMeetingChoice choice = FixedMeetingChoice.findById(FixedMeetingChoice.class, choiceID);
        List<FixedMeetingAnswer> answers = FixedMeetingAnswer.find(FixedMeetingAnswer.class, "fixed_meeting_choice = ?", "" + choiceID);

        ListView answerListView = (ListView) findViewById(R.id.fixedAnswerListView);
        answerListView.setAdapter(new FixedAnswerListAdapter(this, 0, answers.toArray(new FixedMeetingAnswer[answers.size()]), choice));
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
