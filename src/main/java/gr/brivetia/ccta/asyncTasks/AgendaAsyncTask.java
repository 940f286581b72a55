/*
 * Stores agenda presentations from a sync response in the local database on a background thread,
 * then starts the next sync step. The input is an array of arrays of presentation objects. Each
 * object becomes a Presentation saved through saveAgenda, and its title is also written into the
 * "Presetations" preferences. When doInBackground ends, onPostExecute runs on the main thread and
 * calls Manager.returnProfilesGeneralSync with the same context.
 */
package gr.brivetia.ccta.asyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

public class AgendaAsyncTask extends AsyncTask<String, Void, String> {
    JsonArray array;
    DataBaseHelper dbH;
    Context context;
    SharedPreferences prefs;
    Manager manager = new Manager();

    public AgendaAsyncTask(JsonArray array, DataBaseHelper dbH, Context ctx) {

        this.array = array;
        this.dbH = dbH;
        this.context = ctx;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        // The same preferences file that AgendaGeneralAsyncTask writes. A separate apply is queued
        // for each presentation.
        prefs = context.getSharedPreferences("Presetations", Context.MODE_PRIVATE);
        for (int i = 0; i < array.size(); i++) {
            // Each outer element must be a JSON array; an object there makes getAsJsonArray throw,
            // and the task stops.
            JsonArray arrayNew = array.get(i).getAsJsonArray();
            Log.i("array", "" + arrayNew.size());
            for (int k = 0; k < arrayNew.size(); k++) {

                JsonObject obj = arrayNew.get(k).getAsJsonObject();
                String presentationId = MiscUtils.text(obj.get("presentationId"));
                String presentationTitle = MiscUtils.text(obj.get("presentationTitle"));
                // Keys and values are the same title, so identical titles collapse into one entry.
                prefs.edit().putString(presentationTitle, presentationTitle).apply();
                String presentationStartDateTime = MiscUtils.text(obj.get("presentationStartDateTime"));
                String presentationMins = MiscUtils.text(obj.get("presentationMins"));
                String room = MiscUtils.text(obj.get("room"));
                String itemDesc = MiscUtils.text(obj.get("itemDesc"));
                String categoryId = MiscUtils.text(obj.get("categoryId"));
                String trackId = MiscUtils.text(obj.get("trackId"));
                // The chair list is kept as raw JSON text, unlike the other fields, which are kept
                // as plain text.
                JsonArray chairListText = obj.get("chairListText").getAsJsonArray();
                // toString gives compact JSON text, e.g. ["A","B"], which has to be parsed again
                // when read back.
                String chairListText_string = chairListText.toString();
                Presentation p = new Presentation(presentationId, presentationTitle, itemDesc, presentationStartDateTime, presentationMins, room, categoryId, trackId, chairListText_string);
                // Each presentation is saved as soon as it is built, so an exception partway
                // through leaves the earlier ones stored.
                dbH.saveAgenda(p);


            }

        }


        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread once doInBackground has returned; its "" result is not read.
        manager.returnProfilesGeneralSync(context);

    }


}
