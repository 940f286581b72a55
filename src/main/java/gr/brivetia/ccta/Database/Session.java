/*
 * Carries one scheduled session as plain Strings: identifiers, title, code, start date-time,
 * length in minutes, room, a user id, chair list text, category, track and description. It also
 * holds separate date and time values. The eleven-argument constructor fills every field except
 * date and time, which only setDate and setTime assign. The no-argument constructor leaves all
 * fields null.
 */
package gr.brivetia.ccta.Database;

public class Session {
    /**
     * Set by neither constructor, so date and time stay null until setDate or setTime is called.
     */
    String date;
    String time;
    String sessionId;
    String sessionTitle;
    String sessionCode;
    String sessionStartDateTime;
    /**
     * Kept as text rather than a number, so callers must parse it before doing any arithmetic.
     */
    String sessionMins;
    String room;
    String userId;
    String chairListText;
    /**
     * The capital C keeps this field distinct from the lowercase categoryId parameter, which is
     * why setCategoryId can assign it without writing this.
     */
    String CategoryId;
    String trackId;
    String sessionDesc;

    /**
     * Positional order is id, title, code, start date-time, minutes, room, user id, chair text,
     * category, track, description. All are Strings, so arguments in the wrong order still
     * compile.
     */
    public Session(String sessionId, String sessionTitle, String sessionCode, String sessionStartDateTime, String sessionMins, String room,
                   String userId, String chairListText, String categoryId, String trackId, String sessionDesc) {
        this.sessionId = sessionId;
        this.sessionTitle = sessionTitle;
        this.sessionCode = sessionCode;
        this.sessionStartDateTime = sessionStartDateTime;
        this.sessionMins = sessionMins;
        this.room = room;
        this.userId = userId;
        this.chairListText = chairListText;
        this.CategoryId = categoryId;
        this.trackId = trackId;
        this.sessionDesc = sessionDesc;
    }

    public String getSessionDesc() {
        return sessionDesc;
    }

    public void setSessionDesc(String sessionDesc) {
        this.sessionDesc = sessionDesc;
    }

    public void setDate(String date) {

        this.date = date;
    }

    public String getDate() {
        return date;

    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getCategoryId() {

        return CategoryId;
    }

    public String getTrackId() {
        return trackId;
    }

    /**
     * Leaves every field null, including date and time.
     */
    public Session() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    public String getSessionStartDateTime() {
        return sessionStartDateTime;
    }

    public String getSessionMins() {
        return sessionMins;
    }

    public String getRoom() {
        return room;
    }

    public String getUserId() {
        return userId;
    }

    public String getChairListText() {
        return chairListText;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public void setSessionStartDateTime(String sessionStartDateTime) {
        this.sessionStartDateTime = sessionStartDateTime;
    }

    public void setSessionMins(String sessionMins) {
        this.sessionMins = sessionMins;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChairListText(String chairListText) {
        this.chairListText = chairListText;
    }
}
