/*
 * Stores agenda presentations from a sync response in the local database on a background thread,
 * in the same way as AgendaAsyncTask but without chair lists. The input is an array of arrays of
 * presentation objects. Each object becomes a Presentation with empty chair-list text and is saved
 * through saveAgenda, and its title goes into the "Presetations" preferences as both key and
 * value. onPostExecute is empty, so no further sync step starts from here.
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

public class AgendaGeneralAsyncTask extends AsyncTask<String, Void, String> {
    JsonArray array;
    DataBaseHelper dbH;
    Context context;
    SharedPreferences prefs;
    Manager manager = new Manager();

    public AgendaGeneralAsyncTask(JsonArray array, DataBaseHelper dbH, Context ctx) {

        this.array = array;
        this.dbH = dbH;
        this.context = ctx;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        // The same file that AgendaAsyncTask writes, so titles from both tasks end up in one set
        // of keys.
        prefs = context.getSharedPreferences("Presetations", Context.MODE_PRIVATE);
        for (int i = 0; i < array.size(); i++) {
            // An outer element that is not a JSON array makes getAsJsonArray throw, which ends the
            // task.
            JsonArray arrayNew = array.get(i).getAsJsonArray();
            Log.i("array", "" + arrayNew.size());
            for (int k = 0; k < arrayNew.size(); k++) {

                JsonObject obj = arrayNew.get(k).getAsJsonObject();
                // Each value is kept as plain text, with "" for a JSON null.
                String presentationId = MiscUtils.text(obj.get("presentationId"));
                String presentationTitle = MiscUtils.text(obj.get("presentationTitle"));
                prefs.edit().putString(presentationTitle, presentationTitle).apply();
                String presentationStartDateTime = MiscUtils.text(obj.get("presentationStartDateTime"));
                String presentationMins = MiscUtils.text(obj.get("presentationMins"));
                String room = MiscUtils.text(obj.get("room"));
                String itemDesc = MiscUtils.text(obj.get("itemDesc"));
                String categoryId = MiscUtils.text(obj.get("categoryId"));
                String trackId = MiscUtils.text(obj.get("trackId"));
                // The chair-list text here is "", unlike the "[]" that AgendaAsyncTask stores for
                // an empty list.
                Presentation p = new Presentation(presentationId, presentationTitle, itemDesc, presentationStartDateTime, presentationMins, room, categoryId, trackId, "");
                // Saved one at a time; if a later object throws, the earlier presentations stay
                // stored.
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


    }


}
