/*
 * Shows a mixed list of meeting records as cards in a RecyclerView, with one card layout for each
 * record class. getItemViewType maps each list object's class to an int code. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts both back and calls one fill
 * method per type. Every card shares the three click listeners passed to the constructor. Each
 * clickable view is tagged with the adapter position, or position * 10 + choice index for choice
 * rows, so a listener can read the tag and fetch the object through getItem. Proposal switches
 * report back through onCheckedChanged, which writes the accepted flag into the backing list.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import velrozo.com.gnu.R;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.CreatorChoice;
import velrozo.com.gnu.models.CreatorChoiceGroup;
import velrozo.com.gnu.models.FailedMeeting;
import velrozo.com.gnu.models.FailedResponse;
import velrozo.com.gnu.models.FixedMeetingChoice;
import velrozo.com.gnu.models.FixedMeetingRequest;
import velrozo.com.gnu.models.MeetingRequest;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.ProposalGroup;
import velrozo.com.gnu.models.SuccessFixedMeeting;
import velrozo.com.gnu.models.SuccessMeeting;
import velrozo.com.gnu.viewholders.CreatorChoiceViewHolder;
import velrozo.com.gnu.viewholders.FailedMeetingViewHolder;
import velrozo.com.gnu.viewholders.FixedMeetingChoiceViewHolder;
import velrozo.com.gnu.viewholders.FixedMeetingRequestViewHolder;
import velrozo.com.gnu.viewholders.MeetingRequestViewHolder;
import velrozo.com.gnu.viewholders.ProposalViewHolder;
import velrozo.com.gnu.viewholders.SuccessFixedMeetingViewHolder;
import velrozo.com.gnu.viewholders.SuccessMeetingViewHolder;
import velrozo.com.gnu.views.ChoiceView;
import velrozo.com.gnu.views.FailReasonView;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

/**
 * The adapter also acts as the switch listener for proposal rows, so it both displays the list and
 * updates Proposal objects inside it.
 */
public class MeetingResponseCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CompoundButton.OnCheckedChangeListener {


    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so the values must stay distinct. Only MEETING_REQUEST is public.
     */
    public static final int MEETING_REQUEST = 1;
    private static final int PROPOSAL = 2;
    private static final int CREATOR_CHOICE = 3;
    private static final int SUCCESS_MEETING = 4;
    private static final int FAILED_MEETING = 5;
    private static final int FIXED_MEETING = 6;
    private static final int FIXED_MEETING_CHOICE = 7;
    private static final int SUCCESS_FIXED_MEETING = 8;



