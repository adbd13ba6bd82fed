/*
 * Stores an open meeting request as a Sugar ORM record: a window given by separate date and time
 * values, a duration, and flags for whether weekdays and weekend days are included, along with
 * title, description, location, creator and a linked response id. getCreator resolves the
 * creator's display name through the Contact table by phone number, falling back to the stored
 * name. The class only holds and returns these values; nothing here checks that dates, times or
 * the duration agree with each other.
 */
package velrozo.com.gnu.models;

import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

/**
 * MeetingRequest- Holds data of a meeting request
 */
public class MeetingRequest extends SugarRecord {

    String title;
    String description;
    String creator;
    String creator_number;
    String location;
    /**
     * Dates and times are held as four separate Date fields that this class never combines, so
     * callers must read each date and time pair together.
     */
    Date to_time;
    Date to_date;
    Date from_time;
    Date from_date;
    long meetingResponseID;
    boolean includeWeekDays;
    boolean includeWeekEnds;
    /**
     * Stored as given; no unit or range is enforced in this class.
     */
    float duration;

    public MeetingRequest() {
    }

    /**
     * Parameter order is to_time, to_date, from_time, from_date, end before start, unlike
     * FixedMeetingRequest whose constructor takes from before to; since all four are Date, mixing
     * the orders silently stores wrong values.
     */
    public MeetingRequest(String title, String description, String creator, String creator_number, String location, Date to_time, Date to_date, Date from_time, Date from_date, long meetingResponseID, boolean includeWeekDays, boolean includeWeekEnds, float duration) {
        this.title = title;
        this.description = description;
        this.creator = creator;
        this.creator_number = creator_number;
        this.location = location;
        this.to_time = to_time;
        this.to_date = to_date;
        this.from_time = from_time;
        this.from_date = from_date;
        this.meetingResponseID = meetingResponseID;
        this.includeWeekDays = includeWeekDays;
        this.includeWeekEnds = includeWeekEnds;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Queries Contact on every call; the first matching contact's name wins, otherwise the stored
     * creator is returned.
     */
    public String getCreator() {
        List<Contact> c = Contact.find(Contact.class, "phone = ?", this.getCreator_number());

        if(c.size()>0) {
            return c.get(0).getName();
        } else {
            return creator;
        }
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator_number() {
        return creator_number;
    }

    public void setCreator_number(String creator_number) {
        this.creator_number = creator_number;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getTo_time() {
        return to_time;
    }

    public void setTo_time(Date to_time) {
        this.to_time = to_time;
    }

    public Date getTo_date() {
        return to_date;
    }

    public void setTo_date(Date to_date) {
        this.to_date = to_date;
    }

    public Date getFrom_time() {
        return from_time;
    }

    public void setFrom_time(Date from_time) {
        this.from_time = from_time;
    }

    public Date getFrom_date() {
        return from_date;
    }

    public void setFrom_date(Date from_date) {
        this.from_date = from_date;
    }

    public long getMeetingResponseID() {
        return meetingResponseID;
    }

    public void setMeetingResponseID(long meetingResponseID) {
        this.meetingResponseID = meetingResponseID;
    }

    public boolean isIncludeWeekDays() {
        return includeWeekDays;
    }

    public void setIncludeWeekDays(boolean includeWeekDays) {
        this.includeWeekDays = includeWeekDays;
    }

    public boolean isIncludeWeekEnds() {
        return includeWeekEnds;
    }

    public void setIncludeWeekEnds(boolean includeWeekEnds) {
        this.includeWeekEnds = includeWeekEnds;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Uses the raw creator field, so the output can differ from getCreator when a matching
        // contact exists.
        return "MeetingRequest{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", creator='" + creator + '\'' +
                ", creator_number='" + creator_number + '\'' +
                ", location='" + location + '\'' +
                ", to_time=" + to_time +
                ", to_date=" + to_date +
                ", from_time=" + from_time +
                ", from_date=" + from_date +
                ", meetingResponseID=" + meetingResponseID +
                ", includeWeekDays=" + includeWeekDays +
                ", includeWeekEnds=" + includeWeekEnds +
                ", duration=" + duration +
                '}';
    }
}
