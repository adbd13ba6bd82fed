/*
 * Persists, through Sugar ORM, one fixed meeting waiting for its creator's confirmation, with a
 * tally of accepted answers out of all answers. The participants' answers live in
 * FixedMeetingAnswer rows that point back to this record by its database id. getAnswers runs that
 * query on every call, so the answers are always read from storage and not kept here.
 */
package velrozo.com.gnu.models;

import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

/**
 * FixedMeetingChoice- Holds a fixed meeting whose creator has to confirm or reject it
 */
public class FixedMeetingChoice extends SugarRecord {

    /**
     * The fixed meeting id of the server, not the database id.
     */
    long meetingId;
    Date fromDate;
    Date toDate;
    String title;
    /**
     * Both counts are set by callers and not derived from getAnswers. For example, answersAccepted
     * 2 with answersTotal 3 means two acceptances among three answers. Nothing here checks that
     * the first stays at most the second.
     */
    int answersAccepted;
    int answersTotal;

    public FixedMeetingChoice() {

    }

    public List<FixedMeetingAnswer> getAnswers() {
        // Matches answers by this record's database id, so the record must be saved.
        return FixedMeetingAnswer.find(FixedMeetingAnswer.class, "fixed_meeting_choice = ?", this.getId() + "");
    }

    public long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(long meetingId) {
        this.meetingId = meetingId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAnswersAccepted() {
        return answersAccepted;
    }

    public void setAnswersAccepted(int answersAccepted) {
        this.answersAccepted = answersAccepted;
    }

    public int getAnswersTotal() {
        return answersTotal;
    }

    public void setAnswersTotal(int answersTotal) {
        this.answersTotal = answersTotal;
    }

    @Override
    public String toString() {
        return "FixedMeetingChoice{" +
                "meetingId=" + meetingId +
                ", fromDate=" + fromDate +
                ", toDate=" + toDate +
                ", title='" + title + '\'' +
                ", answersAccepted=" + answersAccepted +
                ", answersTotal=" + answersTotal +
                '}';
    }
}
