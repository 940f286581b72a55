/*
 * Copies profile records from a JSON array into the local database on a background thread, then
 * lets the waiting screen close its progress indicator. doInBackground builds a Profile from each
 * element and saves it. Once every element is stored, onPostExecute runs on the main thread and
 * sends a local "close_progress" broadcast.
 */
package gr.brivetia.ccta.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.Utils.Manager;

public class ProfileAsynctask extends AsyncTask<String, Void, String> {
    JsonArray array;
    DataBaseHelper dbH;
    Context context;
    Manager manager = new Manager();
    public ProfileAsynctask(JsonArray array, DataBaseHelper dbH,Context context) {
        this.array=array;
        this.dbH=dbH;
        this.context=context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        // Each element must be a JSON object with all nine keys. A missing key makes get return
        // null, so toString throws and the remaining profiles are not saved.
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = array.get(i).getAsJsonObject();
            // toString returns the JSON form, so the string value abc arrives as "abc" and the
            // replace calls strip the quotes. A JSON null becomes the text null.
            String userId = object.get("userId").toString();
            String userName = object.get("userName").toString();
            String userSurname = object.get("userSurname").toString();
            String userPhotoUrl = object.get("userPhotoUrl").toString();
            String userTitle = object.get("userTitle").toString();
            String userDepartment = object.get("userDepartment").toString();
            String userDepartment2 = object.get("userDepartment2").toString();
            String userOrganization1 = object.get("userOrganization1").toString();
            String userOrganization2 = object.get("userOrganization2").toString();
            Profile myProfile = new Profile(userId.replace("\"", ""), userName.replace("\"", ""), userSurname.replace("\"", ""), userPhotoUrl.replace("\"", ""), userTitle.replace("\"", ""), userDepartment.replace("\"", ""), userDepartment2.replace("\"", ""), userOrganization1.replace("\"", ""), userOrganization2.replace("\"", ""));
            dbH.saveProfile(myProfile);
        }
        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {
        // LocalBroadcastManager delivers this only to receivers registered in this app's process.
        Intent intent=new Intent("close_progress");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