    private Context context;
    /**
     * Backing list held as passed in; items are instances of the eight model classes, and the
     * position tags on views index into it. The adapter never adds or removes items, but
     * onCheckedChanged changes Proposal objects inside it.
     */
    private List<Object> requests;
    /**
     * Shared callbacks: positive for accept and store buttons, negative for decline, reject and
     * remove buttons, transition for choice rows. Each receives the clicked view, whose tag
     * identifies the item.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativListener;
    private View.OnClickListener transitionListener;

    public MeetingResponseCardsAdapter(Context c, List<Object> requests,
                                       View.OnClickListener pos,
                                       View.OnClickListener neg,
                                       View.OnClickListener trans ) {
        this.requests = requests;
        this.context = c;
        this.positiveListener = pos;
        this.negativListener = neg;
        this.transitionListener = trans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the eight codes; getItemViewType yields only
        // these eight.
        RecyclerView.ViewHolder cardViewHolder = null;
        if (viewType == MEETING_REQUEST) {
            // Inflated with attachToRoot false so RecyclerView attaches the view itself, while
            // parent still supplies the layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_meetingrequest_card, parent, false);
            cardViewHolder = new MeetingRequestViewHolder(v);
        } else if (viewType == PROPOSAL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_proposal_card, parent, false);
            cardViewHolder = new ProposalViewHolder(v);
        } else if (viewType == CREATOR_CHOICE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_creator_choice_card, parent, false);
            cardViewHolder = new CreatorChoiceViewHolder(v);
        } else if (viewType == SUCCESS_MEETING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_success_meeting_card, parent, false);
            cardViewHolder = new SuccessMeetingViewHolder(v);
        } else if (viewType == SUCCESS_FIXED_MEETING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_success_fixed_meeting_card, parent, false);
            cardViewHolder = new SuccessFixedMeetingViewHolder(v);
        } else if (viewType == FAILED_MEETING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_failed_meeting_card, parent, false);
            cardViewHolder = new FailedMeetingViewHolder(v);
        } else if (viewType == FIXED_MEETING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_fixedmeetingrequest_card, parent, false);
            cardViewHolder = new FixedMeetingRequestViewHolder(v);
        } else if (viewType == FIXED_MEETING_CHOICE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_fixed_meeting_choice_card, parent, false);
            cardViewHolder = new FixedMeetingChoiceViewHolder(v);
        }


        return cardViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView binds a holder only to a position whose getItemViewType matches the
        // holder's type, so the holder cast and the model cast agree.
        if (holder.getItemViewType() == MEETING_REQUEST) {
            fillMeetingRequestViewHolder((MeetingRequestViewHolder) holder, (MeetingRequest) requests.get(position), position);
        } else if (holder.getItemViewType() == PROPOSAL) {
            fillProposalViewHolder((ProposalViewHolder) holder, (ProposalGroup) getItem(position), position);
        } else if (holder.getItemViewType() == CREATOR_CHOICE) {
            fillCreatorChoiceViewHolder((CreatorChoiceViewHolder) holder, (CreatorChoiceGroup) getItem(position), position);
        } else if (holder.getItemViewType() == SUCCESS_MEETING) {
            fillSuccesMeetingCard((SuccessMeetingViewHolder) holder, (SuccessMeeting) getItem(position), position);
        } else if (holder.getItemViewType() == SUCCESS_FIXED_MEETING) {
            fillSuccesFixedMeetingCard((SuccessFixedMeetingViewHolder) holder, (SuccessFixedMeeting) getItem(position), position);
        } else if (holder.getItemViewType() == FAILED_MEETING) {
            fillFailedMeetingCard((FailedMeetingViewHolder) holder, (FailedMeeting) getItem(position), position);
        } else if (holder.getItemViewType() == FIXED_MEETING) {
            fillFixedMeetingCard((FixedMeetingRequestViewHolder) holder, (FixedMeetingRequest) getItem(position), position);
        } else if (holder.getItemViewType() == FIXED_MEETING_CHOICE) {
            fillFixedMeetingChoiceCard((FixedMeetingChoiceViewHolder) holder, (FixedMeetingChoice) getItem(position), position);
        }

    }

    /**
     * Public so click listeners can turn a view tag back into the backing object; an out-of-range
     * position throws IndexOutOfBoundsException from the list.
     */
    public Object getItem(int position) {
        return requests.get(position);
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An object that matches none of the classes falls back to PROPOSAL, so every list item
        // must be one of the eight handled classes.
        Object o = requests.get(position);
        int type = PROPOSAL;
        if (o instanceof MeetingRequest) {
            type = MEETING_REQUEST;
        } else if (o instanceof ProposalGroup) {
            type = PROPOSAL;
        } else if (o instanceof CreatorChoiceGroup) {
            type = CREATOR_CHOICE;
        } else if (o instanceof SuccessMeeting) {
            type = SUCCESS_MEETING;
        } else if (o instanceof FailedMeeting) {
            type = FAILED_MEETING;
        }  else if (o instanceof FixedMeetingRequest) {
            type = FIXED_MEETING;
        }  else if (o instanceof FixedMeetingChoice) {
            type = FIXED_MEETING_CHOICE;
        }  else if (o instanceof SuccessFixedMeeting) {
            type = SUCCESS_FIXED_MEETING;
        }
        return type;
    }



