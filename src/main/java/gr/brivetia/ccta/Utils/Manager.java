/*
 * Talks to the conference backend and keeps the local database in step with it: each public method
 * posts a form request to Configuration.BackendUrl plus an endpoint name and passes the JSON reply
 * to a DataBaseHelper or an async task that stores it. Most requests send the saved login token as
 * apiKey, and the event-scoped ones also send the fixed event id. login stores that token under
 * "token" in default shared preferences, and every later call reads it back from there, so a call
 * made before a successful login sends an empty key. returnDataVersions drives incremental sync:
 * check_versioning compares server version numbers with ones kept in preferences and calls only
 * the fetchers whose data changed. Unattend requests made while offline are queued in preferences
 * and replayed after the next online unattend completes.
 */
package gr.brivetia.ccta.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import gr.brivetia.ccta.Activities.BrowserActivity;
import gr.brivetia.ccta.Activities.LoginActivity;
import gr.brivetia.ccta.Activities.MainActivity;
import gr.brivetia.ccta.Activities.ProfileActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.asyncTasks.AbstractsAsyncTask;
import gr.brivetia.ccta.asyncTasks.AgendaAsyncTask;
import gr.brivetia.ccta.asyncTasks.AgendaGeneralAsyncTask;
import gr.brivetia.ccta.asyncTasks.EventInfoAsyncTask;
import gr.brivetia.ccta.asyncTasks.PaperAsyncTask;
import gr.brivetia.ccta.asyncTasks.ProfileAsynctask;
import gr.brivetia.ccta.asyncTasks.SaveSmallProfileAsyncTask;
import gr.brivetia.ccta.asyncTasks.SessionAsyncTask;
import gr.brivetia.ccta.asyncTasks.SyncAgendaAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no per-request state besides dbH, so one instance can run several requests at once; each
 * reply callback builds its own DataBaseHelper but stores it in the shared field.
 */
public class Manager {
    /**
     * Shows and hides the progress bar, checks connectivity and shows alert dialogs for login,
     * attend and Unattend.
     */
    MiscUtils utils=new MiscUtils();
    /**
     * Sent as "eventId" on every event-scoped request, so this client only ever reads or writes
     * this one event: event 8, the one every screen reads.
     */
    String eventid = "8";
    /**
     * Reassigned in almost every reply callback and in attend before its request starts. A
     * callback that reads the field later gets whichever helper was assigned most recently, not
     * necessarily the one it created.
     */
    DataBaseHelper dbH;

