/*
 * Fills the meeting form in SearchActivity through its widgets and checks what reaches Bob at the
 * backend. openSearch signs in, stores Bob as a synced contact, taps search card 0 for a GNU
 * meeting or card 1 for a fixed one, and builds the SearchActivity that was started. addBob then
 * picks Bob in ParticipantSelectionActivity and passes the result back by hand. Form errors come
 * up as a MaterialDialog, whose text is compared with the app's strings.
 */
package velrozo.com.gnu.meetings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.activities.ParticipantSelectionActivity;
import velrozo.com.gnu.activities.SearchActivity;
import velrozo.com.gnu.fragments.SearchTypeFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * New GNU and fixed meetings from the search tab's cards, with the form's errors;
 * the GNU request carries the picked duration.
 */
public class NewMeetingTest extends MeetingsCase {

    private String bob;
    /**
     * Kept so the search screen's result can be delivered to the main screen afterwards.
     */
    private ShadowActivity.IntentForResult searchStarted;
    private SearchActivity search;

    /** Bob is a synced contact; the search tab's card opens SearchActivity. */
    private void openSearch(int card) throws Exception {
        signInMe();
        bob = user("Bob");
        syncedContact("Bob", 7, bob);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        waitUntil(() -> fragment(SearchTypeFragment.class) != null);
        fragment(SearchTypeFragment.class).getView().findViewById(card == 0 ? R.id.seachTypeCard0 : R.id.seachTypeCard1).performClick();
        // The card starts SearchActivity for a result, and that intent builds the screen under
        // test.
        searchStarted = shadowOf(main).getNextStartedActivityForResult();
        search = Robolectric.buildActivity(SearchActivity.class, searchStarted.intent).setup().get();
    }

    /** Picks Bob in ParticipantSelectionActivity and goes back. */
    private void addBob() {
        search.findViewById(R.id.addParticipantsContainer).performClick();
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        ParticipantSelectionActivity select = Robolectric.buildActivity(ParticipantSelectionActivity.class, started.intent).setup().get();
        ListView list = (ListView) select.findViewById(R.id.contactsList);
        // Item 0 of the list is tapped; Bob is the one synced contact.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Leaving by back sets the result, which receiveResult then hands to the search screen.
        select.onBackPressed();
        shadowOf(search).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private void setTitle(String title) {
        ((TextInputLayout) search.findViewById(R.id.titleWrapper)).getEditText().setText(title);
    }

    /** Opens a picker by its label and sets it as the user would. */
    private static void pickTime(View label, int hour, int minute) {
        label.performClick();
        // The label's click shows a TimePickerDialog, taken here as the latest dialog shown.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        confirm(d);
    }

    /** The dialog's positive button; its click reaches the listener through the main looper. */
    private static void confirm(android.app.AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void gnuMeetingGoesToTheParticipantWithThePickedDuration() throws Exception {
        openSearch(0);
        addBob();
        setTitle("Board");
        search.findViewById(R.id.searchDurationTV).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hoursPicker)).setValue(2);
        ((NumberPicker) picker.findViewById(R.id.minutesPicker)).setValue(1);
        picker.findViewById(R.id.chooseButton).performClick();
        search.findViewById(R.id.submitButton).performClick();
        // The wait for the screen to finish comes before Bob's requests are read at the backend.
        waitUntil(search::isFinishing);

        JSONObject request = as(bob, "/meetingrequests").getJSONArray("requests").getJSONObject(0);
        assertEquals("Board", request.getString("title"));
        assertEquals(2.5, request.getJSONObject("criteria").getDouble("duration"), 0);
        // No time was picked, so from_date is today at 09:00, the form's start when left alone.
        assertEquals(utc(DateTime.now().withTime(9, 0, 0, 0)), request.getJSONObject("criteria").getString("from_date"));
        // back on the main screen the status tab shows
        shadowOf(main).receiveResult(searchStarted.intent, shadowOf(search).getResultCode(), null);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void formShowsErrorsForNoParticipantsAndStartAfterEnd() throws Exception {
        openSearch(0);
        // With no participant added, submit shows the participant-count error.
        search.findViewById(R.id.submitButton).performClick();
        assertEquals(search.getString(R.string.error_num_participants), dialogText());

        addBob();
        pickTime(search.findViewById(R.id.searchEarliestStartTV), 17, 0);
        pickTime(search.findViewById(R.id.searchLatestEndTV), 8, 0);
        // one day only: 17:00 to 08:00 of the same day
        search.findViewById(R.id.searchForTV).performClick();
        // The days dialog is a plain AlertDialog list, read through getListView.
        ListView days = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        search.findViewById(R.id.submitButton).performClick();
        assertEquals(search.getString(R.string.error_start_before_end), dialogText());
        // Neither failed submit reached the backend, so Bob has no request.
        assertEquals(0, as(bob, "/meetingrequests").getJSONArray("requests").length());
    }

    @Test
    public void fixedMeetingGoesToTheParticipantWithThePickedTimes() throws Exception {
        openSearch(1);
        addBob();
        setTitle("Review");
        // monday(0) is midnight of next week's Monday, and only its date is used for the pickers.
        DateTime day = monday(0);
        for (int id : new int[]{R.id.meetingStartTV, R.id.meetingEndTV}) {
            search.findViewById(id).performClick();
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog counts months from 0 while Joda counts from 1, hence the minus one.
            d.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
            confirm(d);
            // Confirming the date opens a TimePickerDialog, which is now the latest dialog.
            TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // The start gets 10:30 and the end 11:30, matching the times checked below.
            t.updateTime(id == R.id.meetingStartTV ? 10 : 11, 30);
            confirm(t);
        }
        search.findViewById(R.id.submitButton).performClick();
        waitUntil(search::isFinishing);

        JSONObject fixed = as(bob, "/meetingrequests").getJSONArray("fixed_meetings").getJSONObject(0);
        assertEquals("Review", fixed.getString("title"));
        assertEquals(utc(day.withTime(10, 30, 0, 0)), fixed.getString("start"));
        assertEquals(utc(day.withTime(11, 30, 0, 0)), fixed.getString("end"));
    }
}
