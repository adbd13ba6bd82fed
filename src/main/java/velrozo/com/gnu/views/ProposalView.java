/*
 * Fills one view with up to three proposal slots. Each slot shows its date, the time range, the
 * calendar events just before and after, and a participation switch. fillFieldsFromProposals hides
 * slots two and three, then writes each of the group's proposals into the slot with the same index
 * and shows it. For each proposal it asks CalendarEventsHelper for the neighbouring events and
 * hands them to setEventLabels. Each switch is tagged with the group position and slot index, so
 * one listener set through setSwitchListener can serve all of them.
 */
package velrozo.com.gnu.views;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import velrozo.com.gnu.R;
import velrozo.com.gnu.helper.CalendarEventsHelper;
import velrozo.com.gnu.models.Event;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.ProposalGroup;

/**
 * Displays up to three possible proposal times.
 * For each it fetches the calendar events right before and after and displays them to the user
 */
public class ProposalView extends LinearLayout {

    @Bind(R.id.proposalOne)
    LinearLayout proposalOne;

    @Bind(R.id.proposalTVTwo)
    TextView proposalTVTwo;

    @Bind(R.id.proposalThree)
    LinearLayout proposalThree;

    @Bind(R.id.proposalTwo)
    LinearLayout proposalTwo;

    @Bind(R.id.dateTVOne)
    TextView dateTVOne;

    @Bind(R.id.prevTVOne)
    TextView prevTVOne;

    @Bind(R.id.proposalTVOne)
    TextView proposalTVOne;

    @Bind(R.id.nextTVOne)
    TextView nextTVOne;

    @Bind(R.id.participateSwitchOne)
    SwitchCompat participateSwitchOne;

    @Bind(R.id.dateTVTwo)
    TextView dateTVTwo;

    @Bind(R.id.prevTVTwo)
    TextView prevTVTwo;

    @Bind(R.id.nextTVTwo)
    TextView nextTVTwo;

    @Bind(R.id.participateSwitchTwo)
    SwitchCompat participateSwitchTwo;

    @Bind(R.id.dateTVThree)
    TextView dateTVThree;

    @Bind(R.id.prevTVThree)
    TextView prevTVThree;

    @Bind(R.id.proposalTVThree)
    TextView proposalTVThree;

    @Bind(R.id.nextTVThree)
    TextView nextTVThree;

    @Bind(R.id.participateSwitchThree)
    SwitchCompat participateSwitchThree;

    /**
     * Set only by the list constructor; fillFieldsFromProposals reads from its group argument
     * instead.
     */
    List<Proposal> proposals;

    /**
     * Stores the list and inflates; slot contents come later from fillFieldsFromProposals.
     */
    public ProposalView(Context context, List<Proposal> proposals) {
        super(context);
        this.proposals = proposals;
        initializeViews(context);
    }

