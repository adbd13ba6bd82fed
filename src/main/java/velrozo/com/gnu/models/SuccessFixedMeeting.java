/*
 * Stores a booked fixed meeting as a Sugar ORM record: creator name and number, start and end
 * dates, location, title, a soft-delete flag and its own meeting id. Unlike the request classes,
 * the creator name is returned exactly as stored, with no Contact lookup.
 */
package velrozo.com.gnu.models;

import com.orm.SugarRecord;

import java.util.Date;

/**
 * SuccessFixedMeeting- Holds data of a booked fixed meeting
 */

public class SuccessFixedMeeting extends SugarRecord {

    String creatorName;
    String creatorNumber;
    Date fromDate;
    Date toDate;
    String location;
    String title;

    /**
     * Marks a row as deleted while it stays in the table; it starts false, and filtering on it is
     * up to callers.
     */
    boolean softDeleted;
    long successMeetingID;

    /**
     * Sugar ORM builds loaded rows through this no-argument constructor, and it is the only one
     * here, so new meetings get their fields through the setters.
     */
    public SuccessFixedMeeting() {

    }
    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorNumber() {
        return creatorNumber;
    }

    public void setCreatorNumber(String creatorNumber) {
        this.creatorNumber = creatorNumber;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isSoftDeleted() {
        return softDeleted;
    }

    public void setSoftDeleted(boolean softDeleted) {
        this.softDeleted = softDeleted;
    }

    public long getSuccessMeetingID() {
        return successMeetingID;
    }

    public void setSuccessMeetingID(long successMeetingID) {
        this.successMeetingID = successMeetingID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
