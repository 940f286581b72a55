/*
 * Hosts the app's main screen: five fragment pages in a ViewPager tied to a TabLayout, a
 * navigation drawer opened from the right, and one search dialog for each of tabs 1 to 4. When a
 * page is selected, the activity updates the action bar title, the tab icons and the options menu.
 * It also sends broadcasts that tell fragments to refresh, and asks Manager to sync when enough
 * minutes have passed since a stored timestamp. Each search dialog fills its spinners from JSON
 * lists in the stored event and keeps the chosen positions and words in AnalyticsApplication
 * statics. It turns spinner positions into id fields, which the Search button sends as broadcast
 * extras. A progress dialog is shown and hidden through local "open_progress" and "close_progress"
 * broadcasts, whose receivers are registered in initialize and removed in onDestroy.
 */
package gr.brivetia.ccta.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gr.brivetia.ccta.AnalyticsApplication;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Event;
import gr.brivetia.ccta.Fragments.HomeFragment;
import gr.brivetia.ccta.Fragments.MyAgendaFragment;
import gr.brivetia.ccta.Fragments.PapersFragment;
import gr.brivetia.ccta.Fragments.ProfilesFragment;
import gr.brivetia.ccta.Fragments.SessionFragment;
import gr.brivetia.ccta.Fragments.ViewPagerAdapter;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the interaction listener of all five fragments; their shared callback,
 * onFragmentInteraction, has an empty body here.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        HomeFragment.OnFragmentInteractionListener,MyAgendaFragment.OnFragmentInteractionListener,
        SessionFragment.OnFragmentInteractionListener,PapersFragment.OnFragmentInteractionListener,
        ProfilesFragment.OnFragmentInteractionListener{


    /**
     * Captured when the activity is constructed, so anonymous listeners and receivers can reach
     * the activity through this field instead of their own this.
     */
    Context context = this;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Fragment fr;
    FrameLayout fragment_container;
    /**
     * Mirrors the last position passed to onPageSelected and picks which search layout the search
     * action opens; it starts at 1 and changes only when a page is selected.
     */
    int tab = 1;
    /**
     * Chooses the options menu: true inflates R.menu.main and false inflates R.menu.main_2. Each
     * change is followed by invalidateOptionsMenu so onCreateOptionsMenu runs again with the new
     * value.
     */
    boolean search = false;
    /**
     * Holds the dialog most recently created by show_progressBar; hide_progressBar dismisses only
     * this one.
     */
    ProgressDialog progress;
    /**
     * Local-broadcast receivers created in initialize and unregistered in onDestroy.
     */
    BroadcastReceiver open, close;

    /**
     * Reassigned by whichever setSearch method ran last, so these always point at views inside the
     * current search dialog.
     */
    TextView cancel,title;
    Spinner spinner_categories,spinner_theme,spinner_time,spinner_room;
    Button reset,search_b;
    /**
     * Filter values set by the get_* helpers and read by the Search buttons. An empty string
     * stands for the "Any" entry, except for timeName, which holds the label text itself.
     */
    String themeId = "",categoryId = "",roomName = "",timeName = "";
    /**
     * The EventSessions pair backs the papers dialog; the Sessions trio backs both the sessions
     * and the agenda dialogs. All start empty and are refilled from the stored event each time a
     * dialog is built.
     */
    JsonArray EventSessionsCategoriesjsonArray = new JsonArray() ,EventSessionsThemesjsonArray = new JsonArray()
            ,SessionsCategoriesjsonArray = new JsonArray(),
            SessionsThemesjsonArray = new JsonArray(),SessionsRoomsjsonArray = new JsonArray();
    /**
     * time and room must stay fields because get_time_sessions and the room spinner read them. The
     * papers and agenda dialogs use local lists for categories and themes instead.
     */
    List<String> time = new ArrayList<String>(),room = new ArrayList<String>(),themes= new ArrayList<>(),categories = new ArrayList<>();
    /**
     * Created anew by each setSearch method before it reads the event.
     */
    DataBaseHelper dbH ;
    private static final String APP_UPDATE_SERVER_URL = "https://updates.example/file.json";

    private static final boolean APK_IS_AUTO_INSTALL = false;
    MiscUtils utils = new MiscUtils();
    Manager manager = new Manager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated, so failures during setup are
        // also reported.
        Fabric.with(this, new Crashlytics());
        // Default preferences hold the login token; an empty string means nobody is logged in.
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home");


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);

        // Links the drawer to the toolbar; syncState aligns the indicator with the drawer's
        // current open or closed state.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The same menu item serves as logout and login. With no token it is relabelled "Log in",
        // but selecting it still runs the logout branch of onNavigationItemSelected, which opens
        // LoginActivity.
        MenuItem nav_logout = navigationView.getMenu().findItem(R.id.logout);
        if(sf.getString("token","").equals("")){
            nav_logout.setTitle("Log in");
            nav_logout.setIcon(R.drawable.login);
        }

        // Looks up the same toolbar id again and removes the home/up button and navigation icon.
        // The drawer is therefore reached only through the action_open_drawer menu item, which
        // opens it at the END edge.
        Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar1.setNavigationIcon(null);
        this.getSupportActionBar().setHomeButtonEnabled(false);

        // The first logged-in start of the process runs the fresh sync of agenda, profiles and
        // papers.
        if(!sf.getString("token","").equals("") && !MiscUtils.firstSync){
            // The static flag is set before the sync calls start, so a recreated activity in the
            // same process skips them; logout clears it so the next login syncs again.
            MiscUtils.firstSync = true;
            manager.returnAgenda(context);
            manager.returnPapersGeneralSync(context);
        }

        // Must run after setContentView, because initialize looks up the pager and tabs in the
        // inflated layout.
        initialize();
    }

    void initialize(){
        // Builds the pager, binds the tab strip to it, sets the initial icons, sets the default
        // font and registers the progress receivers.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to three pages on each side of the current one. With five pages, only pages 0
        // and 4 can drop each other: from page 0, page 4 is four steps away.
        viewPager.setOffscreenPageLimit(3);
        setupTabIcons();

        // Sets Roboto Regular as the default font for views inflated through the
        // Calligraphy-wrapped context set up in attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        // Fragments and sync code show and hide the progress dialog through these local
        // broadcasts; the receivers are unregistered in onDestroy.
        open = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                show_progressBar();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(open,
                new IntentFilter("open_progress"));

        close = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hide_progressBar();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(close,
                new IntentFilter("close_progress"));


    }

    @Override
    protected void attachBaseContext(Context newBase){
        // Wraps the base context so Calligraphy can apply the fontPath attribute when views are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are added in this order, so positions 0 to 4 are Home, Sessions, MyAgenda, Papers
        // and Profiles. onPageSelected, the tab field and the tabIcons indices all depend on this
        // order. The last two titles are empty, so only their icons identify those tabs.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "Home");
        adapter.addFragment(new SessionFragment(), "Sessions");
        adapter.addFragment(new MyAgendaFragment(), "MyAgenda");
        adapter.addFragment(new PapersFragment(), "");
        adapter.addFragment(new ProfilesFragment(), "");
        viewPager.setAdapter(adapter);
        // Every branch follows the same pattern: set the search flag, rebuild the menu, set the
        // title, then give the selected tab its active icon (index position+5) and every other tab
        // its plain icon (index 0 to 4).
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded before any branch, so tab follows the page even when the Profiles
                // branch is skipped.
                tab = position;
                if(position == 0){
                    // Home has no search dialog, so the other menu is inflated.
                    search = false;
                    MainActivity.this.invalidateOptionsMenu();
                    MainActivity.this.getSupportActionBar().setTitle("Home");
                    tabLayout.getTabAt(0).setIcon(tabIcons[5]);
                    tabLayout.getTabAt(1).setIcon(tabIcons[1]);
                    tabLayout.getTabAt(2).setIcon(tabIcons[2]);
                    tabLayout.getTabAt(3).setIcon(tabIcons[3]);
                    tabLayout.getTabAt(4).setIcon(tabIcons[4]);

                    // Reads a flag in its own preferences file. The first Home selection on a
                    // device only stores the flag; every later one sends the local "versioning"
                    // broadcast.
                    boolean first =   getSharedPreferences("firstTimeVesrion", MODE_PRIVATE)
                            .getBoolean("firstTimeVesrion", false);

                    if(first){
                        // run code for second time
                        Intent intent = new Intent("versioning");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    else {
                        SharedPreferences.Editor editor= getSharedPreferences("firstTimeVesrion", MODE_PRIVATE).edit();
                        editor.putBoolean("firstTimeVesrion", true);
                        editor.commit();
                    }


                }
                else if(position == 1){ // sessions_lv

                    // Sessions is the first of the tabs that have a search dialog; tabs 1 to 4 all
                    // set search to true.
                    search = true;
                    MainActivity.this.invalidateOptionsMenu();
                    MainActivity.this.getSupportActionBar().setTitle("Sessions");
                    tabLayout.getTabAt(1).setIcon(tabIcons[6]);
                    tabLayout.getTabAt(0).setIcon(tabIcons[0]);
                    tabLayout.getTabAt(2).setIcon(tabIcons[2]);
                    tabLayout.getTabAt(3).setIcon(tabIcons[3]);
                    tabLayout.getTabAt(4).setIcon(tabIcons[4]);

                    // Flag in its own preferences file. The update broadcast below goes out only
                    // on the first Sessions selection per install, and the flag is committed
                    // before sending.
                    boolean first =   getSharedPreferences("firstTime", MODE_PRIVATE)
                            .getBoolean("firstTime", false);

                    if(first == false) {
                        SharedPreferences.Editor editor= getSharedPreferences("firstTime", MODE_PRIVATE).edit();
                        editor.putBoolean("firstTime", true);
                        editor.commit();

                        Intent intent = new Intent("MyCustomIntent");
                        intent.setAction("gr.infovaya.updateData");
                        // Uses the system-wide Context.sendBroadcast, not the
                        // LocalBroadcastManager used for the progress and versioning broadcasts,
                        // so the receivers must be registered with the context.
                        context.sendBroadcast(intent);
                    }

                }
                else if(position == 2){ //myagenda
                    search = true;
                    MainActivity.this.invalidateOptionsMenu();
                    MainActivity.this.getSupportActionBar().setTitle("My Agenda");
                    tabLayout.getTabAt(2).setIcon(tabIcons[7]);
                    tabLayout.getTabAt(0).setIcon(tabIcons[0]);
                    tabLayout.getTabAt(1).setIcon(tabIcons[1]);
                    tabLayout.getTabAt(3).setIcon(tabIcons[3]);
                    tabLayout.getTabAt(4).setIcon(tabIcons[4]);

                    // Unlike Sessions, the agenda refresh broadcast is sent on every selection of
                    // this tab.
                    Intent intent = new Intent("MyCustomIntent");
                    intent.setAction("gr.infovaya.updateData_agenda");
                    context.sendBroadcast(intent);

                    // Starts the agenda sync only when more than 30 minutes have passed since the
                    // timestamp saved under time_passed_agenda, or when none is saved.
                    if(check_time(30,"time_passed_agenda")) {
                        manager.returnAgendaGeneralSync(context);
                    }

                }
                else if(position == 3){ //papers
                    search = true;
                    MainActivity.this.invalidateOptionsMenu();
                    MainActivity.this.getSupportActionBar().setTitle("Papers");
                    tabLayout.getTabAt(3).setIcon(tabIcons[8]);
                    tabLayout.getTabAt(0).setIcon(tabIcons[0]);
                    tabLayout.getTabAt(1).setIcon(tabIcons[1]);
                    tabLayout.getTabAt(2).setIcon(tabIcons[2]);
                    tabLayout.getTabAt(4).setIcon(tabIcons[4]);
                    // Asks the papers page to reload each time the tab is selected; papers have no
                    // time-gated sync here.
                    Intent intent = new Intent("MyCustomIntent");
                    intent.setAction("gr.infovaya.updateDataPapers");
                    context.sendBroadcast(intent);
                }
                else if(position == 4 && !utils.check_for_login(context)){ //profiles
                    search = true;
                    MainActivity.this.invalidateOptionsMenu();
                    MainActivity.this.getSupportActionBar().setTitle("Profiles");
                    tabLayout.getTabAt(4).setIcon(tabIcons[9]);
                    tabLayout.getTabAt(0).setIcon(tabIcons[0]);
                    tabLayout.getTabAt(1).setIcon(tabIcons[1]);
                    tabLayout.getTabAt(2).setIcon(tabIcons[2]);
                    tabLayout.getTabAt(3).setIcon(tabIcons[3]);
                    // Profiles use a shorter 15-minute window, under their own preference key,
                    // before a new sync.
                    if(check_time(15,"time_passed_profiles")) {
                        manager.returnProfilesGeneralSync(context);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    // true when no timestamp is saved under saved_var or more than min minutes have passed since it
    boolean check_time(Integer min, String saved_var){
        // Reads the timestamp as a string from default preferences, in a form that the legacy
        // Date(String) constructor can parse.
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
        Date now = new Date();
        // Defaults to now. If the saved string fails to parse, the catch leaves it at now, the
        // difference is 0 and the method returns false.
        Date time_passed = new Date();
        long diffMinutes;
        boolean check_time = false;

        if(sf.contains(saved_var)) {
            try {
                String time = sf.getString(saved_var,"");
                time_passed = new Date(time);

            }
            catch (Exception e){
                Log.e("erroe",e.toString());
            }

            long diff = now.getTime() - time_passed.getTime();
            // Integer division rounds down to whole minutes. For example, 95 minutes 40 seconds is
            // 5,740,000 ms, and 5,740,000 / 60,000 gives 95.
            diffMinutes = diff / (60 * 1000);
            Log.i("diffMinutes",String.valueOf(diffMinutes));

            // The test is strictly greater. With min 30, a gap of exactly 30 minutes returns false
            // and 31 returns true.
            if (diffMinutes > min) {
                check_time = true;
            }
        }
        else
            check_time = true;

        return check_time;
    }


    /**
     * Indices 0 to 4 are the plain icons for tabs 0 to 4, and indices 5 to 9 are the selected
     * icons for the same tabs. Tab p uses index p when idle and p+5 when selected.
     */
    private int[] tabIcons = {
            R.drawable.home,
            R.drawable.session,
            R.drawable.calendar,
            R.drawable.papers,
            R.drawable.profiles,
            R.drawable.home_active,
            R.drawable.session_active,
            R.drawable.calendar_active,
            R.drawable.papers_active,
            R.drawable.profiles_active
    };

    /**
     * Gives every tab its plain icon. No tab looks selected until onPageSelected runs for the
     * first time.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(search)
            getMenuInflater().inflate(R.menu.main, menu);
        else
            getMenuInflater().inflate(R.menu.main_2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the item; a handled item returns at once.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();

        if(id == R.id.action_open_drawer){
            // Toggles the drawer at the END edge, matching the drawer closes in
            // onNavigationItemSelected.
            if(drawer.isDrawerOpen(Gravity.END)){
                drawer.closeDrawer(Gravity.END);
            }
            else{
                drawer.openDrawer(Gravity.END);
            }

        }

        if(id == R.id.action_search){
            Log.i("search","search");

            // A fresh, title-less dialog is built for each search tap; its layout and handlers
            // depend on the current tab.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Tabs 1 to 4 map to the sessions, agenda, papers and profiles layouts. Each setSearch
            // method assigns cancel, reset, search_b and title from that layout.
            if(tab == 1) {
                dialog.setContentView(R.layout.search_session);
                setSearchSession(dialog);
            }
            else if(tab == 2){
                dialog.setContentView(R.layout.search_my_agenda);
                setSearchAgenda(dialog);
            }
            else if(tab == 3){
                dialog.setContentView(R.layout.search_papers);
                setSearchPapers(dialog);
            }
            else if(tab == 4){
                dialog.setContentView(R.layout.search_profiles);
                setSearchProfiles(dialog);
            }

            // Relies on cancel having been set by the setSearch call just above. The dismiss
            // listener is attached only after the dialog's views have been looked up.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }


        // Also reached after the drawer and search branches, so the superclass sees every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Triggered by the local "open_progress" broadcast. It shows an indeterminate,
     * non-cancelable-by-flag dialog with a FadingCircle spinner in the primary colour.
     */
    public void show_progressBar(){

        try {

            // Each call creates a new dialog and overwrites progress. After two opens without a
            // close, hide_progressBar reaches only the second dialog.
            progress = ProgressDialog.show(context, context.getResources().getString(R.string.sync), context.getResources().getString(R.string.please_wait), true);

            FadingCircle fadingCircle = new FadingCircle();
            fadingCircle.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            // Gives the spinner drawable a 100 by 100 pixel size; without bounds it would draw at
            // zero size.
            fadingCircle.setBounds(0, 0, 100, 100);
            progress.setIndeterminateDrawable(fadingCircle);
        }
        catch (Exception e){
            // Any failure while creating or styling the dialog is logged and leaves the screen
            // without a progress dialog.
            Log.e("exception",e.toString());
        }
    }

    /**
     * Triggered by the local "close_progress" broadcast.
     */
    public void hide_progressBar(){
        // progress is null until the first show and is not cleared afterwards. A later close
        // without a new open dismisses the same dialog again and resends the home refresh.
        if(progress != null){
            progress.dismiss();
            // Sent system-wide after the dialog closes, so the home page can reload data that the
            // finished sync wrote.
            Intent intent = new Intent("MyCustomIntent");
            intent.setAction("gr.infovaya.updateHome");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Builds the profiles dialog, which has only a text field and no spinners.
     */
    void setSearchProfiles(final Dialog dialog){
        title = (TextView) dialog.findViewById(R.id.title_profiles);
        // Pre-fills the field with the last search word kept in the application-wide static, so
        // the dialog reopens with the previous query.
        if(!AnalyticsApplication.search_word_profile.equals("")) {
            title.setText(AnalyticsApplication.search_word_profile);
        }
        cancel = (TextView) dialog.findViewById(R.id.cancel_profiles);
        reset = (Button) dialog.findViewById(R.id.reset_profiles);
        search_b = (Button) dialog.findViewById(R.id.search_profiles);

        // Reset empties the field, lets MiscUtils clear the saved profile search state, tells the
        // profiles page to reset, then closes the dialog.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("");
                utils.clean_search_data_profile();
                Intent intent = new Intent("MyCustomIntent");
                intent.setAction("gr.infovaya.resetData_profiles");
                context.sendBroadcast(intent);
                dialog.dismiss();
            }
        });

        search_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("search word",title.getText().toString());
                dialog.dismiss();
                Intent intent = new Intent("MyCustomIntent");
                // The word is stored before the broadcast, so reopening the dialog shows it even
                // if the page ignores the intent.
                AnalyticsApplication.search_word_profile = title.getText().toString();
                intent.putExtra("search_word",title.getText().toString());
                intent.setAction("gr.infovaya.searchProfiles");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Builds the papers dialog with a text field and category and theme spinners, filled from the
     * event with id 8 in the local database.
     */
    void setSearchPapers(final Dialog dialog){

        // Clears the ids left by the previous dialog. They are filled again only by the restore
        // step or by a spinner change.
        themeId = "";categoryId = "";

        title = (TextView) dialog.findViewById(R.id.title_papers);
        if(!AnalyticsApplication.search_word_paper.equals(""))
            title.setText(AnalyticsApplication.search_word_paper);
        cancel = (TextView) dialog.findViewById(R.id.cancel_papers);
        reset = (Button) dialog.findViewById(R.id.reset_papers);
        search_b = (Button) dialog.findViewById(R.id.search_papers);
        spinner_categories = (Spinner) dialog.findViewById(R.id.category_papers);
        spinner_theme = (Spinner) dialog.findViewById(R.id.theme_papers);

        dbH = new DataBaseHelper(context);
        // Loads event 8, which provides the category and theme JSON for the spinners. If it is
        // null, the calls below throw and the catch leaves only the "Any" entries.
        Event event = dbH.getEvent(8);

        JsonParser jsonParser = new JsonParser();
        // Local lists: index 0 holds the "Any" entry, so spinner position N matches JSON element
        // N-1 in the get_*_papers helpers.
        List<String> categories = new ArrayList<String>();
        categories.add(0,"Any Category");
        List<String> themes= new ArrayList<String>();
        themes.add(0,"Any Theme");

        try{
            String ar = event.getEventSessionsCategories().toString();
            String ar2= event.getEventSessionsThemes().toString();

            // Parses the stored strings into the fields that get_category_id_papers and
            // get_theme_id_papers read later. A non-array value fails the cast and ends in the
            // catch.
            EventSessionsCategoriesjsonArray = (JsonArray) jsonParser.parse(ar);
            EventSessionsThemesjsonArray = (JsonArray) jsonParser.parse(ar2);

            for (int i=0; i < EventSessionsCategoriesjsonArray.size(); i++){

                // toString on a JSON string keeps its quotes, so they are stripped. For example,
                // "\"Robotics\"" becomes Robotics.
                categories.add(EventSessionsCategoriesjsonArray.get(i).getAsJsonObject().get("category").toString().replace("\"",""));
            }
            for (int i=0; i < EventSessionsThemesjsonArray.size(); i++){
                themes.add(EventSessionsThemesjsonArray.get(i).getAsJsonObject().get("track").toString().replace("\"",""));
            }
        }
        catch (Exception e ){
            Log.e("error",e.toString());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_categories.setAdapter(dataAdapter);

        // Restores the last chosen position from the static and recomputes the id directly. The
        // listener is attached only afterwards, so restoring does not go through it.
        if(AnalyticsApplication.category_paper != 0) {
            spinner_categories.setSelection(AnalyticsApplication.category_paper, false);
            get_category_id_papers(AnalyticsApplication.category_paper);
        }
        else {
            spinner_categories.setSelection(0, false);
        }

        spinner_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each change is saved application-wide, so the next papers dialog reopens on the
                // same choice.
                AnalyticsApplication.category_paper = position;
                get_category_id_papers(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, themes);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_theme.setAdapter(dataAdapter2);
        if(AnalyticsApplication.theme_paper != 0) {
            spinner_theme.setSelection(AnalyticsApplication.theme_paper, false);
            get_theme_id_papers(AnalyticsApplication.theme_paper);
        }
        else {
            spinner_theme.setSelection(0, false);
        }

        spinner_theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsApplication.theme_paper = position;
                get_theme_id_papers(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reset clears the text, the saved papers state in MiscUtils and both spinners, then
        // broadcasts a papers reset. The spinner resets fire the listeners, which set the statics
        // and ids back to position 0.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("");
                utils.clean_search_data_papers();
                spinner_theme.setSelection(0, false);
                spinner_categories.setSelection(0, false);

                dialog.dismiss();
                Intent intent = new Intent("MyCustomIntent");
                intent.setAction("gr.infovaya.resetData_papers");
                context.sendBroadcast(intent);
            }
        });

        // Sends the word and the current ids to the papers page as broadcast extras; empty ids
        // mean "Any".
        search_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("search word",title.getText().toString());

                Intent intent = new Intent("MyCustomIntent");

                intent.putExtra("search_word",title.getText().toString());
                AnalyticsApplication.search_word_paper = title.getText().toString();

                intent.putExtra("category",categoryId);
                intent.putExtra("theme",themeId);
                intent.setAction("gr.infovaya.searchPapers");
                context.sendBroadcast(intent);
                dialog.dismiss();
            }
        });


    }

    /**
     * Builds the sessions dialog with text, category, theme, time and room filters, all backed by
     * the Sessions JSON fields.
     */
    void setSearchSession(final Dialog dialog){

        // Clears all four filters left by the previous dialog before the restore step refills
        // them.
        themeId = "";categoryId = "";roomName = "";timeName = "";

        title = (TextView) dialog.findViewById(R.id.title_session);
        if(!AnalyticsApplication.search_word_session.equals(""))
            title.setText(AnalyticsApplication.search_word_session);
        cancel = (TextView) dialog.findViewById(R.id.cancel_session);
        reset = (Button) dialog.findViewById(R.id.reset_session);
        search_b = (Button) dialog.findViewById(R.id.search_session);
        spinner_categories = (Spinner) dialog.findViewById(R.id.category_session);
        spinner_theme = (Spinner) dialog.findViewById(R.id.theme_session);
        spinner_time = (Spinner) dialog.findViewById(R.id.time_session);
        spinner_room = (Spinner) dialog.findViewById(R.id.room_session);

        dbH = new DataBaseHelper(context);
        Event event = dbH.getEvent(8);

        JsonParser jsonParser = new JsonParser();
        // Assigns new lists to the fields rather than locals, so get_time_sessions and the
        // adapters share the same time and room lists.
        categories = new ArrayList<String>();
        themes= new ArrayList<String>();
        room = new ArrayList<String>();
        time = new ArrayList<String>();
        categories.add(0,"Any Category");
        themes.add(0,"Any Theme");
        room.add(0,"Any Room");

        try{
            String ar = event.getEventSessionsCategories().toString();
            String ar2= event.getEventSessionsThemes().toString();
            String ar3= event.getEventRooms().toString();

            SessionsCategoriesjsonArray = (JsonArray) jsonParser.parse(ar);
            SessionsThemesjsonArray = (JsonArray) jsonParser.parse(ar2);
            // The rooms value is parsed as well; its elements are plain strings, not objects.
            SessionsRoomsjsonArray = (JsonArray) jsonParser.parse(ar3);

            for (int i=0; i < SessionsCategoriesjsonArray.size(); i++){
                JsonObject jsonObj = SessionsCategoriesjsonArray.get(i).getAsJsonObject();
                categories.add(jsonObj.get("category").toString().replace("\"",""));
            }
            for (int i=0; i < SessionsThemesjsonArray.size(); i++){
                JsonObject jsonObj = SessionsThemesjsonArray.get(i).getAsJsonObject();
                themes.add(jsonObj.get("track").toString().replace("\"",""));
            }
            for (int i=0; i < SessionsRoomsjsonArray.size(); i++){

                // Each room is a bare JSON string, so its name is the element itself with quotes
                // removed.
                String room_name = SessionsRoomsjsonArray.get(i).toString();
                room.add(room_name.replace("\"",""));
            }

            // The seven time labels are fixed text. They are added inside the try, after parsing,
            // so an exception while parsing or reading the event leaves the time list empty.
            time.add("Any Start Time");
            time.add("Start – 10:00");
            time.add("10:00 – 12:00");
            time.add("12:00 – 14:00");
            time.add("14:00 – 16:00");
            time.add("16:00 – 18:00");
            time.add("18:00 – End");
        }
        catch (Exception e ){
            Log.e("error",e.toString());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_categories.setAdapter(dataAdapter);
        // Restores each spinner from its session-specific static and recomputes the matching
        // filter field before the listeners are attached.
        if(AnalyticsApplication.category_session != 0) {
            spinner_categories.setSelection(AnalyticsApplication.category_session, false);
            get_category_id_sessions(AnalyticsApplication.category_session);
        }
        else {
            spinner_categories.setSelection(0, false);
        }

        spinner_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AnalyticsApplication.category_session = position;
                get_category_id_sessions(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, themes);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_theme.setAdapter(dataAdapter2);
        if(AnalyticsApplication.theme_session != 0) {
            spinner_theme.setSelection(AnalyticsApplication.theme_session, false);
            get_theme_id_sessions(AnalyticsApplication.theme_session);
        }
        else {
            spinner_theme.setSelection(0, false);
        }

        spinner_theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsApplication.theme_session = position;
                get_theme_id_sessions(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, time);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_time.setAdapter(dataAdapter3);
        if(AnalyticsApplication.time_session != 0) {
            spinner_time.setSelection(AnalyticsApplication.time_session, false);
            get_time_sessions(AnalyticsApplication.time_session);
        }
        else {
            spinner_time.setSelection(0, false);
        }

        spinner_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsApplication.time_session = position;
                get_time_sessions(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, room);
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_room.setAdapter(dataAdapter4);
        if(AnalyticsApplication.room_session != 0) {
            spinner_room.setSelection(AnalyticsApplication.room_session, false);
            get_room_sessions(AnalyticsApplication.room_session);
        }
        else {
            spinner_room.setSelection(0, false);
        }

        spinner_room.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsApplication.room_session = position;
                get_room_sessions(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Reset returns all four spinners to position 0, clears the saved session state through
        // MiscUtils, then broadcasts a session reset and closes the dialog.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                title.setText("");
                utils.clean_search_data_session();
                spinner_theme.setSelection(0, false);
                spinner_categories.setSelection(0, false);
                spinner_room.setSelection(0, false);
                spinner_time.setSelection(0, false);

                dialog.dismiss();
                Intent intent = new Intent("MyCustomIntent");
                intent.setAction("gr.infovaya.resetData_session");
                context.sendBroadcast(intent);
            }
        });

        // Sends all four filters. category and theme carry ids, room carries the room name, and
        // time carries the chosen label text.
        search_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("search word",title.getText().toString());

                Intent intent = new Intent("MyCustomIntent");
                intent.putExtra("search_word",title.getText().toString());
                AnalyticsApplication.search_word_session = title.getText().toString();

                intent.putExtra("category",categoryId);
                intent.putExtra("theme",themeId);
                intent.putExtra("time",timeName);
                intent.putExtra("room",roomName);
                intent.setAction("gr.infovaya.searchSession");
                context.sendBroadcast(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the My Agenda dialog. It has the same filters as the sessions dialog and reuses the
     * Sessions JSON fields and the *_sessions helpers, but saves its choices in separate agenda
     * statics.
     */
    void setSearchAgenda(final Dialog dialog){

        themeId = "";categoryId = "";roomName = "";timeName = "";

        title = (TextView) dialog.findViewById(R.id.title_my_agenda);
        if(!AnalyticsApplication.search_word_agenda.equals(""))
            title.setText(AnalyticsApplication.search_word_agenda);
        cancel = (TextView) dialog.findViewById(R.id.cancel_my_agenda);
        reset = (Button) dialog.findViewById(R.id.reset_my_agenda);
        search_b = (Button) dialog.findViewById(R.id.search_my_agenda);
        spinner_categories = (Spinner) dialog.findViewById(R.id.category_my_agenda);
        spinner_theme = (Spinner) dialog.findViewById(R.id.theme_my_agenda);
        spinner_time = (Spinner) dialog.findViewById(R.id.time_my_agenda);
        spinner_room = (Spinner) dialog.findViewById(R.id.room_my_agenda);

        dbH = new DataBaseHelper(context);
        Event event = dbH.getEvent(8);

        JsonParser jsonParser = new JsonParser();
        // categories and themes are locals here, while time and room reuse the fields.
        // get_time_sessions indexes the time field, so it must hold this dialog's labels.
        List<String> categories = new ArrayList<String>();
        categories.add(0,"Any Category");
        List<String> themes= new ArrayList<String>();
        themes.add(0,"Any Theme");
        time = new ArrayList<String>();
        room = new ArrayList<String>();
        room.add(0,"Any Room");

        try{
            String ar = event.getEventSessionsCategories().toString();
            String ar2= event.getEventSessionsThemes().toString();
            String ar3= event.getEventRooms().toString();

            // Overwrites the same Sessions arrays that the sessions dialog uses. Only the dialog
            // built most recently decides what a position maps to.
            SessionsCategoriesjsonArray = (JsonArray) jsonParser.parse(ar);
            SessionsThemesjsonArray = (JsonArray) jsonParser.parse(ar2);
            SessionsRoomsjsonArray = (JsonArray) jsonParser.parse(ar3);

            for (int i=0; i < SessionsCategoriesjsonArray.size(); i++){

                JsonObject jsonObj = SessionsCategoriesjsonArray.get(i).getAsJsonObject();
                categories.add(jsonObj.get("category").toString().replace("\"",""));
            }
            for (int i=0; i < SessionsThemesjsonArray.size(); i++){
                JsonObject jsonObj = SessionsThemesjsonArray.get(i).getAsJsonObject();
                themes.add(jsonObj.get("track").toString().replace("\"",""));
            }
            for (int i=0; i < SessionsRoomsjsonArray.size(); i++){

                String room_name = SessionsRoomsjsonArray.get(i).toString();
                room.add(room_name.replace("\"",""));
            }

            time.add("Any Start Time");
            time.add("Start – 10:00");
            time.add("10:00 – 12:00");
            time.add("12:00 – 14:00");
            time.add("14:00 – 16:00");
            time.add("16:00 – 18:00");
            time.add("18:00 – End");
        }
        catch (Exception e ){
            Log.e("error",e.toString());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_categories.setAdapter(dataAdapter);

        // The restore step reads the agenda statics but converts positions with the sessions
        // helpers, because both dialogs list the same event data.
        if(AnalyticsApplication.category_agenda != 0) {
            spinner_categories.setSelection(AnalyticsApplication.category_agenda, false);
            get_category_id_sessions(AnalyticsApplication.category_agenda);
        }
        else {
            spinner_categories.setSelection(0, false);
        }

        spinner_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AnalyticsApplication.category_agenda = position;
                get_category_id_sessions(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, themes);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_theme.setAdapter(dataAdapter2);
        if(AnalyticsApplication.theme_agenda != 0) {
            spinner_theme.setSelection(AnalyticsApplication.theme_agenda, false);
            get_theme_id_sessions(AnalyticsApplication.theme_agenda);
        }
        else {
            spinner_theme.setSelection(0, false);
        }

        spinner_theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AnalyticsApplication.theme_agenda = position;
                get_theme_id_sessions(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, time);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_time.setAdapter(dataAdapter3);
        if(AnalyticsApplication.time_agenda != 0) {
            spinner_time.setSelection(AnalyticsApplication.time_agenda, false);
            get_time_sessions(AnalyticsApplication.time_agenda);
        }
        else {
            spinner_time.setSelection(0, false);
        }

        spinner_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AnalyticsApplication.time_agenda = position;
                get_time_sessions(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, room);
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_room.setAdapter(dataAdapter4);
        if(AnalyticsApplication.room_agenda != 0) {
            spinner_room.setSelection(AnalyticsApplication.room_agenda, false);
            get_room_sessions(AnalyticsApplication.room_agenda);
        }
        else {
            spinner_room.setSelection(0, false);
        }

        spinner_room.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsApplication.room_agenda = position;
                get_room_sessions(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clears the agenda text, statics (via MiscUtils) and spinners, then broadcasts an agenda
        // reset.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("");
                utils.clean_search_data_agenda();
                spinner_theme.setSelection(0, false);
                spinner_categories.setSelection(0, false);
                spinner_room.setSelection(0, false);
                spinner_time.setSelection(0, false);

                dialog.dismiss();
                Intent intent = new Intent("MyCustomIntent");
                intent.setAction("gr.infovaya.resetData_agenda");
                context.sendBroadcast(intent);
            }
        });

        // Sends the same five extras as the sessions search, under the agenda search action.
        search_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("search word",title.getText().toString());

                Intent intent = new Intent("MyCustomIntent");
                AnalyticsApplication.search_word_agenda = title.getText().toString();
                intent.putExtra("search_word",title.getText().toString());
                intent.putExtra("category",categoryId);
                intent.putExtra("theme",themeId);
                intent.putExtra("time",timeName);
                intent.putExtra("room",roomName);
                intent.setAction("gr.infovaya.searchAgenda");
                context.sendBroadcast(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Position 0 ("Any Category") gives get(-1), which throws; the catch logs it and categoryId
     * stays "", as set just before.
     */
    void get_category_id_papers(int position){
        try {
            categoryId = "";
            // The JSON fields start empty, so a call before any papers dialog has parsed the event
            // also ends in the catch with an empty id.
            categoryId = EventSessionsCategoriesjsonArray.get(position-1).getAsJsonObject().get("categoryId").toString().replace("\"", "");
        }

        catch (Exception e){
            Log.e("error",e.toString());
        }

    }

    /**
     * Position 0 is "Any Theme", which clears themeId; position N maps to theme element N-1.
     */
    void get_theme_id_papers(int position){
        if(position == 0) {
            themeId = "";
        }
        else {
            // Example: position 2 reads element 1 of the theme array and keeps its trackId without
            // quotes.
            themeId = EventSessionsThemesjsonArray.get(position-1).getAsJsonObject().get("trackId").toString().replace("\"","");
        }

    }

    /**
     * The category list shown in the spinner starts with "Any Category", so spinner position N
     * maps to JSON element N-1; position 0 clears categoryId.
     */
    void get_category_id_sessions(int position){
        if(position == 0) {
            categoryId = "";
        }
        else {
            // Example: position 3 reads element 2 of SessionsCategoriesjsonArray and keeps its
            // categoryId without quotes.
            categoryId = SessionsCategoriesjsonArray.get(position-1).getAsJsonObject().get("categoryId").toString().replace("\"","");
        }

    }

    /**
     * Same offset rule as the category lookup: spinner position N maps to theme element N-1
     * because "Any Theme" sits at index 0; position 0 clears themeId.
     */
    void get_theme_id_sessions(int position){
        if(position == 0) {
            themeId = "";
        }
        else {
            themeId = SessionsThemesjsonArray.get(position-1).getAsJsonObject().get("trackId").toString().replace("\"","");
        }

    }

    /**
     * Position 0 is the "Any Room" entry, which has no JSON counterpart, so it clears roomName;
     * other positions shift down by one because the list has that extra leading entry.
     */
    void get_room_sessions(int position){
        if(position == 0) {
            roomName = "";
        }
        else {
            // Room elements are bare strings, so the filter is the room name itself rather than an
            // id.
            roomName = SessionsRoomsjsonArray.get(position-1).toString().replace("\"","");
        }

    }
    /**
     * No offset here, because the time list holds its own "Any Start Time" entry at index 0.
     * Position 0 therefore gives that label, not an empty string, and position 2 gives "10:00 –
     * 12:00". The shown labels contain no quotes, so the replace leaves them as they are.
     */
    void get_time_sessions(int position){
        timeName = time.get(position).replace("\"","");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.home) {
            // Restores the menu that matches the current page: the search menu on every tab except
            // Home.
            search = tab != 0;
            MainActivity.this.invalidateOptionsMenu();
            // Hides the fragment container so the pager content shows.
            fragment_container.setVisibility(View.GONE);
        }
        // Opens the profile screen only when utils.check_for_login returns false.
        if (id == R.id.profile && !utils.check_for_login(context)) {
            Intent myIntent = new Intent(this, ProfileActivity.class);
            startActivity(myIntent);
        }
        if (id == R.id.help) {
            // The help page opens inside the app's BrowserActivity, with the URL passed as an
            // extra.
            String url_2 = "https://events.example/contact-us";

            Intent myIntent = new Intent(context, BrowserActivity.class);
            myIntent.putExtra("url", url_2);
            startActivity(myIntent);




        }
        if (id == R.id.logout) {
            SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sf.edit();
            // Logout writes an empty token, the same value that onCreate and the login menu label
            // treat as logged out.
            editor.putString("token", "");
            editor.commit();

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.END);
            // Clearing the flag makes the next logged-in onCreate in this process run the full
            // sync again.
            MiscUtils.firstSync = false;
            Intent myIntent = new Intent(this, LoginActivity.class);
            startActivity(myIntent);
        }

        // Closes the drawer after every item, including unhandled ones.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.END);


        // Returning false tells NavigationView not to show the item as selected.
        return false;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers registered in initialize, so broadcasts sent after the
        // activity is gone no longer reach it.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(open);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(close);
    }



}
