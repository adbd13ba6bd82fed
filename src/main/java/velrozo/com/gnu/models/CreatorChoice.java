/*
 * Stores one proposed meeting time as a Sugar ORM record, holding a title, start and end dates,
 * the id of the meeting request it belongs to, and two answer counts. Answers are read on demand
 * from the Answer table by this record's own id. loadGroupedChoices reads every stored choice and
 * buckets them by meeting request id.
 */
package velrozo.com.gnu.models;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * CreatorChoice- Holds a possible meeting time for a meeting request
 */

public class CreatorChoice extends SugarRecord{

    String title;
    Date from_date;
    Date to_date;
    long meetingRequestID;
    long choiceID;
    /**
     * Both counts are plain stored values set through their setters; nothing here recomputes them
     * from getAnswers.
     */
    int answersTotal;
    int answersAccepted;

    public CreatorChoice() {

    }

    public List<Answer> getAnswers(){
        // The query argument is this record's id turned into text, so call this on a saved choice;
        // an unsaved one has a null id, which becomes the text null.
        return Answer.find(Answer.class, "creator_choice = ?", this.getId()+"");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public long getMeetingRequestID() {
        return meetingRequestID;
    }

    public void setMeetingRequestID(long meetingRequestID) {
        this.meetingRequestID = meetingRequestID;
    }

    public long getChoiceID() {
        return choiceID;
    }

    public void setChoiceID(long choiceID) {
        this.choiceID = choiceID;
    }

    public int getAnswersTotal() {
        return answersTotal;
    }

    public void setAnswersTotal(int answersTotal) {
        this.answersTotal = answersTotal;
    }

    public int getAnswersAccepted() {
        return answersAccepted;
    }

    public void setAnswersAccepted(int answersAccepted) {
        this.answersAccepted = answersAccepted;
    }

    /**
     * Example: stored choices for requests 5, 7 and 5 give two groups, 5 holding the first and
     * third choice in listAll order and 7 holding the second; the order of the groups follows
     * HashMap iteration, not row order.
     */
    public static Collection<CreatorChoiceGroup> loadGroupedChoices() {
        HashMap<Long, CreatorChoiceGroup> allChoices = new HashMap<>();
        List<CreatorChoice> choices = CreatorChoice.listAll(CreatorChoice.class);
        for(CreatorChoice c : choices) {
            if(!allChoices.containsKey(c.getMeetingRequestID()))
                allChoices.put(c.getMeetingRequestID(), new CreatorChoiceGroup(c.getMeetingRequestID()));
            allChoices.get(c.meetingRequestID).getChoices().add(c);
        }
        return new ArrayList<>(allChoices.values());
    }

}
