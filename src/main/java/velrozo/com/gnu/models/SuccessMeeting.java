/*
 * Stores a booked meeting as a Sugar ORM record with the creator's name and number, title,
 * location, the id of the meeting request it came from, start and end times, and two flags.
 * selfIncluded and softDeleted are only stored and returned; the class applies no logic to them.
 * The creator name is returned as stored, without the Contact lookup the request classes use.
 */
package velrozo.com.gnu.models;

import com.orm.SugarRecord;

import java.util.Date;

/**
 * SuccessMeeting- Holds data about date, time and creator of a booked meeting
 */

public class SuccessMeeting extends SugarRecord {

    String creatorName;
    String creatorNumber;
    String title;
    String location;
    /**
     * Links back to the request by id only; no lookup of the request is done here.
     */
    long meetingRequestId;
    Date meetingFrom;
    Date meetingTo;
    boolean selfIncluded;
    boolean softDeleted;

    /**
     * Sugar ORM needs this empty constructor to build objects for loaded rows; fields stay null, 0
     * or false until set.
     */
    public SuccessMeeting() {

    }
    /**
     * Every field except softDeleted comes from the arguments, with meetingFrom before meetingTo;
     * softDeleted is set to false, so a new meeting starts as not deleted.
     */
    public SuccessMeeting(String creatorName, String creatorNumber, String title, String location, long meetingRequestId, Date meetingFrom, Date meetingTo, boolean selfIncluded) {
        this.creatorName = creatorName;
        this.creatorNumber = creatorNumber;
        this.title = title;
        this.location = location;
        this.meetingRequestId = meetingRequestId;
        this.meetingFrom = meetingFrom;
        this.meetingTo = meetingTo;
        this.selfIncluded = selfIncluded;
        this.softDeleted = false;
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

    public long getMeetingRequestId() {
        return meetingRequestId;
    }

    public void setMeetingRequestId(long meetingRequestId) {
        this.meetingRequestId = meetingRequestId;
    }

    public Date getMeetingFrom() {
        return meetingFrom;
    }

    public void setMeetingFrom(Date meetingFrom) {
        this.meetingFrom = meetingFrom;
    }

    public Date getMeetingTo() {
        return meetingTo;
    }

    public void setMeetingTo(Date meetingTo) {
        this.meetingTo = meetingTo;
    }

    public boolean isSelfIncluded() {
        return selfIncluded;
    }

    public void setSelfIncluded(boolean selfIncluded) {
        this.selfIncluded = selfIncluded;
    }

    public boolean isSoftDeleted() {
        return softDeleted;
    }

    public void setSoftDeleted(boolean softDeleted) {
        this.softDeleted = softDeleted;
    }

    @Override
    public String toString() {
        // Shows both flags alongside the meeting data, including softDeleted, which the
        // constructor never takes as an argument.
        return "SuccessMeeting{" +
                "creatorName='" + creatorName + '\'' +
                ", creatorNumber='" + creatorNumber + '\'' +
                ", title='" + title + '\'' +
                ", location='" + location + '\'' +
                ", meetingRequestId=" + meetingRequestId +
                ", meetingFrom=" + meetingFrom +
                ", meetingTo=" + meetingTo +
                ", selfIncluded=" + selfIncluded +
                ", softDeleted=" + softDeleted +
                '}';
    }
}
