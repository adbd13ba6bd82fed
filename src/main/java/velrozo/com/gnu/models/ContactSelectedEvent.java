package velrozo.com.gnu.models;

/**
 * ContactSelectedEvent- carries the contact the user picked on the contacts tab
 */
public class ContactSelectedEvent {

    Contact contact;

    public ContactSelectedEvent(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
