package velrozo.com.gnu.models;

/**
 * Event- Holds a calendar event or a proposed time, with start and end in milliseconds
 */
public class Event {

    String title;
    long start;
    long end;
    String location;
    /**
     * True for a proposed meeting time, false for an event of the device calendar.
     */
    boolean proposal;

    public Event() {

    }

    public Event(long start, long end, String title, String location, boolean proposal) {
        this.start = start;
        this.end = end;
        this.title = title;
        this.location = location;
        this.proposal = proposal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "Event{" +
                "title='" + title + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", location='" + location + '\'' +
                ", proposal=" + proposal +
                '}';
    }
}
