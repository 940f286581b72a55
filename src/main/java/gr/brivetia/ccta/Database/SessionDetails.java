/*
 * Holds the descriptive part of one session as Strings: title, description, presentations text,
 * category and track identifiers, and a user id. Each field has a getter and a setter. The
 * six-argument constructor sets every field, and the no-argument constructor leaves them all null.
 */
package gr.brivetia.ccta.Database;

public class SessionDetails {
    String sessionTitle;
    String sessionDesc;
    String sessionPresentations;
    /**
     * Spelled categoryid and trackid in lowercase, unlike Session's CategoryId and trackId, so the
     * getter names differ between the two classes.
     */
    String categoryid;
    String trackid;
    String userId;

    public SessionDetails(String sessionTitle, String sessionDesc, String sessionPresentations, String categoryid, String trackid, String userId) {
        this.sessionTitle = sessionTitle;
        this.sessionDesc = sessionDesc;
        this.sessionPresentations = sessionPresentations;
        this.categoryid = categoryid;
        this.trackid = trackid;
        this.userId = userId;
    }

    public SessionDetails() {
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public String getSessionDesc() {
        return sessionDesc;
    }

    public String getSessionPresentations() {
        return sessionPresentations;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getTrackid() {
        return trackid;
    }

    public String getUserId() {
        return userId;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public void setSessionDesc(String sessionDesc) {
        this.sessionDesc = sessionDesc;
    }

    public void setSessionPresentations(String sessionPresentations) {
        this.sessionPresentations = sessionPresentations;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setTrackid(String trackid) {
        this.trackid = trackid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
