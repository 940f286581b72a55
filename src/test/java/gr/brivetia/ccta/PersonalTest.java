/*
 * Robolectric tests of the logged-in features: attending and unattending, the My Agenda tab, the
 * Profiles tab and the profile screen. loggedIn starts the app logged out, logs in as user 1,
 * clears MiscUtils.firstSync and builds a new main screen. It then waits until the local agenda
 * and the own-paper flag match the backend. Most tests check two sides: the backend's agenda array
 * for user 1, edited in place through the agenda helper, and the local agenda rows with their
 * saved_remote flag. Connectivity is switched by setting or clearing the shadow's active network.
 */
package gr.brivetia.ccta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

import gr.brivetia.ccta.Activities.BrowserActivity;
import gr.brivetia.ccta.Activities.LoginActivity;
import gr.brivetia.ccta.Activities.MainActivity;
import gr.brivetia.ccta.Activities.Presentation_detailsActivity;
import gr.brivetia.ccta.Activities.ProfileActivity;
import gr.brivetia.ccta.Activities.SessionDetailsActivity;
import gr.brivetia.ccta.Adapters.ProfilesAdapter;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import static gr.brivetia.ccta.Screens.list;
import static gr.brivetia.ccta.Screens.open;
import static gr.brivetia.ccta.Screens.row;
import static gr.brivetia.ccta.Screens.searchDialog;
import static gr.brivetia.ccta.Screens.tab;
import static gr.brivetia.ccta.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attend / unattend, My Agenda, Profiles and the Profile screen, logged in as Maria (user 1).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends WithBackend {

    /**
     * Returns the live array stored under agenda."1" in the backend JSON, so tests can read and
     * add to user 1's agenda on the backend.
     */
    JsonArray agendaOfMaria() {
        return backend.data.getAsJsonObject("agenda").getAsJsonArray("1");
    }

    /**
     * Starts the app logged out, as its first run does, then logs in as Maria and starts the main
     * screen again, which runs the fresh sync of her agenda and papers.
     */
    MainActivity loggedIn() {
        Screens.main();
        AccountTest.logIn("maria@example.org", "secret1");
        MiscUtils.firstSync = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DataBaseHelper db = new DataBaseHelper(main);
        // The wait needs both conditions, one local agenda row and paper 202 marked as own, so
        // every caller starts from the same state.
        Wait.until(() -> db.getAgenda().size() == 1 && db.getPresetationDetails("202").getMyPresentation().equals("true"));
        return main;
    }

    /**
     * Passing false clears the active network info so the device reads as offline. Passing true
     * installs a connected Wi-Fi network.
     */
    static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Opens Presentation details of one paper, as from its row. */
    Presentation_detailsActivity details(String presentationId, String title, String start) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Presentation_detailsActivity.class);
        intent.putExtra("presentationId", presentationId);
        intent.putExtra("title", title);
        intent.putExtra("presentationStartDateTime", start);
        return Robolectric.buildActivity(Presentation_detailsActivity.class, intent).setup().get();
    }

    @Test
    public void calendarIconInAPresentationRowAttendsAndUnattendsOnline() {
        MainActivity main = loggedIn();
        Activity session = Robolectric.buildActivity(SessionDetailsActivity.class,
                open(main, list(tab(main, 1), R.id.session_list, 2), 0)).setup().get();
        View row = row((ListView) session.findViewById(R.id.list_presetations), 1);
        ImageView calendar = (ImageView) row.findViewById(R.id.calendar_presentation);
        final DataBaseHelper db = new DataBaseHelper(main);

        calendar.performClick();
        assertEquals("calendar_active", calendar.getTag());
        // The click switches the icon's tag at once. The wait then needs both the backend agenda
        // to hold 202 and the local row to be flagged "1".
        Wait.until(() -> agendaOfMaria().contains(new JsonPrimitive("202")) && "1".equals(saved(db, "202")));

        calendar.performClick();
        assertEquals("add_to_calendar", calendar.getTag());
        Wait.until(() -> !agendaOfMaria().contains(new JsonPrimitive("202")));
        // Unattending removes the id on the backend and deletes the local row, so saved returns
        // null.
        assertNull(saved(db, "202"));
    }

    /**
     * Returns the saved_remote flag of a presentation in the local agenda. Here "0" means it was
     * stored while offline, "1" means the backend has it, and null means there is no agenda row
     * for that id.
     */
    static String saved(DataBaseHelper db, String presentationId) {
        for (Presentation p : db.getAgenda()) {
            if (p.getPresentationId().equals(presentationId)) return p.getSaved_remote();
        }
        return null;
    }

    @Test
    public void offlineAttendIsKeptAndSentWithTheNextOnlineAttend() {
        MainActivity main = loggedIn();
        final DataBaseHelper db = new DataBaseHelper(main);
        online(false);
        details("201", "Adaptive Control of Drones", "2027-05-10 09:30:00").findViewById(R.id.attend_calendar).performClick();
        // Offline, the attend is kept locally with flag "0" and does not reach the backend.
        assertEquals("0", saved(db, "201"));
        assertFalse(agendaOfMaria().contains(new JsonPrimitive("201")));

        online(true);
        // The next online attend, on 204, also sends the pending 201. Both ids reach the backend
        // and both flags become "1".
        details("204", "Grasp Planning", "2027-05-10 11:30:00").findViewById(R.id.attend_calendar).performClick();
        Wait.until(() -> agendaOfMaria().contains(new JsonPrimitive("201")) && agendaOfMaria().contains(new JsonPrimitive("204")));
        Wait.until(() -> "1".equals(saved(db, "201")) && "1".equals(saved(db, "204")));
    }

    @Test
    public void offlineUnattendsAreQueuedAndSentOnceAfterTheNextOnlineUnattend() {
        MainActivity main = loggedIn();
        // The backend agenda now holds three ids: the one from login plus 201 and 202. The two
        // offline unattends leave it unchanged at 3.
        agendaOfMaria().add("201");
        agendaOfMaria().add("202");
        online(false);
        new Manager().Unattend(main, "201");
        new Manager().Unattend(main, "202");
        assertEquals(3, agendaOfMaria().size());

        online(true);
        // Unattending 205 online also sends the two queued ids, which takes the backend agenda
        // from 3 to 0. The queue under removedPresetations is then removed, so getString returns
        // its null default.
        new Manager().Unattend(main, "205");
        Wait.until(() -> agendaOfMaria().size() == 0);
        assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("removedPresetations", null));
    }

    @Test
    public void myAgendaTabListsTheFirstDayAndSyncsWhatWasAttendedElsewhere() {
        MainActivity main = loggedIn();
        View agenda = tab(main, 2);
        ListView list = list(agenda, R.id.agenda_list, 1);
        assertEquals("Robust Model Predictive Control", text(row(list, 0), R.id.title_session));

        agendaOfMaria().add("202");
        // 202 is added on the backend and time_passed_agenda is removed. Switching to Home and
        // back then gives the tab the visit that syncs it in.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("time_passed_agenda").commit();
        tab(main, 0);
        tab(main, 2);
        final DataBaseHelper db = new DataBaseHelper(main);
        Wait.until(() -> db.getAgenda().size() == 2);
        tab(main, 0);
        // Once the sync has stored two rows, the tab is left and entered again. The first day
        // still shows one row, now with a time and room line and an author line, and its click
        // opens Presentation details.
        list = list(tab(main, 2), R.id.agenda_list, 1);
        View first = row(list, 0);
        assertEquals("09:50 - 10:10 | Room A", text(first, R.id.time_session));
        assertEquals("Maria Papadopoulou", text(first, R.id.author_session));
        assertEquals(Presentation_detailsActivity.class.getName(), open(main, list, 0).getComponent().getClassName());

        // Reset with no filter keeps the single first-day row.
        searchDialog(main).findViewById(R.id.reset_my_agenda).performClick();
        list(agenda, R.id.agenda_list, 1);
    }

    /** Attends the paper on the backend, then lets the My Agenda tab sync it in; returns the tab. */
    View agendaSyncedWith(MainActivity main, String presentationId) {
        agendaOfMaria().add(presentationId);
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("time_passed_agenda").commit();
        View agenda = tab(main, 2);
        final DataBaseHelper db = new DataBaseHelper(main);
        // Waits for two local rows: the one from login plus the id added here.
        Wait.until(() -> db.getAgenda().size() == 2);
        return agenda;
    }

    @Test
    public void myAgendaWordSearchFindsTheAuthorsARowShowsAfterTheTabsSync() {
        MainActivity main = loggedIn();
        View agenda = agendaSyncedWith(main, "203");

        android.app.Dialog dialog = searchDialog(main);
        ((android.widget.EditText) dialog.findViewById(R.id.title_my_agenda)).setText("Dimitriou");
        // The search word is an author surname that is not in any title. A match therefore proves
        // the author names loaded by the sync are searched.
        dialog.findViewById(R.id.search_my_agenda).performClick();
        ListView list = list(agenda, R.id.agenda_list, 1);
        assertEquals("Legged Robot Gaits", text(row(list, 0), R.id.title_session));
    }

    @Test
    public void myAgendaSearchSentAgainKeepsTheThemeTheDialogShows() {
        MainActivity main = loggedIn();
        View agenda = agendaSyncedWith(main, "206");

        android.app.Dialog dialog = searchDialog(main);
        ((android.widget.EditText) dialog.findViewById(R.id.title_my_agenda)).setText("");
        ((Spinner) dialog.findViewById(R.id.theme_my_agenda)).setSelection(2);
        // Theme index 2 is settled before the search and leaves one row.
        Wait.settle();
        dialog.findViewById(R.id.search_my_agenda).performClick();
        list(agenda, R.id.agenda_list, 1);
        // A new search from the dialog must reuse the theme the dialog still shows, so the same
        // single row remains. Reset then brings both rows back.
        searchDialog(main).findViewById(R.id.search_my_agenda).performClick();
        assertEquals("Swarm Coordination", text(row(list(agenda, R.id.agenda_list, 1), 0), R.id.title_session));
        searchDialog(main).findViewById(R.id.reset_my_agenda).performClick();
        list(agenda, R.id.agenda_list, 2);
    }

    @Test
    public void recycledProfileRowDropsTheEarlierPersonsPhoto() {
        ProfilesAdapter adapter = new ProfilesAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new Profile("1", "Maria", "Papadopoulou", "", "", "", "", "", ""),
                new Profile("4", "Kostas", "Ioannou", "", "", "", "", "", ""))));
        // The row is made for position 0 and given a bitmap, then passed back as convertView for
        // position 1. The image must no longer hold that bitmap.
        View row = adapter.getView(0, null, null);
        ImageView image = (ImageView) row.findViewById(R.id.profiles_image);
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(photo);
        adapter.getView(1, row, null);
        assertNotSame(photo, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void profilesTabNeedsLogInThenListsUniqueProfilesBySurnameAndSearches() {
        MainActivity main = Screens.main();
        tab(main, 4);
        // While logged out, opening tab 4 starts LoginActivity instead of listing profiles.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second profile with the same name as user 1 but id 9 is stored before login. The list
        // must still show four rows, ordered by surname, with that name last.
        new DataBaseHelper(main).saveProfile_Small(new Profile("9", "Maria", "Papadopoulou", "Another University", ""));
        main = loggedIn();
        View profiles = tab(main, 4);
        ListView list = list(profiles, R.id.profiles_list, 4);
        assertEquals("Elena Dimitriou", text(row(list, 0), R.id.name_profiles));
        assertEquals("Maria Papadopoulou", text(row(list, 3), R.id.name_profiles));
        final DataBaseHelper db = new DataBaseHelper(main);
        // Polls until user 1's stored title has been filled in before the search runs.
        Wait.until(() -> db.getChairsAndContributors(new java.util.ArrayList<>(java.util.Arrays.asList("1"))).get(0).getUserTitle().equals("Professor"));

        android.app.Dialog dialog = searchDialog(main);
        ((android.widget.EditText) dialog.findViewById(R.id.title_profiles)).setText("crete");
        // The word matches a university rather than a name and finds one profile.
        dialog.findViewById(R.id.search_profiles).performClick();
        list = list(profiles, R.id.profiles_list, 1);
        assertEquals("Kostas Ioannou", text(row(list, 0), R.id.name_profiles));
        searchDialog(main).findViewById(R.id.reset_profiles).performClick();
        list(profiles, R.id.profiles_list, 4);
    }

    /** Logs in as Maria and opens her profile from the drawer. */
    ProfileActivity ownProfile() {
        MainActivity main = loggedIn();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.profile));
        // The drawer's profile item starts ProfileActivity, and that intent is taken from the
        // queue to build the screen.
        return Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void ownProfileShowsDetailsActionsAndTheirPresentationsAndSessions() {
        final ProfileActivity profile = ownProfile();
        final View screen = profile.getWindow().getDecorView();
        // Profile fields are filled after loading, so the wait ends once the name view has text.
        Wait.until(() -> text(screen, R.id.name).length() > 0);

        assertEquals("Maria Papadopoulou", text(screen, R.id.name));
        assertEquals("Professor", text(screen, R.id.user_title));
        assertEquals("University of Patras", text(screen, R.id.uni));
        // The address joins street, city, postcode and country with commas.
        assertEquals("1 University Street, Athens, 10001, Greece", text(screen, R.id.address));
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_my_presetations)).getAdapter().getCount());
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_my_chairs)).getAdapter().getCount());

        screen.findViewById(R.id.phoneL).performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        // The phone row starts the dialer with a tel: URI and does not place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+30 210 0000001", dial.getData().toString());
        screen.findViewById(R.id.emailL).performClick();
        // The email row starts a chooser. The mail intent is in its EXTRA_INTENT extra, with the
        // address as the URI's scheme-specific part.
        Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("maria@example.org", mail.getData().getSchemeSpecificPart());
        screen.findViewById(R.id.websiteL).performClick();
        assertEquals("http://www.example.org/papadopoulou", shadowOf(profile).getNextStartedActivity().getStringExtra("url"));
        screen.findViewById(R.id.cv).performClick();
        assertEquals("https://events.example/cv/1.pdf", shadowOf(profile).getNextStartedActivity().getStringExtra("url"));
        screen.findViewById(R.id.edit).performClick();
        // The edit intent can arrive later, so peek waits without removing it before it is read.
        Wait.until(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("url").endsWith("/profile?userId=1"));
    }

    @Test
    public void chairedSessionOpensFromTheProfileWithItsDate() {
        final ProfileActivity profile = ownProfile();
        final ListView chairs = (ListView) profile.findViewById(R.id.list_my_chairs);
        // The chairs adapter is set later. A row's click passes a time text that adds weekday,
        // day, month and year between the time range and the room.
        Wait.until(() -> chairs.getAdapter() != null);
        row(chairs, 0).performClick();
        assertEquals("09:00 - 10:30 | Mon 10 May 2027 | Room A", shadowOf(profile).getNextStartedActivity().getStringExtra("time"));
    }

    @Test
    public void anotherProfileOpensFromAChairRowAndHidesEmptyContactRows() {
        MainActivity main = loggedIn();
        Activity session = Robolectric.buildActivity(SessionDetailsActivity.class,
                open(main, list(tab(main, 1), R.id.session_list, 2), 1)).setup().get();
        ListView chairs = (ListView) session.findViewById(R.id.list_chairs);
        row(chairs, 0).performClick();
        Intent intent = shadowOf(session).getNextStartedActivity();
        // A chair row opens the profile with that chair's id, 2. The same intent is then reused
        // with id 4.
        assertEquals("2", intent.getStringExtra("id"));

        intent.putExtra("id", "4");
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        final View screen = profile.getWindow().getDecorView();
        Wait.until(() -> text(screen, R.id.name).length() > 0);
        assertEquals("Kostas Ioannou", text(screen, R.id.name));
        // Empty phone and website rows use GONE, while the edit button of another user's profile
        // uses INVISIBLE and so keeps its space.
        assertEquals(View.GONE, screen.findViewById(R.id.phone).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.website).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emailProfile).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.edit).getVisibility());
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_my_presetations)).getAdapter().getCount());
    }
}
