package velrozo.com.gnu.models;

import com.orm.SugarRecord;

import java.util.List;

/**
 * FailedMeeting- Holds a meeting request that failed, with the responses that made it fail
 */
public class FailedMeeting extends SugarRecord {

    String title;
    long meetingRequestId;
    int reason;
    /**
     * Only a stored flag, false for a new instance.
     */
    boolean softDeleted;

    public FailedMeeting() {

    }

    public List<FailedResponse> getResponses() {
        // Matches responses by this record's database id, so the record must be saved.
        return FailedResponse.find(FailedResponse.class, "failed_meeting = ?", this.getId() + "");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getMeetingRequestId() {
        return meetingRequestId;
    }

    public void setMeetingRequestId(long meetingRequestId) {
        this.meetingRequestId = meetingRequestId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public boolean isSoftDeleted() {
        return softDeleted;
    }

    public void setSoftDeleted(boolean softDeleted) {
        this.softDeleted = softDeleted;
    }
}
