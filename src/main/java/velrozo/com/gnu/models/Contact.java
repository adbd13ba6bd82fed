package velrozo.com.gnu.models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact- Holds a device contact that is a user of the service
 */
public class Contact extends SugarRecord {

    String name;
    /**
     * The _ID of the device contact, stored in the contact_ID column.
     */
    long contactID;
    String phone;
    String imageURL;
    boolean required;
    /**
     * Numbers collected while syncing; not stored.
     */
    @Ignore
    List<String> synchNumbers = new ArrayList<>();

    public Contact() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getContactID() {
        return contactID;
    }

    public void setContactID(long contactID) {
        this.contactID = contactID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public List<String> getSynchNumbers() {
        return synchNumbers;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "name='" + name + '\'' +
                ", contactID=" + contactID +
                ", phone='" + phone + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", required=" + required +
                ", synchNumbers=" + synchNumbers +
                '}';
    }
}
