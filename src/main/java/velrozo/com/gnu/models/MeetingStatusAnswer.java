/*
 * Carries one participant's answer inside a MeetingStatus, so it can travel in the parent's typed
 * list when a MeetingStatus is parceled. The four fields are written and read back in one fixed
 * order, and MeetingStatus uses CREATOR to rebuild each list entry.
 */
package velrozo.com.gnu.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MeetingStatusAnswer- Holds one participant's answer in a MeetingStatus
 */
public class MeetingStatusAnswer implements Parcelable {

    /**
     * -1 open, 1 accepted, 0 declined.
     */
    int status;
    String name;
    String phone;
    /**
     * Answers of fixed meetings carry no required flag, so it stays true for them.
     */
    boolean required = true;

    /**
     * The no-argument form keeps required at true and status at 0, the declined code, until
     * setters change them.
     */
    public MeetingStatusAnswer() {

    }

    protected MeetingStatusAnswer(Parcel in) {
        status = in.readInt();
        name = in.readString();
        phone = in.readString();
        // Reading overwrites the true default of required, so a false value survives the round
        // trip.
        required = in.readByte() != 0;
    }

    public static final Creator<MeetingStatusAnswer> CREATOR = new Creator<MeetingStatusAnswer>() {
        @Override
        public MeetingStatusAnswer createFromParcel(Parcel in) {
            return new MeetingStatusAnswer(in);
        }

        @Override
        public MeetingStatusAnswer[] newArray(int size) {
            return new MeetingStatusAnswer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order status, name, phone, required must match the Parcel constructor exactly, since
        // a mismatch shifts every later read.
        dest.writeInt(status);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeByte((byte) (required ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String toString() {
        return "MeetingStatusAnswer{" +
                "status=" + status +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", required=" + required +
                '}';
    }
}
