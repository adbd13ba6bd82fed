/*
 * Feeds hand-built /meetingrequests answers to JSONResponseParser.parseOpenRequests and reads back
 * what it stored. parse() always sends all eight sections, empty unless given, so each call stands
 * for a full answer. The sync test relies on that: a scheduled meeting whose id is missing from
 * the latest answer is deleted locally. Scheduled meetings are matched by id from one call to the
 * next and keep a soft deletion made locally. A request without criteria is skipped without losing
 * the others.
 */
package velrozo.com.gnu.meetings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import velrozo.com.gnu.helper.JSONResponseParser;
import velrozo.com.gnu.models.FixedMeetingRequest;
import velrozo.com.gnu.models.MeetingRequest;
import velrozo.com.gnu.models.SuccessFixedMeeting;
import velrozo.com.gnu.models.SuccessMeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rule: the sections of JSONResponseParser.parseOpenRequests, as /meetingrequests answers them. */
public class ResponseParserTest extends MeetingsCase {

    /**
     * The keys every answer carries; parse puts an empty array under each one before applying the
     * given sections.
     */
    private static final String[] SECTIONS = {"requests", "proposals", "creator_choices", "success_meeting",
            "failed_requests", "fixed_meetings", "fixed_choices", "success_fixed_meeting"};

    /** An answer with the given sections, the others empty. */
    private static void parse(Object... sections) throws Exception {
        JSONObject o = new JSONObject();
        for (String s : SECTIONS) {
            o.put(s, new JSONArray());
        }
        // Arguments come in pairs, key then value, so sections must have even length; a pair for a
        // key replaces its empty array through put.
        for (int i = 0; i < sections.length; i += 2) {
            o.put((String) sections[i], sections[i + 1]);
        }
        JSONResponseParser.parseOpenRequests(o.toString());
    }

    /**
     * One entry per id under idKey, all with the same times; only id 7 has self_not_included true,
     * and each title is "M" plus the id, e.g. "M9".
     */
    private static JSONArray scheduled(String idKey, long... ids) throws Exception {
        JSONArray a = new JSONArray();
        for (long id : ids) {
            a.put(new JSONObject().put(idKey, id).put("creator_number", "+41792999999").put("creator_name", "Ann")
                    .put("title", "M" + id).put("location", "l").put("from", "2030-01-07 09:00:00")
                    .put("to", "2030-01-07 10:00:00").put("self_not_included", id == 7));
        }
        return a;
    }

    @Test
    public void scheduledMeetingsSyncByIdAndKeepTheirRemoval() throws Exception {
        // First answer: scheduled meetings 3 and 5 and fixed meeting 8.
        parse("success_meeting", scheduled("meeting_request_id", 3, 5), "success_fixed_meeting", scheduled("fixed_meeting_id", 8));
        // removed on its card
        SuccessMeeting five = SuccessMeeting.find(SuccessMeeting.class, "meeting_request_id = ?", "5").get(0);
        five.setSoftDeleted(true);
        five.save();
        // Only one fixed meeting is stored at this point, so index 0 is meeting 8.
        SuccessFixedMeeting eight = SuccessFixedMeeting.listAll(SuccessFixedMeeting.class).get(0);
        eight.setSoftDeleted(true);
        eight.save();

        // Second answer drops 3, repeats 5 and 8 and adds 7 and 9: 3 goes, 5 and 8 stay with their
        // removal, and 7 and 9 come in as not removed.
        parse("success_meeting", scheduled("meeting_request_id", 5, 7), "success_fixed_meeting", scheduled("fixed_meeting_id", 8, 9));
        List<SuccessMeeting> meetings = SuccessMeeting.listAll(SuccessMeeting.class);
        assertEquals(2, meetings.size());
        assertEquals(5, meetings.get(0).getMeetingRequestId());
        assertTrue(meetings.get(0).isSoftDeleted());
        assertEquals(7, meetings.get(1).getMeetingRequestId());
        assertFalse(meetings.get(1).isSoftDeleted());
        // Id 7 carried self_not_included true, so it is stored as not including this phone.
        assertFalse(meetings.get(1).isSelfIncluded());
        List<SuccessFixedMeeting> fixed = SuccessFixedMeeting.listAll(SuccessFixedMeeting.class);
        assertEquals(2, fixed.size());
        assertTrue(fixed.get(0).isSoftDeleted());
        assertEquals("M9", fixed.get(1).getTitle());

        // An answer with every section empty clears both tables.
        parse();
        assertEquals(0, SuccessMeeting.count(SuccessMeeting.class) + SuccessFixedMeeting.count(SuccessFixedMeeting.class));
    }

    @Test
    public void malformedEntryIsLeftOutAndTheRestStored() throws Exception {
        // includeWeekDays and includeWeekEnd are sent as 1 and 0 and read back as true and false;
        // duration keeps its fraction, 1.5.
        JSONObject criteria = new JSONObject().put("from_date", "2030-01-07 09:00:00").put("to_date", "2030-01-07 12:00:00")
                .put("from_time", "2030-01-07 09:00:00").put("to_time", "2030-01-07 12:00:00").put("duration", 1.5)
                .put("includeWeekDays", 1).put("includeWeekEnd", 0);
        JSONObject good = new JSONObject().put("creator", "Ann").put("creator_number", "+41792999999").put("title", "Lunch")
                .put("location", "l").put("description", "d").put("meeting_response_id", 4).put("criteria", criteria);
        // Copying through toString leaves good untouched when criteria is removed from bad.
        JSONObject bad = new JSONObject(good.toString()).put("title", "Broken");
        bad.remove("criteria");
        JSONObject fixed = new JSONObject().put("creator", "Ann").put("creator_number", "+41792999999").put("title", "Review")
                .put("location", "l").put("description", "d").put("start", "2030-01-07 09:00:00")
                .put("end", "2030-01-07 10:00:00").put("fixed_meeting_response_id", 6);
        // bad comes first, so the stored good entry shows that the skipped entry stops neither the
        // rest of the array nor the fixed_meetings section.
        parse("requests", new JSONArray().put(bad).put(good), "fixed_meetings", new JSONArray().put(fixed));

        List<MeetingRequest> requests = MeetingRequest.listAll(MeetingRequest.class);
        assertEquals(1, requests.size());
        assertEquals("Lunch", requests.get(0).getTitle());
        assertEquals(1.5, requests.get(0).getDuration(), 0);
        assertTrue(requests.get(0).isIncludeWeekDays());
        assertFalse(requests.get(0).isIncludeWeekEnds());
        assertEquals(6, FixedMeetingRequest.listAll(FixedMeetingRequest.class).get(0).getFixedMeetingResponseID());
    }
}