    private void fillMeetingRequestViewHolder(MeetingRequestViewHolder holder, MeetingRequest r, int position) {
        holder.getCreatorTextView().setText(r.getCreator() + " ");
        holder.getTitleTextView().setText(r.getTitle());
        holder.getDescriptionTextView().setText(r.getDescription());
        holder.getLocationTextView().setText(Html.fromHtml(context.getString(R.string.location_short) + ": <b>" + r.getLocation() + "</b>"));
        // The pattern's output is split on a newline, and the second part is shown bold under the
        // first. The pattern must produce at least one newline, or start[1] throws.
        DateTimeFormatter df = DateTimeFormat.forPattern(context.getString(R.string.date_format_date_only_newline));
        String[] start = df.print(new DateTime(r.getFrom_date())).split("\n");
        String[] end = df.print(new DateTime(r.getTo_date())).split("\n");
        holder.getStartDateTV().setText(Html.fromHtml(start[0] + "<br><b>" + start[1] + "<b>"));
        holder.getEndDateTV().setText(Html.fromHtml(end[0] + "<br><b>" + end[1] + "<b>"));
        // The duration is inserted into a format string resource with String.format, then wrapped
        // in bold after the localized label.
        holder.getDurationTV().setText(Html.fromHtml(context.getString(R.string.duration) + ": <b>" + String.format(context.getString(R.string.times_descr_string), r.getDuration()) + "</b>"));
        // Looks up stored contacts whose phone equals the creator number. The first match's image
        // URL is shown if it is set. If the URL is null or there is no match, a placeholder
        // drawable is used. The other creator cards repeat this lookup.
        List<Contact> contacts = Contact.find(Contact.class,"phone = ?", r.getCreator_number());
            if (contacts.size() > 0) {
                if (contacts.get(0).getImageURL() != null) {
                    holder.getCreatorImageView().setImageURI(Uri.parse(contacts.get(0).getImageURL()));
                } else {
                    holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
                }
            } else {
                holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
            }
        holder.getAcceptButton().setOnClickListener(positiveListener);
        holder.getDeclineButton().setOnClickListener(negativListener);
        // Both buttons carry the plain position, so the shared positive and negative listeners can
        // tell which request was answered.
        holder.getAcceptButton().setTag(position);
        holder.getDeclineButton().setTag(position);
    }

    private void fillProposalViewHolder(ProposalViewHolder holder, ProposalGroup proposals, int position) {
        Log.e(LOG_TAG, "FILLING PROPOSALS *************");
        // Title, location and creator number come from the group's first proposal, so an empty
        // group throws here.
        holder.getTitleTV().setText(((Proposal) proposals.getProposals().get(0)).getTitle());
        holder.getLocationTV().setText(Html.fromHtml(context.getString(R.string.location_short) + ": <b>" +  ((Proposal) proposals.getProposals().get(0)).getLocation() + "</b>"));
        List<Contact> contacts = Contact.find(Contact.class,"phone = ?", ((Proposal) proposals.getProposals().get(0)).getCreatorNumber());
        if (contacts.size() > 0) {
            if (contacts.get(0).getImageURL() != null) {
                holder.getCreatorImageView().setImageURI(Uri.parse(contacts.get(0).getImageURL()));
            } else {
                holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
            }
        } else {
            holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
        }
        // ProposalView builds the per-proposal content from the group and position. Registering
        // this adapter as its switch listener sends toggles to onCheckedChanged.
        holder.getProposalView().fillFieldsFromProposals(proposals, position);
        holder.getProposalView().setSwitchListener(this);
        holder.getAcceptButton().setOnClickListener(positiveListener);
        holder.getDeclineButton().setOnClickListener(negativListener);
        holder.getAcceptButton().setTag(position);
        holder.getDeclineButton().setTag(position);
    }

    private void fillCreatorChoiceViewHolder(CreatorChoiceViewHolder holder, CreatorChoiceGroup group, int position) {
        holder.getTitleTextView().setText(((CreatorChoice) group.getChoices().get(0)).getTitle());
        // Clears rows left in a recycled holder before rebuilding; otherwise choices from a
        // previously bound group would stay visible.
        holder.getChoicesContainer().removeAllViews();
        // Reject-all uses the plain position, while each choice row below uses the position * 10 +
        // index encoding.
        holder.getRejectAllButton().setTag(position);
        holder.getRejectAllButton().setOnClickListener(negativListener);
        DateTimeFormatter df = DateTimeFormat.forPattern(context.getString(R.string.day_and_month));
        DateTimeFormatter tf = DateTimeFormat.forPattern(context.getString(R.string.date_format_time_only));
        for (int i = 0; i < group.getChoices().size(); i++) {
            CreatorChoice c = (CreatorChoice) group.getChoices().get(i);
            // A new ChoiceView is created for every choice on every bind.
            ChoiceView cv = new ChoiceView(context, null);
            String date = df.print(new DateTime(c.getFrom_date()));
            // The day-and-month output is split on the splitter string resource, and the second
            // part is bolded on a new line. The splitter must appear, or s[1] throws.
            String[] s = date.split(context.getString(R.string.date_splitter));
            cv.getChoiceDateTV().setText(Html.fromHtml(s[0] + "<br><b>" + s[1] + "</b>"));
            cv.getChoiceTimeTV().setText(tf.print(new DateTime(c.getFrom_date())) + " - " + tf.print(new DateTime(c.getTo_date())));
            // Accepted answers over total answers, for example 3/5.
            cv.getChoiceAnswersTV().setText(c.getAnswersAccepted() + "/" + c.getAnswersTotal());
            // tag encodes card position and choice index
            cv.setTag((position * 10) + i);
            // Worked example of the tag: card 4, choice 2 gives 42, which splits back into 4 and 2
            // by integer division and remainder by 10.
            cv.setOnClickListener(transitionListener);
            holder.getChoicesContainer().addView(cv);
        }
    }

