/*
 * Bundles the choices that share one meeting request id; CreatorChoice.loadGroupedChoices fills it
 * by adding to the list returned from getChoices.
 */
package velrozo.com.gnu.models;

import java.util.ArrayList;
import java.util.List;

/**
 * CreatorChoiceGroup- helper class for grouping CreatorChoice objects by meeting request
 */
public class CreatorChoiceGroup {

    List<CreatorChoice> choices;
    long meetingRequestID;

    /**
     * The given list is kept as is, not copied, so later changes to it show in this group.
     */
    public CreatorChoiceGroup(List<CreatorChoice> choices, long ID) {
        this.choices = choices;
        this.meetingRequestID = ID;
    }

    /**
     * Leaves meetingRequestID at 0 until setMeetingRequestID is called.
     */
    public CreatorChoiceGroup() {
        choices = new ArrayList<CreatorChoice>();
    }

    public CreatorChoiceGroup(long meetingRequestID) {
        this.meetingRequestID = meetingRequestID;
        choices = new ArrayList<CreatorChoice>();
    }

    public List<CreatorChoice> getChoices() {
        return choices;
    }

    public void setChoices(List<CreatorChoice> choices) {
        this.choices = choices;
    }

    public long getMeetingRequestID() {
        return meetingRequestID;
    }

    public void setMeetingRequestID(long meetingRequestID) {
        this.meetingRequestID = meetingRequestID;
    }
}
