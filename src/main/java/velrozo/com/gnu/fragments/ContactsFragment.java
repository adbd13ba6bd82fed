package velrozo.com.gnu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.ContactsListAddapter;
import velrozo.com.gnu.models.Contact;

/**
 * Lists the stored (synced) contacts. A tap hands the contact to the host activity.
 */
public class ContactsFragment extends Fragment {

    private ListView contactsListView;
    private OnFragmentInteractionListener mListener;

    public ContactsFragment() {
        // Required empty public constructor
    }

    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        contactsListView = (ListView) view.findViewById(R.id.contactsListView);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mListener != null) {
                    mListener.contactSelected((Contact) parent.getItemAtPosition(position));
                }
            }
        });
        showContacts();
        return view;
    }

    /**
     * Shows the stored contacts again, e.g. after a sync. May be called from any thread.
     */
    public void updateContacts() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContacts();
            }
        });
    }

    private void showContacts() {
        // Without a view the list is built in the next onCreateView
        if (contactsListView == null) {
            return;
        }
        List<Contact> contacts = Contact.listAll(Contact.class);
        contactsListView.setAdapter(new ContactsListAddapter(getContext(), 0, contacts.toArray(new Contact[contacts.size()])));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contactsListView = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void contactSelected(Contact c);
    }
}
