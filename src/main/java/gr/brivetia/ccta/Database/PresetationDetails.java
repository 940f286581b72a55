/*
 * Mutable record of a presentation's full details, with fifteen String fields covering title,
 * start time, minutes, header and two description texts, video address, presenter and user ids,
 * the mypresentation value, documents, room, category, track and session. One constructor sets
 * every field, a no-argument constructor leaves them null, and accessors pass values through
 * unchanged.
 */
package gr.brivetia.ccta.Database;

public class PresetationDetails {

	String presentationTitle;
	String presentationStartDateTime;
	String presentationMins;
	String presentationHeaderInfo;
	String presentationDesc;
	/**
	 * Lowercase u, so the accessors are getVideourl and setVideourl, unlike getVideoUrl on Paper.
	 */
	String videourl;
	String presentationAdditionalDesc;
	String userPresenterId;
	String mypresentation;
	String presentationdocs;
	String room;
	/**
	 * Lowercase here, unlike the capitalised CategoryId field in Paper and Presentation, although
	 * the accessor names are the same.
	 */
	String categoryId;
	String trackId;
	String userId;
	String sessionId;

	/**
	 * The fifteen arguments follow declaration order exactly; all are Strings, so any shift
	 * compiles silently and stores values in the wrong fields.
	 */
	public PresetationDetails(String presentationTitle,
			String presentationStartDateTime, String presentationMins,
			String presentationHeaderInfo, String presentationDesc,
			String videourl, String presentationAdditionalDesc,
			String userPresenterId, String mypresentation,
			String presentationdocs, String room, String categoryId,
			String trackId, String userId, String sessionId) {

		this.presentationTitle = presentationTitle;
		this.presentationStartDateTime = presentationStartDateTime;
		this.presentationMins = presentationMins;
		this.presentationHeaderInfo = presentationHeaderInfo;
		this.presentationDesc = presentationDesc;
		this.videourl = videourl;
		this.presentationAdditionalDesc = presentationAdditionalDesc;
		this.userPresenterId = userPresenterId;
		this.mypresentation = mypresentation;
		this.presentationdocs = presentationdocs;
		this.room = room;
		this.categoryId = categoryId;
		this.trackId = trackId;
		this.userId = userId;
		this.sessionId = sessionId;



	}

	/**
	 * Leaves every field null, so each value must be set through its setter before its getter
	 * returns anything.
	 */
	public PresetationDetails() {

	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPresentationTitle() {
		return presentationTitle;
	}

	public String getPresentationStartDateTime() {
		return presentationStartDateTime;
	}

	public String getPresentationMins() {
		return presentationMins;
	}

	public String getPresentationHeaderInfo() {
		return presentationHeaderInfo;
	}

	public String getPresentationDesc() {
		return presentationDesc;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getPresentationAdditionalDesc() {
		return presentationAdditionalDesc;
	}

	public String getUserPresenterId() {
		return userPresenterId;
	}

	public String getMypresentation() {
		return mypresentation;
	}

	public String getPresentationdocs() {
		return presentationdocs;
	}

	public String getRoom() {
		return room;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getTrackId() {
		return trackId;
	}

	public String getUserId() {
		return userId;
	}

	public void setPresentationTitle(String presentationTitle) {
		this.presentationTitle = presentationTitle;
	}

	public void setPresentationStartDateTime(String presentationStartDateTime) {
		this.presentationStartDateTime = presentationStartDateTime;
	}

	public void setPresentationMins(String presentationMins) {
		this.presentationMins = presentationMins;
	}

	public void setPresentationHeaderInfo(String presentationHeaderInfo) {
		this.presentationHeaderInfo = presentationHeaderInfo;
	}

	public void setPresentationDesc(String presentationDesc) {
		this.presentationDesc = presentationDesc;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setPresentationAdditionalDesc(
			String presentationAdditionalDesc) {
		this.presentationAdditionalDesc = presentationAdditionalDesc;
	}

	public void setUserPresenterId(String userPresenterId) {
		this.userPresenterId = userPresenterId;
	}

	public void setMypresentation(String mypresentation) {
		this.mypresentation = mypresentation;
	}

	public void setPresentationdocs(String presentationdocs) {
		this.presentationdocs = presentationdocs;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
