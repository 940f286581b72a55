/*
 * Shows one presentation's details. onCreate reads the title, start time, id and code from the
 * intent and loads the Paper row from the local database. setUpLinks then fills every view and
 * wires the session, full-text, video and calendar actions. When the network is up,
 * returnPresetationDetails also posts to the backend, and its callback passes the header text and
 * extra documents to setExtraInfo. setUpLinks must run first, because it assigns the views that
 * setExtraInfo writes to. Attending is recorded in three places: the "Presetations" preferences
 * keyed by title, the agenda table, and Manager.
 */
package gr.brivetia.ccta.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import gr.brivetia.ccta.Adapters.ChairAdapter;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Event;
import gr.brivetia.ccta.Database.Paper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Utils.Configuration;
import gr.brivetia.ccta.Utils.Helper;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Presentation_detailsActivity extends AppCompatActivity {
    TextView title_presentation,date_presetation;
    TextView Video_file;
    EditText presentationHeader,description_presetation;
    Context context=this;
    ImageView calendar;
    MiscUtils utils=new MiscUtils();
    SharedPreferences prefs;
    String title="";
     String presentationStartDateTime="";
    ListView list_chairs;
    ChairAdapter chairsA;
    DataBaseHelper dbH;
    /**
     * Assigned in setUpLinks and reused by open_session, so a session can only be opened after
     * setUpLinks has run.
     */
    SimpleDateFormat sdf=null;
    Calendar cal=null;
    /**
     * Stays null until a calendar tap creates it, and add_to_presetations and
     * remove_from_favorites depend on that happening first.
     */
    Manager manager;
    /**
     * URL of the first presentation document, set in setUpLinks and opened by the full-text link.
     */
    String pdf="";
    String id;
    boolean video=false;
    ScrollView mainScrollView;
    TextView category_info,theme_info;
    TextView session_link,full_text_session,category_text,theme_text;
    LinearLayout video_layout,fullTextLayout,Attachments;
    String file_video;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Presentation Details");
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        list_chairs=(ListView)findViewById(R.id.list_contributors);
        mainScrollView=(ScrollView)findViewById(R.id.mainScrollView);
        calendar=(ImageView)findViewById(R.id.attend_calendar);
        title_presentation=(TextView)findViewById(R.id.title_presentation);

        video_layout=(LinearLayout)findViewById(R.id.video_layout);
        fullTextLayout=(LinearLayout)findViewById(R.id.fullTextLayout);
        Attachments=(LinearLayout)findViewById(R.id.Attachments);
        Bundle extras=getIntent().getExtras();
        title=extras.getString("title");
        presentationStartDateTime=extras.getString("presentationStartDateTime");
        title_presentation.setText(title);
        id= getIntent().getStringExtra("presentationId");
        String code= getIntent().getStringExtra("presentationCode");
        getSupportActionBar().setTitle("Presentation "+code);
        prefs=context.getSharedPreferences("Presetations",MODE_PRIVATE);
        if(prefs.getString(title,"") != ""){
            // The tag mirrors the chosen icon, so the click handler in setUpLinks can tell the
            // current attend state from the view alone.
            calendar.setImageResource(R.drawable.calendar_active);
            calendar.setTag("calendar_active");
        }else{
            calendar.setImageResource(R.drawable.add_to_calendar);
            calendar.setTag("add_to_calendar");
        }
        dbH=new DataBaseHelper(context);
        Paper presetationDetails=dbH.getPresetationDetails(id);
        // Local data is shown in both cases. The backend fetch that adds the header and
        // attachments runs only when a network is available.
        if(utils.isNetworkAvailable(context)) {
            setUpLinks(presetationDetails);
            returnPresetationDetails(context,id);
        }else{
            setUpLinks(presetationDetails);
        }



    }
    void add_to_presetations(Presentation presetation)
    {
        // The title is used as both key and value. apply() writes asynchronously, while the
        // removal path uses a synchronous commit().
        prefs.edit().putString(presetation.getPresentationTitle(), presetation.getPresentationTitle()).apply();
        dbH.saveAgenda(presetation);
        // manager must already be set. The only caller creates it just before this call.
        manager.attend(context, presetation);

    }
    void remove_from_favorites(String title,String id)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(title);
        editor.commit();
        // The agenda row is removed by title, but the Manager call is made with the id.
        dbH.removeFromAgenda(title);
        manager.Unattend(context,id);

    }
    /**
     * Fills the detail views from the local Paper. It reads the full-text and video links, sets up
     * the edit or attend toggle, formats the time line, resolves category and theme names from the
     * event's JSON lists, and loads the chairs list. The view lookups here are the only ones for
     * these fields, so later methods rely on this having run.
     */
    public void setUpLinks(final Paper presetationDetails){
        date_presetation=(TextView)findViewById(R.id.date_presetation);
        presentationHeader=(EditText)findViewById(R.id.presentationHeader);
        description_presetation=(EditText)findViewById(R.id.description_presetation);
        category_info=(TextView)findViewById(R.id.category_info_session);
        theme_info=(TextView)findViewById(R.id.theme_info_session);
        session_link=(TextView) findViewById(R.id.session_link);
        full_text_session=(TextView)findViewById(R.id.full_text_session);
        Video_file=(TextView)findViewById(R.id.videο_file);
        category_text=(TextView)findViewById(R.id.category_text);
        theme_text=(TextView)findViewById(R.id.theme_text);
        String name=dbH.getSessionName(presetationDetails.getSessionId());
        session_link.setText(name);
        session_link.setPaintFlags(session_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        session_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            open_session(presetationDetails);
            }
        });

        JsonParser jsonParser=new JsonParser();
        // presentationdocs must be a JSON array string. Entry 0 is treated as the full text, which
        // is why setExtraInfo starts its attachment links at index 1.
        JsonArray presentationdocs=(JsonArray)jsonParser.parse(presetationDetails.getPresentationdocs());
        if(presentationdocs.size()>0) {
            JsonObject obj=presentationdocs.get(0).getAsJsonObject();
            pdf=obj.get("docUrl").getAsString();

        }else{
            fullTextLayout.setVisibility(View.GONE);
        }
        String vide_name=presetationDetails.getVideoUrl();
        // getVideoUrl must not be null. An empty value hides the video row, and any other value is
        // inserted into the player page URL.
        if(vide_name.equals("")){
            video=false;
        }else{
            file_video="https://content.jwplatform.com/players/"+vide_name+".html";
            video=true;
        }
        full_text_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.open_file(pdf,context);
            }
        });
        if(video) {

            Video_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open_video();
                }
            });
        }else{
            video_layout.setVisibility(View.GONE);
        }

        String myPresetation=presetationDetails.getMyPresentation();
        // For the user's own presentation the calendar icon becomes an edit button, and the attend
        // toggle is not wired.
        if(myPresetation.equals("true")){
            calendar.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.edit));

            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager=new Manager();
                    manager.editPresentation(context,id);
                }

            });
        }else{
            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbH=new DataBaseHelper(context);
                    String tag=(String)calendar.getTag();
                    manager=new Manager();
                    // The tag decides the direction. Adding builds a Presentation from the
                    // intent's title and start time plus room, minutes and chairs from the Paper,
                    // then flips the icon and tag so the next tap removes it.
                    if(tag.equals("add_to_calendar")) {
                        Presentation presentation=new Presentation();
                        presentation.setPresentationId(id);
                        presentation.setPresentationTitle(title);
                        presentation.setPresentationStartDateTime(presentationStartDateTime);
                        presentation.setRoom(presetationDetails.getRoom());
                        presentation.setPresentationMins(presetationDetails.getPresentationMins());
                        presentation.setChairListText(presetationDetails.getChairListText());
                        add_to_presetations(presentation);
                        calendar.setImageResource(R.drawable.calendar_active);
                        calendar.setTag("calendar_active");
                        utils.AlertDialog(context,"You have added this presentation");
                    }else{
                        remove_from_favorites(title,id);
                        calendar.setImageResource(R.drawable.add_to_calendar);
                        calendar.setTag("add_to_calendar");
                        utils.AlertDialog(context,"You have removed this presentation");

                    }
                }
            });
        }


        String durability=  presetationDetails.getPresentationMins();
        String dateFull= presetationDetails.getPresentationStartDateTime();
        String date="";
        try {
            sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            // Quotes are stripped before parsing. For "2019-05-14 09:30:00", Calendar.MONTH gives
            // 4 because months count from zero, so get_month(4) and get_Day of the weekday build
            // day name + " 14 " + month name. If parsing fails, the error is logged and date stays
            // "".
            Date date1_dateObject   =   sdf.parse(   dateFull.replace("\"", "")  );
            cal = Calendar.getInstance();
            cal.setTime(date1_dateObject);
            int day_of_week=cal.get(Calendar.DAY_OF_WEEK);
            String day_name=utils.get_Day(day_of_week);
            int month=cal.get(Calendar.MONTH);
            String moth_name=utils.get_month(month);
            int day_of_the_moth=cal.get(Calendar.DAY_OF_MONTH);
            cal.get(Calendar.YEAR);
            date=day_name+" "+day_of_the_moth +" "+moth_name;
        }catch (Exception e){
            Log.e("parse date",e.toString());
        }


        String full="";
        String room=presetationDetails.getRoom();
        // Without a room the line is "duration | date". With one it becomes "duration | date |
        // room".
        if(room==null)full=utils.getDuration(dateFull,durability)+" | "+date;
        else full=utils.getDuration(dateFull, durability) + " | " + date + " | " + room;
        date_presetation.setText(full);
        String text=dbH.getAbstract(id);
        // Matches the two-character escape text backslash-r-backslash-n or backslash-n, not real
        // newline characters, and turns each into <br/> so Html.fromHtml renders line breaks.
        String description=text.replaceAll("(\\\\r\\\\n|\\\\n)","<br/>");
        description_presetation.setText(Html.fromHtml(description));

        String categoryId="";
        String trackId="";
        try {
            categoryId = presetationDetails.getCategoryId();
            trackId = presetationDetails.getTrackId();
        }catch (Exception e){
            Log.e("error",e.toString());
        }

        dbH=new DataBaseHelper(context);
        // Event 8 is the same event id that returnPresetationDetails sends to the backend.
        Event event= dbH.getEvent(8);
        JsonParser parser=new JsonParser();
        JsonArray EventSessionsCategoriesjsonArray=(JsonArray)parser.parse(event.getEventSessionsCategories());
        JsonArray EventSessionsThemesjsonArray=(JsonArray)parser.parse(event.getEventSessionsThemes());
        String category="";
        // Every entry whose categoryId matches is collected, joined by newlines. toString() keeps
        // the JSON quotes, so two matches A and B give "A" and "B" on two lines, and the quotes
        // are stripped below to leave A and B.
        for(int i=0;i<EventSessionsCategoriesjsonArray.size();i++){
            JsonObject obj=EventSessionsCategoriesjsonArray.get(i).getAsJsonObject();
            String generalID=obj.get("categoryId").getAsString();
            if(generalID.equals(categoryId)){
                if(category.equals("")){
                    category=obj.get("category").toString();
                }else{
                    category+="\n"+obj.get("category").toString();
                }

            }
        }
        String theme="";
        for(int i=0;i<EventSessionsThemesjsonArray.size();i++){
            JsonObject obj=EventSessionsThemesjsonArray.get(i).getAsJsonObject();

           String generalID=obj.get("trackId").getAsString();
            if(generalID.equals(trackId)){
                if(theme.equals("")){
                    theme=obj.get("track").toString();
                }else{
                    theme+="\n"+obj.get("track").toString();
                }
            }
        }
        category=category.replace("\"","");
        // With no matching category, both the label and its value are hidden rather than shown
        // empty.
        if(!category.equals("")){
            category_info.setText(category.replace("\"",""));

        }else {
            category_info.setVisibility(View.GONE);
            category_text.setVisibility(View.GONE);
        }
        theme=theme.replace("\"","");
        if(!theme.equals("")){
            theme_info.setText(theme.replace("\"",""));
        }else{
            theme_info.setVisibility(View.GONE);
            theme_text.setVisibility(View.GONE);
        }


        // This local list hides the id field, which still holds the presentation id used by the
        // click handlers above.
        ArrayList<String> id=new ArrayList<String>();
        String userId=presetationDetails.getUserId();
        Type listType = new TypeToken<List<String>>(){}.getType();
        Gson gson=new Gson();
        // userId must hold a JSON array of strings. Gson turns it into a list of profile ids,
        // which is copied into an ArrayList for the database lookup.
        List<String> profileID=gson.fromJson(userId,listType);

        for(int i=0;i<profileID.size();i++){
            id.add(profileID.get(i));

        }
        ArrayList<Profile>profiles=dbH.getChairsAndContributors(id);

        updateList_chairs(profiles);


    }
    void open_video(){
        // Opens the player page built in setUpLinks inside the in-app browser screen.
        Intent myIntent=new Intent(context,BrowserActivity.class);
        myIntent.putExtra("url",file_video);
        context.startActivity(myIntent);
    }

    /**
     * Loads the Paper's session, builds its time range and a date that includes the year, and
     * opens SessionDetailsActivity with title, time line, code and id. Any exception, such as an
     * unparseable date, is logged and no screen is opened.
     */
    void open_session(Paper presetationDetails){
        try {
            Intent myIntent=new Intent(context,SessionDetailsActivity.class);
            Session session=dbH.getSessionData(presetationDetails.getSessionId());
            String durability=  session.getSessionMins();
            String dateFull= session.getSessionStartDateTime();
            String duration=utils.getDuration(dateFull,durability);
            session.setTime(duration);
            cal = Calendar.getInstance();
            // Reuses the sdf set in setUpLinks, so the session date must use the same pattern as
            // the presentation date.
            Date date1_dateObject   =   sdf.parse(   dateFull.replace("\"", "")  );
            cal.setTime(date1_dateObject);
            int day_of_the_moth=cal.get(Calendar.DAY_OF_MONTH);
            int day_of_week=cal.get(Calendar.DAY_OF_WEEK);
            String day_name=utils.get_Day(day_of_week);
            int month=cal.get(Calendar.MONTH);
            String moth_name=utils.get_month(month);
            int year=cal.get(Calendar.YEAR);
            session.setDate(day_name+" "+day_of_the_moth +" "+moth_name+" "+year );
            myIntent.putExtra("title",session.getSessionTitle());
            myIntent.putExtra("time",session.getTime()+" | " +session.getDate()+" | "+session.getRoom());
            myIntent.putExtra("sessionCode",session.getSessionCode());
            myIntent.putExtra("sessionid",session.getSessionId());
            context.startActivity(myIntent);
        }catch (Exception e){
            Log.e("exception in date",e.toString());
        }
    }


    void updateList_chairs(ArrayList<Profile> profiles){

        chairsA =new ChairAdapter(context,profiles);
        list_chairs.setAdapter(chairsA);
        list_chairs.setFocusable(false);

        // Called after setAdapter, so the Helper sees the new profile rows.
        Helper.setCommentListViewHeightBasedOnChildren(list_chairs);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context lets Calligraphy apply the default font configured in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Puts the backend header text in place and builds one tappable label per extra document.
     * Attachments is hidden first and shown only when there are at least two entries, because
     * entry 0 is the full text. For example, three docs give links for entries 1 and 2.
     */
    void setExtraInfo(String HeaderInfo,final JsonArray presentations){
        presentationHeader.setText(HeaderInfo);
        Attachments.setVisibility(View.GONE);
        if(presentations.size()>=2){
            Attachments.setVisibility(View.VISIBLE);
            for(int i=1;i<presentations.size();i++){
                String docType=presentations.get(i).getAsJsonObject().get("docType").toString();
                TextView doc=new TextView(this);
                doc.setText(docType.replace("\"",""));
                doc.setTextColor(getResources().getColor(R.color.darkBrown));
                doc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                doc.setLayoutParams(new  ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
                doc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView b=(TextView)v;
                        String textviewClicked=b.getText().toString();
                        // The tapped view is matched back to its document by comparing docType
                        // text, so every entry sharing that label is opened.
                        for(int i=1;i<presentations.size();i++){
                            JsonObject obj=presentations.get(i).getAsJsonObject();
                           if( obj.get("docType").toString().replace("\"","").equals(textviewClicked)){
                               String open_pdf=obj.get("docUrl").toString().replace("\"","");
                               open_pdf_link(open_pdf);

                           }
                        }

                    }
                });
                Attachments.addView(doc);
            }
        }
    }
    void open_pdf_link(String pdf){
        Uri path = Uri.parse(pdf);
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(path, "application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // The chooser wraps a plain ACTION_VIEW intent for the URL. If no app can handle it, the
        // exception is caught and logged.
        Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(pdf)), "Open pdf with");

        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("error","cannot open");
        }
    }
    /**
     * Posts the stored API token, event id "8" and the presentation id to the returnPresentation
     * endpoint. The callback runs once the request completes.
     */
    public void returnPresetationDetails(final Context context,String presentationId){
        String url=Configuration.BackendUrl+"returnPresentation";
        String token= PreferenceManager.getDefaultSharedPreferences(context).getString("token","");
        Ion.with(context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId","8")
                .setBodyParameter("presentationId",presentationId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result)
                    {
                        // A null result, such as a failed request, is ignored, so the screen keeps
                        // only its local data.
                        if (result != null) {
                            try {

                                JsonObject object = result.get("result").getAsJsonObject();
                                JsonArray presentationdocs=new JsonArray();
                                String presentationHeaderInfo=object.get("presentationHeaderInfo").toString().replace("\"","");
                                // When presentationDocs is missing, an empty array is passed, and
                                // setExtraInfo then just keeps Attachments hidden.
                                if(object.get("presentationDocs")!=null){
                                    presentationdocs=object.get("presentationDocs").getAsJsonArray();
                                }
                                setExtraInfo(presentationHeaderInfo,presentationdocs);


                            }catch (Exception e1){
                                Log.e("exceptiom",e1.toString());
                            }
                        }


                    }


                });

    }

}
