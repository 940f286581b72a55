/*
 * Mutable record of one event's details, with every field held as a String: id, title, start and
 * end dates, header text, web addresses, and the raw text for floor plans, documents, session
 * categories, themes and rooms. Three constructors fill different subsets, and setters fill the
 * rest later. Getters return the stored strings unchanged, so any parsing of dates or lists
 * happens outside this class.
 */
package gr.brivetia.ccta.Database;

public class Event {

	/**
	 * Package-private, so other classes in the Database package can read and write these fields
	 * directly, bypassing the setters.
	 */
	String eventId;
	String eventTitle;
	String eventStartDate;
	String eventEndDate;
	String eventHeaderInfo;
	String websiteOrganizingCommittee;
	String eventWebsite;
	String venueUrl;
	String logoUrl;
	/**
	 * These text fields are stored exactly as given; nothing here splits or parses them.
	 */
	String eventFloorPlans;
	String eventDocuments;
	String eventSessionsCategories;
	String eventSessionsThemes;
	String eventRooms;

	public String getEventRooms() {
		return eventRooms;
	}

	public void setEventRooms(String eventRooms) {
		this.eventRooms = eventRooms;
	}

	/**
	 * Leaves every field null, so each getter returns null until its setter has run.
	 */
	public Event() {

	}

	/**
	 * Sets the first ten fields and leaves documents, session categories, themes and rooms null;
	 * floor plans is the last argument here.
	 */
	public Event(String eventId, String eventTitle,
			String eventStartDate, String eventEndDate, String eventHeaderInfo,
			String websiteOrganizingCommittee, String eventWebsite,
			String venueUrl, String logoUrl, String eventFloorPlans) {

		this.eventId = eventId;
		this.eventTitle = eventTitle;
		this.eventStartDate = eventStartDate;
		this.eventEndDate = eventEndDate;
		this.eventHeaderInfo = eventHeaderInfo;
		this.websiteOrganizingCommittee = websiteOrganizingCommittee;
		this.eventWebsite = eventWebsite;
		this.venueUrl = venueUrl;
		this.logoUrl = logoUrl;
		this.eventFloorPlans = eventFloorPlans;

	}

	/**
	 * Here documents comes before floor plans, the reverse of their field order; since both are
	 * Strings, swapping them compiles without error and stores each value in the wrong field.
	 */
	public Event(String eventId, String eventTitle,
			String eventStartDate, String eventEndDate, String eventHeaderInfo,
			String websiteOrganizingCommittee, String eventWebsite,
			String venueUrl, String logoUrl,String eventDocuments,
			String eventFloorPlans, String eventSessionsCategories,String eventSessionsThemes,String eventRooms) {

		this.eventId = eventId;
		this.eventTitle = eventTitle;
		this.eventStartDate = eventStartDate;
		this.eventEndDate = eventEndDate;
		this.eventHeaderInfo = eventHeaderInfo;
		this.websiteOrganizingCommittee = websiteOrganizingCommittee;
		this.eventWebsite = eventWebsite;
		this.venueUrl = venueUrl;
		this.logoUrl = logoUrl;
		this.eventDocuments = eventDocuments;
		this.eventFloorPlans = eventFloorPlans;
		this.eventSessionsCategories = eventSessionsCategories;
		this.eventSessionsThemes=eventSessionsThemes;
		this.eventRooms=eventRooms;

	}

	public String getEventId() {

		return eventId;

	}

	public String getEventTitle() {

		return eventTitle;
	}

	public String getEventStartDate() {

		return eventStartDate;

	}

	public String getEventEndDate() {

		return eventEndDate;

	}

	public String getEventHeaderInfo() {

		return eventHeaderInfo;

	}

	public String getWebsiteOrganizingCommittee() {

		return websiteOrganizingCommittee;

	}

	public String getEventWebsite() {

		return eventWebsite;

	}

	public String getVenueUrl() {

		return venueUrl;

	}

	public String getLogoUrl() {

		return logoUrl;

	}

	public String getEventDocuments() {

		return eventDocuments;

	}

	public String getEventFloorPlans() {

		return eventFloorPlans;

	}

	public String getEventSessionsCategories() {

		return eventSessionsCategories;

	}

	/**
	 * Themes can be set only through this setter or the fourteen-argument constructor; otherwise
	 * the getter below returns null.
	 */
	public void setEventSessionsThemes(String eventSessionsThemes) {
		this.eventSessionsThemes = eventSessionsThemes;
	}

	public String getEventSessionsThemes(){
		return eventSessionsThemes;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public void setEventStartDate(String eventStartDate) {
		this.eventStartDate = eventStartDate;
	}

	public void setEventEndDate(String eventEndDate) {
		this.eventEndDate = eventEndDate;
	}

	public void setEventHeaderInfo(String eventHeaderInfo) {
		this.eventHeaderInfo = eventHeaderInfo;
	}

	public void setWebsiteOrganizingCommittee(String websiteOrganizingCommittee) {
		this.websiteOrganizingCommittee = websiteOrganizingCommittee;
	}

	public void setEventWebsite(String eventWebsite) {
		this.eventWebsite = eventWebsite;
	}

	public void setVenueUrl(String venueUrl) {
		this.venueUrl = venueUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setEventDocuments(String eventDocuments) {
		this.eventDocuments = eventDocuments;
	}

	public void setEventFloorPlans(String eventFloorPlans) {
		this.eventFloorPlans = eventFloorPlans;
	}

	public void setEventSessionsCategories(String eventSessionsCategories) {
		this.eventSessionsCategories = eventSessionsCategories;
	}

}
