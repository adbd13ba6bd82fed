/*
 * Carries a meeting the user created, with its time window and each participant's answer, between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back purely by position. CREATOR is how
 * Android rebuilds instances, and getStatusTextID turns the numeric status into a string resource
 * for display.
 */
package velrozo.com.gnu.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velrozo.com.gnu.R;

/**
 * MeetingStatus- Holds the state of a meeting the user created, with the participants' answers
 */
public class MeetingStatus implements Parcelable {

    String location;
    String title;
    String description;
    /**
     * 0 waiting for answers, 1 waiting for the creator's choice, 2 scheduled, 3 failed.
     */
    int status;
    /**
     * The fixed meeting id when fixedMeeting is true.
     */
    long meetingRequestId;
    boolean fixedMeeting;
    Date from_date;
    Date to_date;
    List<MeetingStatusAnswer> answers;

    /**
     * Starts with an empty answer list, so callers of getAnswers can add to it without a null
     * check.
     */
    public MeetingStatus() {
        answers = new ArrayList<>();
    }

    protected MeetingStatus(Parcel in) {
        location = in.readString();
        title = in.readString();
        description = in.readString();
        status = in.readInt();
        meetingRequestId = in.readLong();
        // The boolean comes back from the single byte writeToParcel wrote, where any nonzero value
        // reads as true.
        fixedMeeting = in.readByte() != 0;
        // The millisecond values are rebuilt into new Date objects, so the received instance
        // shares no Date with the sender.
        from_date = new Date(in.readLong());
        to_date = new Date(in.readLong());
        // createTypedArrayList reads each answer through MeetingStatusAnswer.CREATOR, the
        // counterpart of writeTypedList below.
        answers = in.createTypedArrayList(MeetingStatusAnswer.CREATOR);
    }

    public static final Creator<MeetingStatus> CREATOR = new Creator<MeetingStatus>() {
        @Override
        public MeetingStatus createFromParcel(Parcel in) {
            return new MeetingStatus(in);
        }

        @Override
        public MeetingStatus[] newArray(int size) {
            return new MeetingStatus[size];
        }
    };

    /**
     * Both dates must be set, since they travel as milliseconds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor. Adding or moving a
        // field means changing both in step, or every later read gets the wrong value.
        dest.writeString(location);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(status);
        dest.writeLong(meetingRequestId);
        dest.writeByte((byte) (fixedMeeting ? 1 : 0));
        dest.writeLong(from_date.getTime());
        dest.writeLong(to_date.getTime());
        dest.writeTypedList(answers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The string resource for the status code; any code above 2 counts as failed.
     */
    public int getStatusTextID() {
        // Status 1 gives the waiting-for-choice text. Status 3, or any value outside 0 to 2
        // including negatives, falls to the failed text.
        switch (status) {
            case 0:
                return R.string.status_waiting_for_answers;
            case 1:
                return R.string.status_waiting_for_choice;
            case 2:
                return R.string.status_scheduled;
            default:
                return R.string.status_failed;
        }
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMeetingRequestId() {
        return meetingRequestId;
    }

    public void setMeetingRequestId(long meetingRequestId) {
        this.meetingRequestId = meetingRequestId;
    }

    public boolean isFixedMeeting() {
        return fixedMeeting;
    }

    public void setFixedMeeting(boolean fixedMeeting) {
        this.fixedMeeting = fixedMeeting;
    }

    public Date getFrom_date() {
        return from_date;
    }

    public void setFrom_date(Date from_date) {
        this.from_date = from_date;
    }

    public Date getTo_date() {
        return to_date;
    }

    public void setTo_date(Date to_date) {
        this.to_date = to_date;
    }

    public List<MeetingStatusAnswer> getAnswers() {
        return answers;
    }
}
