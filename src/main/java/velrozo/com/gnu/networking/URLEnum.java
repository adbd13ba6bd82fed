/*
 * Maps each server endpoint to the path HTTPClient appends to its base URL. Each constant holds
 * its path, and getUrl returns it unchanged. For example, REGISTER gives the base URL followed by
 * "/adduser".
 */
package velrozo.com.gnu.networking;

public enum URLEnum {
    REGISTER("/adduser"),
    VALIDATE("/validate"),
    PUSH_TOKEN("/devicetoken"),
    SYNC_CONTACTS("/contacts"),
    CREATE_MEETING("/createmeeting"),
    OPEN_REQUESTS("/meetingrequests"),
    ANWER_MEETINGREQUEST("/meetingresponse"),
    ANSWER_PROPOSAL("/proposalanswer"),
    ANSWER_CREATOR_CHOICE("/creatorchoiceanswer"),
    ANWER_FIXED_MEETINGREQUEST("/answerfixedmeeting"),
    ANSWER_FIXED_MEETING_CHOICE("/fixedmeetingchoice"),
    CREATE_FIXED_MEETING("/fixedmeeting"),
    MEETING_STATUS("/getmeetingstatus"),
    REMIND_PARTICIPANTS("/remindparticipants"),
    REVOKE_PARTICIPANTS("/revokeparticipant"),
    CANCEL_MEETING("/cancelmeeting");

    private String url;

    URLEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
