package velrozo.com.gnu.models;

import com.orm.SugarRecord;

/**
 * FixedMeetingAnswer- Holds a participant's answer to a fixed meeting
 */
public class FixedMeetingAnswer extends SugarRecord {

    String name;
    /**
     * 1 for accepted, 0 for declined.
     */
    int accepted;
    String number;
    /**
     * Stored as the choice's database id in the fixed_meeting_choice column.
     */
    FixedMeetingChoice fixedMeetingChoice;

    public FixedMeetingAnswer() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAccepted() {
        return accepted;
    }

    public void setAccepted(int accepted) {
        this.accepted = accepted;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public FixedMeetingChoice getFixedMeetingChoice() {
        return fixedMeetingChoice;
    }

    public void setFixedMeetingChoice(FixedMeetingChoice fixedMeetingChoice) {
        this.fixedMeetingChoice = fixedMeetingChoice;
    }
}
