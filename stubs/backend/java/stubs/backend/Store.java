// Stands in for the app's backend (no copy of that web service can be had): users, meetings and
// what is open for whom, kept in memory. BackendServer calls it under its lock.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Answered with 400 and its message. */
    static class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    static class User {
        String number, name, token, deviceToken;
    }

    /** A participant of a GNU or fixed meeting; answer -1 open, 1 yes, 0 no. */
    static class Part {
        final long id;
        final Meeting m;
        final User user;
        final boolean required;
        int answer = -1;
        String slots;

        Part(long id, Meeting m, User user, boolean required) {
            this.id = id;
            this.m = m;
            this.user = user;
            this.required = required;
        }
    }

    static class Proposal {
        final long id;
        final LocalDateTime from, to;

        Proposal(long id, LocalDateTime from, LocalDateTime to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    static class ProposalAnswer {
        final long id;
        final Proposal proposal;
        final Part part;
        int answer = -1;

        ProposalAnswer(long id, Proposal proposal, Part part) {
            this.id = id;
            this.proposal = proposal;
            this.part = part;
        }
    }

    /** status: 0 waiting for answers, 1 waiting for the creator's choice, 2 scheduled, 3 failed. */
    static class Meeting {
        long id;
        boolean fixed, weekDays, weekEnd, cancelled;
        User creator;
        String title, description, location, slots;
        LocalDateTime from, to, fromTime, toTime;
        double duration;
        int status, reason;
        Proposal chosen;
        JsonArray failed;
        final List<Part> parts = new ArrayList<>();
        final List<Proposal> proposals = new ArrayList<>();
        final List<ProposalAnswer> answers = new ArrayList<>();
        final Set<User> told = new HashSet<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> pending = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Long, Meeting> meetings = new LinkedHashMap<>();
    final List<String> pushes = new ArrayList<>();
    private long nextId = 1;

    // registration

    JsonElement addUser(JsonObject in) {
        String number = str(in, "number");
        String pin = String.format("%06d", random.nextInt(1000000));
        pending.put(norm(number), new String[]{pin, str(in, "name")});
        System.out.println("PIN for " + number + ": " + pin);
        return new JsonObject();
    }

    String pinFor(String number) {
        String[] p = pending.get(norm(number));
        return p == null ? null : p[0];
    }

    JsonElement validate(JsonObject in) {
        String number = str(in, "number");
        String[] p = pending.get(norm(number));
        if (p == null || !p[0].equals(str(in, "validation_pin"))) {
            throw new Bad("The PIN is not valid for this number");
        }
        pending.remove(norm(number));
        User u = users.computeIfAbsent(norm(number), k -> new User());
        tokens.remove(u.token);
        u.number = number;
        u.name = opt(in, "name", p[1]);
        u.token = UUID.randomUUID().toString();
        tokens.put(u.token, u);
        return obj("token", u.token);
    }

    /** The validated user of the token and number, or null. */
    User user(JsonObject in) {
        User u = tokens.get(opt(in, "token", ""));
        return u != null && norm(u.number).equals(norm(opt(in, "number", ""))) ? u : null;
    }

    JsonElement deviceToken(User me, JsonObject in) {
        me.deviceToken = str(in, "device_token");
        return new JsonObject();
    }

    JsonElement contacts(User me, JsonObject in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(in, "contacts")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement n : arr(c, "numbers")) {
                User u = users.get(norm(n.getAsString()));
                if (u != null && u != me) {
                    out.add(obj(str(c, "identifier"), u.number));
                    break;
                }
            }
        }
        return out;
    }

    // GNU meetings

    JsonElement createMeeting(User me, JsonObject in) {
        if (!in.has("criteria")) {
            throw new Bad("criteria missing");
        }
        JsonObject c = in.getAsJsonObject("criteria");
        Meeting m = newMeeting(me, c, false);
        m.from = time(c, "from_date");
        m.to = time(c, "to_date");
        m.fromTime = time(c, "from_time");
        m.toTime = time(c, "to_time");
        m.weekDays = flag(c, "includeWeekDays");
        m.weekEnd = flag(c, "includeWeekEnd");
        m.duration = Double.parseDouble(str(c, "duration"));
        if (m.duration <= 0 || !m.to.isAfter(m.from)) {
            throw new Bad("The time range or duration is not valid");
        }
        m.slots = str(in, "slotarray");
        for (JsonElement e : arr(c, "participants")) {
            JsonObject p = e.getAsJsonObject();
            addPart(m, str(p, "number"), flag(p, "required"));
        }
        meetings.put(m.id, m);
        advance(m);
        return new JsonObject();
    }

    JsonElement meetingResponse(User me, JsonObject in) {
        Part p = openPart(me, num(in, "request_id"), false);
        p.answer = flag(in, "accepted") ? 1 : 0;
        if (p.answer == 1) {
            p.slots = str(in, "slotarray");
            advance(p.m);
        } else if (p.required) {
            fail(p.m, 1, "declined the request", Collections.singletonList(me));
        } else {
            advance(p.m);
        }
        return new JsonObject();
    }

    JsonElement proposalAnswers(User me, JsonObject in) {
        if (!in.has("proposal_answers")) {
            throw new Bad("proposal_answers missing");
        }
        Map<ProposalAnswer, Integer> given = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("proposal_answers").entrySet()) {
            ProposalAnswer a = proposalAnswer(me, Long.parseLong(e.getKey()));
            given.put(a, isTrue(e.getValue().getAsString()) ? 1 : 0);
        }
        for (Map.Entry<ProposalAnswer, Integer> e : given.entrySet()) {
            e.getKey().answer = e.getValue();
        }
        for (ProposalAnswer a : given.keySet()) {
            advance(a.part.m);
        }
        return new JsonObject();
    }

    JsonElement creatorChoice(User me, JsonObject in) {
        Meeting m = own(me, num(in, "meeting_request_id"), false);
        if (m.status != 1) {
            throw new Bad("No choice is open for this meeting");
        }
        if (flag(in, "accepted")) {
            long id = num(in, "accepted_proposal_id");
            for (Proposal p : m.proposals) {
                if (p.id == id) {
                    m.chosen = p;
                }
            }
            if (m.chosen == null) {
                throw new Bad("Unknown proposal " + id);
            }
            m.status = 2;
        } else {
            fail(m, 3, "rejected all proposed times", Collections.singletonList(me));
        }
        return new JsonObject();
    }

    // fixed meetings

    JsonElement fixedMeeting(User me, JsonObject in) {
        Meeting m = newMeeting(me, in, true);
        m.from = time(in, "start");
        m.to = time(in, "end");
        if (!m.to.isAfter(m.from)) {
            throw new Bad("The end must come after the start");
        }
        for (JsonElement e : arr(in, "participants")) {
            addPart(m, e.getAsString(), false);
        }
        meetings.put(m.id, m);
        advance(m);
        return new JsonObject();
    }

    JsonElement answerFixed(User me, JsonObject in) {
        Part p = openPart(me, num(in, "fixed_meeting_response_id"), true);
        p.answer = flag(in, "accepted") ? 1 : 0;
        advance(p.m);
        return new JsonObject();
    }

    JsonElement fixedChoice(User me, JsonObject in) {
        Meeting m = own(me, num(in, "fixed_meeting_id"), true);
        if (m.status != 1) {
            throw new Bad("No choice is open for this meeting");
        }
        m.status = flag(in, "accepted") ? 2 : 3;
        return new JsonObject();
    }

    // lists

    JsonElement openRequests(User me) {
        JsonArray requests = new JsonArray(), proposals = new JsonArray(), choices = new JsonArray();
        JsonArray success = new JsonArray(), failed = new JsonArray(), fixedRequests = new JsonArray();
        JsonArray fixedChoices = new JsonArray(), fixedSuccess = new JsonArray();
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        for (Meeting m : meetings.values()) {
            Part mine = partOf(m, me);
            boolean creator = m.creator == me;
            if (m.cancelled || (mine == null && !creator)) {
                continue;
            }
            boolean accepted = creator || mine.answer == 1;
            if (m.fixed) {
                if (!creator && m.status == 0 && mine.answer == -1) {
                    fixedRequests.add(obj("creator", m.creator.name, "creator_number", m.creator.number,
                            "title", m.title, "location", m.location, "description", m.description,
                            "start", fmt(m.from), "end", fmt(m.to), "fixed_meeting_response_id", mine.id));
                }
                if (creator && m.status == 1) {
                    JsonArray answers = new JsonArray();
                    int yes = 0;
                    for (Part p : m.parts) {
                        answers.add(obj("user_name", p.user.name, "accepted", p.answer, "user_number", p.user.number));
                        yes += p.answer == 1 ? 1 : 0;
                    }
                    fixedChoices.add(obj("fixed_meeting_id", m.id, "start", fmt(m.from), "end", fmt(m.to),
                            "title", m.title, "numAccepted", yes, "numTotal", m.parts.size(), "answers", answers));
                }
                if (m.status == 2 && accepted && m.to.isAfter(now)) {
                    fixedSuccess.add(obj("fixed_meeting_id", m.id, "creator_number", m.creator.number,
                            "creator_name", m.creator.name, "title", m.title, "location", m.location,
                            "from", fmt(m.from), "to", fmt(m.to)));
                }
                continue;
            }
            if (!creator && m.status == 0 && mine.answer == -1) {
                requests.add(obj("creator", m.creator.name, "creator_number", m.creator.number, "title", m.title,
                        "location", m.location, "description", m.description, "meeting_response_id", mine.id,
                        "criteria", obj("from_date", fmt(m.from), "to_date", fmt(m.to), "from_time", fmt(m.fromTime),
                                "to_time", fmt(m.toTime), "duration", m.duration,
                                "includeWeekDays", m.weekDays ? 1 : 0, "includeWeekEnd", m.weekEnd ? 1 : 0)));
            }
            for (ProposalAnswer a : m.answers) {
                if (a.part == mine && a.answer == -1 && m.status == 0) {
                    proposals.add(obj("creator", m.creator.name, "creator_number", m.creator.number,
                            "meeting_request_id", m.id, "title", m.title, "location", m.location,
                            "description", m.description, "proposal_id", a.proposal.id, "proposal_answer_id", a.id,
                            "required", mine.required ? "1" : "0", "from", fmt(a.proposal.from), "to", fmt(a.proposal.to)));
                }
            }
            if (creator && m.status == 1) {
                for (Proposal p : m.proposals) {
                    JsonArray answers = new JsonArray();
                    int yes = 0, total = 0;
                    for (ProposalAnswer a : m.answers) {
                        if (a.proposal == p) {
                            answers.add(obj("user_name", a.part.user.name, "accepted", a.answer,
                                    "required", a.part.required ? 1 : 0, "user_number", a.part.user.number));
                            yes += a.answer == 1 ? 1 : 0;
                            total++;
                        }
                    }
                    choices.add(obj("id", p.id, "meeting_request_id", m.id, "from", fmt(p.from), "to", fmt(p.to),
                            "title", m.title, "numAccepted", yes, "numTotal", total, "answers", answers));
                }
            }
            if (m.status == 2 && accepted && m.chosen.to.isAfter(now)) {
                boolean saidNo = false;
                for (ProposalAnswer a : m.answers) {
                    saidNo |= a.part == mine && a.proposal == m.chosen && a.answer == 0;
                }
                success.add(obj("meeting_request_id", m.id, "creator_number", m.creator.number,
                        "creator_name", m.creator.name, "title", m.title, "location", m.location,
                        "from", fmt(m.chosen.from), "to", fmt(m.chosen.to), "self_not_included", saidNo));
            }
            if (m.status == 3 && m.told.add(me)) {
                failed.add(obj("meeting_request_id", m.id, "title", m.title, "reason", m.reason,
                        "failed_responses", m.failed));
            }
        }
        return obj("requests", requests, "proposals", proposals, "creator_choices", choices,
                "success_meeting", success, "failed_requests", failed, "fixed_meetings", fixedRequests,
                "fixed_choices", fixedChoices, "success_fixed_meeting", fixedSuccess);
    }

    JsonElement statuses(User me) {
        JsonArray gnu = new JsonArray(), fixed = new JsonArray();
        for (Meeting m : meetings.values()) {
            if (m.cancelled || m.creator != me) {
                continue;
            }
            JsonArray answers = new JsonArray();
            for (Part p : m.parts) {
                JsonObject a = obj("status", isOpen(p) ? -1 : p.answer, "name", p.user.name, "phone", p.user.number);
                if (!m.fixed) {
                    a.addProperty("required", p.required ? 1 : 0);
                }
                answers.add(a);
            }
            LocalDateTime from = m.chosen != null ? m.chosen.from : m.from;
            LocalDateTime to = m.chosen != null ? m.chosen.to : m.to;
            (m.fixed ? fixed : gnu).add(obj("location", m.location, "title", m.title, "description", m.description,
                    "status", m.status, m.fixed ? "fixed_meeting_id" : "meeting_request_id", m.id,
                    "from", fmt(from), "to", fmt(to), "answers", answers));
        }
        return obj("meeting_requests", gnu, "fixed_meetings", fixed);
    }

    // the creator's actions

    JsonElement remind(User me, JsonObject in) {
        Meeting m = own(me, num(in, "meeting_request_id"), flag(in, "is_fixed_meeting"));
        for (Part p : targets(m, in)) {
            String push = "push to " + p.user.deviceToken + ": " + me.name + " reminds you to answer \"" + m.title + "\"";
            System.out.println(push);
            pushes.add(push);
        }
        return new JsonObject();
    }

    JsonElement revoke(User me, JsonObject in) {
        Meeting m = own(me, num(in, "meeting_request_id"), flag(in, "is_fixed_meeting"));
        for (Part p : targets(m, in)) {
            m.parts.remove(p);
            m.answers.removeIf(a -> a.part == p);
        }
        advance(m);
        return new JsonObject();
    }

    JsonElement cancel(User me, JsonObject in) {
        own(me, num(in, "meeting_request_id"), flag(in, "is_fixed_meeting")).cancelled = true;
        return new JsonObject();
    }

    // meeting flow

    /** Moves a meeting on once no answer is open: proposals, then the creator's choice. */
    private void advance(Meeting m) {
        if (m.status != 0) {
            return;
        }
        for (Part p : m.parts) {
            if (p.answer == -1) {
                return;
            }
        }
        if (!m.fixed && m.proposals.isEmpty()) {
            List<String> slots = new ArrayList<>();
            List<User> required = new ArrayList<>();
            slots.add(m.slots);
            required.add(m.creator);
            for (Part p : m.parts) {
                if (p.required && p.answer == 1) {
                    slots.add(p.slots);
                    required.add(p.user);
                }
            }
            List<LocalDateTime> starts = Scheduler.windows(m, slots);
            if (starts.isEmpty()) {
                fail(m, 2, "has no free time in common with the others", required);
                return;
            }
            for (LocalDateTime s : starts) {
                Proposal pr = new Proposal(nextId++, s, s.plusMinutes(Math.round(m.duration * 60)));
                m.proposals.add(pr);
                for (Part p : m.parts) {
                    if (p.answer == 1) {
                        m.answers.add(new ProposalAnswer(nextId++, pr, p));
                    }
                }
            }
        }
        for (ProposalAnswer a : m.answers) {
            if (a.answer == -1) {
                return;
            }
        }
        m.status = 1;
    }

    private void fail(Meeting m, int reason, String text, List<User> who) {
        m.status = 3;
        m.reason = reason;
        m.failed = new JsonArray();
        for (User u : who) {
            m.failed.add(obj("answer", text, "phone", u.number, "name", u.name));
        }
    }

    private boolean isOpen(Part p) {
        if (p.m.status != 0) {
            return false;
        }
        boolean open = p.answer == -1;
        for (ProposalAnswer a : p.m.answers) {
            open |= a.part == p && a.answer == -1;
        }
        return open;
    }

    private Meeting newMeeting(User me, JsonObject in, boolean fixed) {
        Meeting m = new Meeting();
        m.id = nextId++;
        m.fixed = fixed;
        m.creator = me;
        m.title = opt(in, "title", "");
        m.description = opt(in, "description", "");
        m.location = opt(in, "location", "");
        return m;
    }

    private void addPart(Meeting m, String number, boolean required) {
        User u = users.get(norm(number));
        if (u == null) {
            throw new Bad("Unknown participant " + number);
        }
        if (u != m.creator && partOf(m, u) == null) {
            m.parts.add(new Part(nextId++, m, u, required));
        }
    }

    private Part partOf(Meeting m, User u) {
        for (Part p : m.parts) {
            if (p.user == u) {
                return p;
            }
        }
        return null;
    }

    private Part openPart(User me, long id, boolean fixed) {
        for (Meeting m : meetings.values()) {
            Part p = partOf(m, me);
            if (p != null && p.id == id && m.fixed == fixed) {
                if (m.cancelled || m.status != 0 || p.answer != -1) {
                    throw new Bad("This request is no longer open");
                }
                return p;
            }
        }
        throw new Bad("Unknown request " + id);
    }

    private ProposalAnswer proposalAnswer(User me, long id) {
        for (Meeting m : meetings.values()) {
            for (ProposalAnswer a : m.answers) {
                if (a.id == id && a.part.user == me) {
                    if (m.cancelled || m.status != 0 || a.answer != -1) {
                        throw new Bad("This proposal is no longer open");
                    }
                    return a;
                }
            }
        }
        throw new Bad("Unknown proposal answer " + id);
    }

    /** The caller's own meeting that is not cancelled; anyone else's is unknown to the caller. */
    private Meeting own(User me, long id, boolean fixed) {
        Meeting m = meetings.get(id);
        if (m == null || m.fixed != fixed || m.cancelled || m.creator != me) {
            throw new Bad("Unknown meeting " + id + " (only its creator may change it)");
        }
        return m;
    }

    /** The participants named in "numbers", or every one whose answer is open. */
    private List<Part> targets(Meeting m, JsonObject in) {
        List<Part> l = new ArrayList<>();
        if (!in.has("numbers")) {
            for (Part p : m.parts) {
                if (isOpen(p)) {
                    l.add(p);
                }
            }
            return l;
        }
        for (JsonElement n : arr(in, "numbers")) {
            Part found = null;
            for (Part p : m.parts) {
                if (norm(p.user.number).equals(norm(n.getAsString()))) {
                    found = p;
                }
            }
            if (found == null) {
                throw new Bad("No participant " + n.getAsString());
            }
            l.add(found);
        }
        return l;
    }

    // input and output helpers

    static String norm(String number) {
        return number.replaceAll("[\\s-]", "");
    }

    private static String fmt(LocalDateTime t) {
        return TIME.format(t);
    }

    private static String opt(JsonObject in, String key, String fallback) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    private static String str(JsonObject in, String key) {
        String s = opt(in, key, "");
        if (s.isEmpty()) {
            throw new Bad(key + " missing");
        }
        return s;
    }

    private static long num(JsonObject in, String key) {
        try {
            return Long.parseLong(str(in, key));
        } catch (NumberFormatException e) {
            throw new Bad(key + " is not a number");
        }
    }

    private static boolean isTrue(String s) {
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    private static boolean flag(JsonObject in, String key) {
        return isTrue(str(in, key));
    }

    private static LocalDateTime time(JsonObject in, String key) {
        try {
            return LocalDateTime.parse(str(in, key), TIME);
        } catch (RuntimeException e) {
            throw new Bad(key + " is not a time like 2016-05-01 14:00:00");
        }
    }

    private static JsonArray arr(JsonObject in, String key) {
        JsonElement e = in.get(key);
        if (e == null || !e.isJsonArray()) {
            throw new Bad(key + " missing");
        }
        return e.getAsJsonArray();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
