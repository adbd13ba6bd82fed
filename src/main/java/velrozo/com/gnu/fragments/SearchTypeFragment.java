/*
 * Offers two ways to start a meeting search and reports a newly created meeting to the host
 * activity. A contact chosen elsewhere arrives as a ContactSelectedEvent over the default EventBus
 * and is remembered. Tapping either card starts SearchActivity with that card's search type and
 * the contact's ID, then forgets the contact. When SearchActivity returns RESULT_OK for the
 * meeting request code, the host's didCreateNewMeeting is called, and events are received only
 * between attach and detach.
 */
package velrozo.com.gnu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.SearchActivity;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.ContactSelectedEvent;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class SearchTypeFragment extends Fragment {


	@Bind(R.id.searchTypelabel0) TextView searchTypelabel0;
	@Bind(R.id.typeDescrLabel) TextView typeDescrLabel;
	@Bind(R.id.seachTypeCard0) RelativeLayout seachTypeCard0;
	@Bind(R.id.searchTypelabel1) TextView searchTypelabel1;
	@Bind(R.id.typeDescrLabel2) TextView typeDescrLabel2;
	@Bind(R.id.seachTypeCard1) RelativeLayout seachTypeCard1;
	/**
	 * The last contact from a ContactSelectedEvent, or null; each card tap uses it at most once.
	 */
	Contact selectedContact;
	/**
	 * Host activity, set in onAttach and cleared in onDetach.
	 */
	SearchFragmentListener mListener;


	public static SearchTypeFragment newInstance() {
		SearchTypeFragment fragment = new SearchTypeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public SearchTypeFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement SearchFragmentListener; otherwise attaching throws a
		// RuntimeException before the EventBus registration.
		if (context instanceof SearchFragmentListener) {
			mListener = (SearchFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement SearchFragmentListener");
		}
		// Registering here and unregistering in onDetach keeps the two calls paired for each
		// attach.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(ContactSelectedEvent e) {
		Log.e(LOG_TAG, "Fragment contact selected caught");
		// A later event replaces an earlier contact, so only the most recent one is passed on.
		selectedContact = e.getContact();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_search_type, container, false);
		ButterKnife.bind(this, v);

		// These listeners replace the ones that ButterKnife.bind installed above, so a tap starts
		// the search here instead of going through onClick.
		seachTypeCard0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), SearchActivity.class);
				// Card 0 passes SEARCH_TYPE_GNU and card 1 passes SEARCH_TYPE_FIXED; the contact
				// ID extra is added only when a contact is held.
				i.putExtra(Constants.EXTRA_SEARCH_TYPE, Constants.SEARCH_TYPE_GNU);
				if (selectedContact != null) {
					i.putExtra(Constants.EXTRA_CONTACT_ID, selectedContact.getContactID());
				}
				// Cleared whether or not it was sent, so a later tap with no new event starts a
				// search without a contact.
				selectedContact = null;

				// REQUEST_CODE_CREATE_MEETING must match onActivityResult.
				startActivityForResult(i, Constants.REQUEST_CODE_CREATE_MEETING);
			}
		});

		seachTypeCard1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), SearchActivity.class);
				i.putExtra(Constants.EXTRA_SEARCH_TYPE, Constants.SEARCH_TYPE_FIXED);
				if (selectedContact != null) {
					i.putExtra(Constants.EXTRA_CONTACT_ID, selectedContact.getContactID());
				}
				selectedContact = null;
				startActivityForResult(i, Constants.REQUEST_CODE_CREATE_MEETING);
			}
		});

		// Each label shows its title in bold with the shared meeting text on the next line, built
		// as HTML.
		searchTypelabel0.setText(Html.fromHtml("<b>"+ getString(R.string.search_type_0) + "</b><br>" + getString(R.string.search_type_meeting)));
		searchTypelabel1.setText(Html.fromHtml("<b>"+ getString(R.string.search_type_1) + "</b><br>" + getString(R.string.search_type_meeting)));
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound fields; the next onCreateView binds them again.
		ButterKnife.unbind(this);
	}

	@OnClick({R.id.seachTypeCard0, R.id.seachTypeCard1})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.seachTypeCard0:
				break;
			case R.id.seachTypeCard1:
				break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CODE_CREATE_MEETING is handled here without calling super. Only RESULT_OK reports
		// a new meeting; other results are ignored.
		if (requestCode == Constants.REQUEST_CODE_CREATE_MEETING) {
			if (resultCode == Activity.RESULT_OK) {
				mListener.didCreateNewMeeting();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public interface SearchFragmentListener {
		/**
		 * Called once for each meeting request that returns RESULT_OK.
		 */
		void didCreateNewMeeting();
	}
}
