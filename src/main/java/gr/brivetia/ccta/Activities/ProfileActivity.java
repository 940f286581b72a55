/*
 * Shows one conference participant's profile. onCreate asks Manager to load either the profile
 * named by the intent's id or the user's own profile, and setUpLinks fills the header, contact
 * rows and photo from a Profile. Text values have their double quotes stripped, and address parts
 * are joined by create_address into the shared adressText field. Tapping the phone, email, website
 * or CV rows starts the dialer, a mail chooser or BrowserActivity. The participant's full name is
 * then the key for local database lookups of their presentations and chaired sessions, each shown
 * in a ListView inside a scroll view that is reset to the top.
 */
package gr.brivetia.ccta.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.hdodenhof.circleimageview.CircleImageView;

import gr.brivetia.ccta.Adapters.PresetationAdapter;
import gr.brivetia.ccta.Adapters.SessionAdapter;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Utils.Helper;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Holds the activity itself, so the anonymous listeners and the Ion call can use it without
     * qualifying this.
     */
    Context context = this;
    Manager manager;
    DataBaseHelper dbH;
    LinearLayout chaired_layout, presetation_layout;
    PresetationAdapter presetationA;
    ScrollView mainScrollView;
    SessionAdapter sessionAdapter;
    /**
     * Built up by create_address during setUpLinks; it starts empty so that the first address part
     * is taken as it is.
     */
    String adressText = "";
    ArrayList<Presentation> list;
    ArrayList<Session> list_session;
    ListView list_chaired_session, list_presetations;
    LinearLayout emailL, phoneL, websiteL;
    TextView address, name, job, title, uni, summary, phone, email, website;
    ImageView phone_button, email_button, website_button, cv, edit;
    CircleImageView profile_image;
    MiscUtils utils = new MiscUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a global Calligraphy config: Roboto Regular is the default font, and
        // R.attr.fontPath is the attribute for choosing a font per view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");
        manager = new Manager();
        dbH = new DataBaseHelper(context);

        // An "id" extra selects another participant's profile; without it Manager loads the
        // current user's own profile.
        String id = getIntent().getStringExtra("id");
        if (id != null)
            manager.returnProfile(this, id);
        else
            manager.returnMyProfile(this);

        // presentations and chaired_sessions read these views later, so they must be bound before
        // setUpLinks runs.
        list_chaired_session = (ListView) findViewById(R.id.list_my_chairs);
        list_presetations = (ListView) findViewById(R.id.list_my_presetations);
        mainScrollView = (ScrollView) findViewById(R.id.mainScrollViewP);
        chaired_layout = findViewById(R.id.chaired_layout);
        presetation_layout = findViewById(R.id.presetation_layout);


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
     * Fills the screen from pro, and mine controls the edit icon. It relies on manager, dbH,
     * mainScrollView and the two section layouts set in onCreate. Every Profile getter used here
     * is dereferenced without a null check.
     */
    public void setUpLinks(Profile pro, boolean mine) {

        emailL = (LinearLayout) findViewById(R.id.emailL);
        phoneL = (LinearLayout) findViewById(R.id.phoneL);
        websiteL = (LinearLayout) findViewById(R.id.websiteL);
        address = (TextView) findViewById(R.id.address);
        name = (TextView) findViewById(R.id.name);
        job = (TextView) findViewById(R.id.job);
        title = (TextView) findViewById(R.id.user_title);
        uni = (TextView) findViewById(R.id.uni);
        summary = (TextView) findViewById(R.id.summary);
        phone = (TextView) findViewById(R.id.phone);
        email = (TextView) findViewById(R.id.emailProfile);
        website = (TextView) findViewById(R.id.website);
        phone_button = (ImageView) findViewById(R.id.phone_button);
        email_button = (ImageView) findViewById(R.id.email_button);
        website_button = (ImageView) findViewById(R.id.website_button);
        cv = (ImageView) findViewById(R.id.cv);
        edit = (ImageView) findViewById(R.id.edit);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);


        // When mine is true the edit icon is hidden but keeps its space, and the click listener
        // set below is still attached.
        if (mine) edit.setVisibility(View.INVISIBLE);

        String nameText = pro.getUserName() + " " + pro.getUserSurname();
        String jobText = pro.getUserDepartment();
        String titleText = pro.getUserTitle();
        String uniText = pro.getUserOrganization1();
        // Every double quote is removed from each address part before the parts are joined.
        final String add1 = pro.getUserAdd1().replace("\"", "");
        final String add2 = pro.getUserAdd2().replace("\"", "");
        final String city = pro.getUserCity().replace("\"", "");
        String postcode = pro.getUserPostcode().replace("\"", "");
        String country = pro.getUserCountry().replace("\"", "");
        // The call order fixes the output. For example add1 "Main St", add2 "", city "Athens",
        // postcode "", country "Greece" gives "Main St, Athens, Greece".
        create_address(add1);
        create_address(add2);
        create_address(city);
        create_address(postcode);
        create_address(country);

        String summarryText = pro.getUserSummary();
        String phoneText = pro.getUserPhone();
        final String emailText = pro.getUserCorrEmail();
        final String websiteText = pro.getUserWebsite();

        name.setText(nameText.replace("\"", ""));
        job.setText(jobText.replace("\"", ""));
        title.setText(titleText.replace("\"", ""));
        uni.setText(uniText.replace("\"", ""));
        phoneText = phoneText.replace("\"", "");
        String emailt = emailText.replace("\"", "");

        // Phone and email are tested after quote stripping, so a value made only of quotes counts
        // as empty and hides both the icon and the text of that row.
        if (phoneText.equals("")) {
            phone_button.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
        } else phone.setText(phoneText);

        if (emailt.equals("")) {
            email_button.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
        } else email.setText(emailt);

        // The website is tested after quote stripping too; an empty value hides its icon and text.
        if (websiteText.replace("\"", "").equals("")) {
            website_button.setVisibility(View.GONE);
            website.setVisibility(View.GONE);
        } else website.setText(websiteText);

        // The joined address is shown only if it does not contain the text "null" anywhere;
        // otherwise the view keeps its layout text.
        if (!adressText.contains("null"))
            address.setText(adressText.replace("\"", ""));

        String sum = summarryText.replace("\"", "");
        // The regex matches the escapes backslash-r-backslash-n and backslash-n written out
        // literally in the text, not real line breaks. It turns them into <br/> so that
        // Html.fromHtml renders line breaks.
        sum = sum.replaceAll("(\\\\r\\\\n|\\\\n)", "<br/>");
        summary.setText(Html.fromHtml(sum));


        // The dial and mail intents below use the quote-stripped values shown on screen.
        final String phoneNumber = phoneText;
        final String p = "tel:" + phoneNumber;

        final String emailAddress = emailt;
        final String cvText = pro.getUserCV().replace("\"", "");
        final String photo_url = pro.getUserPhotoUrl();


        // Ion loads the photo asynchronously. The callback receives either a bitmap or an
        // exception, and only a non-null bitmap is applied, so on failure the layout's default
        // image stays.
        Ion.with(context).load(photo_url.replace("\"", "")).asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        if (result != null)
                            try {
                                profile_image.setImageBitmap(result);
                            } catch (Exception e1) {
                                Log.e("Exception ", e1.toString());
                            }
                    }
                });

        // With no CV URL the icon is made invisible and gets no listener; otherwise a tap opens
        // the URL in BrowserActivity.
        if (!cvText.equals("")) {
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", cvText.replace("\"", ""));
                    context.startActivity(myIntent);
                }
            });
        } else cv.setVisibility(View.INVISIBLE);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.edit_profile(context);
            }
        });

        emailL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A mailto URI built with fromParts, sent with ACTION_SENDTO, offers only apps
                // that handle email addresses, and they are shown in a chooser.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", emailAddress, null));
                startActivity(Intent.createChooser(emailIntent, "Αποστολή..."));
            }
        });

        phoneL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number filled in. startActivity
                // throws when no app handles it, and that is logged instead of crashing.
                try {
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse(p));
                    startActivity(i);
                } catch (Exception e) {
                    Log.e("No activity found", e.toString());
                }
            }
        });

        websiteL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, BrowserActivity.class);
                myIntent.putExtra("url", "http://" + websiteText.replace("\"", ""));
                startActivity(myIntent);
            }
        });

        // The display name built above, with its quotes still in it, is the lookup key for both
        // database queries.
        presentations(nameText);
        chaired_sessions(nameText);
    }

    /**
     * size() assumes the dbH result is non-null. An empty result hides the section, but the
     * adapter is still attached.
     */
    void presentations(String name) {
        list = dbH.getProfilePresetations(name);

        if (list.size() == 0) {
            presetation_layout.setVisibility(View.GONE);
        }

        presetationA = new PresetationAdapter(context, list, false);
        list_presetations = (ListView) findViewById(R.id.list_my_presetations);
        list_presetations.setAdapter(presetationA);
        list_presetations.setFocusable(false);
        Helper.setListViewHeightBasedOnChildrenΤοο(list_presetations);

        // Scrolling back to the top is posted so that it runs after the layout pass triggered by
        // the new adapter and the height change.
        mainScrollView.post(new Runnable() {
            public void run() {
                mainScrollView.scrollTo(0, 0);
            }
        });

    }

    /**
     * Unlike presentations, an empty result here only hides the section; no adapter is set and no
     * scroll is posted.
     */
    void chaired_sessions(String name) {
        list_session = dbH.getProfileChairedSession(name);

        if (list_session.size() == 0) chaired_layout.setVisibility(View.GONE);
        else {
            for (int i = 0; i < list_session.size(); i++) {

                // Each session's minutes and start date-time are quote-stripped and passed to
                // MiscUtils.getDuration. The result is stored with setTime, and the date as
                // SessionFragment builds it with setDate, for SessionAdapter to show, so the Session
                // objects are changed in place.
                String durability = list_session.get(i).getSessionMins().replace("\"", "");
                String dateFull = list_session.get(i).getSessionStartDateTime().replace("\"", "");
                String duration = utils.getDuration(dateFull, durability);
                list_session.get(i).setTime(duration);
                try {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(dateFull));
                    list_session.get(i).setDate(utils.get_Day(cal.get(Calendar.DAY_OF_WEEK)) + " " + cal.get(Calendar.DAY_OF_MONTH)
                            + " " + utils.get_month(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR));
                } catch (Exception e) {
                    Log.e("error", "exception in date format");
                }
            }

            sessionAdapter = new SessionAdapter(context, list_session);
            list_chaired_session.setAdapter(sessionAdapter);
            list_chaired_session.setFocusable(false);
            Helper.setCommentListViewHeightBasedOnChildren(list_chaired_session);

            mainScrollView.post(new Runnable() {
                public void run() {
                    mainScrollView.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Appends one part to adressText with a comma separator. The first call always assigns, even
     * an empty part, while later empty parts are ignored. For example "" then "Athens" gives
     * "Athens", and "Athens" then "" stays "Athens".
     */
    void create_address(String field) {
        Log.e("fileds", field + "emty");
        if (adressText.equals(""))
            adressText = field;
        else {
            if (!field.equals(""))
                adressText = adressText + ", " + field;
            Log.e("fileds adressText", adressText);
        }
    }
}
