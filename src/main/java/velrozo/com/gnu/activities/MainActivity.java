/*
 * Hosts the app's main screen: a five-page ViewPager (contacts, meeting responses, search, meeting
 * status, settings) tied to a TabLayout with custom icon views and a badge on the responses tab.
 * It acts as the HttpCallback for two server calls. The contact sync reads phone contacts from the
 * device, sends them through HTTPClient and rebuilds the local Contact table from the matches. The
 * open-requests load refreshes stored requests and the badge count. EventBus links it to the
 * fragments: it is registered between onStart and onStop, reacts to notification and badge events,
 * and posts visibility, selection and invalidate events; a reset callback wipes preferences and
 * credential files and restarts at DispatchActivity.
 */
package velrozo.com.gnu.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orm.SugarRecord;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import velrozo.com.gnu.R;
import velrozo.com.gnu.fragments.ContactsFragment;
import velrozo.com.gnu.fragments.MeetingResponsesFragment;
import velrozo.com.gnu.fragments.MeetingStatusFragment;
import velrozo.com.gnu.fragments.SearchTypeFragment;
import velrozo.com.gnu.fragments.SettingsFragment;
import velrozo.com.gnu.helper.CommonTaskHelper;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.helper.JSONResponseParser;
import velrozo.com.gnu.helper.PhoneFormatHelper;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.ContactSelectedEvent;
import velrozo.com.gnu.models.CreatorChoice;
import velrozo.com.gnu.models.FixedMeetingChoice;
import velrozo.com.gnu.models.FixedMeetingRequest;
import velrozo.com.gnu.models.FragmentVisibleEvent;
import velrozo.com.gnu.models.HTTPCallFailedEvent;
import velrozo.com.gnu.models.InvalidateEvent;
import velrozo.com.gnu.models.MeetingRequest;
import velrozo.com.gnu.models.NotificationEvent;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.SuccessFixedMeeting;
import velrozo.com.gnu.models.SuccessMeeting;
import velrozo.com.gnu.models.UpdateTabBarNotification;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.networking.HttpCallback;
import velrozo.com.gnu.networking.URLEnum;
import velrozo.com.gnu.security.CredentialManager;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;
import static velrozo.com.gnu.helper.Constants.LOG_TAG_NETWORKING;

/**
 * Besides the HTTP callbacks it takes fragment callbacks: a created meeting jumps to the status
 * page, a selected contact jumps to the search page, and a reload request reruns the open-requests
 * load.
 */
public class MainActivity extends AppCompatActivity implements HttpCallback, ContactsFragment.OnFragmentInteractionListener, SearchTypeFragment.SearchFragmentListener, MeetingResponsesFragment.OnFragmentInteractionListener {

    /**
     * Kept as a field so httpCallSuccess can reach the contacts fragment the adapter records.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    /**
     * Progress dialog shown during contact sync; each HTTP callback dismisses it if it is still
     * showing.
     */
    private MaterialDialog loadingDialog;
    /**
     * Inactive tab icons indexed by page position 0 to 4 in pager order; tabIconsActice holds the
     * active icon for the same index.
     */
    private List<Drawable> tabIcons;
    private List<Drawable> tabIconsActice;
    //Reference to all menu elemets
    Menu menu;
    /**
     * Read from the launching intent and consumed on the first onResume, so contacts sync once per
     * creation rather than on every resume.
     */
    boolean shouldSync;
    //Reference to tablayout
    TabLayout tabLayout;