    public ProposalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.proposal_view, this, true);
        ButterKnife.bind(this);
    }

    public List<Proposal> getProposals() {
        return proposals;
    }

    public LinearLayout getProposalOne() {
        return proposalOne;
    }

    public TextView getProposalTVTwo() {
        return proposalTVTwo;
    }

    public LinearLayout getProposalThree() {
        return proposalThree;
    }

    /**
     * Slot one is never hidden here, so with an empty group it keeps whatever state the layout
     * gave it. Slots two and three appear only if the group reaches them. position is the caller's
     * index for this group and goes only into the switch tags.
     */
    public void fillFieldsFromProposals(ProposalGroup group, int position) {

        proposalTwo.setVisibility(View.GONE);
        proposalThree.setVisibility(View.GONE);

        // The date pattern comes from a string resource, while the time pattern is a fixed 24-hour
        // format, so 9:05 prints as 09:05.
        DateTimeFormatter df = DateTimeFormat.forPattern(getContext().getString(R.string.day_and_month));
        DateTimeFormatter tf = DateTimeFormat.forPattern("HH:mm");

        for (int i = 0; i < group.getProposals().size(); i++) {
            LinearLayout l = null;
            Proposal p = group.getProposals().get(i);
            if (i == 0) {
                l = proposalOne;

                String s = df.print(new DateTime(p.getFrom_date()));
                // The printed date is split on the splitter resource, which String.split treats as
                // a regular expression. The part before the splitter goes on one line and the part
                // after goes in bold on the next, so the pattern's output must contain the
                // splitter.
                String[] sp = s.split(getContext().getString(R.string.date_splitter));
                dateTVOne.setText(Html.fromHtml(sp[0] + "<br><b>" + sp[1] + "</b>"));

                // The range runs from the proposal's start to its end, for example "09:00 -
                // 10:30".
                proposalTVOne.setText(tf.print(new DateTime(p.getFrom_date())) + " - " + tf.print(new DateTime(p.getTo_date())));
                // The tag packs group and slot together: position 3 and slot 2 give 32, so tag /
                // 10 and tag % 10 recover them.
                participateSwitchOne.setTag(Integer.valueOf(position * 10 + i));
            } else if (i == 1) {
                l = proposalTwo;

                String s = df.print(new DateTime(p.getFrom_date()));
                String[] sp = s.split(getContext().getString(R.string.date_splitter));
                dateTVTwo.setText(Html.fromHtml(sp[0] + "<br><b>" + sp[1] + "</b>"));

                proposalTVTwo.setText(tf.print(new DateTime(p.getFrom_date())) + " - " + tf.print(new DateTime(p.getTo_date())));
                participateSwitchTwo.setTag(Integer.valueOf(position * 10 + i));
            } else if (i == 2) {
                l = proposalThree;

                String s = df.print(new DateTime(p.getFrom_date()));
                String[] sp = s.split(getContext().getString(R.string.date_splitter));
                dateTVThree.setText(Html.fromHtml(sp[0] + "<br><b>" + sp[1] + "</b>"));

                proposalTVThree.setText(tf.print(new DateTime(p.getFrom_date())) + " - " + tf.print(new DateTime(p.getTo_date())));
                participateSwitchThree.setTag(Integer.valueOf(position * 10 + i));
            }

            // Shows the slot just filled, undoing the GONE set above for slots two and three.
            l.setVisibility(View.VISIBLE);

            // Looks up the calendar events nearest before and after the proposal's start and end.
            // Either side may be null, and setEventLabels handles that.
            Pair<Event, Event> prevNext = CalendarEventsHelper.getInstance(getContext()).getPrevAndNextEvent(new DateTime(p.getFrom_date()), new DateTime(p.getTo_date()));
            setEventLabels(tf, prevNext, i);
        }
    }

    /**
     * Picks the label pair for the slot, and any index other than 0 or 1 falls to slot three. Each
     * neighbouring event is written as start-end plus title, such as "08:00-09:00 Lunch". When
     * that side is null, a no-event message is written instead.
     */
    private void setEventLabels(DateTimeFormatter tf, Pair<Event, Event> prevNext, int propIndex) {
        TextView prev, next;
        if (propIndex == 0) {
            prev = prevTVOne;
            next = nextTVOne;
        } else if (propIndex == 1) {
            prev = prevTVTwo;
            next = nextTVTwo;
        } else {
            prev = prevTVThree;
            next = nextTVThree;
        }

        if (prevNext.first != null) {
            prev.setText(
                    tf.print(new DateTime(prevNext.first.getStart())) + "-" + tf.print(new DateTime(prevNext.first.getEnd())) + " " + prevNext.first.getTitle()
            );
        } else {
            prev.setText(getContext().getString(R.string.no_prev_event));
        }

        if (prevNext.second != null) {
            next.setText(
                    tf.print(new DateTime(prevNext.second.getStart())) + "-" + tf.print(new DateTime(prevNext.second.getEnd())) + " " + prevNext.second.getTitle()
            );
        } else {
            next.setText(getContext().getString(R.string.no_later_event));
        }

    }

    /**
     * One listener serves all three switches and can tell them apart by the tags set in
     * fillFieldsFromProposals. A slot's switch carries that tag only after the method has filled
     * the slot.
     */
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener l) {
        participateSwitchOne.setOnCheckedChangeListener(l);
        participateSwitchTwo.setOnCheckedChangeListener(l);
        participateSwitchThree.setOnCheckedChangeListener(l);
    }
}
