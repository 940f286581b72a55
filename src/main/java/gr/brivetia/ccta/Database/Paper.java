/*
 * Mutable record of one paper in a session listing, with all fourteen fields held as Strings,
 * including ids, title, start time, minutes, chair text, category, track, code, session link,
 * documents, room and video address. One constructor takes every field in declaration order, a
 * no-argument constructor leaves all fields null, and setters and getters pass values through
 * unchanged.
 */
package gr.brivetia.ccta.Database;

public class Paper {

	String  presentationId;
	String  presentationTitle;
	/**
	 * Time and minutes stay as strings; nothing in this class converts or checks them.
	 */
	String  presentationStartDateTime; 
	String  presentationMins; 
	String  userId; 
	String chairListText;
	/**
	 * The field name starts with a capital letter, unlike its accessors; the setter below assigns
	 * it without this because the lowercase parameter does not shadow it.
	 */
	String CategoryId;
	String trackId;
	String presentationCode;
	String sessionId;
	String presentationdocs;
	String room;
	String myPresentation;
	String videoUrl;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getRoom() {
		return room;
	}

	public String getMyPresentation() {
		return myPresentation;
	}

	public void setRoom(String room) {
		this.room=room;
	}

	public void setMyPresentation(String myPresentation) {
		this.myPresentation=myPresentation;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setPresentationCode(String presentationCode) {
		this.presentationCode = presentationCode;
	}

	public String getPresentationCode(){
		return presentationCode;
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
	 * Leaves every field null until the setters are called.
	 */
	public Paper() {
		
	}

	/**
	 * Fourteen String arguments in declaration order; because they share a type, shifting one
	 * compiles silently. The CategoryId parameter shadows the field, which is why this is required
	 * in the assignment.
	 */
	public Paper(String presentationId,
	String presentationTitle, String presentationStartDateTime,
	String presentationMins, String userId, String chairListText,String CategoryId,String trackId,String presentationCode,String sessionId,String presentationdocs,String room,String myPresentation,String videoUrl) {

		this.presentationId = presentationId;
		this.presentationTitle = presentationTitle;
		this.presentationStartDateTime = presentationStartDateTime;
		this.presentationMins = presentationMins;
		this.userId = userId;
		this.chairListText=chairListText;
		this.CategoryId=CategoryId;
		this.trackId=trackId;
		this.presentationCode=presentationCode;
		this.sessionId=sessionId;
		this.presentationdocs=presentationdocs;
		this.room=room;
		this.myPresentation=myPresentation;
		this.videoUrl=videoUrl;

	}

	public String getChairListText() {
		return chairListText;
	}

	public void setChairListText(String chairListText) {
		this.chairListText = chairListText;
	}

	public void setPresentationId(String presentationId) {
		this.presentationId = presentationId;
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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPresentationId(){
		return presentationId;
	}

	public String getPresentationTitle(){
		return presentationTitle;
	}

	public String getPresentationStartDateTime(){
		return  presentationStartDateTime;
	}

	public String getPresentationMins(){
		return presentationMins;
	}

	public String getUserId(){
		return userId;
	}

	/**
	 * The lowercase d in these names must be matched exactly when calling them.
	 */
	public String getPresentationdocs(){
		return presentationdocs;
	}


	public void setPresentationdocs(String presentationdocs){
		this.presentationdocs=presentationdocs;
	}
		

}