    /**
     * Reads the bundled seed.json asset as UTF-8 text, or returns null if opening or reading it
     * throws an IOException.
     */
    public String loadJSONFromAsset(Context new_context) {
        String json = null;
        try {
            InputStream is = new_context.getAssets().open("seed.json");
            // The buffer is sized from available() and filled with a single read call, so the
            // whole asset is taken to be available at once.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Fills the database from the bundled seed instead of the network. It starts one async task
     * for each of five top-level arrays, using the three-argument constructors, where the online
     * fetchers pass an extra true.
     */
    public void sync_from_json(Context new_context) {
        String seed=loadJSONFromAsset(new_context);
        JsonParser parser = new JsonParser( );
        // A missing asset gives a null seed, and a missing key below gives a null from get; either
        // case throws out of this method, since nothing here catches it.
        JsonObject o = parser.parse(seed).getAsJsonObject();
        dbH = new DataBaseHelper(new_context);
        JsonArray arr = o.get("returnEventInfo").getAsJsonArray();
        // Each task is started as soon as its array is read, so all five may run while the later
        // arrays are still being parsed. They share the one helper created just above.
        new EventInfoAsyncTask(arr,dbH,new_context).execute("");

        arr = o.get("returnSessions").getAsJsonArray();
        new SessionAsyncTask(arr,dbH,new_context).execute("");

        arr = o.get("returnPapers").getAsJsonArray();
        new PaperAsyncTask(arr,dbH,new_context).execute("");

        arr = o.get("returnEventAuthorsAndChairs").getAsJsonArray();
        new SaveSmallProfileAsyncTask(arr,dbH,new_context).execute("");

        arr = o.get("returnAbstracts").getAsJsonArray();
        new AbstractsAsyncTask(arr,dbH,new_context).execute("");
    }

    /**
     * Posts the credentials to appLogin. On success it saves the returned apiKey and opens
     * MainActivity; on a false "error" flag it shows an invalid-credentials alert. The progress
     * bar is shown first and is hidden on every path before any alert or screen change.
     */
    public void login(final LoginActivity context, String usernmame,String password){
        utils.show_progressBar(context);
        if(utils.isNetworkAvailable(context)) {
            Ion.with(context)
                    .load(Configuration.BackendUrl + "appLogin")
                    .setBodyParameter("username", usernmame)
                    .setBodyParameter("password", password)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                if (!result.get("error").getAsBoolean()) {
                                    // toString on a JSON string keeps its surrounding quotes, for
                                    // example "\"abc\"" for abc, which is why the quotes are
                                    // stripped before saving.
                                    String apikey = result.get("apiKey").toString();
                                    SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = sf.edit();
                                    editor.putString("token", apikey.replace("\"", ""));
                                    // commit writes synchronously, so the token is stored before
                                    // MainActivity starts and reads it.
                                    editor.commit();
                                    utils.hide_progressBar();
                                    Intent myIntent = new Intent(context, MainActivity.class);
                                    context.startActivity(myIntent);
                                }else{
                                    utils.hide_progressBar();
                                    utils.AlertDialog(context, "Invalid Email or Password");
                                }
                            } catch (Exception e2) {
                                // A failed request gives a null result: the progress closes and
                                // the no-connection alert shows.
                                Log.e("Exception ", e2.toString());
                                utils.hide_progressBar();
                                utils.AlertDialog(context, context.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    });
        }else{
            utils.hide_progressBar();
            utils.AlertDialog(context, context.getResources().getString(R.string.no_internet_connection));
        }
    }
    /**
     * Downloads the event record and hands it to EventInfoAsyncTask. It is called from
     * check_versioning when the server's eventVersion is newer than the stored one.
     */
    public void returnEventInfo(final Context new_context){
        String url = Configuration.BackendUrl + "returnEvents";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");

        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", eventid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            Log.i("download","returnEventInfo");
                            if(result!=null) {
                                // Only this fetcher and login check the reply's "error" flag; a
                                // reply with the flag set is ignored without any log.
                                if (!result.get("error").getAsBoolean()) {
                                    JsonArray arr = result.get("result").getAsJsonArray();
                                    dbH = new DataBaseHelper(new_context);
                                    new EventInfoAsyncTask(arr,dbH,new_context,true).execute("");
                                }
                            }
                        } catch (Exception e2) {
                            Log.e("Exception ", e2.toString());
                        }
                    }
                });
    }
    /**
     * Fetches the agenda and stores it through AgendaAsyncTask. It does not read the "error" flag,
     * so any non-null reply with a "result" array is stored.
     */
    public void returnAgenda(final Context new_context){

        String url = Configuration.BackendUrl + "returnAgenda";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        // The local "open_progress" broadcast goes out before the request starts, so registered
        // receivers react even when the request later fails.
        Intent notifyIntent = new Intent("open_progress");
        LocalBroadcastManager.getInstance(new_context).sendBroadcast(notifyIntent);
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", eventid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Log.i("download","returnAgenda ");
                        try {
                            dbH = new DataBaseHelper(new_context);
                            if(result!=null) {
                                JsonArray arr = result.get("result").getAsJsonArray();
                                Log.i("array",""+arr.size());
                                new AgendaAsyncTask(arr,dbH, new_context).execute("");
                            }
                        } catch (Exception e2) {
                            Log.e("Exception ", e2.toString());
                        }
                    }
                });
    }
    /**
     * Uses the same endpoint as returnAgenda but sends no progress broadcast, records the time of
     * the last successful agenda reply, and stores the data through AgendaGeneralAsyncTask
     * instead.
     */
    public void returnAgendaGeneralSync(final Context new_context){
        String url = Configuration.BackendUrl + "returnAgenda";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", eventid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Log.i("download","returnAgenda ");
                        try {
                            dbH = new DataBaseHelper(new_context);
                            if(result!=null) {
                                Date current_date=new Date();
                                // Written only for a non-null reply and before parsing, so a reply
                                // lacking a "result" array still updates the timestamp.
                                // Date.toString gives a human-readable time, not milliseconds.
                                sf.edit().putString("time_passed_agenda", current_date.toString()).apply();
                                JsonArray arr = result.get("result").getAsJsonArray();
                                Log.i("array",""+arr.size());
                                new AgendaGeneralAsyncTask(arr,dbH, new_context).execute("");
                            }
                        } catch (Exception e2) {
                            Log.e("Exception in agenda", e2.toString());
                        }
                    }
                });
    }
    /**
     * Downloads sessions for the event and stores them through SessionAsyncTask with the extra
     * true flag. check_versioning calls it when sessionsVersion rises.
     */
    public void returnSessions(final Context new_context){

        String url = Configuration.BackendUrl + "returnSessions";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");

        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", eventid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Log.i("download","returnSessions ");
                        try {
                            dbH = new DataBaseHelper(new_context);
                            if(result!=null) {
                                JsonArray arr = result.get("result").getAsJsonArray();
                                new SessionAsyncTask(arr,dbH,new_context,true).execute("");
                            }
                        } catch (Exception e2) {
                            Log.e("Exception ", e2.toString());
                        }
                    }
                });
    }
    /**
     * Downloads papers when papersVersion rises. A null reply is skipped silently, and any parsing
     * failure is logged.
     */
    public void returnPapersGeneralSync(final Context new_context){
        String url = Configuration.BackendUrl + "returnPapers";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", eventid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        dbH = new DataBaseHelper(new_context);
                        if(result!=null) {
                            try {
                                Log.i("download","returnPapersGeneralSync ");
                                // The papers come nested one level deeper than the other lists:
                                // "result" is an array whose first element is itself the paper
                                // array. An empty outer array throws here and is logged.
                                JsonArray o = result.get("result").getAsJsonArray().get(0).getAsJsonArray();
                                new PaperAsyncTask(o,dbH,new_context,true).execute("");
                            } catch (Exception e2) {
                                Log.e("Exception ", e2.toString());
                            }
                        }
                    }
                });
    }
    /**
     * Downloads the full profile list and stores it through ProfileAsynctask. The outer try only
     * covers building and starting the request; failures inside the reply are caught by the inner
     * one.
     */
    public void returnProfilesGeneralSync(final Context new_context){

        String url = Configuration.BackendUrl + "returnProfilesList";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        final String token = sf.getString("token", "");
        try {
            Ion.with(new_context)
                    .load(url)
                    .setBodyParameter("apiKey", token)
                    .setBodyParameter("eventId", eventid)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            dbH = new DataBaseHelper(new_context);
                            try {
                                Log.i("download","returnProfilesGeneralSync ");
                                Date current_date=new Date();
                                // The timestamp is saved before the reply is read, so it advances
                                // even when the result is null and the next line throws.
                                sf.edit().putString("time_passed_profiles", current_date.toString()).apply();
                                JsonArray arr = result.get("result").getAsJsonArray();
                                new ProfileAsynctask(arr,dbH,new_context).execute("");
                            } catch (Exception e2) {
                                Log.e("Exception ", e2.toString());
                            }
                        }
                    });
        }catch (Exception e){
            Log.i("error",e.toString());
        }
    }
    /**
     * Downloads the authors-and-chairs list when authorsAndChairsVersion rises. There is no null
     * check, so a failed request throws inside the try and is only logged.
     */
    public void returnProfilesSmallGeneralSync(final Context new_context){
        String url = Configuration.BackendUrl + "returnEventAuthorsAndChairs";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", eventid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        dbH = new DataBaseHelper(new_context);
                        try {
                            Log.i("download","returnProfilesSmallGeneralSync ");
                            JsonArray arr = result.get("result").getAsJsonArray();
                            new SaveSmallProfileAsyncTask(arr,dbH,new_context,true).execute("");
                        } catch (Exception e2) {
                            Log.e("Exception ", e2.toString());
                        }
                    }
                });
    }
    /**
     * Fetches the logged-in user's own profile, saves it as a new row with saveProfile, and passes
     * it to the calling ProfileActivity with false. returnProfile differs only in taking a userId,
     * calling updateProfile and passing true.
     */
    public void returnMyProfile(final ProfileActivity new_context){
        String url = Configuration.BackendUrl + "returnMyProfile";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        try{
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", eventid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            dbH = new DataBaseHelper(new_context);
                            try {
                                // A null reply, a missing "result" or any missing field below
                                // throws a NullPointerException. It is logged by the inner catch,
                                // and nothing is saved or shown.
                                JsonArray arr = result.get("result").getAsJsonArray();
                                // An empty result array leaves the database and the screen
                                // untouched. Only the first element is read when there are
                                // several.
                                if(arr.size()!=0) {
                                    JsonObject jObject = arr.get(0).getAsJsonObject();
                                    // Each value is taken with toString and then stripped of every
                                    // double quote. This removes the JSON string's enclosing
                                    // quotes, and also any quotes inside the text; a JSON null
                                    // arrives as the text null.
                                    String userId = jObject.get("userId").toString();
                                    String userName = jObject.get("userName").toString();
                                    String userSurname = jObject.get("userSurname").toString();
                                    String userPhotoUrl = jObject.get("userPhotoUrl").toString();
                                    String userTitle = jObject.get("userTitle").toString();
                                    String userDepartment = jObject.get("userDepartment").toString();
                                    String userDepartment2 = jObject.get("userDepartment2").toString();
                                    String userOrganization1 = jObject.get("userOrganization1").toString();
                                    String userOrganization2 = jObject.get("userOrganization2").toString();
                                    String userCV = jObject.get("userCV").toString();
                                    String userAdd1 = jObject.get("userAdd1").toString();
                                    String userAdd2 = jObject.get("userAdd2").toString();
                                    String userPhone = jObject.get("userPhone").toString();
                                    String userMobile = jObject.get("userMobile").toString();
                                    String userCountry = jObject.get("userCountry").toString();
                                    String userPostcode = jObject.get("userPostcode").toString();
                                    String userCorrEmail = jObject.get("userCorrEmail").toString();
                                    String userWebsite = jObject.get("userWebsite").toString();
                                    String userSummary = jObject.get("userSummary").toString();
                                    String userCity = jObject.get("userCity").toString();
                                    Profile new_prof= new Profile(userId.replace("\"", ""),
                                            userName.replace("\"", ""),
                                            userSurname.replace("\"", ""),
                                            userPhotoUrl.replace("\"", ""),
                                            userTitle.replace("\"", ""),
                                            userDepartment.replace("\"", ""),
                                            userDepartment2.replace("\"", ""),
                                            userOrganization1.replace("\"", ""),
                                            userOrganization2.replace("\"", ""),
                                            userCV.replace("\"", ""),
                                            userAdd1.replace("\"", ""),
                                            userAdd2.replace("\"", ""),
                                            userPhone.replace("\"", ""),
                                            userMobile.replace("\"", ""),
                                            userCountry.replace("\"", ""),
                                            userPostcode.replace("\"", ""),
                                            userCorrEmail.replace("\"", ""),
                                            userWebsite.replace("\"", ""),
                                            userSummary.replace("\"", ""),
                                            userCity.replace("\"", ""));
                                    // The profile is stored before the activity builds its links,
                                    // so the activity can read it back from the database.
                                    dbH.saveProfile(new_prof);
                                    new_context.setUpLinks(new_prof,false);
                                }

                            } catch (Exception e3) {
                                Log.e("error", e3.toString());
                            }
                        } catch (Exception e3) {
                            Log.e("error", e3.toString());
                        }

                    }
                });
        }catch (Exception e){
            Log.e("error",e.toString());
        }
    }
    /**
     * Fetches the profile of the given userId, overwrites the stored row with updateProfile, and
     * asks the activity to set up its links with true.
     */
    public void returnProfile(final ProfileActivity new_context, String userId){
        String url = Configuration.BackendUrl + "returnProfile";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        try{
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", eventid)
                .setBodyParameter("userId",userId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        dbH = new DataBaseHelper(new_context);
                        try {
                            // A null reply throws here and is logged, leaving the stored profile
                            // unchanged.
                            JsonArray arr = result.get("result").getAsJsonArray();
                            if(arr.size()!=0) {
                                JsonObject jObject = arr.get(0).getAsJsonObject();
                                String userId = jObject.get("userId").toString();
                                String userName = jObject.get("userName").toString();
                                String userSurname = jObject.get("userSurname").toString();
                                String userPhotoUrl = jObject.get("userPhotoUrl").toString();
                                String userTitle = jObject.get("userTitle").toString();
                                String userDepartment = jObject.get("userDepartment").toString();
                                String userDepartment2 = jObject.get("userDepartment2").toString();
                                String userOrganization1 = jObject.get("userOrganization1").toString();
                                String userOrganization2 = jObject.get("userOrganization2").toString();
                                String userCV = jObject.get("userCV").toString();
                                String userAdd1 = jObject.get("userAdd1").toString();
                                String userAdd2 = jObject.get("userAdd2").toString();
                                String userPhone = jObject.get("userPhone").toString();
                                String userMobile = jObject.get("userMobile").toString();
                                String userCountry = jObject.get("userCountry").toString();
                                String userPostcode = jObject.get("userPostcode").toString();
                                String userCorrEmail = jObject.get("userCorrEmail").toString();
                                String userWebsite = jObject.get("userWebsite").toString();
                                String userSummary = jObject.get("userSummary").toString();
                                String userCity = jObject.get("userCity").toString();
                                // The field order here must match the Profile constructor's
                                // parameter order; every field is passed as a String with all
                                // double quotes removed.
                                Profile new_prof= new Profile(userId.replace("\"", ""),
                                        userName.replace("\"", ""),
                                        userSurname.replace("\"", ""),
                                        userPhotoUrl.replace("\"", ""),
                                        userTitle.replace("\"", ""),
                                        userDepartment.replace("\"", ""),
                                        userDepartment2.replace("\"", ""),
                                        userOrganization1.replace("\"", ""),
                                        userOrganization2.replace("\"", ""),
                                        userCV.replace("\"", ""),
                                        userAdd1.replace("\"", ""),
                                        userAdd2.replace("\"", ""),
                                        userPhone.replace("\"", ""),
                                        userMobile.replace("\"", ""),
                                        userCountry.replace("\"", ""),
                                        userPostcode.replace("\"", ""),
                                        userCorrEmail.replace("\"", ""),
                                        userWebsite.replace("\"", ""),
                                        userSummary.replace("\"", ""),
                                        userCity.replace("\"", ""));
                                dbH.updateProfile(new_prof);
                                new_context.setUpLinks(new_prof,true);
                            }

                        } catch (Exception e3) {
                            Log.e("error", e3.toString());
                        }
                    }
                });
        }catch (Exception e){
            Log.e("error",e.toString());
        }
    }
    /**
     * Marks a presentation as attended on the server and in the local agenda. Online, the local
     * mark is written only when the reply arrives; offline, no request is made and the agenda is
     * marked "0" instead.
     */
    public void attend(final Context new_context, final Presentation presentation){
        String url = Configuration.BackendUrl + "attendUnattend";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        // Assigned before the request so that the offline branch and the reply callback both have
        // a helper; the callback reads the field when it runs.
        dbH = new DataBaseHelper(new_context);
        if(utils.isNetworkAvailable(new_context)) {
            Ion.with(new_context)
                    .load(url)
                    .setBodyParameter("apiKey", token)
                    .setBodyParameter("presentationId", presentation.getPresentationId())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                // Runs before the reply is inspected, so a failed request with a
                                // null result still marks the presentation "1" and starts the sync
                                // task. Only the log line after them throws.
                                dbH.updateAgenda(presentation.getPresentationId(), "1");
                                new SyncAgendaAsyncTask(new_context).execute("");
                                Log.i("status", result.toString());
                            } catch (Exception e2) {
                                Log.e("Exception ", e2.toString());
                            }
                        }
                    });
        }else{
            dbH.updateAgenda(presentation.getPresentationId(), "0");
        }
    }
    /**
     * Sends an unattend request with unmarkUser "false" to the same endpoint attend uses. Offline,
     * the id is added to the "removedPresetations" queue in preferences instead. After an online
     * reply, the remaining queued ids are sent one call each.
     */
    public void Unattend(final Context new_context, final String presentationId){
        String url = Configuration.BackendUrl + "attendUnattend";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        final String token = sf.getString("token", "");
        final SharedPreferences.Editor editor=sf.edit();
        Gson gson = new Gson();
        String jsonText=sf.getString("removedPresetations", null);
        // Gson reads the stored JSON array back as a list of strings. With no stored queue, the
        // key is missing and jsonText is null, and text ends up null.
        final ArrayList<String> text = gson.fromJson(jsonText, ArrayList.class);
        if(utils.isNetworkAvailable(new_context)){
            Ion.with(new_context)
                    .load(url)
                    .setBodyParameter("apiKey", token)
                    .setBodyParameter("presentationId",presentationId)
                    .setBodyParameter("unmarkUser","false")
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            dbH = new DataBaseHelper(new_context);
                            try {
                                // A null reply throws here, before the queue is touched, so queued
                                // ids stay stored for the next attempt.
                                Log.i("status", result.toString());
                                if(text!=null) {
                                    for (int i=0;i<text.size();i++){
                                        // Removes the id just sent so it is not replayed. For
                                        // example, a queue of 12, 15 after sending 15 leaves only
                                        // 12.
                                        if(presentationId.equals(text.get(i))){
                                            text.remove(i);
                                        }
                                    }
                                    // The stored queue is emptied before the replay, so
                                    // each queued id is sent once.
                                    editor.remove("removedPresetations").commit();
                                    for (int i=0;i<text.size();i++){
                                        // Each replay is a full Unattend call: it reads the
                                        // now-empty preferences, and if the network has dropped by
                                        // then, it queues its id again.
                                        Unattend(new_context,text.get(i));
                                    }
                                }
                            } catch (Exception e2) {
                                Log.e("Exception ", e2.toString());
                            }
                        }
                    });
        }else{
            // offline: remember the presentation so it can be unattended later
            if(text==null){
                // The first offline unattend creates the queue. Later ones append, so ids queued
                // earlier stay in order, and the same id can appear twice.
                ArrayList<String> new_array=new ArrayList<>();
                new_array.add(presentationId);
                String jsonText_new = gson.toJson(new_array);
                editor.putString("removedPresetations", jsonText_new);
                editor.commit();
            }else{
                text.add(presentationId);
                String jsonText_new = gson.toJson(text);
                editor.putString("removedPresetations", jsonText_new);
                editor.commit();
            }
        }


    }
    /**
     * Asks the server for the current version numbers of each data set and passes them to
     * check_versioning. It records the time of the last check under "time_passed_home".
     */
    public void returnDataVersions(final Context new_context){
        String url = Configuration.BackendUrl + "returnDataVersions";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        final String token = sf.getString("token", "");
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId",eventid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            // A null reply fails here, before the timestamp is written, so only
                            // replies that arrive update "time_passed_home".
                            Log.i("status", result.toString());
                            Date current_date=new Date();
                            sf.edit().putString("time_passed_home", current_date.toString()).apply();
                            JsonArray arr = result.get("result").getAsJsonArray();
                            check_versioning(new_context,arr);
                        } catch (Exception e2) {
                            Log.e("Exception ", e2.toString());
                        }
                    }
                });
    }
    /**
     * Compares four server version numbers with those stored in preferences and starts a download
     * only for the sets whose number went up. All four comparisons run first; the downloads then
     * start in a fixed order: event, sessions, papers, then authors and chairs.
     */
    void check_versioning(Context new_context,JsonArray arr){
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        boolean sync_event=false;
        boolean sync_session=false;
        boolean sync_papers=false;
        boolean sync_chairs=false;
        // A version never stored reads as 0, so on first run any non-zero server version triggers
        // a download.
        float eventVersion_float = sf.getFloat("eventVersion", 0);
        float sessionsVersion_float = sf.getFloat("sessionsVersion",0);
        float papersVersion_float = sf.getFloat("papersVersion",0);
        float authorsAndChairsVersion_float = sf.getFloat("authorsAndChairsVersion",0);
        // Only the first element is read. An empty array or an unparsable number throws out of
        // this method and is caught by the caller's handler.
        JsonObject jObject = arr.get(0).getAsJsonObject();
        String eventVersion = jObject.get("eventVersion").toString().replace("\"", "");
        // The server value may come as a JSON string or a number; stripping the quotes lets
        // Float.valueOf parse "\"3\"" and 3 alike.
        float temp_version=Float.valueOf(eventVersion);
        // A server version of 0 is stored without any download. Because 0 is then the stored
        // value, the next non-zero version counts as newer.
        if(temp_version==0){
            sf.edit().putFloat("eventVersion", temp_version).apply();
        }else{
            // For example, a stored 2.0 and a server value of 3 give 2.0 < 3.0, so the event is
            // fetched and 3.0 is stored. An equal or lower server value changes nothing.
            if(eventVersion_float<temp_version){
                sync_event=true;
                // The new version is stored before the download runs, so later checks see it as
                // current whatever the download's outcome.
                sf.edit().putFloat("eventVersion", temp_version).apply();
            }
        }
        String sessionsVersion = jObject.get("sessionsVersion").toString().replace("\"","");
        temp_version=Float.valueOf(sessionsVersion);
        if(temp_version==0){
            sf.edit().putFloat("sessionsVersion", temp_version).apply();
        }else{
            if(sessionsVersion_float<temp_version){
                sync_session=true;
                sf.edit().putFloat("sessionsVersion", temp_version).apply();
            }
        }
        String papersVersion = jObject.get("papersVersion").toString().replace("\"","");
        temp_version=Float.valueOf(papersVersion);
        if(temp_version==0){
            sf.edit().putFloat("papersVersion", temp_version).apply();
        }else{
            if(papersVersion_float<temp_version){
                sync_papers=true;
                sf.edit().putFloat("papersVersion", temp_version).apply();
            }
        }
        String authorsAndChairsVersion = jObject.get("authorsAndChairsVersion").toString().replace("\"","");
        temp_version=Float.valueOf(authorsAndChairsVersion);
        if(temp_version==0){
            sf.edit().putFloat("authorsAndChairsVersion", temp_version).apply();
        }else{
            if(authorsAndChairsVersion_float<temp_version){
                sync_chairs=true;
                sf.edit().putFloat("authorsAndChairsVersion", temp_version).apply();
            }
        }
        if(sync_event){
            returnEventInfo(new_context);
        }
        if(sync_session){
            returnSessions(new_context);
        }
        if(sync_papers){
            returnPapersGeneralSync(new_context);
        }
        if(sync_chairs){
            returnProfilesSmallGeneralSync(new_context);
        }
    }
    /**
     * Asks the server for the web address of the profile editing page and opens it in
     * BrowserActivity. No event id is sent with this request.
     */
    public void edit_profile(final Context new_context){
        String url = Configuration.BackendUrl + "returnEditProfileUrl";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            Log.i("status", result.toString());
                            // A missing "result" object or URL field throws here, and no browser
                            // opens.
                            String editProfileUrl=result.get("result").getAsJsonObject().get("editProfileUrl").toString();
                            final Intent myIntent = new Intent(new_context, BrowserActivity.class);
                            // The URL arrives as a quoted JSON string, so its quotes are removed
                            // before it is passed as the "url" extra.
                            myIntent.putExtra("url", editProfileUrl.replace("\"",""));
                            new_context.startActivity(myIntent);
                            Log.e("url is ", editProfileUrl);
                        } catch (Exception e2) {
                            Log.e("Exception ", e2.toString());
                        }
                    }
                });
    }
    /**
     * Asks the server for the edit page of one presentation, identified only by its id and the
     * token, and opens the returned URL in BrowserActivity in the same way as edit_profile.
     */
    public void editPresentation(final Context new_context,String PresentationId){
        String url = Configuration.BackendUrl + "returnEditPresentationUrl";
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(new_context);
        String token = sf.getString("token", "");
        Ion.with(new_context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("presentationId",PresentationId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            Log.i("status", result.toString());
                            // A null reply fails on the log line above, and a missing URL field
                            // fails here; both are logged without opening anything.
                            String editPresentationUrl=result.get("result").getAsJsonObject().get("editPresentationUrl").toString();
                            final Intent myIntent = new Intent(new_context, BrowserActivity.class);
                            myIntent.putExtra("url", editPresentationUrl.replace("\"",""));
                            new_context.startActivity(myIntent);
                            Log.e("url is ", editPresentationUrl);
                        } catch (Exception e2) {
                            Log.e("Exception ", e2.toString());
                        }
                    }
                });
    }
}
