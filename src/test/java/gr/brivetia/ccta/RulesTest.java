/*
 * Checks the database rules that the app's screens and syncs rest on. Each test starts from the
 * seed that seed() loads against the local backend WithBackend starts, since JUnit runs a
 * superclass's @Before first. Most tests call DataBaseHelper directly and compare the ids or
 * counts it returns. The text test edits backend.data before the Manager syncs, and the last test
 * drives MainActivity's tabs with the sync time stamps preset.
 */
package gr.brivetia.ccta;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import gr.brivetia.ccta.Activities.MainActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Paper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the jobs rest on: the database's filters and updates, session order, the sync
 * throttles.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends WithBackend {
    Context context;
    DataBaseHelper db;

    @Before
    public void seed() {
        context = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(context);
        // Robolectric gives each test a new application, so event 8 must be absent until this
        // test's seed load stores it.
        assertNull(db.getEvent(8));
        new Manager().sync_from_json(context);
        // The load finishes on other threads; a non-empty abstract for presentation 206 is taken
        // as the sign that it is done.
        Wait.until(() -> db.getAbstract("206").length() > 0);
    }

    /**
     * Joins the ids in list order with single spaces, so the assertions check order as well as
     * membership, and an empty list gives "".
     */
    static String sessionIds(ArrayList<Session> sessions) {
        StringBuilder ids = new StringBuilder();
        for (Session s : sessions) ids.append(s.getSessionId()).append(' ');
        return ids.toString().trim();
    }

    @Test
    public void sessionSearchFiltersByStartTimeRoomThemeAndCategory() {
        // The fifth argument is a start-time band written with an en dash; 12:00 – 14:00 holds no
        // seed session, and "Any Start Time" keeps all four.
        assertEquals("101", sessionIds(db.searchSession("", "", "", "", "Start – 10:00")));
        assertEquals("102", sessionIds(db.searchSession("", "", "", "", "10:00 – 12:00")));
        assertEquals("", sessionIds(db.searchSession("", "", "", "", "12:00 – 14:00")));
        assertEquals("104", sessionIds(db.searchSession("", "", "", "", "18:00 – End")));
        assertEquals(4, db.searchSession("", "", "", "", "Any Start Time").size());
        assertEquals("102 104", sessionIds(db.searchSession("", "", "", "Room B", "")));
        assertEquals("101 103", sessionIds(db.searchSession("", "1", "", "", "")));
        // Filters combine: the second argument "1" alone gives 101 and 103, and adding "2" as the
        // third leaves only 103.
        assertEquals("103", sessionIds(db.searchSession("", "1", "2", "", "")));
        assertEquals("102 103", sessionIds(db.searchSession("NIKOS", "", "", "", "")));
    }

    @Test
    public void paperSearchMatchesTitleCodeAndAuthors() {
        // The first argument matches a presentation code as well as author names; the other two
        // narrow the matches, cutting Kostas's two papers to one.
        assertEquals(1, db.searchPapers("MoB1.2", "", "").size());
        assertEquals(2, db.searchPapers("Kostas", "", "").size());
        assertEquals(1, db.searchPapers("Kostas", "2", "1").size());
        assertEquals(0, db.searchPapers("nothing like this", "", "").size());
    }

    @Test
    public void sessionPresentationsFollowTheRoomUnlessItIsNull() {
        // Only presentations in the given room count: both of session 102's presentations are in
        // Room B, and a null room drops the room filter.
        assertEquals(2, db.getSessionPresetations("102", "Room B").size());
        assertEquals(0, db.getSessionPresetations("102", "Room A").size());
        assertEquals(2, db.getSessionPresetations("102", null).size());
        assertEquals(2, db.getProfilePresetations("Elena Dimitriou").size());
        assertEquals(2, db.getProfileChairedSession("Maria Papadopoulou").size());
    }

    @Test
    public void smallProfileSaveKeepsTheStoredDetails() {
        db.updateProfile(new Profile("7", "Anna", "Nikolaou", "", "Dr", "", "", "Old University", "", "", "", "", "+30 1", "",
                "", "", "anna@example.org", "", "", ""));
        // The five-argument profile carries only names and the first organisation; the save must
        // change that and leave the phone and title that updateProfile stored.
        db.saveProfile_Small(new Profile("7", "Anna", "Nikolaou", "New University", ""));
        Profile anna = db.getChairsAndContributors(new ArrayList<>(Arrays.asList("7"))).get(0);
        assertEquals("New University", anna.getUserOrganization1());
        assertEquals("+30 1", anna.getUserPhone());
        assertEquals("Dr", anna.getUserTitle());
        assertEquals(1, db.searchProfiles("new univ").size());
    }

    @Test
    public void offlineAgendaRowsAreTheOnesMarkedZero() {
        Presentation kept = new Presentation("202", "Stability of Hybrid Systems", "", "2027-05-10 09:50:00", "20", "Room A");
        db.saveAgenda(kept);
        db.saveAgenda(new Presentation("203", "Legged Robot Gaits", "", "2027-05-10 11:00:00", "30", "Room B"));
        // Only rows flagged "0" count as offline, so 203, flagged "1", is left out.
        db.updateAgenda("202", "0");
        db.updateAgenda("203", "1");
        assertEquals(1, db.getAgendaOffine().size());
        assertEquals("202", db.getAgendaOffine().get(0).getPresentationId());
        db.removeFromAgenda("Stability of Hybrid Systems");
        assertEquals(0, db.getAgendaOffine().size());
        // Row 203 is still found by searchAgenda despite its flag: it is in Room B and starts at
        // 11:00, inside 10:00 – 12:00.
        assertEquals(1, db.searchAgenda("", "", "", "Room B", "10:00 – 12:00").size());
    }

    @Test
    public void downloadedTextKeepsItsQuotesAndLineBreaksAndANullIsEmpty() {
        // The edits go into the backend's data before any sync, so the server's answers carry
        // escaped quotes, line breaks and a JSON null.
        backend.data.getAsJsonArray("sessions").get(0).getAsJsonObject().addProperty("sessionDesc", "A \"key\" talk.\nAll welcome.");
        backend.data.getAsJsonObject("event").addProperty("eventHeaderInfo", "Two \"days\".\nWelcome.");
        JsonObject paper = backend.data.getAsJsonArray("papers").get(4).getAsJsonObject();
        paper.addProperty("presentationTitle", "Robust \"MPC\"");
        paper.add("room", JsonNull.INSTANCE);
        // Backend answers returnAgenda only for a logged-in user.
        AccountTest.logIn("maria@example.org", "secret1");
        Manager manager = new Manager();
        manager.returnSessions(context);
        manager.returnEventInfo(context);
        manager.returnPapersGeneralSync(context);
        manager.returnAgendaGeneralSync(context);
        // Each sync finishes on its own; waiting on one changed field from each keeps the checks
        // from running before all of them have landed.
        Wait.until(() -> db.getAgenda().size() == 1 && db.getEvent(8).getEventHeaderInfo().startsWith("Two \"")
                && db.getSessionDetails("101").getSessionDesc().startsWith("A ")
                && db.getPresetationDetails("205").getPresentationTitle().endsWith("\""));
        assertEquals("A \"key\" talk.\nAll welcome.", db.getSessionDetails("101").getSessionDesc());
        assertEquals("Two \"days\".\nWelcome.", db.getEvent(8).getEventHeaderInfo());
        assertEquals("Robust \"MPC\"", db.getPresetationDetails("205").getPresentationTitle());
        assertEquals("Robust \"MPC\"", db.getAgenda().get(0).getPresentationTitle());
        // The null room from the server is stored as an empty string.
        assertEquals("", db.getAgenda().get(0).getRoom());

        // The row is dropped locally but is still listed on the server, so returnAgenda must bring
        // it back with the same title and room.
        db.removeFromAgenda("Robust \"MPC\"");
        manager.returnAgenda(context);
        Wait.until(() -> db.getAgenda().size() == 1);
        assertEquals("Robust \"MPC\"", db.getAgenda().get(0).getPresentationTitle());
        assertEquals("", db.getAgenda().get(0).getRoom());
    }

    @Test
    public void sessionsSortByStartThenId() {
        ArrayList<Session> sessions = db.getSessions();
        ArrayList<Session> reversed = new ArrayList<>();
        for (int i = sessions.size() - 1; i >= 0; i--) reversed.add(sessions.get(i));
        // A copy of 104 renamed 99 shares its start, so start time alone can't order the pair; 99
        // must still come before 104.
        Session twin = db.getSessionDetails("104");
        twin.setSessionId("99");
        reversed.add(0, twin);
        assertEquals("101 102 103 99 104", sessionIds(new MiscUtils().sortSession(reversed)));
        // The minutes are added to the start: 09:00 plus 90 gives 10:30, joined by a plain hyphen.
        assertEquals("09:00 - 10:30", new MiscUtils().getDuration("2027-05-10 09:00:00", "90"));
    }

    @Test
    public void agendaAndProfilesSyncsWaitForTheirThrottle() {
        AccountTest.logIn("maria@example.org", "secret1");
        MiscUtils.firstSync = true;
        // Stamps are written in Date.toString form; setting both to now makes the agenda and
        // profile syncs count as just done.
        String now = new Date().toString();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("time_passed_agenda", now).putString("time_passed_profiles", now).commit();
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 2);
        Screens.tab(main, 4);
        Wait.settle();
        // Neither tab synced: the agenda is empty and the first profile's title is still empty.
        assertEquals(0, db.getAgenda().size());
        assertEquals("", db.getProfiles().get(0).getUserTitle());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("time_passed_agenda", new Date(System.currentTimeMillis() - 31 * 60000).toString()).commit();
        Screens.tab(main, 2);
        Wait.until(() -> db.getAgenda().size() == 1);
    }
}
