/*
 * Turns JSON response strings into plain values, maps or stored Sugar ORM records. The small
 * public parsers each pull one field and return an empty string when parsing fails.
 * parseOpenRequests reads eight named arrays from one object in a fixed order and hands each to a
 * private parser that writes model rows. Most of those parsers replace their whole table; the two
 * success parsers keep stored rows and delete only those absent from the response; failed meetings
 * are only appended. parseMeetingStatus builds in-memory MeetingStatus lists without saving
 * anything, and every timestamp here is read with the pattern yyyy-MM-dd HH:mm:ss in UTC.
 */
package velrozo.com.gnu.helper;

import android.util.Log;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velrozo.com.gnu.models.Answer;
import velrozo.com.gnu.models.CreatorChoice;
import velrozo.com.gnu.models.FailedMeeting;
import velrozo.com.gnu.models.FailedResponse;
import velrozo.com.gnu.models.FixedMeetingAnswer;
import velrozo.com.gnu.models.FixedMeetingChoice;
import velrozo.com.gnu.models.FixedMeetingRequest;
import velrozo.com.gnu.models.MeetingRequest;
import velrozo.com.gnu.models.MeetingStatus;
import velrozo.com.gnu.models.MeetingStatusAnswer;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.SuccessFixedMeeting;
import velrozo.com.gnu.models.SuccessMeeting;

