/*
 * Saves the event description from a sync response as a single Event record on a background
 * thread. Only the first element of the input array is read, and an empty array saves nothing.
 * Scalar members are turned into text and stripped of JSON quotes, while the title and header info
 * are taken as plain text. The five lists, for floor plans, documents, themes, categories and
 * rooms, are kept as raw JSON text for later parsing.
 */
package gr.brivetia.ccta.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Event;
import gr.brivetia.ccta.Utils.MiscUtils;

public class EventInfoAsyncTask extends AsyncTask<String, Void, String> {
    JsonArray array;
    DataBaseHelper dbH;
    Context context;

    boolean progressBar;

    public EventInfoAsyncTask(JsonArray array, DataBaseHelper dbH, Context ctx) {

        this.array = array;
        this.dbH = dbH;
        this.context = ctx;
        this.progressBar = false;

    }

    /**
     * The four-argument form sets progressBar from the caller; the three-argument form leaves it
     * false.
     */
    public EventInfoAsyncTask(JsonArray array, DataBaseHelper dbH, Context ctx, Boolean progressBar) {

        this.array = array;
        this.dbH = dbH;
        this.context = ctx;
        this.progressBar = progressBar;

    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        //Get the Event info
        if (array.size() > 0) {
            // Elements after the first are ignored.
            JsonObject obj = array.get(0).getAsJsonObject();


            // Each of these five members must be a JSON array. A missing or non-array member
            // throws before saveEvent is reached, so nothing is saved.
            JsonArray floorPlans = obj.get("eventFloorPlans").getAsJsonArray();
            JsonArray eventDocuments = obj.get("eventDocuments").getAsJsonArray();
            JsonArray eventSessionsThemes = obj.get("eventSessionsThemes").getAsJsonArray();
            JsonArray eventSessionsCategories = obj.get("eventSessionsCategories").getAsJsonArray();
            JsonArray eventRooms = obj.get("eventRooms").getAsJsonArray();


            // A JSON null would turn into the text "null", because toString is used and not
            // getAsString; the title and header are kept as plain text.
            String eventId = obj.get("eventId").toString();
            String eventTitle = MiscUtils.text(obj.get("eventTitle"));
            // A JSON string prints here with its surrounding quotes, e.g. "15" keeps both quote
            // marks until the replace calls below remove them.
            String eventStartDate = obj.get("eventStartDate").toString();
            String eventEndDate = obj.get("eventEndDate").toString();
            String eventHeaderInfo = MiscUtils.text(obj.get("eventHeaderInfo"));
            String websiteOrganizingCommittee = obj.get("websiteOrganizingCommittee").toString();
            String eventWebsite = obj.get("eventWebsite").toString();
            String venueUrl = obj.get("venueUrl").toString();
            String logoUrl = obj.get("logoUrl").toString();
            String eventDocuments_string = eventDocuments.toString();
            String floorPlans_string = floorPlans.toString();
            String eventSessionsCategories_string = eventSessionsCategories.toString();
            String eventSessionsThemes_string = eventSessionsThemes.toString();
            String eventRooms_string = eventRooms.toString();
            // The other scalar fields lose their quotes; the arrays are stored as raw JSON text for later
            // parsing, as in getCategory.
            Event ev = new Event(eventId.replace("\"", ""), eventTitle, eventStartDate.replace("\"", ""), eventEndDate.replace("\"", ""), eventHeaderInfo, websiteOrganizingCommittee.replace("\"", ""), eventWebsite.replace("\"", ""), venueUrl.replace("\"", ""), logoUrl.replace("\"", ""), eventDocuments_string, floorPlans_string, eventSessionsCategories_string, eventSessionsThemes_string, eventRooms_string);

            // Reached only after every member has been read, so a failure above leaves no partial
            // event stored.
            dbH.saveEvent(ev);
        }
        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {

        if (progressBar) {


        }


    }


}
