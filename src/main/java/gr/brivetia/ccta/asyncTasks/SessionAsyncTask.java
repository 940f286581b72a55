/*
 * Parses a JSON array of sessions and saves each one to the local database on a background thread,
 * optionally announcing afterwards that data changed. Scalar fields are read as JSON text with
 * quotes stripped. The userId and chairListText arrays are kept whole as JSON strings, and the
 * description goes through MiscUtils.text. If the four-argument constructor was given true,
 * onPostExecute sends a broadcast once all sessions are stored.
 */
package gr.brivetia.ccta.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.util.ArrayList;

public class SessionAsyncTask extends AsyncTask<String, Void, String> {
    JsonArray array;
    DataBaseHelper dbH;
    Context context;
    boolean progressBar;

    public SessionAsyncTask(JsonArray array, DataBaseHelper dbH, Context context) {
        this.array = array;
        this.dbH = dbH;
        this.context = context;
        progressBar=false;
    }

    public SessionAsyncTask(JsonArray array, DataBaseHelper dbH, Context context,Boolean v) {
        this.array = array;
        this.dbH = dbH;
        this.context = context;
        progressBar=v;
    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected String doInBackground(String... params) {
        ArrayList<Session> session=new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject obj = array.get(i).getAsJsonObject();
            // getAsJsonArray throws if the value is not a JSON array, so here userId must be an
            // array, unlike in the profile tasks.
            JsonArray user = obj.get("userId").getAsJsonArray();
            JsonArray chairListText = obj.get("chairListText").getAsJsonArray();
            String sessionId=obj.get("sessionId").toString();
            String sessionTitle=obj.get("sessionTitle").toString();
            String sessionCode=obj.get("sessionCode").toString();
            String sessionStartDateTime=obj.get("sessionStartDateTime").toString();
            String sessionMins=obj.get("sessionMins").toString();
            String room=obj.get("room").toString();
            // No replace is applied to the array text, so ["7","9"] is stored with its quotes and
            // brackets as written.
            String userString=user.toString();
            String chairListTextString=chairListText.toString();
            // This key is read with a capital C, unlike the camel-case keys around it.
            String categoryId=obj.get("CategoryId").toString();
            String trackId=obj.get("trackId").toString();
            String sessionDesc=MiscUtils.text(obj.get("sessionDesc"));
            Session ev=new Session(sessionId.replace("\"", ""),sessionTitle.replace("\"", ""),sessionCode.replace("\"", ""),sessionStartDateTime.replace("\"", ""),sessionMins.replace("\"", ""),room.replace("\"", ""),userString,chairListTextString,categoryId.replace("\"", ""),trackId.replace("\"", ""),sessionDesc);
            session.add(ev);
            // Each session is written as soon as it is built, so a failure partway leaves the
            // earlier sessions saved.
            dbH.saveSession(ev);
        }

        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {
        if(progressBar){
            Intent i = new Intent("MyCustomIntent");
            // setAction replaces the action passed to the constructor, so receivers must filter on
            // gr.infovaya.updateData. context.sendBroadcast sends it through the system, not the
            // app-local bus.
            i.setAction("gr.infovaya.updateData");
            context.sendBroadcast(i);
        }
    }
}
