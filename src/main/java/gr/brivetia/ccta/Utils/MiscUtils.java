/*
 * Collects helpers that several screens share: a network check, message and progress dialogs,
 * time, weekday and month labels, lookups of category and theme names, resets of static search
 * filters, opening files, a login check and sorting sessions. Most methods stand alone.
 * show_progressBar and hide_progressBar share the progress field, so they must be called in that
 * order on the same instance. getCategory and getTheme load an event record and parse its lists,
 * which are stored as JSON text in the form EventInfoAsyncTask saves. getDuration and sortSession
 * share the sdf format and accept start times that may still carry JSON quotes.
 */
package gr.brivetia.ccta.Utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gr.brivetia.ccta.Activities.BrowserActivity;
import gr.brivetia.ccta.Activities.LoginActivity;
import gr.brivetia.ccta.Adapters.Data;
import gr.brivetia.ccta.AnalyticsApplication;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Event;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This is a class that contain basics functions we need in many different classes.
 */
public class MiscUtils {
    /**
     * These three fields are reassigned at the start of each getCategory or getTheme call; nothing
     * here reads them from one call to the next.
     */
    Event event;
    JsonParser jsonParser;
    DataBaseHelper dbH;
    /**
     * Set by show_progressBar and dismissed by hide_progressBar; it stays null until the first
     * show, so hide must follow a show on the same instance.
     */
    ProgressDialog progress;
    /**
     * The layout of the start times that getDuration and sortSession parse; kk is the hour field
     * counted 1 to 24, not 0 to 23.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    /**
     * Hour and minute only, used for both ends of the label that getDuration builds.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("kk:mm");

    public static boolean firstSync = false;


    public MiscUtils() {
    }

    /**
     * The text of a JSON value as the server sent it: a string without its quotes and escapes, a
     * number as written, and "" for a JSON null.
     */
    public static String text(JsonElement element) {
        // isJsonNull is tested first because getAsString on a JsonNull throws
        // UnsupportedOperationException.
        return element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * Function that checks the connection status.
     *
     * @param ctx --> context
     * @return true if there is a connected network
     */
    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so that test has to come
        // before isConnected is called.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows a message with a single OK button. Back and outside taps cannot close it; the empty OK
     * listener is enough, because a dialog button closes its dialog on its own.
     */
    public void AlertDialog(Context context, String Msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.YourDialogStyle);
        builder.setMessage(Msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Function that creates some progress dialogs
     *
     * @param context
     */

    public void show_progressBar(Context context) {
        // The final true makes the dialog indeterminate. Each call replaces the stored reference,
        // so hide_progressBar closes only the dialog from the most recent call.
        progress = ProgressDialog.show(context, context.getResources().getString(R.string.sync), context.getResources().getString(R.string.please_wait), true);
        FadingCircle fadingCircle = new FadingCircle();
        fadingCircle.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // A drawable has no size until its bounds are set, so the spinner is given a 100 by 100
        // pixel box before the dialog uses it.
        fadingCircle.setBounds(0, 0, 100, 100);
        progress.setIndeterminateDrawable(fadingCircle);
    }

    public void hide_progressBar() {

        progress.dismiss();
    }


    /**
     * Builds a "start - end" label from a start time and a length in minutes. For example, a start
     * whose time part is 09:30:00 with durability "90" gives "09:30 - 11:00".
     */
    public String getDuration(String dateFull, String durability) {
        String duration = "";
        try {

            // Quotes are stripped before parsing, so a start time still wrapped in JSON quotes
            // parses too; a parse failure drops to the catch, and the method returns "".
            Date date1_dateObject = sdf.parse(dateFull.replace("\"", ""));
            String starts = sdf2.format(date1_dateObject);
            Calendar cal = Calendar.getInstance();


            // Only the hour and minute are copied onto today's calendar, so the end time wraps
            // past midnight with no error; with kk, 23:30 plus 60 minutes prints as 24:30.
            cal.set(Calendar.HOUR_OF_DAY, date1_dateObject.getHours());
            cal.set(Calendar.MINUTE, date1_dateObject.getMinutes());
            // durability must be a whole number of minutes as text; a value such as "1.5" throws
            // NumberFormatException, and the result is "".
            cal.add(Calendar.MINUTE, Integer.valueOf(durability));
            String ends = sdf2.format(cal.getTime());
            duration = starts + " - " + ends;


        } catch (Exception e) {
            Log.e("error", "exception in duration");
        }
        return duration;
    }

    /**
     * Adds one entry, holding the weekday name and the day of the month, to data unless an entry
     * with the same day-of-month text is already there. The list is changed in place. Matching
     * uses the day number alone, so the 5th of two different months counts as one entry.
     */
    public void getDay_number(Date date1_dateObject, List<Data> data) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1_dateObject);
        // Calendar.DATE is the day of the month, e.g. 5, stored below as the text "5".
        int day = cal.get(Calendar.DATE);
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        Data dateData = new Data();
        dateData.setDay(get_Day(day_of_week));
        dateData.setDate(String.valueOf(day));
        if (data.size() == 0) {
            data.add(dateData);
        } else {
            boolean exists = false;
            for (int i = 0; i < data.size(); i++) {
                String day1 = dateData.getDate();
                String day2 = data.get(i).getDate();
                Log.i("days", day1 + " " + day2);
                if (day1.equals(day2))
                    exists = true;
            }
            Log.i("exists", exists + " ");
            if (!exists)
                data.add(dateData);

        }

    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. After one is subtracted,
     * Monday is 1 and Saturday is 6. Sunday's 0, and any value out of range, falls through to the
     * else branch and gives "Sun".
     */
    public String get_Day(int day_of_week) {
        String day;
        day_of_week = day_of_week - 1;
        if (day_of_week == 1) {

            day = "Mon";
        } else if (day_of_week == 2) {
            day = "Tue";

        } else if (day_of_week == 3) {

            day = "Wed";
        } else if (day_of_week == 4) {

            day = "Thu";
        } else if (day_of_week == 5) {
            day = "Fri";

        } else if (day_of_week == 6) {
            day = "Sat";

        } else {

            day = "Sun";


        }
        return day;
    }

    /**
     * Takes a zero-based Calendar.MONTH value. Adding one maps 0 to "Jan" and 10 to "Nov"; 11 and
     * any value outside 0 to 10 end in the else branch as "Dec".
     */
    public String get_month(int month) {
        String day;
        month = month + 1;

        if (month == 1) {

            day = "Jan";
        }
        else if (month == 2) {

            day = "Feb";
        }
        else if (month == 3) {

            day = "Mar";
        }
        else if (month == 4) {

            day = "Apr";
        }
        else if (month == 5) {

            day = "May";
        }
        else if (month == 6) {

            day = "Jun";
        }
        else if (month == 7) {

            day = "Jul";
        }
        else if (month == 8) {

            day = "Aug";
        }
        else if (month == 9) {

            day = "Sep";
        }
        else if (month == 10) {

            day = "Oct";
        }
        else if (month == 11) {

            day = "Nov";
        }
        else {

            day = "Dec";


        }
        return day;
    }

    /**
     * Joins, one per line, the names of the event's session categories whose categoryId matches
     * any id in categoryId. Names follow the order of the stored list, not the order of the ids
     * passed in.
     */
    public String getCategory(Context ctx, JsonArray categoryId) {

        String category = "";
        try {
            dbH = new DataBaseHelper(ctx);
            // The event is read from the database again on each call; its categories text must
            // parse as a JSON array of objects that each have categoryId and category members.
            event = dbH.getEvent(8);
            jsonParser = new JsonParser();
            JsonArray EventSessionsCategoriesjsonArray = (JsonArray) jsonParser.parse(event.getEventSessionsCategories());

            for (int i = 0; i < EventSessionsCategoriesjsonArray.size(); i++) {
                JsonObject obj = EventSessionsCategoriesjsonArray.get(i).getAsJsonObject();
                String generalID = obj.get("categoryId").getAsString();
                for (int j = 0; j < categoryId.size(); j++) {
                    String rightID = categoryId.get(j).getAsString();
                    // An entry matched by two equal ids in categoryId is appended twice.
                    if (generalID.equals(rightID)) {
                        if (category.equals(""))
                            category = obj.get("category").toString();
                        else
                            category = category + "\n" + obj.get("category").toString();
                    }
                }

            }
        } catch (Exception e) {
            // Any failure, such as unparsable text or a missing member, gives "" rather than a
            // partial list.
            Log.e("exception in date", e.toString());
            category = "";
        }
        return category;
    }

    /**
     * Matches the same way as getCategory, but over the stored themes, using their trackId and
     * track members. It has no catch, so a parse failure or a missing member reaches the caller as
     * an exception.
     */
    public String getTheme(Context ctx, JsonArray trackId) {

        String theme = "";
        dbH = new DataBaseHelper(ctx);
        event = dbH.getEvent(8);
        jsonParser = new JsonParser();
        JsonArray EventSessionsThemesjsonArray = (JsonArray) jsonParser.parse(event.getEventSessionsThemes());
        for (int i = 0; i < EventSessionsThemesjsonArray.size(); i++) {
            JsonObject obj = EventSessionsThemesjsonArray.get(i).getAsJsonObject();
            String generalID = obj.get("trackId").getAsString();
            for (int j = 0; j < trackId.size(); j++) {
                String rightID = trackId.get(j).getAsString();
                if (generalID.equals(rightID)) {
                    if (theme.equals(""))
                        theme = obj.get("track").toString();
                    else
                        theme = theme + "\n" + obj.get("track").toString();
                }
            }

        }
        return theme;

    }

    public void clean_search_data_profile() {
        // Clears the static profile search word held on AnalyticsApplication.
        AnalyticsApplication.search_word_profile = "";

    }

    public void clean_search_data_session() {
        // Resets the static session filters: the search word to "", and category, theme, time and
        // room to 0.
        AnalyticsApplication.search_word_session = "";
        AnalyticsApplication.category_session = 0;
        AnalyticsApplication.theme_session = 0;
        AnalyticsApplication.time_session = 0;
        AnalyticsApplication.room_session = 0;
    }

    public void clean_search_data_agenda() {
        // Same reset as for sessions, applied to the agenda's own static fields.
        AnalyticsApplication.search_word_agenda = "";
        AnalyticsApplication.category_agenda = 0;
        AnalyticsApplication.theme_agenda = 0;
        AnalyticsApplication.time_agenda = 0;
        AnalyticsApplication.room_agenda = 0;


    }

    public void clean_search_data_papers() {
        // Papers have no time or room filter, so only the word, category and theme are reset.
        AnalyticsApplication.search_word_paper = "";
        AnalyticsApplication.category_paper = 0;
        AnalyticsApplication.theme_paper = 0;
    }

    /**
     * Open  pdf file in a new Activity
     */
    public void open_file(String file_name, Context ctx) {
        Intent myIntent = new Intent(ctx, BrowserActivity.class);
        // file_name is passed on as the "url" extra for BrowserActivity; if no activity can be
        // started, the failure is only logged.
        myIntent.putExtra("url", file_name);
        try {
            ctx.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("error", "cannot open");
        }

    }

    /**
     * Check if user is loggedIn; opens the login screen and returns true when no token is stored.
     */
    public boolean check_for_login(Context ctx) {
        boolean not_logged_in = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key reads as "" through the default, so an absent token and an empty token are
        // treated alike. A true result means LoginActivity has already been started.
        String token = prefs.getString("token", "");
        if (!token.equals("")) {
            not_logged_in = false;
        } else {
            Intent myIntent = new Intent(ctx, LoginActivity.class);
            ctx.startActivity(myIntent);
        }
        return not_logged_in;
    }

    public void open_file_mob(String file_name, Context ctx) {
        String pdfs = "/ICRA17/";
        // The path is external storage, then Download/ICRA17/, then file_name; a file that is not
        // there is skipped without any message.
        File file = new File(Environment.getExternalStorageDirectory() + "/Download" + pdfs + file_name);
        if (file.exists()) {
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(Uri.fromFile(file), "application/pdf");
            // NO_HISTORY keeps the viewer off the back stack once the user leaves it, and the
            // chooser lets the user pick among the installed PDF viewers.
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intent = Intent.createChooser(target, "Open File");
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("error", "cannot open");
            }
        }
    }


