package velrozo.com.gnu.models;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Seconds;

/**
 * Criteria- Holds what a new meeting request searches for: the range, the daily times, the days
 * and the duration
 */
public class Criteria {

    /**
     * fromDate carries the daily start time and toDate the daily end time.
     */
    DateTime fromDate;
    DateTime toDate;
    DateTime startTime;
    DateTime endTime;
    boolean includeWeekdays;
    boolean includeWeekend;
    String title;
    String description;
    String location;
    /**
     * In hours.
     */
    double duration;

    public Criteria(DateTime fromDate, DateTime toDate, DateTime startTime, DateTime endTime, boolean includeWeekdays, boolean includeWeekend) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.includeWeekdays = includeWeekdays;
        this.includeWeekend = includeWeekend;
    }

    /**
     * Seconds from fromDate to toDate.
     */
    public int getRangeInSeconds() {
        return Seconds.secondsBetween(fromDate, toDate).getSeconds();
    }

    /**
     * Calendar days from the day of fromDate to the day of toDate, e.g. D 08:00 to D+6 17:00
     * gives 6.
     */
    public int daysBetweenStartAndEnd() {
        return Days.daysBetween(fromDate.toLocalDate(), toDate.toLocalDate()).getDays();
    }

    public DateTime getFromDate() {
        return fromDate;
    }

    public DateTime getToDate() {
        return toDate;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public boolean isIncludeWeekdays() {
        return includeWeekdays;
    }

    public boolean isIncludeWeekend() {
        return includeWeekend;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * Takes the hours as text, e.g. "1.5".
     */
    public void setDuration(String duration) {
        this.duration = Double.parseDouble(duration);
    }

    @Override
    public String toString() {
        return "Criteria{" +
                "fromDate=" + fromDate +
                ", toDate=" + toDate +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", includeWeekdays=" + includeWeekdays +
                ", includeWeekend=" + includeWeekend +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", location='" + location + '\'' +
                ", duration=" + duration +
                '}';
    }
}
