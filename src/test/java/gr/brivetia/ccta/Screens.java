package gr.brivetia.ccta;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import gr.brivetia.ccta.Activities.MainActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Fragments.ViewPagerAdapter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the main screen as a user does: tabs, the action bar's search dialog, list rows.
 */
public class Screens {

    /** Starts the main screen and waits for the first-run load of the seed. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DataBaseHelper db = new DataBaseHelper(main);
        Wait.until(() -> db.getEvent(8) != null && db.getAbstract("206").length() > 0);
        return main;
    }

    /** Selects the tab and returns the view of its fragment. */
    static View tab(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        Wait.settle();
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    static ListView list(View root, int id, final int count) {
        final ListView list = (ListView) root.findViewById(id);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row and returns the intent of the screen it starts. */
    static Intent open(MainActivity main, ListView list, int position) {
        row(list, position).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static Dialog searchDialog(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Wait.settle();
        return ShadowDialog.getLatestDialog();
    }
}
