/*
 * Saves papers from a sync response in the local database on a background thread, one Paper for
 * each element of the input array. Scalar members are turned into text and stripped of JSON
 * quotes, and the title is taken as plain text. The chair list and the presentation documents are
 * kept as raw JSON text. If the four-argument constructor was given true, onPostExecute then sends
 * a broadcast on the main thread.
 */
package gr.brivetia.ccta.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Paper;
import gr.brivetia.ccta.Utils.MiscUtils;

public class PaperAsyncTask extends AsyncTask<String, Void, String> {
    JsonArray array;
    DataBaseHelper dbH;
    Context context;

    boolean progressBar;

    public PaperAsyncTask(JsonArray array, DataBaseHelper dbH, Context ctx) {

        this.array = array;
        this.dbH = dbH;
        this.context = ctx;
        this.progressBar = false;
    }

    /**
     * The four-argument form lets the caller ask for the broadcast after saving; the
     * three-argument form leaves progressBar false.
     */
    public PaperAsyncTask(JsonArray array, DataBaseHelper dbH, Context ctx, Boolean progressBar) {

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
        for (int i = 0; i < array.size(); i++) {
            // Every element must be an object with all the members read below. A missing member
            // makes get return null, and the task throws, leaving the earlier papers saved.
            JsonObject object = array.get(i).getAsJsonObject();
            JsonArray chairListText = object.get("chairListText").getAsJsonArray();
            // toString on a JSON string keeps its quotes, which the replace calls in the Paper
            // constructor call remove; a JSON null becomes the text null.
            String presentationId = object.get("presentationId").toString();
            // The title is kept as plain text, as the agenda tasks keep it, since both key the
            // "Presetations" preferences.
            String presentationTitle = MiscUtils.text(object.get("presentationTitle"));
            String presentationStartDateTime = object.get("presentationStartDateTime").toString();
            String presentationMins = object.get("presentationMins").toString();
            String userId = object.get("userId").toString();
            String chairListText_string = chairListText.toString();
            String categoryId = object.get("categoryId").toString();
            String trackId = object.get("trackId").toString();
            String presentationCode = object.get("presentationCode").toString();
            String sessionId = object.get("sessionId").toString();
            String room = object.get("room").toString();
            String myPresentation = object.get("myPresentation").toString();
            String videoUrl = object.get("videoUrl").toString();
            // presentationDocs must be a JSON array; it is stored as raw JSON text, e.g. [] when
            // empty.
            JsonArray presentationDocs = object.get("presentationDocs").getAsJsonArray();
            String presentationDocs_string = presentationDocs.toString();
            Paper p = new Paper(presentationId.replace("\"", ""), presentationTitle, presentationStartDateTime.replace("\"", ""), presentationMins.replace("\"", ""), userId.replace("\"", ""), chairListText_string, categoryId.replace("\"", ""), trackId.replace("\"", ""), presentationCode.replace("\"", ""), sessionId.replace("\"", ""), presentationDocs_string, room.replace("\"", ""), myPresentation.replace("\"", ""), videoUrl.replace("\"", ""));

            // Each paper is stored as soon as it is built, before the next element is read.
            dbH.savePaper(p);
        }

        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {
        // False unless the four-argument constructor was given true; in that case nothing is sent.
        if (progressBar) {
            Intent intent = new Intent("MyCustomIntent");
            // setAction replaces the "MyCustomIntent" action given to the constructor, so
            // receivers see only this action.
            intent.setAction("gr.infovaya.resetData_papers");
            context.sendBroadcast(intent);
        }


    }


}
