/*
 * Stores a reduced profile of id, name, surname and two organizations for each object in a JSON
 * array, working off the main thread through saveProfile_Small. Each value is read as JSON text
 * and has its double quotes removed before the Profile is built, so every element must carry those
 * five keys.
 */
package gr.brivetia.ccta.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Profile;

public class SaveSmallProfileAsyncTask extends AsyncTask<String, Void, String> {
    JsonArray array;
    DataBaseHelper dbH;
    Context context;
    boolean progressBar;

    /**
     * This constructor leaves the progressBar flag false.
     */
    public SaveSmallProfileAsyncTask(JsonArray array, DataBaseHelper dbH, Context context) {
        this.array = array;
        this.dbH = dbH;
        this.context = context;
        progressBar=false;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public SaveSmallProfileAsyncTask(JsonArray array, DataBaseHelper dbH, Context context,Boolean progressBar) {
        this.array = array;
        this.dbH = dbH;
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected String doInBackground(String... params) {
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = array.get(i).getAsJsonObject();
            // toString yields quoted JSON, so the value abc comes back as "abc". replace then
            // drops every double-quote character, including any inside the value.
            String userId = object.get("userId").toString();
            String userName = object.get("userName").toString();
            String userSurname = object.get("userSurname").toString();
            String userOrganization1 = object.get("userOrganization1").toString();
            String userOrganization2 = object.get("userOrganization2").toString();

            Profile myProfile = new Profile(userId.replace("\"", ""), userName.replace("\"", ""), userSurname.replace("\"", ""), userOrganization1.replace("\"", ""), userOrganization2.replace("\"", ""));
            dbH.saveProfile_Small(myProfile);
        }

        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {
        if(this.progressBar) {

        }
    }
}
