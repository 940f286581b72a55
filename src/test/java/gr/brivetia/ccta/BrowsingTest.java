/*
 * Robolectric tests that drive the main screen's drawer, tabs and search dialogs and the detail
 * screens, then check the shown rows, view texts and the intents that clicks start. Most tests
 * start from Screens.main() and reach tab contents through the Screens helpers. Started activities
 * are read with getNextStartedActivity, which removes each intent from the shadow's queue, so
 * every click is checked before the next one. Where loading or filtering can finish later, the
 * tests call Wait.settle or Wait.until instead of asserting at once. Some tests first change rows
 * in the local database and then build a new main activity, so that activity loads the changed
 * rows.
 */
package gr.brivetia.ccta;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import gr.brivetia.ccta.Activities.BrowserActivity;
import gr.brivetia.ccta.Activities.MainActivity;
import gr.brivetia.ccta.Activities.Presentation_detailsActivity;
import gr.brivetia.ccta.Activities.SessionDetailsActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Paper;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.Fragments.ViewPagerAdapter;
import gr.brivetia.ccta.Utils.Manager;

import static gr.brivetia.ccta.Screens.list;
import static gr.brivetia.ccta.Screens.open;
import static gr.brivetia.ccta.Screens.row;
import static gr.brivetia.ccta.Screens.searchDialog;
import static gr.brivetia.ccta.Screens.tab;
import static gr.brivetia.ccta.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home links, Help, Sessions, Session details, Papers and Presentation details.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest extends WithBackend {

    /**
     * Asserts that the intent targets BrowserActivity and then returns its "url" extra. Every link
     * check therefore also proves the link opens in the in-app browser, and a wrong target fails
     * here before any URL is compared.
     */
    static String url(Intent intent) {
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void homeLinksAndHelpOpenTheirPagesInTheBrowser() {
        MainActivity main = Screens.main();
        // The two arrays are paired by index: a click on links[i] must start the browser with the
        // string resource urls[i]. Both arrays must keep the same order and length.
        int[] links = {R.id.president, R.id.chair, R.id.programm, R.id.organizing, R.id.technical, R.id.workshops,
                R.id.cdc, R.id.general, R.id.venue, R.id.local, R.id.sponsors};
        int[] urls = {R.string.president, R.string.chair, R.string.programm, R.string.organizing, R.string.technical,
                R.string.workshops, R.string.cdc, R.string.general, R.string.venue, R.string.local, R.string.sponsors};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // only the activity started by its own click.
            assertEquals(main.getString(urls[i]), url(shadowOf(main).getNextStartedActivity()));
        }
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // The drawer callback is called directly with the menu item, so no drawer has to be
        // opened.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.help));
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals("https://events.example/contact-us", url(help));

        // The help intent is used to build BrowserActivity, which checks the other end of the
        // link: the web view must load exactly the URL from the extra.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, help).setup().get();
        assertEquals("https://events.example/contact-us", shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void drawerHomeOnTheHomeTabKeepsTheSearchItemHidden() {
        MainActivity main = Screens.main();
        // Switching to Sessions and back makes Home the current page through a page change before
        // the drawer's Home item is chosen.
        tab(main, 1);
        tab(main, 0);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.home));
        // Wait.settle gives a queued menu update time to run. A null item then means the search
        // action is not in the toolbar.
        Wait.settle();
        assertNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
    }

    @Test
    public void sessionsTabShowsTheFirstDayInStartOrderAndTheDayPickerSwitchesDays() {
        View sessions = tab(Screens.main(), 1);
        // The first day must list two rows. A row's time line joins time range, room and code with
        // " | ", and its chair line starts with "Chairs: ".
        ListView list = list(sessions, R.id.session_list, 2);
        View first = row(list, 0);
        assertEquals("09:00 - 10:30 | Room A | MoA1", text(first, R.id.time_session));
        assertEquals("Opening Plenary", text(first, R.id.title_session));
        assertEquals("Chairs: Maria Papadopoulou", text(first, R.id.author_session));
        assertEquals("Robot Motion", text(row(list, 1), R.id.title_session));

        RecyclerView picker = (RecyclerView) sessions.findViewById(R.id.horizontal_recycler_view);
        assertEquals(2, picker.getAdapter().getItemCount());
        // RecyclerView makes no view holders until it is measured and laid out. Without these two
        // calls, findViewHolderForAdapterPosition(1) would return null.
        picker.measure(0, 0);
        picker.layout(0, 0, 1000, 200);
        View day = picker.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Tue", text(day, R.id.dayLabel));
        // The click goes to the date label inside the second day's cell. The list reference is
        // then looked up again, so the assertions read the adapter for that day.
        day.findViewById(R.id.dateLabel).performClick();
        list = list(sessions, R.id.session_list, 2);
        assertEquals("Nonlinear Control", ((Session) list.getAdapter().getItem(0)).getSessionTitle());
        assertEquals("Evening Posters", ((Session) list.getAdapter().getItem(1)).getSessionTitle());
    }

    /**
     * Counts the application-level receivers whose filter includes the action. A result of 1 means
     * exactly one registration, and a duplicate would show as 2 or more.
     */
    static int receivers(String action) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) count++;
        }
        return count;
    }

    @Test
    public void aTabViewMadeAgainLoadsItsListAndAClosedMainScreenLeavesNoReceivers() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The test relies on getItem(1) returning the same fragment instance the pager shows,
        // because that fragment's view is read and it is detached below.
        Fragment sessions = ((ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(1);
        list(sessions.getView(), R.id.session_list, 2);
        // commitNow runs each transaction at once. Detaching destroys the fragment's view and
        // attaching builds it again, so the second list call proves the new view loads its rows.
        main.getSupportFragmentManager().beginTransaction().detach(sessions).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(sessions).commitNow();
        list(sessions.getView(), R.id.session_list, 2);
        // After the view is rebuilt there must still be exactly one receiver for the session
        // search action, not a second one.
        assertEquals(1, receivers("gr.infovaya.searchSession"));

        // Taking the controller through destroy must unregister every receiver for these actions,
        // both on the application and in LocalBroadcastManager.
        controller.pause().stop().destroy();
        for (String action : new String[]{"gr.infovaya.updateHome", "gr.infovaya.searchSession", "gr.infovaya.updateData",
                "gr.infovaya.searchAgenda", "gr.infovaya.searchPapers", "gr.infovaya.resetData_profiles"}) {
            assertEquals(action, 0, receivers(action));
        }
        // LocalBroadcastManager has no public way to list its registrations, so its private
        // mActions map is read by reflection. An empty map means no action is left with a local
        // receiver.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        assertTrue(((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(main))).isEmpty());
    }

    @Test
    public void sessionWithAnUnreadableStartIsLeftOutOfTheDayList() {
        DataBaseHelper db = new DataBaseHelper(Screens.main());
        ArrayList<Session> sessions = db.getSessions();
        // Session 104 is copied under id 100 with a start text that is not a date, so the table
        // holds one row the day list cannot place.
        Session undated = db.getSessionDetails("104");
        undated.setSessionId("100");
        undated.setSessionStartDateTime("to be announced");
        db.saveSession(undated);
        for (Session session : sessions) db.saveSession(session);

        // A new main activity is built so its sessions tab loads from the changed table. Two rows
        // with the opening session first mean the undated row was left out, rather than listed or
        // breaking the list.
        View tab = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        ListView list = list(tab, R.id.session_list, 2);
        assertEquals("Opening Plenary", ((Session) list.getAdapter().getItem(0)).getSessionTitle());
    }

    @Test
    public void sessionSearchFiltersByWordAndCategoryThenResets() {
        MainActivity main = Screens.main();
        View sessions = tab(main, 1);
        list(sessions, R.id.session_list, 2);

        // searchDialog is fetched again before each search, and the dialog variable is replaced
        // each time.
        Dialog dialog = searchDialog(main);
        ((EditText) dialog.findViewById(R.id.title_session)).setText("robot");
        dialog.findViewById(R.id.search_session).performClick();
        // The lower-case word "robot" keeps only "Robot Motion", so the title match ignores case.
        ListView list = list(sessions, R.id.session_list, 1);
        assertEquals("Robot Motion", ((Session) list.getAdapter().getItem(0)).getSessionTitle());
        // While a filter keeps rows on screen, the empty-state view is shown as a red "Filtered
        // results" notice.
        TextView notice = (TextView) sessions.findViewById(R.id.emptyElement_session);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("Filtered results", notice.getText().toString());
        assertEquals(Color.RED, notice.getCurrentTextColor());

        dialog = searchDialog(main);
        ((EditText) dialog.findViewById(R.id.title_session)).setText("");
        ((Spinner) dialog.findViewById(R.id.category_session)).setSelection(2);
        // The spinner selection is settled before the search button is pressed, so the selection
        // has been handled when the search runs.
        Wait.settle();
        dialog.findViewById(R.id.search_session).performClick();
        // With the title cleared, category index 2 alone leaves two rows. An empty title filters
        // nothing.
        list = list(sessions, R.id.session_list, 2);
        assertEquals("Nonlinear Control", ((Session) list.getAdapter().getItem(0)).getSessionTitle());

        dialog = searchDialog(main);
        ((EditText) dialog.findViewById(R.id.title_session)).setText("no such session");
        dialog.findViewById(R.id.search_session).performClick();
        // When nothing matches, the list ends up with no adapter rather than an empty one, so the
        // wait checks for null. The notice then reads "No contents" in black.
        Wait.until(() -> ((ListView) sessions.findViewById(R.id.session_list)).getAdapter() == null);
        assertEquals("No contents", notice.getText().toString());
        assertEquals(Color.BLACK, notice.getCurrentTextColor());

        // Reset brings back the unfiltered first day and hides the notice with GONE.
        searchDialog(main).findViewById(R.id.reset_session).performClick();
        list = list(sessions, R.id.session_list, 2);
        assertEquals("Opening Plenary", ((Session) list.getAdapter().getItem(0)).getSessionTitle());
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void searchSetBackToAnyFiltersNothing() {
        MainActivity main = Screens.main();
        View sessions = tab(main, 1);
        list(sessions, R.id.session_list, 2);
        Dialog dialog = searchDialog(main);
        Spinner theme = (Spinner) dialog.findViewById(R.id.theme_session);
        // Choosing a theme and then index 0 again must clear the theme filter, because the first
        // entry matches any theme. Each selection is settled so both are handled in order.
        theme.setSelection(2);
        Wait.settle();
        theme.setSelection(0);
        Wait.settle();
        dialog.findViewById(R.id.search_session).performClick();
        ListView list = list(sessions, R.id.session_list, 2);
        assertEquals("Opening Plenary", ((Session) list.getAdapter().getItem(0)).getSessionTitle());
    }

    @Test
    public void sessionDetailsShowDescriptionNamesChairsAndPresentations() {
        MainActivity main = Screens.main();
        // open returns an intent for row 0 of the sessions list, and that intent builds the
        // details screen.
        Intent intent = open(main, list(tab(main, 1), R.id.session_list, 2), 0);
        Activity details = Robolectric.buildActivity(SessionDetailsActivity.class, intent).setup().get();

        assertEquals("Opening Plenary", text(details.getWindow().getDecorView(), R.id.title_session));
        // The description keeps its newline when it reaches the view.
        assertEquals("Welcome address and keynote.\nAll delegates are invited.", text(details.getWindow().getDecorView(), R.id.description_session));
        assertEquals("Oral", text(details.getWindow().getDecorView(), R.id.category_info));
        assertEquals("Control Theory", text(details.getWindow().getDecorView(), R.id.theme_info));
        assertEquals(1, ((ListView) details.findViewById(R.id.list_chairs)).getAdapter().getCount());
        ListView presentations = (ListView) details.findViewById(R.id.list_presetations);
        assertEquals(2, presentations.getAdapter().getCount());
        // Row 1 is the session's second presentation. Its click passes the presentation id and a
        // code made from the session code plus the position, for example MoA1 becomes MoA1.2.
        row(presentations, 1).performClick();
        Intent presentation = shadowOf(details).getNextStartedActivity();
        assertEquals("202", presentation.getStringExtra("presentationId"));
        assertEquals("MoA1.2", presentation.getStringExtra("presentationCode"));
    }

    @Test
    public void sessionWithoutChairIdsOpensWithTheChairsHidden() {
        MainActivity main = Screens.main();
        DataBaseHelper db = new DataBaseHelper(main);
        // Session 102 is saved with an empty user id, the field this test treats as the chair ids.
        // The details screen must hide the chairs block but still list both presentations.
        Session session = db.getSessionDetails("102");
        session.setUserId("");
        db.saveSession(session);
        // Row 1 of the first day's list is expected to be the edited session 102.
        Activity details = Robolectric.buildActivity(SessionDetailsActivity.class,
                open(main, list(tab(main, 1), R.id.session_list, 2), 1)).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.chairs).getVisibility());
        assertEquals(2, ((ListView) details.findViewById(R.id.list_presetations)).getAdapter().getCount());
    }

    @Test
    public void papersTabListsEveryPaperWithAuthorsAndSearches() {
        MainActivity main = Screens.main();
        View papers = tab(main, 3);
        // All six papers must be listed. Rows are scanned by title because the test does not fix
        // their order.
        ListView list = list(papers, R.id.paperList, 6);
        String authors = "";
        for (int i = 0; i < 6; i++) {
            View row = row(list, i);
            if (text(row, R.id.titleList).equals("Legged Robot Gaits")) authors = text(row, R.id.authorList);
        }
        // Author names are joined by a bullet character (U+2022) with a space on each side.
        assertEquals("Nikos Georgiou \u2022 Elena Dimitriou", authors);

        Dialog dialog = searchDialog(main);
        ((Spinner) dialog.findViewById(R.id.category_papers)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.theme_papers)).setSelection(1);
        // Category index 2 combined with theme index 1 leaves exactly one paper.
        Wait.settle();
        dialog.findViewById(R.id.search_papers).performClick();
        list = list(papers, R.id.paperList, 1);
        assertEquals("Robust Model Predictive Control", ((Paper) list.getAdapter().getItem(0)).getPresentationTitle());

        dialog = searchDialog(main);
        ((EditText) dialog.findViewById(R.id.title_papers)).setText("elena");
        ((Spinner) dialog.findViewById(R.id.category_papers)).setSelection(0);
        ((Spinner) dialog.findViewById(R.id.theme_papers)).setSelection(0);
        Wait.settle();
        // A lower-case author first name finds two papers, so the search checks author names as
        // well as titles and ignores case.
        dialog.findViewById(R.id.search_papers).performClick();
        list(papers, R.id.paperList, 2);

        // Reset lists all six papers again.
        searchDialog(main).findViewById(R.id.reset_papers).performClick();
        list(papers, R.id.paperList, 6);
    }

    @Test
    public void presentationDetailsShowLocalAndBackendDataAndOpenTheirLinks() {
        MainActivity main = Screens.main();
        ListView papers = list(tab(main, 3), R.id.paperList, 6);
        // The paper's position is found by its id, because the list order is not fixed here. The
        // loop assumes id 201 is present.
        int adaptive = 0;
        while (!((Paper) papers.getAdapter().getItem(adaptive)).getPresentationId().equals("201")) adaptive++;
        Presentation_detailsActivity details = Robolectric.buildActivity(Presentation_detailsActivity.class,
                open(main, papers, adaptive)).setup().get();
        View screen = details.getWindow().getDecorView();

        // The date line joins the time range, the weekday with day and month, and the room with "
        // | ".
        assertEquals("09:30 - 09:50 | Mon 10 May | Room A", text(screen, R.id.date_presetation));
        assertEquals("Abstract of Adaptive Control of Drones.\nIt shows the main result.", text(screen, R.id.description_presetation));
        assertEquals("Oral", text(screen, R.id.category_info_session));
        assertEquals("Control Theory", text(screen, R.id.theme_info_session));
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_contributors)).getAdapter().getCount());
        // The presenter header is filled later than the stored fields, so the test waits for
        // non-empty text before asserting on it.
        Wait.until(() -> text(screen, R.id.presentationHeader).length() > 0);
        assertEquals("Presented by Elena Dimitriou.", text(screen, R.id.presentationHeader));
        LinearLayout attachments = (LinearLayout) screen.findViewById(R.id.Attachments);
        // Exactly one attachment view is added, labelled "Slides".
        assertEquals(1, attachments.getChildCount());
        assertEquals("Slides", ((TextView) attachments.getChildAt(0)).getText().toString());

        screen.findViewById(R.id.full_text_session).performClick();
        assertEquals("https://events.example/papers/201.pdf", url(shadowOf(details).getNextStartedActivity()));
        screen.findViewById(R.id.videο_file).performClick();
        // Only the file name at the end of the video URL is checked.
        assertTrue(url(shadowOf(details).getNextStartedActivity()).endsWith("/drone201.html"));
        screen.findViewById(R.id.session_link).performClick();
        Intent session = shadowOf(details).getNextStartedActivity();
        assertEquals(SessionDetailsActivity.class.getName(), session.getComponent().getClassName());
        // The session link starts SessionDetailsActivity with the owning session's id under the
        // lower-case key "sessionid".
        assertEquals("101", session.getStringExtra("sessionid"));
    }

    @Test
    public void ownPresentationGetsAnEditButtonThatOpensTheBackendsEditUrl() {
        MainActivity main = Screens.main();
        // Logging in as user 3 and running the papers sync marks paper 201 as that user's own. The
        // wait polls a new helper until the flag reads "true".
        AccountTest.logIn("elena@example.org", "secret3");
        new Manager().returnPapersGeneralSync(main);
        Wait.until(() -> new gr.brivetia.ccta.Database.DataBaseHelper(main).getPresetationDetails("201").getMyPresentation().equals("true"));

        Intent intent = new Intent(main, Presentation_detailsActivity.class);
        intent.putExtra("title", "Adaptive Control of Drones");
        intent.putExtra("presentationId", "201");
        intent.putExtra("presentationStartDateTime", "2027-05-10 09:30:00");
        Presentation_detailsActivity details = Robolectric.buildActivity(Presentation_detailsActivity.class, intent).setup().get();
        // On an own presentation the calendar button leads to editing. Its browser intent can
        // arrive later, so the test waits with peek, which leaves the intent queued for
        // getNextStartedActivity.
        details.findViewById(R.id.attend_calendar).performClick();
        Wait.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The edit URL must end with userId=3 and presentationId=201 as query parameters.
        assertTrue(url(shadowOf(details).getNextStartedActivity()).endsWith("/presentation?userId=3&presentationId=201"));
    }
}
