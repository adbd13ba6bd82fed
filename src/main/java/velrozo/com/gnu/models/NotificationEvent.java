package velrozo.com.gnu.models;

/**
 * NotificationEvent- carries the message of a push notification
 */
public class NotificationEvent {

    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