    /**
     * The adapter must be set on the pager before tabBarSetup, because setupWithViewPager creates
     * one tab per adapter page and tabBarSetup then fetches tabs 0 to 4.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("GNU");

        shouldSync = getIntent().getBooleanExtra(Constants.EXTRA_SYNC_CONTACTS, false);
        AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Clearing the scroll flags keeps the toolbar fixed instead of letting it scroll away with
        // the page content.
        p.setScrollFlags(0);

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //If the meeting status or meeting responses page is selected
                if(position == 3) {
                    // Pages 3 (status) and 1 (responses) turn off tab clicks and post a
                    // FragmentVisibleEvent naming their fragment class; the other pages post
                    // nothing.
                    enableTabSwitches(false);
                    EventBus.getDefault().post(new FragmentVisibleEvent(MeetingStatusFragment.class));
                } else if(position == 1) {
                    enableTabSwitches(false);
                    EventBus.getDefault().post(new FragmentVisibleEvent(MeetingResponsesFragment.class));
                }
                //Show the active icon for the selected tab and the inactive icon for all others
                for(int tabNumber = 0; tabNumber < tabLayout.getTabCount(); tabNumber++) {
                    // Example: selecting page 2 sets tab 2 to tabIconsActice.get(2) and tabs 0, 1,
                    // 3 and 4 to their inactive icons, so one tab looks active at a time.
                    if(tabNumber != position) {
                        ((ImageView) tabLayout.getTabAt(tabNumber). getCustomView().findViewById(R.id.icon)).setImageDrawable(tabIcons.get(tabNumber));
                    } else {
                        ((ImageView) tabLayout.getTabAt(tabNumber). getCustomView().findViewById(R.id.icon)).setImageDrawable(tabIconsActice.get(tabNumber));
                    }
                }
                // The reload and invite actions show only on the contacts page; this uses the menu
                // field set in onCreateOptionsMenu.
                toggleMenuItemVisible(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Set up the tabbar after all setup is done
        tabBarSetup();

        // Joda time is initialised before any DateTime use, such as the reload timestamp stored in
        // httpCallSuccess.
        JodaTimeAndroid.init(this); //Init Joda time
        CredentialManager cm = null;
        try {
            // Building the manager and iterating its credential pairs shows whether stored
            // credentials can be read; each crypto or IO failure is only printed and the activity
            // carries on.
            cm = new CredentialManager(this);
            //Only confirm that the stored credentials can be read, their values stay out of the log
            for (Pair<String, String> p1 : cm.getCredential()) {
                Log.e(LOG_TAG, "credential entry loaded");
            }
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before syncing, so a later resume, for example after returning from
        // the settings page, does not start a second sync.
        if(shouldSync) {
            shouldSync = false;
            syncContacts();
        }
    }

    /**
     * Needs mViewPager to already hold the adapter; tab 0 starts with its active icon and the rest
     * inactive, matching the pager's first page.
     */
    private void tabBarSetup() {
        //Load the icons
        tabDrawableListLoad();
        //Setup the tab bar
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager rebuilds the tabs from the adapter; getPageTitle returns null, so the
        // custom views set below are what the tabs show.
        tabLayout.setupWithViewPager(mViewPager);
        //Set a custom view with its icon for each tab
        View v;

        //Contacts
        v = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(tabIconsActice.get(0));
        //Set the view in the tab
        tabLayout.getTabAt(0).setCustomView(v);
        //Meeting Responses
        v = getLayoutInflater().inflate(R.layout.custom_tab_badge, null);
        ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(tabIcons.get(1));
        // Only the responses tab uses the badge layout, whose R.id.badge view is later filled with
        // the open count.
        tabLayout.getTabAt(1).setCustomView(v);
        //Meeting Request
        v = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(tabIcons.get(2));
        tabLayout.getTabAt(2).setCustomView(v);
        //MeetingStatus
        v = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(tabIcons.get(3));
        tabLayout.getTabAt(3).setCustomView(v);
        //Settings
        v = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(tabIcons.get(4));
        tabLayout.getTabAt(4).setCustomView(v);

    }

