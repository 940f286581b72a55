/*
 * Mutable record of one presentation, with all twelve fields held as Strings. The six-argument
 * constructor leaves chair text, category and track null, and the nine-argument one sets those
 * three as well. Time, date and saved_remote are set only through setters in either case, and the
 * no-argument constructor leaves everything null.
 */
package gr.brivetia.ccta.Database;

public class Presentation {

	String presentationId;
	String presentationTitle;
	String itemDesc;
	String presentationStartDateTime;
	String presentationMins;
	String room;
	String chairListText;
	String CategoryId;
	String trackId;
	String time;
	String date;
	/**
	 * Set only by setSaved_remote; no constructor assigns it.
	 */
	String saved_remote;

	public String getSaved_remote() {
		return saved_remote;
	}

	public void setSaved_remote(String saved_remote) {
		this.saved_remote = saved_remote;
	}

	public String getTime() {
		return time;
	}

	public String getDate() {
		return date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCategoryId() {
		return CategoryId;
	}

	public String getTrackId() {
		return trackId;
	}

	/**
	 * Assigns the capitalised field without this, because the lowercase parameter does not shadow
	 * it.
	 */
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public Presentation(String presentationId, String presentationTitle,
			String itemDesc, String presentationStartDateTime,
			String presentationMins, String room) {

		this.presentationId = presentationId;
		this.presentationTitle = presentationTitle;
		this.itemDesc = itemDesc;
		this.presentationStartDateTime = presentationStartDateTime;
		this.presentationMins = presentationMins;
		this.room = room;


	}

	/**
	 * The last three arguments are category, track and then chair list, and chair list is stored
	 * in chairListText; all are Strings, so passing them out of order compiles but fills the wrong
	 * fields.
	 */
	public Presentation(String presentationId, String presentationTitle,
			String itemDesc, String presentationStartDateTime,
			String presentationMins, String room,String CategoryId,String trackId,String chairList) {

		this.presentationId = presentationId;
		this.presentationTitle = presentationTitle;
		this.itemDesc = itemDesc;
		this.presentationStartDateTime = presentationStartDateTime;
		this.presentationMins = presentationMins;
		this.room = room;
		this.chairListText=chairList;
		this.CategoryId=CategoryId;
		this.trackId=trackId;

	}

	public Presentation() {

	}

	public String getChairListText() {
		return chairListText;
	}

	public void setChairListText(String chairListText) {
		this.chairListText = chairListText;
	}

	public String getPresentationId() {
		return presentationId;
	}

	public String getPresentationTitle() {
		return presentationTitle;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public String getPresentationStartDateTime() {
		return presentationStartDateTime;
	}

	public String getPresentationMins() {
		return presentationMins;
	}

	public String getRoom() {
		return room;
	}

	public void setPresentationId(String presentationId) {
		this.presentationId = presentationId;
	}

	public void setPresentationTitle(String presentationTitle) {
		this.presentationTitle = presentationTitle;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public void setPresentationStartDateTime(String presentationStartDateTime) {
		this.presentationStartDateTime = presentationStartDateTime;
	}

	public void setPresentationMins(String presentationMins) {
		this.presentationMins = presentationMins;
	}

	public void setRoom(String room) {
		this.room = room;
	}

}
