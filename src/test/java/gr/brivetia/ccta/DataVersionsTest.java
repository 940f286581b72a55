/*
 * Robolectric tests of how Home downloads data again after the first sync. The first test waits
 * for the first download, stores version 1 for every data set, and then edits the backend JSON in
 * place, raising only the event and sessions versions to 2. Paging between Home and Sessions gives
 * Home a later visit. The new session must then appear, while the paper whose title changed
 * without a version rise keeps its old title. The second test checks that after pause and resume a
 * Home visit still stores time_passed_home.
 */
package gr.brivetia.ccta;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gr.brivetia.ccta.Activities.MainActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Session;

import static org.junit.Assert.assertEquals;

/**
 * A later visit to Home asks the backend's data versions and downloads again only the data sets
 * whose version rose.
 */
@RunWith(RobolectricTestRunner.class)
public class DataVersionsTest extends WithBackend {

    @Test
    public void laterHomeVisitDownloadsOnlyTheDataSetsWhoseVersionRose() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final DataBaseHelper db = new DataBaseHelper(main);
        // The event and all six papers must be stored first, so the first download is complete
        // before the stored versions are overwritten.
        Wait.until(() -> db.getEvent(8) != null && db.getPapers().size() == 6);
        SharedPreferences.Editor stored = PreferenceManager.getDefaultSharedPreferences(main).edit();
        for (String set : new String[]{"eventVersion", "sessionsVersion", "papersVersion", "authorsAndChairsVersion"}) {
            // Every stored version is set to 1, so only the sets whose backend version is raised
            // to 2 below count as newer.
            stored.putFloat(set, 1);
        }
        stored.commit();

        JsonObject data = backend.data;
        data.getAsJsonObject("event").addProperty("eventTitle", "Conference on Control 2027, new edition");
        // deepCopy makes the new session independent of the first one, so the edits change only
        // the added entry: id 100 with an earlier start.
        JsonObject session = data.getAsJsonArray("sessions").get(0).getAsJsonObject().deepCopy();
        session.addProperty("sessionId", "100");
        session.addProperty("sessionTitle", "Early Tutorial");
        session.addProperty("sessionStartDateTime", "2027-05-10 08:00:00");
        data.getAsJsonArray("sessions").add(session);
        // Paper 202's title changes with no version rise. The later assertion on 202 shows that
        // the papers set was not downloaded again.
        data.getAsJsonArray("papers").get(1).getAsJsonObject().addProperty("presentationTitle", "Renamed without a version");
        data.getAsJsonObject("versions").addProperty("eventVersion", 2);
        data.getAsJsonObject("versions").addProperty("sessionsVersion", 2);

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Paging away from Home and back twice gives Home the later visit that runs the version
        // check.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        final ListView sessions = (ListView) main.findViewById(R.id.session_list);
        // The first day must now show three rows: the two existing sessions and the new one, which
        // starts earliest and so comes first.
        Wait.until(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 3);

        assertEquals("Early Tutorial", ((Session) sessions.getAdapter().getItem(0)).getSessionTitle());
        assertEquals("Stability of Hybrid Systems", db.getPresetationDetails("202").getPresentationTitle());
        // The header is read after pause and resume and must show the new event title from the
        // event set.
        controller.pause().resume();
        assertEquals("Conference on Control 2027, new edition", ((TextView) main.findViewById(R.id.conf_title)).getText().toString());
    }

    @Test
    public void homeChecksTheVersionsAgainAfterTheMainScreenWasLeft() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final DataBaseHelper db = new DataBaseHelper(main);
        Wait.until(() -> db.getEvent(8) != null);
        Screens.tab(main, 1);
        Screens.tab(main, 0);
        // Pause and resume leave and re-enter the main screen. The following Home visit must check
        // the versions again, and the wait ends once time_passed_home is stored.
        controller.pause().resume();

        Screens.tab(main, 1);
        Screens.tab(main, 0);
        final SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(main);
        Wait.until(() -> stored.contains("time_passed_home"));
    }
}
