package velrozo.com.gnu.models;

/**
 * Calendar- Holds a calendar of the device and whether the user selected it
 */
public class Calendar {

    long calendarID;
    String name;
    String displayName;
    boolean selected;

    public Calendar(long calendarID, String name, String displayName) {
        this.calendarID = calendarID;
        this.name = name;
        this.displayName = displayName;
    }

    public long getCalendarID() {
        return calendarID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