    /**
     * This function sorts the programme sessions according to start date and, for equal dates, session id.
     *
     * @return the sorted list
     */

    public ArrayList<Session> sortSession(ArrayList<Session> sessionList) {
        try {
            // Sorts the given list in place; the list that is returned is that same object.
            Collections.sort(sessionList, new Comparator<Session>() {
                public int compare(Session v1, Session v2) {

                    Date date1 = null, date2 = null;
                    try {
                        // Quotes are stripped before parsing, as in getDuration.
                        date1 = sdf.parse(v1.getSessionStartDateTime().replace("\"", ""));
                        date2 = sdf.parse(v2.getSessionStartDateTime().replace("\"", ""));
                    } catch (Exception e) {
                        Log.e("exception ", e.toString());
                    }
                    // Equal start times fall through to the id tie-break. For example, ids " 12"
                    // and "3" lose their spaces and parse to 12 and 3; compare returns 9, so
                    // session 3 sorts first.
                    if (!date1.equals(date2)) {
                        return date1.compareTo(date2);
                    }
                    String string1 = v1.getSessionId().replace(" ", "");
                    String string2 = v2.getSessionId().replace(" ", "");
                    int intv1 = Integer.valueOf(string1);
                    int intv2 = Integer.valueOf(string2);
                    return intv1 - intv2;
                }
            });
        } catch (Exception e) {

            // A comparison that throws, for example on a non-numeric id, ends the sort here; the
            // error is logged and the same list is still returned.
            Log.e("exception", e.toString());
        }
        return sessionList;
    }


}
