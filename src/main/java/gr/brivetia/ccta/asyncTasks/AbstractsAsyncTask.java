/*
 * Walks the JSON array in order on a background thread and writes one abstracts row per element,
 * so a later element with an existing id replaces the earlier text. The string parameters and the
 * "" result carry nothing.
 */
package gr.brivetia.ccta.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.ccta.Database.Abstract;
import gr.brivetia.ccta.Database.DataBaseHelper;

/**
 * Saves each {presentationId, presentationDesc} of the array as a presentation abstract.
 */
public class AbstractsAsyncTask extends AsyncTask<String, Void, String> {
    JsonArray array;
    DataBaseHelper dbH;
    Context context;

    public AbstractsAsyncTask(JsonArray array, DataBaseHelper dbH, Context context) {
        this.array = array;
        this.dbH = dbH;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = array.get(i).getAsJsonObject();
            // toString gives the JSON form, quotes included, so the replace below strips every
            // double quote, including any inside the text; escape sequences such as \n stay as two
            // characters. A missing key makes get return null and toString throw.
            String presentationId = object.get("presentationId").toString();
            String presentationDesc = object.get("presentationDesc").toString();
            dbH.saveAbstract(new Abstract(presentationId.replace("\"", ""), presentationDesc.replace("\"", "")));
        }
        return "";
    }
}
