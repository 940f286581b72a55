/*
 * Shows one conference session. onCreate takes the session id, code, title, time and room from the
 * intent, loads the Session from the local database and passes it to setUpLinks. setUpLinks
 * renders the description as HTML and resolves chair profiles from a JSON array of user ids. It
 * also turns the category and track id arrays into display text through MiscUtils, then fills the
 * chairs and presentations ListViews, hiding sections that have no content. onResume reloads and
 * rebuilds everything, so after a fresh start setUpLinks runs twice, once from each callback.
 */
package gr.brivetia.ccta.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.ccta.Adapters.ChairAdapter;
import gr.brivetia.ccta.Adapters.PresetationAdapter;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Utils.Helper;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SessionDetailsActivity extends AppCompatActivity {
    /**
     * room starts empty but is overwritten by the intent extra, which can be null; it is later
     * used to filter presentations.
     */
    String time, room = "", id_session, title;
    LinearLayout presetaion_layout, chairs_layout;

    PresetationAdapter presetationA;
    ChairAdapter chairsA;
    Context context = this;
    Manager manager;
    ListView list_presetations, list_chairs;
    TextView title_session, date_session, category_info, category_text,
            theme_info, theme_text;
    DataBaseHelper dbH;
    TextView description_session;
    Session session;
    MiscUtils utils;
    ScrollView mainScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // All extras are read without checks, so a missing sessionid is passed straight to
        // getSessionDetails.
        id_session = getIntent().getStringExtra("sessionid");

        String code = getIntent().getStringExtra("sessionCode");
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        room = getIntent().getStringExtra("room");

        list_presetations = (ListView) findViewById(R.id.list_presetations);
        list_chairs = (ListView) findViewById(R.id.list_chairs);
        title_session = (TextView) findViewById(R.id.title_session);
        date_session = (TextView) findViewById(R.id.date_session);
        presetaion_layout = (LinearLayout) findViewById(R.id.presetation);
        chairs_layout = (LinearLayout) findViewById(R.id.chairs);
        category_text = (TextView) findViewById(R.id.category_text_session);
        theme_text = (TextView) findViewById(R.id.theme_text_session);
        getSupportActionBar().setTitle("Session " + code);
        title_session.setText(title);
        date_session.setText(time);
        mainScrollView = (ScrollView) findViewById(R.id.mainScrollViewS);

        manager = new Manager();
        dbH = new DataBaseHelper(context);
        session = dbH.getSessionDetails(id_session);
        // With no matching session, only the title and time from the intent are shown.
        if (session != null) setUpLinks(session);
    }

    /**
     * Runs on every onCreate and onResume. Each run looks up the views again and replaces both
     * adapters, so repeated calls rebuild the screen from sessionDetails alone.
     */
    public void setUpLinks(Session sessionDetails) {

        // The layout view is an EditText, but it is stored in a TextView field.
        description_session = (EditText) findViewById(R.id.description_session);
        category_info = (TextView) findViewById(R.id.category_info);
        theme_info = (TextView) findViewById(R.id.theme_info);
        utils = new MiscUtils();

        String text = sessionDetails.getSessionDesc();
        // Line breaks, and the literal backslash-n escapes of older stored text, become <br/>
        // before the HTML is rendered.
        String sum = text.replaceAll("(\\\\r\\\\n|\\\\n|\r?\n)", "<br/>");
        description_session.setText(Html.fromHtml(sum));

        JsonParser jsonParser = new JsonParser();

        // find chairs
        String userId = sessionDetails.getUserId();
        dbH = new DataBaseHelper(context);
        ArrayList<String> id = new ArrayList<>();

        // userId holds a JSON array of id strings. Gson decodes it with a List<String> TypeToken,
        // and it is then copied into the ArrayList that getChairsAndContributors takes. This parse
        // is outside the try block below; a null or empty value gives null, and so no chairs.
        Type listType = new TypeToken<List<String>>(){}.getType();
        List<String> profileID = new Gson().fromJson(userId, listType);

        for (int i = 0; profileID != null && i < profileID.size(); i++) {
            id.add(profileID.get(i));
        }
        ArrayList<Profile> profiles = dbH.getChairsAndContributors(id);


        //categories - themes
        JsonArray category_id = new JsonArray();
        JsonArray theme_id = new JsonArray();

        // A parse failure, or a result that is not an array (the cast throws), is only logged, and
        // that variable keeps its empty JsonArray. Category is parsed first, so a bad track value
        // still keeps a good category.
        try {
            category_id = (JsonArray) jsonParser.parse(sessionDetails.getCategoryId());
            theme_id = (JsonArray) jsonParser.parse(sessionDetails.getTrackId());
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        String sCategory = utils.getCategory(context, category_id);
        String sTheme = utils.getTheme(context, theme_id);

        sCategory = sCategory.replace("\"", "");
        // An empty name after quote stripping hides both the label and the value.
        if (!sCategory.equals(""))
            category_info.setText(sCategory.replace("\"", ""));

        else {
            category_info.setVisibility(View.GONE);
            category_text.setVisibility(View.GONE);
        }

        sTheme = sTheme.replace("\"", "");
        if (!sTheme.equals(""))
            theme_info.setText(sTheme.replace("\"", ""));
        else {
            theme_info.setVisibility(View.GONE);
            theme_text.setVisibility(View.GONE);
        }
        // These repeat the texts set above; for hidden views they only set an empty string.
        category_info.setText(sCategory.replace("\"", ""));
        theme_info.setText(sTheme.replace("\"", ""));


        if (profiles.size() != 0) {
            chairs_layout.setVisibility(View.VISIBLE);
            updateList_chairs(profiles);
        } else {
            chairs_layout.setVisibility(View.GONE);
        }

        // Presentations are filtered by both the session id and the room from the intent.
        ArrayList<Presentation> data = dbH.getSessionPresetations(id_session, room);
        if (data.size() != 0) {
            presetaion_layout.setVisibility(View.VISIBLE);
            updateList_presentations(data);
        } else {
            presetaion_layout.setVisibility(View.GONE);
        }

    }

    void updateList_presentations(ArrayList<Presentation> data) {
        presetationA = new PresetationAdapter(context, data, false);
        list_presetations.setAdapter(presetationA);
        list_presetations.setFocusable(false);
        // Presentations and chairs use different Helper sizing methods, because each list sits
        // inside the scroll view.
        Helper.setListViewHeightBasedOnChildren(list_presetations);
    }

    void updateList_chairs(ArrayList<Profile> data) {
        chairsA = new ChairAdapter(context, data);
        list_chairs.setAdapter(chairsA);
        list_chairs.setFocusable(false);
        Helper.setCommentListViewHeightBasedOnChildren(list_chairs);
    }

    /**
     * Wraps the base context so that Calligraphy can apply the configured fonts to inflated views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries the database again, so changes made while another screen was on top appear here.
        session = dbH.getSessionDetails(id_session);
        if (session != null)
            setUpLinks(session);
    }

}
