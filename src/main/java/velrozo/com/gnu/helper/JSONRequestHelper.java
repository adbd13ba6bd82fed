/*
 * Turns model objects into request JSON. criteriaToJSON writes a meeting criteria with UTC date
 * strings and "1"/"0" flags. proposalGroupToJSON maps each proposal answer id to whether that
 * proposal was accepted. Both return null rather than throwing on a JSONException, so callers must
 * check for null.
 */
package velrozo.com.gnu.helper;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

import velrozo.com.gnu.models.Criteria;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.ProposalGroup;

public class JSONRequestHelper {




    //given a criteria object, creates the json object describing it
    public static JSONObject criteriaToJSON(Criteria c) {
        // Each date and time is moved to UTC before it is printed, so 10:00 in a UTC+2 zone is
        // sent as 08:00:00.
        DateTimeFormatter df = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        JSONObject o = new JSONObject();
        try {
            o.put("title", c.getTitle());
            o.put("description", c.getDescription());
            o.put("location", c.getLocation());
            o.put("from_date", df.print(c.getFromDate().withZone(DateTimeZone.UTC)));
            o.put("to_date", df.print(c.getToDate().withZone(DateTimeZone.UTC)));
            o.put("from_time", df.print(c.getStartTime().withZone(DateTimeZone.UTC)));
            o.put("to_time", df.print(c.getEndTime().withZone(DateTimeZone.UTC)));
            o.put("includeWeekEnd", (c.isIncludeWeekend() ? "1" : "0"));
            o.put("includeWeekDays", (c.isIncludeWeekdays() ? "1" : "0"));
            o.put("duration", c.getDuration());
        } catch (JSONException e) {
            e.printStackTrace();
            o = null;
        }
        return o;
    }

    public static JSONObject proposalGroupToJSON(ProposalGroup o) {
        JSONObject obj;
        try {
            obj = new JSONObject();
                for (Proposal p : o.getProposals()) {
                    // Keys are the answer ids as strings. A duplicate id overwrites the earlier
                    // entry, so the last proposal with that id wins.
                    obj.put(p.getProposalAnswerID() + "", (p.isWasAccepted() ? "1" : "0"));
                }
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }
}
