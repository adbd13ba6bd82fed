package velrozo.com.gnu.models;

import com.orm.SugarRecord;

/**
 * Answer- Holds a participant's answer to a creator choice
 */
public class Answer extends SugarRecord {

    String name;
    /**
     * 1 for accepted, 0 for declined.
     */
    int accepted;
    boolean required;
    String number;
    /**
     * Stored as the choice's database id in the creator_choice column.
     */
    CreatorChoice creatorChoice;

    public Answer() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAccepted() {
        return accepted;
    }

    public void setAccepted(int accepted) {
        this.accepted = accepted;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public CreatorChoice getCreatorChoice() {
        return creatorChoice;
    }

    public void setCreatorChoice(CreatorChoice creatorChoice) {
        this.creatorChoice = creatorChoice;
    }

    @Override
    public String toString() {
        return "Answer{" +
                "name='" + name + '\'' +
                ", accepted=" + accepted +
                ", required=" + required +
                ", number='" + number + '\'' +
                '}';
    }
}