    /**
     * Load the active and inactive tab icons into the list
     */
    private void tabDrawableListLoad() {
        //Setup the icons
        tabIcons = new ArrayList<>();
        // Both lists are filled in page order, so index n in each list belongs to page n.
        tabIconsActice = new ArrayList<>();

        //Set the list
        tabIcons.add(getResources().getDrawable(R.drawable.nav_contacts_inactive));
        tabIconsActice.add(getResources().getDrawable(R.drawable.nav_contacts));

        tabIcons.add(getResources().getDrawable(R.drawable.nav_requests_inactive));
        tabIconsActice.add(getResources().getDrawable(R.drawable.nav_requests));

        tabIcons.add(getResources().getDrawable(R.drawable.nav_find_inactive));
        tabIconsActice.add(getResources().getDrawable(R.drawable.nav_find));

        tabIcons.add(getResources().getDrawable(R.drawable.nav_status_inactive));
        tabIconsActice.add(getResources().getDrawable(R.drawable.nav_status));

        tabIcons.add(getResources().getDrawable(R.drawable.nav_settings_inactive));
        tabIconsActice.add(getResources().getDrawable(R.drawable.nav_settings));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the settings page checks the permissions again.
        checkPermissions();
        // Registering here and unregistering in onStop means events arrive only while the activity
        // is started.
        EventBus.getDefault().register(this);
        Log.e(LOG_TAG, "On start main will load open");
        // Every start reloads open requests; the result arrives in httpCallSuccess, which updates
        // the badge.
        loadOpenRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the responses page is showing, its fragment is sent a FragmentVisibleEvent instead of
     * the activity loading open requests; on any other page the load runs and the badge follows
     * from httpCallSuccess.
     */
    @Subscribe
    public void onEvent(NotificationEvent e) {
        Log.e(LOG_TAG, "On event main will load open");
        if(mViewPager.getCurrentItem() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new FragmentVisibleEvent(MeetingResponsesFragment.class));
                }
            });
        } else {
            loadOpenRequests();
        }
    }

    /**
     * Recomputes the count from local tables without a network call. Example: 2 meeting requests
     * and 1 successful meeting give a badge reading "3"; a count of 0 hides the badge.
     */
    @Subscribe
    public void onEvent(UpdateTabBarNotification e) {
        //Add the number of open elements to the tabbar
        Log.e(LOG_TAG, "caught update event");
        final long count = countOpen();
        //Set the badge
        final TextView t = (TextView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.badge);
        if (count > 0) {
            t.setVisibility(View.VISIBLE);
            t.setText("" + count);
        } else {
            t.setVisibility(View.GONE);
        }
    }

    /**
     * Passes this activity as the callback, so the result lands in httpCallSuccess or
     * httpCallFailed with URLEnum.OPEN_REQUESTS.
     */
    public void loadOpenRequests() {
        HTTPClient.getInstance(this).loadOpenRequests(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Stored so toggleMenuItemVisible can show or hide the two actions when the page changes.
        this.menu = menu;
        this.menu.findItem(R.id.action_main).setVisible(true);
        this.menu.findItem(R.id.action_main).setIcon(getResources().getDrawable(R.drawable.nav_reload));
        this.menu.findItem(R.id.action_invite).setIcon(getResources().getDrawable(R.drawable.nav_invite));
        return true;
    }

    private void toggleMenuItemVisible(boolean v) {
        menu.findItem(R.id.action_main).setVisible(v);
        menu.findItem(R.id.action_invite).setVisible(v);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The reload action starts a full contact sync with its progress dialog.
        if (id == R.id.action_main) {
            Log.e(LOG_TAG, "menu item clicked");
            syncContacts();
            return true;
        } else if (id == R.id.action_invite) {
            // The invite branch does not return true, so the click is also passed on to the
            // superclass.
            Intent i = new Intent(this, InviteContactsActivity.class);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback after a new meeting was created
     */
    @Override
    public void didCreateNewMeeting() {
        // Page 3 is the meeting status page, whose selection also disables tab clicks and posts a
        // FragmentVisibleEvent.
        mViewPager.setCurrentItem(3);
    }

    @Override
    public void reloadRequests() {
        loadOpenRequests();
    }

    /**
     * Open the main search page with the selected Contact
     * @param item The selected Item
     */
    @Override
    public void contactSelected(Contact item) {
        // Page 2 is the search page; the pager switches to it before the ContactSelectedEvent
        // carrying the contact is posted.
        mViewPager.setCurrentItem(2);

        EventBus.getDefault().post(new ContactSelectedEvent(item));
    }

    /**
     * Class to handle the fragment loading
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The page-0 fragment the pager shows, new or restored after a recreate; null until then.
         */
        public ContactsFragment contactsFragment;
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
         * that page yet, which is why instantiateItem also records page 0.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    contactsFragment = ContactsFragment.newInstance();
                    return contactsFragment;
                case 1:
                    return MeetingResponsesFragment.newInstance();
                case 2:
                    return SearchTypeFragment.newInstance();
                case 3:
                    return MeetingStatusFragment.newInstance();
                case 4:
                    return SettingsFragment.newInstance();
                default:
                    // With getCount fixed at 5 the pager does not reach this branch.
                    return ContactsFragment.newInstance();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreate the pager reuses the restored fragment without calling getItem.
            Object fragment = super.instantiateItem(container, position);
            // Only page 0 is cast and stored, so contactsFragment points at whichever instance the
            // pager actually displays.
            if (position == 0)
                contactsFragment = (ContactsFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Null titles leave the tabs to their custom icon views.
            return null;
        }
    }


    /**
     * Runs on the calling thread and ends by handing the gathered contacts to HTTPClient; the
     * progress dialog stays up until an HTTP callback dismisses it.
     */
    private void syncContacts() {
        // Not cancelable, so the user waits until httpCallSuccess, httpCallFailed or
        // httpCallbackReset closes it.
        loadingDialog = new MaterialDialog.Builder(this).title(getString(R.string.wait)).content(getString(R.string.contacts_sync))
                .cancelable(false).progress(true, 0).show();
        ContentResolver cr = getContentResolver();
        // Selects only contacts whose HAS_PHONE_NUMBER is 1 in the default directory, sorted by
        // display name.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(ContactsContract.Directory.DEFAULT)).build(),
                null, ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?", new String[]{"1"}, ContactsContract.Contacts.DISPLAY_NAME);
        List<Contact> contacts = new ArrayList<>();
        // One phone query is made per contact, so a contact with three numbers adds three
        // formatted entries to its sync numbers.
        while (cur.moveToNext()) {
            Contact c = new Contact();
            c.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            c.setContactID(cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID)));
            //Get the numbers from data4, falling back to the plain number
            Cursor pCur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts._ID))}, null);
            while (pCur.moveToNext()) {
                // For phone rows DATA4 holds the normalized number; when it is null the raw NUMBER
                // column is used, and a row with neither is skipped.
                String num = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA4));
                if(num == null) {
                    num = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                if(num != null) {
                    num = PhoneFormatHelper.formatNumber(num, this);
                    c.getSynchNumbers().add(num);
                }
            }
            // Each inner cursor is closed inside the loop so they do not stay open for the whole
            // pass.
            pCur.close();
            contacts.add(c);
        }
        Log.e(LOG_TAG, "contacts are: " + contacts.toString());
        cur.close();
        // The server reply comes back in httpCallSuccess under URLEnum.SYNC_CONTACTS.
        HTTPClient.getInstance(this).syncContacts(contacts, this);
    }
    //region HttpCallback

    @Override
    public void httpCallSuccess(Response response, URLEnum urlEnum) {
        // The dialog is closed before the body is read, for both call types.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        try {
            // The body is read once into resp, which both branches then parse.
            final String resp = response.body().string();
            Log.e(LOG_TAG_NETWORKING, "success: " + resp);
            if (urlEnum == URLEnum.SYNC_CONTACTS) {
                //Parse the response
                HashMap<String, String> synced = JSONResponseParser.parseSyncedContacts(resp);

                // The parsed map goes from contact ID strings to phone numbers; the local table is
                // emptied first so it ends up holding only contacts the server matched.
                Contact.deleteAll(Contact.class);

                List<String> ids = new ArrayList<>(synced.keySet());
                // With an empty map the table is left empty and no IN () query is built.
                if(ids.size() > 0) {
                    // The ids array is the selection argument list, so the placeholder text built
                    // for ids.size() must hold the same count; for 3 ids the clause needs three
                    // placeholders.
                    Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(ContactsContract.Directory.DEFAULT)).build(),
                            null, ContactsContract.Contacts._ID + " IN (" + CommonTaskHelper.makeQueryPlaceholders(ids.size()) + ")", ids.toArray(new String[ids.size()]), ContactsContract.Contacts.DISPLAY_NAME);
                    while (cur.moveToNext()) {
                        Contact c = new Contact();
                        c.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                        c.setContactID(cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID)));
                        // The phone stored is the one the server returned for that ID, looked up
                        // by the same _ID string used in the query.
                        c.setPhone(synced.get(cur.getString(
                                cur.getColumnIndex(ContactsContract.Contacts._ID))));
                        c.setImageURL(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)));
                        // Each contact row is saved as it is built, including its photo URI, which
                        // may be null.
                        c.save();
                    }
                    cur.close();
                    SugarRecord.saveInTx();
                }
                Log.e(LOG_TAG, Contact.listAll(Contact.class).toString());

                // contactsFragment is only set once the pager has shown page 0, so this call
                // needs that page to exist.
                mSectionsPagerAdapter.contactsFragment.updateContacts();
            } else if (urlEnum == URLEnum.OPEN_REQUESTS) {
                //Store the open requests and update the badge
                SharedPreferenceHelper.setLastReload(this, DateTime.now().getMillis());
                Log.e(LOG_TAG_NETWORKING, "success open requests: " + resp);
                // countOpen reads local tables, so counting before and after parseOpenRequests
                // measures what the parse changed.
                long open = countOpen();
                JSONResponseParser.parseOpenRequests(resp);
                final long newOpen = countOpen();
                // Example: 2 open before and 3 after vibrates for 500 ms; 3 and 3, or 3 and 2, do
                // not.
                if(open < newOpen) {
                    //Vibrate if the count increased
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                }
                // Badge update and event posting go through runOnUiThread so the tab view is
                // touched on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final TextView t = (TextView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.badge);
                        if (newOpen > 0) {
                            t.setVisibility(View.VISIBLE);
                            t.setText("" + newOpen);
                        } else {
                            t.setVisibility(View.GONE);
                        }
                        Log.e(LOG_TAG, "posting invalidate event");
                        // Posted after the badge is set, telling listeners that the stored request
                        // data has changed.
                        EventBus.getDefault().post(new InvalidateEvent());
                    }
                });
            }
        } catch (IOException e) {
            // reading the response failed
            e.printStackTrace();
        }
    }

    /**
     * Count the number of open relevant elements
     * @return The number of open elements
     */
    private long countOpen() {
        // Sums seven figures from the local database: row counts of meeting requests, fixed
        // meeting requests and fixed meeting choices, the list sizes of the grouped proposal and
        // creator-choice loaders, and successful meetings whose soft_deleted column is 0.
        long mReq = SugarRecord.count(MeetingRequest.class);
        //Add the count of the fixed meeting requests
        long fMReq = SugarRecord.count(FixedMeetingRequest.class);
        //Load the grouped proposals and ignore the result, just get the count
        long props = Proposal.loadGroupedProposals().size();
        // These two add the size of the lists the grouped loaders return, not a raw row count.
        long creatorChoice = CreatorChoice.loadGroupedChoices().size();
        long fmChoice = FixedMeetingChoice.count(FixedMeetingChoice.class);
        //Successful meetings that are not soft deleted
        long fsuccMeeting = SuccessFixedMeeting.find(SuccessFixedMeeting.class, "soft_deleted = ?", "0").size();
        // Rows whose soft_deleted is anything other than 0 are left out of both success counts.
        long succMeeting = SuccessMeeting.find(SuccessMeeting.class, "soft_deleted = ?", "0").size();
        return mReq + fMReq + props + creatorChoice + fmChoice + fsuccMeeting + succMeeting;
    }

    /**
     * Every failure closes the progress dialog; only an OPEN_REQUESTS failure is broadcast, as an
     * HTTPCallFailedEvent for listening fragments.
     */
    @Override
    public void httpCallFailed(Call call, int code, String message, URLEnum urlEnum) {
        Log.e(LOG_TAG_NETWORKING, "error: " + code + " -> " + message);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (urlEnum == URLEnum.OPEN_REQUESTS) {
            //Notify that loading the open requests failed
            EventBus.getDefault().post(new HTTPCallFailedEvent());
        }
    }

    @Override
    public void httpCallbackReset() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // The reset dialog is built through runOnUiThread so it is created on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showResetApplicationDialoge();
            }
        });
    }

    /**
     * Show the dialog that enforces an application reset
     */
    private void showResetApplicationDialoge() {
        // Not cancelable and with only a positive button, so the dialog can be left only by
        // resetting the app.
        new MaterialDialog.Builder(this).title(R.string.attention).content(R.string.app_reset).positiveText(R.string.reset).cancelable(false).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    resetApp();
                    }
                }).show();
    }

    /**
     * Clear all application data and set back to dispatch activity
     */
    private void resetApp() {
        //First clear all shared preferences
        SharedPreferenceHelper.clearPreferences(this);
        // The credential and key files are removed from the app files directory after the
        // preferences are cleared; the delete results are not checked.
        File credentialFile = new File( getFilesDir() + "/" + Constants.CREDENTIAL_FILE);
        credentialFile.delete();
        File keyFile = new File( getFilesDir() + "/" + Constants.KEY_FILE);
        keyFile.delete();
        Intent i = new Intent(this, DispatchActivity.class);
        // CLEAR_TASK with NEW_TASK ends the current task, this activity included, and starts
        // DispatchActivity as its new root.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    //endregion

    //region Permissions

    /**
     * Check if all permissions are granted and prompt for the missing ones
     */
    private void checkPermissions() {
        // Each missing permission opens its own dialog, so with both missing two dialogs are
        // shown.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            showPermissionsDialoge(getString(R.string.error_cal_needed_dialoge));
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            showPermissionsDialoge(getString(R.string.error_contact_needed_dialoge));
        }
    }

    /**
     * Show the dialoge that tells us that we need a specific permission
     * @param message The message to display
     */
    private void showPermissionsDialoge(String message) {
        // The dialog cannot be cancelled; its allow button opens the settings page and then closes
        // the dialog.
        new MaterialDialog.Builder(this).title(getString(R.string.error_permissions)).content(message)
                .cancelable(false).positiveText(R.string.permission_allow).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                openSettingsPage();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Open the settings page so that the permissions can be allowed
     */
    private void openSettingsPage() {
        Intent i = new Intent();
        // Targets the system details page for this app's package, where permissions can be
        // granted.
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen off the back stack and out
        // of the recents list.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }


    /**
     * Disable/Enable all tabs
     * @param enable Enable or disable
     */
    public void enableTabSwitches(boolean enable) {
        // The cast expects the TabLayout's first child to be the LinearLayout holding one view per
        // tab.
        LinearLayout viewGroup = ((LinearLayout)tabLayout.getChildAt(0));
        // Every tab child gets the same flag, so enable set to false blocks taps on all five tabs.
        for(int i = 0; i < viewGroup.getChildCount();  i++) {
            viewGroup.getChildAt(i).setClickable(enable);
        }
    }
    //endregion
}
