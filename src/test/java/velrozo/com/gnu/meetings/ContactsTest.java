/*
 * Exercises the contacts page of the main screen, with the device contact book stubbed by Phone. A
 * sync is started either by the extra_sync_contacts launch extra or by the action_main menu item.
 * It keeps the device contacts that are registered users, stores them as Contact rows and refills
 * the list. The invite screen instead lists every device contact. Tapping a listed contact moves
 * the pager to the search page and carries the contact into SearchActivity.
 */
package velrozo.com.gnu.meetings;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.host.Phone;
import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.InviteContactsActivity;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.activities.SearchActivity;
import velrozo.com.gnu.fragments.ContactsFragment;
import velrozo.com.gnu.fragments.SearchTypeFragment;
import velrozo.com.gnu.models.Contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contact sync and its reload (also on a rebuilt main screen), inviting a device contact, a synced contact picked for a search. */
public class ContactsTest extends MeetingsCase {

    private ListView contacts() {
        // The fragment may not be attached yet when the screen is built, so the lookup polls until
        // it is.
        waitUntil(() -> fragment(ContactsFragment.class) != null);
        return (ListView) fragment(ContactsFragment.class).getView().findViewById(R.id.contactsListView);
    }

    private static String names(ListView list) {
        // Joins the listed names in adapter order, each followed by ';'; for example, Bob then
        // Carl gives "Bob;Carl;".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((Contact) list.getAdapter().getItem(i)).getName()).append(';');
        }
        return b.toString();
    }

    @Test
    public void syncStoresAndListsTheUsersAmongTheContacts() throws Exception {
        signInMe();
        String bob = user("Bob"), carl = user("Carl");
        // a number without country code gets the phone's
        Phone.addContact("Bob", "0" + bob.substring(3));
        // Zoe is not registered at the backend, so the list waits for one entry, Bob.
        Phone.addContact("Zoe", "+41 79 999 99 99");
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("extra_sync_contacts", true)).setup().get();
        ListView list = contacts();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(bob, Contact.listAll(Contact.class).get(0).getPhone());

        Phone.addContact("Carl", carl);
        // The action_main menu item runs the sync again, picking up Carl, who was added after the
        // first sync.
        shadowOf(main).clickMenuItem(R.id.action_main);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Bob;Carl;", names(list));
        assertEquals(carl, Contact.find(Contact.class, "name = ?", "Carl").get(0).getPhone());
    }

    @Test
    public void reloadAfterTheMainScreenIsRebuiltRefreshesTheShownList() throws Exception {
        signInMe();
        syncedContact("Bob", 7, user("Bob"));
        // recreate() destroys and rebuilds the main screen, so the list checked belongs to the new
        // fragment.
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        ListView list = contacts();
        assertEquals(1, list.getAdapter().getCount());

        Phone.addContact("Carl", user("Carl"));
        shadowOf(main).clickMenuItem(R.id.action_main);
        // Bob was only stored and never added to the device book, so after the sync the list holds
        // Carl alone.
        waitUntil(() -> list.getAdapter().getCount() == 1 && names(list).equals("Carl;"));
    }

    @Test
    public void inviteSearchesTheDeviceContactsAndTextsOne() throws Exception {
        signInMe();
        Phone.addContact("Anna", "+41 79 111 11 11");
        Phone.addContact("Joe", "+41 79 222 22 22");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_invite);
        Intent next = shadowOf(main).getNextStartedActivity();
        InviteContactsActivity invite = Robolectric.buildActivity(InviteContactsActivity.class, next).setup().get();
        ListView list = (ListView) invite.findViewById(R.id.inviteListView);
        assertEquals(2, list.getAdapter().getCount());

        Toolbar bar = (Toolbar) invite.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("JO", false);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the number exactly as the device contact holds it, spaces included.
        assertEquals("smsto:+41 79 222 22 22", sms.getDataString());
        assertEquals(invite.getString(R.string.screen_invite_text), sms.getStringExtra("sms_body"));
    }

    @Test
    public void tappedContactIsPreselectedInTheSearch() throws Exception {
        signInMe();
        syncedContact("Bob", 7, user("Bob"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = contacts();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Page 2 of the pager is the search page.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());

        fragment(SearchTypeFragment.class).getView().findViewById(R.id.seachTypeCard0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ViewGroup participants = (ViewGroup) search.findViewById(R.id.participantsContainer);
        // The participants container has two children, and the first one shows Bob.
        assertEquals(2, participants.getChildCount());
        assertEquals("Bob", ((TextView) participants.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());
    }
}
