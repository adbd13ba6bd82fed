/*
 * Stores a meeting request whose start and end are fixed dates, as a Sugar ORM record with title,
 * description, location, creator name and number, and a linked response id. The creator shown to
 * callers is resolved at read time: getCreator looks for a Contact with the same phone number and
 * prefers that contact's name over the stored one. Fields map to table columns, so renaming one
 * changes the stored schema.
 */
package velrozo.com.gnu.models;

import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

/**
 * FixedMeetingRequest- Holds a meetingrequest that has a fixed from- and to-date
 */
public class FixedMeetingRequest extends SugarRecord {

    String title;
    String description;
    String creator;
    String creator_number;
    String location;
    Date to_date;
    Date from_date;
    long fixedMeetingResponseID;

    public FixedMeetingRequest() {
    }

    /**
     * Takes from_date before to_date, the reverse of the field order; swapping the two arguments
     * would store an inverted range without any error.
     */
    public FixedMeetingRequest(String title, String description, String creator, String creator_number, String location, Date from_date, Date to_date, long meetingResponseID) {
        this.title = title;
        this.description = description;
        this.creator = creator;
        this.creator_number = creator_number;
        this.location = location;
        this.to_date = to_date;
        this.from_date = from_date;
        this.fixedMeetingResponseID = meetingResponseID;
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
     * Runs a database query on each call; when several contacts share the number the first
     * returned row wins, and with none the stored creator string is returned.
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

    public Date getTo_date() {
        return to_date;
    }

    public void setTo_date(Date to_date) {
        this.to_date = to_date;
    }

    public Date getFrom_date() {
        return from_date;
    }

    public void setFrom_date(Date from_date) {
        this.from_date = from_date;
    }

    public long getFixedMeetingResponseID() {
        return fixedMeetingResponseID;
    }

    public void setFixedMeetingResponseID(long fixedMeetingResponseID) {
        this.fixedMeetingResponseID = fixedMeetingResponseID;
    }

    @Override
    public String toString() {
        // Prints the stored creator field, not the contact-resolved name from getCreator.
        return "FixedMeetingRequest{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", creator='" + creator + '\'' +
                ", creator_number='" + creator_number + '\'' +
                ", location='" + location + '\'' +
                ", to_date=" + to_date +
                ", from_date=" + from_date +
                ", fixedMeetingResponseID=" + fixedMeetingResponseID +
                '}';
    }
}
