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

/**
 * Same as AgendaAsyncTask but stores an empty chair list and starts no follow-up sync.
 */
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
        // Shares the same preferences file as AgendaAsyncTask, so titles from both tasks are
        // mixed.
        prefs = context.getSharedPreferences("Presetations", Context.MODE_PRIVATE);
        for (int i = 0; i < array.size(); i++) {
            JsonArray arrayNew = array.get(i).getAsJsonArray();
            Log.i("array", "" + arrayNew.size());
            for (int k = 0; k < arrayNew.size(); k++) {

                JsonObject obj = arrayNew.get(k).getAsJsonObject();
                // toString returns JSON text; quotes are removed only when the Presentation is
                // built.
                String presentationId = obj.get("presentationId").toString();
                String presentationTitle = obj.get("presentationTitle").toString();
                prefs.edit().putString(presentationTitle.replace("\"", ""), presentationTitle.replace("\"", "")).apply();
                String presentationStartDateTime = obj.get("presentationStartDateTime").toString();
                String presentationMins = obj.get("presentationMins").toString();
                String room = obj.get("room").toString();
                String itemDesc = obj.get("itemDesc").toString();
                String categoryId = obj.get("categoryId").toString();
                String trackId = obj.get("trackId").toString();
                // Only the last argument, the chair list, differs from AgendaAsyncTask: it is
                // always empty here.
                Presentation p = new Presentation(presentationId.replace("\"", ""), presentationTitle.replace("\"", ""), itemDesc.replace("\"", ""), presentationStartDateTime.replace("\"", ""), presentationMins.replace("\"", ""), room.replace("\"", ""), categoryId.replace("\"", ""), trackId.replace("\"", ""), "");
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
