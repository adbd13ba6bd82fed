/*
 * Groups Proposal objects under one meeting request id, the same way CreatorChoiceGroup groups
 * choices; it is a plain in-memory holder, not a stored record.
 */
package velrozo.com.gnu.models;

import java.util.ArrayList;
import java.util.List;

/**
 * ProposalGroup- helper class for grouping proposals to meeting requests
 */

public class ProposalGroup {

    List<Proposal> proposals;
    long meetingRequestID;

    /**
     * Starts with an empty, modifiable list so proposals can be added through getProposals.
     */
    public ProposalGroup(long meetingRequestID) {
        this.meetingRequestID = meetingRequestID;
        this.proposals = new ArrayList<>();
    }

    /**
     * Keeps the passed list without copying it.
     */
    public ProposalGroup(List<Proposal> proposals, long meetingRequestID) {
        this.proposals = proposals;
        this.meetingRequestID = meetingRequestID;
    }

    public List<Proposal> getProposals() {
        return proposals;
    }

    public void setProposals(List<Proposal> proposals) {
        this.proposals = proposals;
    }

    public long getMeetingRequestID() {
        return meetingRequestID;
    }

    public void setMeetingRequestID(long meetingRequestID) {
        this.meetingRequestID = meetingRequestID;
    }
}
