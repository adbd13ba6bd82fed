/*
 * Persists, through Sugar ORM, one participant's answer behind a failed meeting.
 * FailedMeeting.getResponses finds these rows by the meeting's database id in the failed_meeting
 * column. The meeting must therefore be saved before a response pointing at it is stored, or the
 * lookup has no id to match.
 */
package velrozo.com.gnu.models;

import com.orm.SugarRecord;

/**
 * FailedResponse- Holds one participant's reason for a failed meeting
 */
public class FailedResponse extends SugarRecord {

    String answerText;
    String answerPhone;
    String answerName;
    /**
     * Stored as the meeting's database id in the failed_meeting column.
     */
    FailedMeeting failedMeeting;

    public FailedResponse() {

    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getAnswerPhone() {
        return answerPhone;
    }

    public void setAnswerPhone(String answerPhone) {
        this.answerPhone = answerPhone;
    }

    public String getAnswerName() {
        return answerName;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public FailedMeeting getFailedMeeting() {
        return failedMeeting;
    }

    /**
     * Pass a meeting that already has a database id, since that id is what links this row back to
     * it.
     */
    public void setFailedMeeting(FailedMeeting failedMeeting) {
        this.failedMeeting = failedMeeting;
    }
}