import static velrozo.com.gnu.helper.Constants.LOG_JSON;
import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class JSONResponseParser {

    /**
     * Returns the "number" field of a JSON object string, or an empty string if the text is not a
     * JSON object or lacks that key; the exception is only printed.
     */
    public static String parsePhoneNumber(String response) {
        String phone = "";
        try {
            JSONObject obj = new JSONObject(response);
            phone = obj.getString("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return phone;
    }

    /**
     * Same contract as parsePhoneNumber for the "errors" field: an unparsable body or a missing
     * key yields an empty string, not null.
     */
    public static String parseErrorMessage(String response) {
        String errors = "";
        try {
            JSONObject object = new JSONObject(response);
            errors = object.getString("errors");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errors;
    }

    /**
     * Extracts the "token" field; on any JSONException the result is the empty string rather than
     * null.
     */
    public static String parseValidationResponse(String response) {
        String token = "";
        try {
            JSONObject object = new JSONObject(response);
            token = object.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Flattens an array of objects into one map by copying every key with its value as a string,
     * so [{"a":"1"},{"b":"2"}] gives {a=1, b=2}; if two objects share a key, the later one wins. A
     * JSONException inside the loop stops it but still returns the entries gathered so far.
     */
    public static HashMap<String, String> parseSyncedContacts(String resp) {
        HashMap<String, String> synced = new HashMap<>();

        try {
            JSONArray response = new JSONArray(resp);
            for (int i=0;i < response.length(); i++) {
                JSONObject o = response.getJSONObject(i);
                Iterator<String> keys = o.keys();
                while (keys.hasNext()) {
                    String id = keys.next();
                    synced.put(id, o.getString("" + id));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return synced;
    }

    /**
     * Each getJSONArray call runs before its parser, so a missing key throws and skips that
     * section and all later ones, while sections already handled stay written to the database. A
     * date that does not fit the pattern makes Joda throw IllegalArgumentException, which the
     * JSONException handler here does not catch.
     */
    public static void parseOpenRequests(String response) {
        JSONObject o;
        JSONArray mRequests;
        try {
            Log.e(LOG_JSON, "Parsing started");
            o = new JSONObject(response);
            mRequests = o.getJSONArray("requests");
            parseMeetingRequests(mRequests);
            parseProposal(o.getJSONArray("proposals"));
            parseCreatorChoice(o.getJSONArray("creator_choices"));
            parseSuccessMeeting(o.getJSONArray("success_meeting"));
            parseFailedMeeting(o.getJSONArray("failed_requests"));
            parseFixedMeetingRequests(o.getJSONArray("fixed_meetings"));
            parseFixedMeetingChoice(o.getJSONArray("fixed_choices"));
            parseSuccessFixedMeeting(o.getJSONArray("success_fixed_meeting"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(LOG_JSON, "Parsing error top level");
        }
    }

    /**
     * Builds one MeetingRequest per entry from its top-level fields plus the nested "criteria"
     * object; an entry missing any key is logged and skipped. The weekday and weekend flags are
     * true only when the integer is exactly 1.
     */
    private static void parseMeetingRequests(JSONArray arr) {
        MeetingRequest r;
        JSONObject req;
        JSONObject crit;
        final List<MeetingRequest> requests = new ArrayList<>();
        // The formatter parses in UTC, so the server strings are taken as UTC instants before
        // being turned into Date values.
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
        for (int i=0; i < arr.length(); i++) {
            try {
                req = arr.getJSONObject(i);
                crit = req.getJSONObject("criteria");
                r = new MeetingRequest();
                r.setCreator(req.getString("creator"));
                r.setCreator_number(req.getString("creator_number"));
                r.setTitle(req.getString("title"));
                r.setLocation(req.getString("location"));
                r.setDescription(req.getString("description"));
                r.setMeetingResponseID(req.getLong("meeting_response_id"));
                r.setFrom_date(dtf.parseDateTime(crit.getString("from_date")).toDate());
                r.setTo_date(dtf.parseDateTime(crit.getString("to_date")).toDate());
                r.setFrom_time(dtf.parseDateTime(crit.getString("from_time")).toDate());
                r.setTo_time(dtf.parseDateTime(crit.getString("to_time")).toDate());
                r.setDuration((float)crit.getDouble("duration"));
                r.setIncludeWeekDays(crit.getInt("includeWeekDays") == 1);
                r.setIncludeWeekEnds(crit.getInt("includeWeekEnd") == 1);
                requests.add(r);
            } catch (JSONException e) {
                Log.e(LOG_JSON, "parse Meeting request" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Deletion happens after the loop and runs even when the array is empty, so the table ends
        // up holding only the entries that parsed; an empty array clears it.
        MeetingRequest.deleteAll(MeetingRequest.class);
        SugarRecord.saveInTx(requests);
    }

    /**
     * Same replace-all flow as parseMeetingRequests. "required" is read as a string and passed to
     * Integer.parseInt, so a non-numeric value raises NumberFormatException, which the
     * JSONException handler does not catch.
     */
    private static void parseProposal(JSONArray arr) {
        Proposal p;
        JSONObject prop;
        final List<Proposal> requests = new ArrayList<>();
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
        for (int i=0; i < arr.length(); i++) {
            try {
                prop = arr.getJSONObject(i);
                p = new Proposal();
                p.setCreator(prop.getString("creator"));
                p.setCreatorNumber(prop.getString("creator_number"));
                p.setMeetingRequestID(prop.getLong("meeting_request_id"));
                p.setTitle(prop.getString("title"));
                p.setLocation(prop.getString("location"));
                p.setDescription(prop.getString("description"));
                p.setProposalID(prop.getLong("proposal_id"));
                p.setProposalAnswerID(prop.getLong("proposal_answer_id"));
                p.setRequired(Integer.parseInt(prop.getString("required")) == 1);
                p.setFrom_date(dtf.parseDateTime(prop.getString("from")).toDate());
                p.setTo_date(dtf.parseDateTime(prop.getString("to")).toDate());
                requests.add(p);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "proposal parse error: " + e.getMessage());
                e.printStackTrace();
            }
        }
        Proposal.deleteAll(Proposal.class);
        SugarRecord.saveInTx(requests);
        Log.e(LOG_TAG, Proposal.listAll(Proposal.class).toString());
    }

    private static void parseCreatorChoice(JSONArray arr) {
        JSONArray answers;
        JSONObject c;
        Answer answer;
        JSONObject a;
        CreatorChoice choice;
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
        // Both tables are emptied before any parsing, answers first, so after a malformed entry
        // only the choices and answers that parsed earlier in this call remain.
        Answer.deleteAll(Answer.class);
        CreatorChoice.deleteAll(CreatorChoice.class);
        for (int i=0; i < arr.length(); i++) {
            try {
                c = arr.getJSONObject(i);
                choice = new CreatorChoice();
                choice.setMeetingRequestID(c.getLong("meeting_request_id"));
                choice.setFrom_date(dtf.parseDateTime(c.getString("from")).toDate());
                choice.setTo_date(dtf.parseDateTime(c.getString("to")).toDate());
                choice.setTitle(c.getString("title"));
                choice.setAnswersAccepted(c.getInt("numAccepted"));
                choice.setAnswersTotal(c.getInt("numTotal"));
                choice.setChoiceID(c.getInt("id"));
                // The choice is saved before its answers so that each Answer links to a persisted
                // row; if reading the answers then fails, the saved choice and any answers already
                // saved stay.
                choice.save();

                answers = c.getJSONArray("answers");
                Log.e(LOG_JSON, "answers for choice: " + answers.toString());
                for (int j = 0; j < answers.length(); j++) {
                    a = answers.getJSONObject(j);
                    answer = new Answer();
                    answer.setName(a.getString("user_name"));
                    answer.setAccepted(a.getInt("accepted"));
                    answer.setRequired(a.getInt("required") == 1);
                    answer.setNumber(a.getString("user_number"));
                    answer.setCreatorChoice(choice);
                    answer.save();
                }
            } catch (JSONException e) {
                Log.e(LOG_JSON, e.getMessage());
                e.printStackTrace();
            }
        }
        Log.e(LOG_TAG, CreatorChoice.listAll(CreatorChoice.class).toString());
    }

    /**
     * Syncs stored SuccessMeeting rows by meeting_request_id instead of replacing them. Stored ids
     * are collected first; each response id found among them is removed from the set and left
     * untouched, new ids become new rows, and the ids still in the set are deleted. Example:
     * stored {1, 2, 3} and response {2, 4} skip 2, insert 4 and delete 1 and 3.
     */
    private static void parseSuccessMeeting(JSONArray arr) {
        SuccessMeeting m;
        JSONObject c;
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
        final Set<Long> existingIDS = new HashSet<>();
        for (SuccessMeeting s : SuccessMeeting.listAll(SuccessMeeting.class))
            existingIDS.add(s.getMeetingRequestId());

        final List<SuccessMeeting> meetings = new ArrayList<>();
        for (int i=0; i < arr.length(); i++) {
            try {
                c = arr.getJSONObject(i);
                Long id = c.getLong("meeting_request_id");

                // already stored meetings are kept; ids left in the set afterwards are stale
                if (existingIDS.contains(id)) {
                    // A kept row is not refreshed from the response, even if its title or times
                    // differ.
                    existingIDS.remove(id);
                    continue;
                }

                m = new SuccessMeeting();
                m.setCreatorNumber(c.getString("creator_number"));
                m.setCreatorName(c.getString("creator_name"));
                m.setTitle(c.getString("title"));
                m.setLocation(c.getString("location"));
                m.setMeetingRequestId(id);
                // The response carries the negated flag, so it is inverted here.
                m.setSelfIncluded(!c.getBoolean("self_not_included"));
                m.setMeetingFrom(dtf.parseDateTime(c.getString("from")).toDate());
                m.setMeetingTo(dtf.parseDateTime(c.getString("to")).toDate());
                meetings.add(m);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(LOG_JSON, "fail successMeeting parse: " + e.getLocalizedMessage());
            }
        }

        // The size check keeps the query from being built with an empty placeholder list; the
        // placeholders and the argument array come from the same set, so their counts match.
        if (existingIDS.size() > 0)
            SuccessMeeting.deleteAll(SuccessMeeting.class, "meeting_request_id IN " + buildINQueryForParams(existingIDS), buildQueryParamsArray(existingIDS));
        SuccessMeeting.saveInTx(meetings);
    }

    /**
     * No call here deletes earlier FailedMeeting or FailedResponse rows, so each run adds rows for
     * every entry in the array. The meeting is saved before its responses so they can reference
     * it, and the responses of one meeting go in a single transaction; a bad response entry drops
     * all of that meeting's responses but keeps the saved meeting.
     */
    private static void parseFailedMeeting(JSONArray arr) {
        JSONObject c;
        JSONArray a;
        FailedMeeting m;
        FailedResponse r;
        JSONObject o;
        for (int i=0; i < arr.length(); i++) {
            try {
                c = arr.getJSONObject(i);
                Long id = c.getLong("meeting_request_id");
                m = new FailedMeeting();
                m.setTitle(c.getString("title"));
                m.setMeetingRequestId(id);
                m.setReason(c.getInt("reason"));
                m.save();
                a = c.getJSONArray("failed_responses");
                List<FailedResponse> resps = new ArrayList<>();
                for (int j = 0; j < a.length(); j++) {
                    o = a.getJSONObject(j);
                    r = new FailedResponse();
                    r.setAnswerText(o.getString("answer"));
                    r.setAnswerPhone(o.getString("phone"));
                    r.setAnswerName(o.getString("name"));
                    r.setFailedMeeting(m);
                    resps.add(r);
                }
                FailedResponse.saveInTx(resps);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(LOG_JSON, "fail failedMeeting parse: " + e.getLocalizedMessage());
            }
        }
    }

    // fixed Meetings parsing
    private static void parseFixedMeetingRequests(JSONArray arr) {
        // Replace-all flow like parseMeetingRequests, but the times come from "start" and "end" on
        // the entry itself, with no criteria object.
        FixedMeetingRequest r;
        JSONObject req;
        final List<FixedMeetingRequest> requests = new ArrayList<>();
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
        for (int i=0; i < arr.length(); i++) {
            try {
                req = arr.getJSONObject(i);
                r = new FixedMeetingRequest();
                r.setCreator(req.getString("creator"));
                r.setCreator_number(req.getString("creator_number"));
                r.setTitle(req.getString("title"));
                r.setLocation(req.getString("location"));
                r.setDescription(req.getString("description"));
                r.setFrom_date(dtf.parseDateTime(req.getString("start")).toDate());
                r.setTo_date(dtf.parseDateTime(req.getString("end")).toDate());
                r.setFixedMeetingResponseID(req.getLong("fixed_meeting_response_id"));
                requests.add(r);
            } catch (JSONException e) {
                Log.e(LOG_JSON, "parse fixed Meeting request" + e.getMessage());
                e.printStackTrace();
            }
        }
        FixedMeetingRequest.deleteAll(FixedMeetingRequest.class);
        SugarRecord.saveInTx(requests);
    }

    private static void parseFixedMeetingChoice(JSONArray arr) {
        JSONArray answers;
        JSONObject c;
        FixedMeetingAnswer answer;
        JSONObject a;
        FixedMeetingChoice choice;
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();

        // Tables are emptied up front, answers before choices, as in parseCreatorChoice. Each
        // choice is saved first and its answers are then batched in one transaction, so a failure
        // inside the answers loop keeps the choice but none of its answers.
        FixedMeetingAnswer.deleteAll(FixedMeetingAnswer.class);
        FixedMeetingChoice.deleteAll(FixedMeetingChoice.class);
        for (int i=0; i < arr.length(); i++) {
            try {
                c = arr.getJSONObject(i);
                choice = new FixedMeetingChoice();
                choice.setMeetingId(c.getLong("fixed_meeting_id"));
                choice.setFromDate(dtf.parseDateTime(c.getString("start")).toDate());
                choice.setToDate(dtf.parseDateTime(c.getString("end")).toDate());
                choice.setTitle(c.getString("title"));
                choice.setAnswersAccepted(c.getInt("numAccepted"));
                choice.setAnswersTotal(c.getInt("numTotal"));
                choice.save();

                answers = c.getJSONArray("answers");
                List<FixedMeetingAnswer> answ = new ArrayList<>();
                for (int j = 0; j < answers.length(); j++) {
                    a = answers.getJSONObject(j);
                    answer = new FixedMeetingAnswer();
                    answer.setName(a.getString("user_name"));
                    answer.setAccepted(a.getInt("accepted"));
                    answer.setNumber(a.getString("user_number"));
                    answer.setFixedMeetingChoice(choice);
                    answ.add(answer);
                }
                SugarRecord.saveInTx(answ);
            } catch (JSONException e) {
                Log.e(LOG_JSON, "json parsing error fixedChoice" + e.getMessage());
                e.printStackTrace();
            }
        }
        Log.e(LOG_TAG, FixedMeetingChoice.listAll(FixedMeetingChoice.class).toString());
    }

    /**
     * Same keep, insert and delete sync as parseSuccessMeeting, keyed by fixed_meeting_id, which
     * is stored through setSuccessMeetingID and matched in the delete query against the
     * success_meeting_id column.
     */
    private static void parseSuccessFixedMeeting(JSONArray arr) {
        SuccessFixedMeeting m;
        JSONObject c;
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
        final Set<Long> existingIDS = new HashSet<>();
        for (SuccessFixedMeeting s : SuccessFixedMeeting.listAll(SuccessFixedMeeting.class))
            existingIDS.add(s.getSuccessMeetingID());

        final List<SuccessFixedMeeting> meetings = new ArrayList<>();
        for (int i=0; i < arr.length(); i++) {
            try {
                c = arr.getJSONObject(i);
                Long id = c.getLong("fixed_meeting_id");

                if (existingIDS.contains(id)) {
                    existingIDS.remove(id);
                    continue;
                }

                m = new SuccessFixedMeeting();
                m.setCreatorNumber(c.getString("creator_number"));
                m.setCreatorName(c.getString("creator_name"));
                m.setTitle(c.getString("title"));
                m.setLocation(c.getString("location"));
                m.setSuccessMeetingID(id);
                m.setFromDate(dtf.parseDateTime(c.getString("from")).toDate());
                m.setToDate(dtf.parseDateTime(c.getString("to")).toDate());
                meetings.add(m);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(LOG_JSON, "fail successMeetingFixed parse: " + e.getLocalizedMessage());
            }
        }

        if (existingIDS.size() > 0)
            SuccessFixedMeeting.deleteAll(SuccessFixedMeeting.class, "success_meeting_id IN " + buildINQueryForParams(existingIDS), buildQueryParamsArray(existingIDS));
        SuccessMeeting.saveInTx(meetings);
    }

    /**
     * Returns a parenthesised list with one ? per element: for 3 elements the loop writes
     * "(?,?,?," and the trailing comma is then deleted, giving "(?,?,?)". An empty set returns ""
     * early, because deleteCharAt would otherwise remove the opening parenthesis.
     */
    private static String buildINQueryForParams(Set params) {
        if (params.size() == 0)
            return "";

        StringBuilder b = new StringBuilder();
        b.append("(");
        for (int i = 0; i < params.size(); i++)
            b.append("?,");
        b.deleteCharAt(b.length() - 1);
        b.append(")");
        return b.toString();
    }

    /**
     * Converts each id to its decimal string in the set's iteration order for binding to the IN
     * clause, so {7, 12} becomes "7" and "12" in whatever order the HashSet yields; the order does
     * not matter because every placeholder is identical.
     */
    private static String[] buildQueryParamsArray(Set<Long> params) {
        String[] p = new String[params.size()];
        int cnt = 0;
        for (Long l : params) {
            p[cnt] = "" + l;
            cnt++;
        }
        return p;
    }

    /**
     * Collects regular request statuses first, then fixed ones, into one list. If
     * "meeting_requests" is missing the result is empty; if only "fixed_meetings" is missing, the
     * regular statuses are still returned.
     */
    public static List<MeetingStatus> parseMeetingStatus(String resp) {
        List<MeetingStatus> l = new ArrayList<>();
        JSONObject o;
        JSONArray m;
        JSONArray f;
        try {
            o = new JSONObject(resp);
            m = o.getJSONArray("meeting_requests");
            l.addAll(parseStatusAndAnswer(m, false));
            f = o.getJSONArray("fixed_meetings");
            l.addAll(parseStatusAndAnswer(f, true));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(LOG_JSON, "fail in top level status parse");
        }

        return l;
    }

    /**
     * The try surrounds the whole loop, so the first malformed meeting ends parsing: earlier
     * statuses are returned, while the failing one and all after it are dropped. isFixed selects
     * which id key is read and whether answers are read for "required".
     */
    private static List<MeetingStatus> parseStatusAndAnswer(JSONArray meeting, boolean isFixed) {
        MeetingStatus s;
        JSONObject m;
        MeetingStatusAnswer a;
        JSONArray answers;
        JSONObject ma;
        List<MeetingStatus> l = new ArrayList<>();
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
        try {
            for (int i = 0; i < meeting.length(); i++) {
                s = new MeetingStatus();
                m = meeting.getJSONObject(i);
                s.setLocation(m.getString("location"));
                s.setTitle(m.getString("title"));
                s.setDescription(m.getString("description"));
                s.setStatus(m.getInt("status"));
                s.setMeetingRequestId(m.getLong(isFixed ? "fixed_meeting_id" : "meeting_request_id"));
                s.setFixedMeeting(isFixed);
                s.setFrom_date(dtf.parseDateTime(m.getString("from")).toDate());
                s.setTo_date(dtf.parseDateTime(m.getString("to")).toDate());
                answers = m.getJSONArray("answers");
                for (int j = 0; j < answers.length(); j++) {
                    ma = answers.getJSONObject(j);
                    a = new MeetingStatusAnswer();
                    a.setStatus(ma.getInt("status"));
                    a.setName(ma.getString("name"));
                    a.setPhone(ma.getString("phone"));
                    // Only regular-meeting answers are read for "required"; for fixed ones the
                    // flag is left unset.
                    if (!isFixed)
                        a.setRequired(ma.getInt("required") == 1);
                    s.getAnswers().add(a);
                }
                l.add(s);
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Fail in parse fixed or gnu status: " + e.getMessage());
            e.printStackTrace();
        }
        return l;
    }
}