    private void fillFixedMeetingChoiceCard(FixedMeetingChoiceViewHolder holder, FixedMeetingChoice c, int position) {
        holder.getTitleTextView().setText(c.getTitle());
        holder.getRejectButton().setTag(position);
        holder.getRejectButton().setOnClickListener(negativListener);
        holder.getAcceptButton().setTag(position);
        holder.getAcceptButton().setOnClickListener(positiveListener);
        // The whole container is the transition target. Its tag of position * 10 matches choice
        // index 0 in the creator-choice encoding.
        holder.getChoicesContainer().setOnClickListener(transitionListener);
        holder.getChoicesContainer().setTag(position * 10);
        DateTimeFormatter df = DateTimeFormat.forPattern(context.getString(R.string.date_format_date_only));
        DateTimeFormatter tf = DateTimeFormat.forPattern(context.getString(R.string.date_format_time_only));
        DateTime from = new DateTime(c.getFromDate());
        DateTime to = new DateTime(c.getToDate());
        // Compares the date-only strings of both ends. On the same day, one date and a time range
        // go on one line. Otherwise both full date-times are stacked on three lines around a dash.
        if (df.print(from).equals(df.print(to))) {
            holder.getDatesTextView().setText(df.print(from) + " " + tf.print(from) + " - " + tf.print(to));
        } else  {
            holder.getDatesTextView().setText(df.print(from) + " " + tf.print(from) + "\n-\n" + df.print(to) + " " + tf.print(to));
        }
        holder.getAnswersTextView().setText(c.getAnswersAccepted() + "/" + c.getAnswersTotal());

    }

    private void fillSuccesMeetingCard(SuccessMeetingViewHolder holder, SuccessMeeting m, int position) {
        DateTimeFormatter df = DateTimeFormat.forPattern(context.getString(R.string.day_and_month));
        DateTimeFormatter tf = DateTimeFormat.forPattern(context.getString(R.string.date_format_time_only));
        holder.getTitleTV().setText(m.getTitle());
        holder.getLocationTV().setText(Html.fromHtml(context.getString(R.string.location_short) + ": <b>" +  m.getLocation() + "</b>"));
        holder.getTimeTV().setText(tf.print(new DateTime(m.getMeetingFrom())) + " - " + tf.print(new DateTime(m.getMeetingTo())));
        String date = df.print(new DateTime(m.getMeetingFrom()));
        // Same split-and-bold treatment as the creator choice rows; the splitter resource must
        // occur in the formatted date.
        String[] s = date.split(context.getString(R.string.date_splitter));
        holder.getDateTV().setText(Html.fromHtml(s[0] + "<br><b>" + s[1] + "</b>"));
        holder.getStoreCalButton().setOnClickListener(positiveListener);
        holder.getStoreCalButton().setTag(position);
        // The remove button is found by id on itemView rather than through a holder getter. It
        // shares the negative listener and carries the position tag.
        holder.itemView.findViewById(R.id.removeButton).setOnClickListener(negativListener);
        holder.itemView.findViewById(R.id.removeButton).setTag(position);
        // Both branches set visibility because holders are recycled, and a card bound earlier may
        // have left the label hidden or shown.
        if (m.isSelfIncluded()) {
            holder.getOptionalTV().setVisibility(View.GONE);
        } else {
            holder.getOptionalTV().setVisibility(View.VISIBLE);
        }
        List<Contact> contacts = Contact.find(Contact.class,"phone = ?", m.getCreatorNumber());
        if (contacts.size() > 0) {
            if (contacts.get(0).getImageURL() != null) {
                holder.getCreatorImageView().setImageURI(Uri.parse(contacts.get(0).getImageURL()));
            } else {
                holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
            }
        } else {
            holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
        }
    }

