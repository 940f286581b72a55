/*
 * Maps six kinds of conference record onto six all-text SQLite tables whose schemas come from the
 * column-name arrays, so each array drives both table creation and the positional order of values
 * on writes and reads. Writes go through replace, which overwrites any row with the same
 * first-column key; reads go through select, which returns raw string rows that the typed helpers
 * turn into objects by index. Searches load a whole table and filter in Java with four rules:
 * substring, exact match, JSON-array membership and a time-of-day window. The agenda's
 * saved_remote flag splits saved items into those the backend has and those getAgendaOffine lists.
 */
package gr.brivetia.ccta.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Local store of the event, sessions, papers, profiles, the user's agenda and the abstracts. Values
 * are kept as the tasks hand them over: scalars without quotes, lists as JSON array text. Every
 * list method returns an empty list, never null, when nothing matches.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ccta.db";
    /**
     * onCreate runs only when the file does not exist yet and onUpgrade does nothing, so a changed
     * column array reaches existing installs only if this number and onUpgrade change too.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The order here is the order of saveEvent's arguments and of getEvent's r[0]..r[13]; adding
     * or moving a name means changing both.
     */
    static final String[] EVENT = {"eventId", "eventTitle", "eventStartDate", "eventEndDate",
            "eventHeaderInfo", "websiteOrganizingCommittee", "eventWebsite", "venueUrl", "logoUrl",
            "eventDocuments", "eventFloorPlans", "eventSessionsCategories", "eventSessionsThemes",
            "eventRooms"};
    /**
     * sessions() builds each Session from r[0]..r[10] in this order, matching saveSession's
     * arguments.
     */
    static final String[] SESSION = {"sessionId", "sessionTitle", "sessionCode",
            "sessionStartDateTime", "sessionMins", "room", "userId", "chairListText", "categoryId",
            "trackId", "sessionDesc"};
    /**
     * Fourteen columns, read back as r[0]..r[13] by papers() in this order.
     */
    static final String[] PAPER = {"presentationId", "presentationTitle",
            "presentationStartDateTime", "presentationMins", "userId", "chairListText", "categoryId",
            "trackId", "presentationCode", "sessionId", "presentationDocs", "room", "myPresentation",
            "videoUrl"};
    /**
     * Twenty columns; profiles() passes r[0]..r[19] to the Profile constructor in this order.
     */
    static final String[] PROFILE = {"userId", "userName", "userSurname", "userPhotoUrl",
            "userTitle", "userDepartment", "userDepartment2", "userOrganization1",
            "userOrganization2", "userCV", "userAdd1", "userAdd2", "userPhone", "userMobile",
            "userCountry", "userPostcode", "userCorrEmail", "userWebsite", "userSummary", "userCity"};
    /**
     * The first nine names feed the Presentation constructor; saved_remote, the tenth, is set
     * separately after construction.
     */
    static final String[] AGENDA = {"presentationId", "presentationTitle", "itemDesc",
            "presentationStartDateTime", "presentationMins", "room", "categoryId", "trackId",
            "chairListText", "saved_remote"};
    static final String[] ABSTRACT = {"presentationId", "presentationDesc"};

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "event", EVENT);
        createTable(db, "sessions", SESSION);
        createTable(db, "papers", PAPER);
        createTable(db, "profiles", PROFILE);
        createTable(db, "agenda", AGENDA);
        createTable(db, "abstracts", ABSTRACT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The first column is the primary key; every column holds text.
     */
    void createTable(SQLiteDatabase db, String table, String[] columns) {
        // Names are joined unquoted, so each must be a plain SQL identifier; ABSTRACT yields
        // CREATE TABLE abstracts (presentationId TEXT PRIMARY KEY, presentationDesc TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (" + columns[0] + " TEXT PRIMARY KEY");
        for (int i = 1; i < columns.length; i++) {
            sql.append(", ").append(columns[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * values must supply at least columns.length entries in column order; fewer throw
     * ArrayIndexOutOfBoundsException. CONFLICT_REPLACE drops any row with the same key and inserts
     * this one, so every column is rewritten and a null value stores NULL.
     */
    void replace(String table, String[] columns, String... values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            cv.put(columns[i], values[i]);
        }
        getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rows of the table as string arrays in column order, e.g. select("papers", PAPER,
     * "sessionId=?", id). A null where selects every row.
     */
    ArrayList<String[]> select(String table, String[] columns, String where, String... args) {
        ArrayList<String[]> rows = new ArrayList<>();
        // Arguments are bound only when there is a where clause, so sessions(null) with an empty
        // varargs array sends no selection arguments. No order is requested, so rows come back in
        // whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().query(table, columns, where, where == null ? null : args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Index i lines up because the query asked for exactly these columns in this
                    // order.
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return rows;
    }

    // ---- event

    public void saveEvent(Event e) {
        replace("event", EVENT, e.getEventId(), e.getEventTitle(), e.getEventStartDate(),
                e.getEventEndDate(), e.getEventHeaderInfo(), e.getWebsiteOrganizingCommittee(),
                e.getEventWebsite(), e.getVenueUrl(), e.getLogoUrl(), e.getEventDocuments(),
                e.getEventFloorPlans(), e.getEventSessionsCategories(), e.getEventSessionsThemes(),
                e.getEventRooms());
    }

    /**
     * The event with that id, or null before any data is stored.
     */
    public Event getEvent(int id) {
        // The id is compared as text, so getEvent(1) matches only a stored eventId of exactly "1".
        ArrayList<String[]> rows = select("event", EVENT, "eventId=?", String.valueOf(id));
        if (rows.isEmpty()) return null;
        String[] r = rows.get(0);
        return new Event(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11], r[12], r[13]);
    }

    // ---- sessions

    public void saveSession(Session s) {
        replace("sessions", SESSION, s.getSessionId(), s.getSessionTitle(), s.getSessionCode(),
                s.getSessionStartDateTime(), s.getSessionMins(), s.getRoom(), s.getUserId(),
                s.getChairListText(), s.getCategoryId(), s.getTrackId(), s.getSessionDesc());
    }

    ArrayList<Session> sessions(String where, String... args) {
        ArrayList<Session> list = new ArrayList<>();
        for (String[] r : select("sessions", SESSION, where, args)) {
            list.add(new Session(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10]));
        }
        return list;
    }

    public ArrayList<Session> getSessions() {
        return sessions(null);
    }

    public Session getSessionDetails(String id) {
        ArrayList<Session> list = sessions("sessionId=?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    public Session getSessionData(String id) {
        return getSessionDetails(id);
    }

    public String getSessionName(String sessionId) {
        Session session = getSessionDetails(sessionId);
        // Both a missing session and a missing title give "", so callers can show the result
        // without checks.
        return session == null || session.getSessionTitle() == null ? "" : session.getSessionTitle();
    }

    /**
     * Sessions whose title, code or chairs contain the word, whose theme and category lists hold
     * the given ids, in the given room and whose start lies in the time label's range. An empty
     * value filters nothing.
     */
    public ArrayList<Session> searchSession(String word, String theme, String category, String room, String time) {
        ArrayList<Session> list = new ArrayList<>();
        for (Session s : getSessions()) {
            // Theme and category are looked up inside trackId and categoryId as JSON array text,
            // unlike searchPapers, which compares them as single values.
            if (contains(word, s.getSessionTitle(), s.getSessionCode(), s.getChairListText())
                    && holds(s.getTrackId(), theme) && holds(s.getCategoryId(), category)
                    && matches(room, s.getRoom()) && inTimeRange(time, s.getSessionStartDateTime())) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * The sessions whose chair list names that person, as "name surname".
     */
    public ArrayList<Session> getProfileChairedSession(String fullName) {
        ArrayList<Session> list = new ArrayList<>();
        for (Session s : getSessions()) {
            // The name must equal one whole array element: a chair list ["Name Surname"] matches
            // "Name Surname" but not "Name".
            if (holds(s.getChairListText(), fullName)) list.add(s);
        }
        return list;
    }

    // ---- papers

    public void savePaper(Paper p) {
        replace("papers", PAPER, p.getPresentationId(), p.getPresentationTitle(),
                p.getPresentationStartDateTime(), p.getPresentationMins(), p.getUserId(),
                p.getChairListText(), p.getCategoryId(), p.getTrackId(), p.getPresentationCode(),
                p.getSessionId(), p.getPresentationdocs(), p.getRoom(), p.getMyPresentation(),
                p.getVideoUrl());
    }

    ArrayList<Paper> papers(String where, String... args) {
        ArrayList<Paper> list = new ArrayList<>();
        for (String[] r : select("papers", PAPER, where, args)) {
            list.add(new Paper(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11], r[12], r[13]));
        }
        return list;
    }

    public ArrayList<Paper> getPapers() {
        return papers(null);
    }

    public Paper getPresetationDetails(String id) {
        ArrayList<Paper> list = papers("presentationId=?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    public String getPresentationcode(String id) {
        Paper paper = getPresetationDetails(id);
        // A missing paper gives "" rather than null.
        return paper == null ? "" : paper.getPresentationCode();
    }

    public ArrayList<Paper> searchPapers(String word, String theme, String category) {
        ArrayList<Paper> list = new ArrayList<>();
        for (Paper p : getPapers()) {
            // Here theme and category must equal the whole stored trackId and categoryId.
            if (contains(word, p.getPresentationTitle(), p.getPresentationCode(), p.getChairListText())
                    && matches(theme, p.getTrackId()) && matches(category, p.getCategoryId())) {
                list.add(p);
            }
        }
        return list;
    }

    Presentation presentation(Paper p) {
        return new Presentation(p.getPresentationId(), p.getPresentationTitle(), "",
                p.getPresentationStartDateTime(), p.getPresentationMins(), p.getRoom(),
                p.getCategoryId(), p.getTrackId(), p.getChairListText());
    }

    /**
     * The session's papers in that room; all of the session's papers when room is null.
     */
    public ArrayList<Presentation> getSessionPresetations(String sessionId, String room) {
        ArrayList<Presentation> list = new ArrayList<>();
        for (Paper p : papers("sessionId=?", sessionId)) {
            // The room is compared with equals, so case and spacing must match the stored value
            // exactly.
            if (room == null || room.equals(p.getRoom())) list.add(presentation(p));
        }
        return list;
    }

    /**
     * The papers whose author list names that person, as "name surname".
     */
    public ArrayList<Presentation> getProfilePresetations(String fullName) {
        ArrayList<Presentation> list = new ArrayList<>();
        for (Paper p : getPapers()) {
            if (holds(p.getChairListText(), fullName)) list.add(presentation(p));
        }
        return list;
    }

    // ---- profiles

    public void saveProfile(Profile p) {
        replace("profiles", PROFILE, p.getUserId(), p.getUserName(), p.getUserSurname(),
                p.getUserPhotoUrl(), p.getUserTitle(), p.getUserDepartment(), p.getUserDepartment2(),
                p.getUserOrganization1(), p.getUserOrganization2(), p.getUserCV(), p.getUserAdd1(),
                p.getUserAdd2(), p.getUserPhone(), p.getUserMobile(), p.getUserCountry(),
                p.getUserPostcode(), p.getUserCorrEmail(), p.getUserWebsite(), p.getUserSummary(),
                p.getUserCity());
    }

    /**
     * Stores id, names and organisations, keeping the other fields already stored for that user.
     */
    public void saveProfile_Small(Profile p) {
        ContentValues cv = new ContentValues();
        cv.put("userName", p.getUserName());
        cv.put("userSurname", p.getUserSurname());
        cv.put("userOrganization1", p.getUserOrganization1());
        cv.put("userOrganization2", p.getUserOrganization2());
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed; zero means no row has this userId yet.
        // Updating first keeps fields such as title or photo written earlier by saveProfile, which
        // a replace would wipe.
        if (db.update("profiles", cv, "userId=?", new String[]{p.getUserId()}) == 0) {
            cv.put("userId", p.getUserId());
            // The columns not put here are stored as NULL, which profiles() turns into "".
            db.insert("profiles", null, cv);
        }
    }

    public void updateProfile(Profile p) {
        // Rewrites the whole row, so any field the Profile holds as null overwrites what was
        // stored.
        saveProfile(p);
    }

    /**
     * Fields never stored read as "", so the screens can show and compare them.
     */
    ArrayList<Profile> profiles(String where, String... args) {
        ArrayList<Profile> list = new ArrayList<>();
        for (String[] r : select("profiles", PROFILE, where, args)) {
            for (int i = 0; i < r.length; i++) {
                if (r[i] == null) r[i] = "";
            }
            list.add(new Profile(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10],
                    r[11], r[12], r[13], r[14], r[15], r[16], r[17], r[18], r[19]));
        }
        return list;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles(null);
    }

    public ArrayList<Profile> searchProfiles(String word) {
        ArrayList<Profile> list = new ArrayList<>();
        for (Profile p : getProfiles()) {
            if (contains(word, p.getUserName(), p.getUserSurname(), p.getUserOrganization1(), p.getUserOrganization2())) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * The stored profiles with those ids, in the order of the ids.
     */
    public ArrayList<Profile> getChairsAndContributors(ArrayList<String> userIds) {
        ArrayList<Profile> list = new ArrayList<>();
        for (String id : userIds) {
            // One query per id: an id with no stored profile adds nothing and a repeated id adds
            // its profile twice.
            list.addAll(profiles("userId=?", id));
        }
        return list;
    }

    // ---- agenda

    public void saveAgenda(Presentation p) {
        replace("agenda", AGENDA, p.getPresentationId(), p.getPresentationTitle(), p.getItemDesc(),
                p.getPresentationStartDateTime(), p.getPresentationMins(), p.getRoom(),
                p.getCategoryId(), p.getTrackId(), p.getChairListText(), p.getSaved_remote());
    }

    ArrayList<Presentation> agenda(String where, String... args) {
        ArrayList<Presentation> list = new ArrayList<>();
        for (String[] r : select("agenda", AGENDA, where, args)) {
            Presentation p = new Presentation(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8]);
            // saved_remote is not a constructor argument, so r[9] is applied afterwards.
            p.setSaved_remote(r[9]);
            list.add(p);
        }
        return list;
    }

    public ArrayList<Presentation> getAgenda() {
        return agenda(null);
    }

    public void removeFromAgenda(String title) {
        // Deletes by title, so every agenda row sharing that title goes, whatever its id.
        getWritableDatabase().delete("agenda", "presentationTitle=?", new String[]{title});
    }

    /**
     * Sets saved_remote: "1" once the backend has the row, "0" while it is kept offline.
     */
    public void updateAgenda(String presentationId, String value) {
        ContentValues cv = new ContentValues();
        cv.put("saved_remote", value);
        // Changes nothing when the id is not in the agenda.
        getWritableDatabase().update("agenda", cv, "presentationId=?", new String[]{presentationId});
    }

    public ArrayList<Presentation> getAgendaOffine() {
        // Rows whose saved_remote is "1" or NULL are left out.
        return agenda("saved_remote=?", "0");
    }

    public ArrayList<Presentation> searchAgenda(String word, String theme, String category, String room, String time) {
        ArrayList<Presentation> list = new ArrayList<>();
        for (Presentation p : getAgenda()) {
            // An empty chair text is shown from the paper with the same id, so it is searched too.
            String chairs = p.getChairListText();
            // Only an exact "" triggers the lookup; a null chair text is searched as having no
            // chairs.
            if ("".equals(chairs)) {
                Paper paper = getPresetationDetails(p.getPresentationId());
                chairs = paper == null ? "" : paper.getChairListText();
            }
            if (contains(word, p.getPresentationTitle(), chairs)
                    && matches(theme, p.getTrackId()) && matches(category, p.getCategoryId())
                    && matches(room, p.getRoom()) && inTimeRange(time, p.getPresentationStartDateTime())) {
                list.add(p);
            }
        }
        return list;
    }

    // ---- abstracts

    public void saveAbstract(Abstract a) {
        replace("abstracts", ABSTRACT, a.getPresentationId(), a.getPresentationDesc());
    }

    public String getAbstract(String presentationId) {
        ArrayList<String[]> rows = select("abstracts", ABSTRACT, "presentationId=?", presentationId);
        // Both a missing row and a NULL description give "".
        return rows.isEmpty() || rows.get(0)[1] == null ? "" : rows.get(0)[1];
    }

    // ---- search rules

    static boolean empty(String filter) {
        // Whitespace-only counts as empty, so "  " switches a filter off.
        return filter == null || filter.trim().isEmpty();
    }

    /**
     * True when the word is empty or one of the values contains it, ignoring case.
     */
    static boolean contains(String word, String... values) {
        if (empty(word)) return true;
        // The word is trimmed but the values are not; Locale.ROOT keeps the lowercasing
        // independent of the device language.
        String needle = word.trim().toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (value != null && value.toLowerCase(Locale.ROOT).contains(needle)) return true;
        }
        return false;
    }

    static boolean matches(String filter, String value) {
        // Unlike the emptiness test, no trimming happens here, so " 3" does not equal "3".
        return empty(filter) || filter.equals(value);
    }

    /**
     * True when the filter is empty or the JSON array text holds it, e.g. holds("[1,3]", "3").
     */
    static boolean holds(String jsonArray, String filter) {
        if (empty(filter)) return true;
        try {
            // Null or malformed text, a value that is not an array, or a nested element all throw
            // and end in false. Elements are compared through getAsString, so a number 3 and a
            // string "3" both match "3".
            JsonArray array = new JsonParser().parse(jsonArray).getAsJsonArray();
            for (JsonElement element : array) {
                if (filter.equals(element.getAsString())) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * True when the start ("yyyy-MM-dd HH:mm:ss") lies in the label's range: "Start – 10:00" is
     * before 10:00, "10:00 – 12:00" from 10:00 up to 12:00, "18:00 – End" from 18:00 on. An empty
     * label and "Any Start Time" filter nothing.
     */
    static boolean inTimeRange(String label, String start) {
        // The split depends on the en dash; a label typed with a plain hyphen holds no en dash and
        // filters nothing.
        if (empty(label) || !label.contains("–")) return true;
        // A start shorter than 16 characters has no HH:mm at positions 11 to 16, so the item is
        // excluded.
        if (start == null || start.length() < 16) return false;
        String[] bounds = label.split("–");
        // For "2017-06-13 10:30:00" this takes "10:30", which is 630 minutes; with "10:00 – 12:00"
        // the bounds are 600 and 720, so it is kept, while a 12:00 start is not because the upper
        // bound is exclusive.
        int minutes = toMinutes(start.substring(11, 16));
        String from = bounds[0].trim();
        String to = bounds[1].trim();
        int lower = from.equals("Start") ? 0 : toMinutes(from);
        // "End" becomes 1440, so every time up to 23:59 passes.
        int upper = to.equals("End") ? 24 * 60 : toMinutes(to);
        return minutes >= lower && minutes < upper;
    }

    static int toMinutes(String hhmm) {
        String[] parts = hhmm.split(":");
        // Parts that are not numbers throw NumberFormatException, which nothing here catches.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
