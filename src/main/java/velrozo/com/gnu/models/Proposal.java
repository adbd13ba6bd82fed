/*
 * Persists, as a Sugar ORM row, one proposed time for another user's meeting request, keeping the
 * request's details next to the proposal and the user's answer. Several proposals can share one
 * meetingRequestID. loadGroupedProposals reads every stored row and collects the rows into one
 * ProposalGroup per request, so callers get proposals of the same request together.
 */
package velrozo.com.gnu.models;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Proposal- Holds a proposed time for a meeting request that the user has to answer
 */
public class Proposal extends SugarRecord {

    String creator;
    String creatorNumber;
    long meetingRequestID;
    String title;
    String location;
    String description;
    long proposalID;
    long proposalAnswerID;
    boolean required;
    /**
     * These hold the proposed window. loadGroupedProposals does not sort by them, so within a
     * group proposals keep the order that listAll returned.
     */
    Date from_date;
    Date to_date;
    /**
     * The state of the card's switch, sent as the answer to this proposal.
     */
    boolean wasAccepted;

    public Proposal() {

    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorNumber() {
        return creatorNumber;
    }

    public void setCreatorNumber(String creatorNumber) {
        this.creatorNumber = creatorNumber;
    }

    public long getMeetingRequestID() {
        return meetingRequestID;
    }

    public void setMeetingRequestID(long meetingRequestID) {
        this.meetingRequestID = meetingRequestID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getProposalID() {
        return proposalID;
    }

    public void setProposalID(long proposalID) {
        this.proposalID = proposalID;
    }

    public long getProposalAnswerID() {
        return proposalAnswerID;
    }

    public void setProposalAnswerID(long proposalAnswerID) {
        this.proposalAnswerID = proposalAnswerID;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public Date getFrom_date() {
        return from_date;
    }

    public void setFrom_date(Date from_date) {
        this.from_date = from_date;
    }

    public Date getTo_date() {
        return to_date;
    }

    public void setTo_date(Date to_date) {
        this.to_date = to_date;
    }

    public boolean isWasAccepted() {
        return wasAccepted;
    }

    public void setWasAccepted(boolean wasAccepted) {
        this.wasAccepted = wasAccepted;
    }

    /**
     * Groups every stored proposal by meetingRequestID, one ProposalGroup per request. The order
     * of the groups follows HashMap iteration.
     */
    public static Collection<ProposalGroup> loadGroupedProposals() {
        // Keyed by meetingRequestID; the map holds the groups only until they are copied out at
        // the end.
        HashMap<Long, ProposalGroup> allProposals = new HashMap<>();
        // Loads every Proposal row in one query, whatever request it belongs to.
        List<Proposal> proposals = Proposal.listAll(Proposal.class);
        for (Proposal p : proposals) {
            // The first proposal of a request creates its group, and later ones reuse it. For
            // example, rows with request ids 7, 9, 7 give two groups: id 7 holds two proposals and
            // id 9 holds one.
            if (!allProposals.containsKey(p.getMeetingRequestID()))
                allProposals.put(p.getMeetingRequestID(), new ProposalGroup(p.getMeetingRequestID()));
            // Reads the field directly rather than through the getter. Both give the same value,
            // so this lookup always finds the group just created or found.
            allProposals.get(p.meetingRequestID).getProposals().add(p);
        }
        // The values are copied into a new ArrayList, so the result is detached from the map. With
        // no stored proposals the result is an empty list, not null.
        return new ArrayList<>(allProposals.values());
    }

    @Override
    public String toString() {
        return "Proposal{" +
                "creator='" + creator + '\'' +
                ", creatorNumber='" + creatorNumber + '\'' +
                ", meetingRequestID=" + meetingRequestID +
                ", title='" + title + '\'' +
                ", location='" + location + '\'' +
                ", description='" + description + '\'' +
                ", proposalID=" + proposalID +
                ", proposalAnswerID=" + proposalAnswerID +
                ", required=" + required +
                ", from_date=" + from_date +
                ", to_date=" + to_date +
                ", wasAccepted=" + wasAccepted +
                '}';
    }
}