    private void fillSuccesFixedMeetingCard(SuccessFixedMeetingViewHolder holder, SuccessFixedMeeting m, int position) {
        DateTimeFormat.forPattern(context.getString(R.string.date_format_date_and_time));
        holder.getTitleTV().setText(m.getTitle());
        holder.getLocationTV().setText(m.getLocation());
        // Both ends use the size- and bold-styled multi-line label from
        // formateDateForMultiLineLabel.
        holder.getDate1TV().setText(formateDateForMultiLineLabel(new DateTime(m.getFromDate())));
        holder.getDate2TV().setText(formateDateForMultiLineLabel(new DateTime(m.getToDate())));
        holder.getStoreCalButton().setOnClickListener(positiveListener);
        holder.getStoreCalButton().setTag(position);
        holder.itemView.findViewById(R.id.removeButton).setOnClickListener(negativListener);
        holder.itemView.findViewById(R.id.removeButton).setTag(position);
        List<Contact> contacts = Contact.find(Contact.class,"phone = ?", m.getCreatorNumber());
        if (contacts.size() > 0) {
            if (contacts.get(0).getImageURL() != null) {
                holder.getCreatorImageView().setImageURI(Uri.parse(contacts.get(0).getImageURL()));
            } else {
                holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
            }
        } else {
            holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
        }
    }

    private void fillFailedMeetingCard(FailedMeetingViewHolder holder, FailedMeeting m, int position) {
        holder.getTitleTV().setText(m.getTitle());
        // Reason views are cleared and rebuilt on each bind, one FailReasonView per
        // FailedResponse; an empty response list leaves the container empty.
        holder.getReasonsContainer().removeAllViews();
        for (FailedResponse r : m.getResponses()) {
            holder.getReasonsContainer().addView(new FailReasonView(context, null, r));
        }
        holder.getRemoveButton().setTag(position);
        holder.getRemoveButton().setOnClickListener(negativListener);
    }

    private void fillFixedMeetingCard(FixedMeetingRequestViewHolder holder, FixedMeetingRequest m, int position) {
        // Fixed requests show full dates through formateDateForMultiLineLabel, not the two-part
        // HTML label of fillMeetingRequestViewHolder.
        holder.getCreatorTextView().setText(m.getCreator());
        holder.getTitleTextView().setText(m.getTitle());
        holder.getDescriptionTextView().setText(m.getDescription());
        holder.getLocationTextView().setText(Html.fromHtml(context.getString(R.string.location_short) + ": <b>" + m.getLocation() + "</b>"));
        holder.getFromDateTV().setText(formateDateForMultiLineLabel(new DateTime(m.getFrom_date())));
        holder.getToDateTV().setText(formateDateForMultiLineLabel(new DateTime(m.getTo_date())));
        List<Contact> contacts = Contact.find(Contact.class,"phone = ?", m.getCreator_number());
        if (contacts.size() > 0) {
            if (contacts.get(0).getImageURL() != null) {
                holder.getCreatorImageView().setImageURI(Uri.parse(contacts.get(0).getImageURL()));
            } else {
                holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
            }
        } else {
            holder.getCreatorImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_contact));
        }
        holder.getAcceptButton().setOnClickListener(positiveListener);
        holder.getDeclineButton().setOnClickListener(negativListener);
        holder.getAcceptButton().setTag(position);
        holder.getDeclineButton().setTag(position);
    }

    /**
     * Styles the formatted date by character offsets: the last five characters at 75% size, and
     * everything from index 2 to the end bold. For a 16-character string that is size over 11..16
     * and bold over 2..16. The text must be at least five characters long, or the size span's
     * start goes negative.
     */
    private SpannableString formateDateForMultiLineLabel(DateTime d) {
        DateTimeFormatter df = DateTimeFormat.forPattern(context.getString(R.string.date_format_full_date_newline));
        String s = df.print(d);
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new RelativeSizeSpan(0.75f), s.length() - 5, s.length(), 0);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 2, s.length(), 0);
        return ss;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggled proposal switch reports here; its tag is read as an Integer holding
        // position * 10 + row.
        Log.e(LOG_TAG, "Tag is: " + buttonView.getTag());
        // tag is position * 10 + row
        int pos = (int) buttonView.getTag() / 10;
        String r = Integer.toString((int) buttonView.getTag());
        // Row is the last decimal digit of the tag's string form; for 23 that is 3, the same as 23
        // % 10.
        int row = Integer.parseInt(r.substring(r.length() - 1, r.length()));
        Log.e(LOG_TAG, "row is: " + Integer.parseInt(r.substring(r.length() - 1, r.length())));
        // Changes the Proposal at that row inside the shared list in place; no notify call
        // follows, so no card is redrawn.
        ProposalGroup g = (ProposalGroup) getItem(pos);
        ((Proposal) g.getProposals().get(row)).setWasAccepted(isChecked);
        Log.e(LOG_TAG, "switched checked of pos <-> row: " + pos + "<->" + row);
    }
}
