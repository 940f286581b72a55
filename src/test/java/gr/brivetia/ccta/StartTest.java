/*
 * Launches the main screen without the local backend, because this class does not extend
 * WithBackend. Once the conference title view has text, it checks that the home tab shows the
 * event's title, date range and intro, and that the tab bar holds five tabs.
 */
package gr.brivetia.ccta;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gr.brivetia.ccta.Activities.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartLoadsTheSeedAndShowsTheEventOnHome() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.conf_title);
        // The seed load is asynchronous, so the checks wait for the title to fill.
        Wait.until(() -> title.getText().length() > 0);

        assertEquals("Conference on Control Theory and Applications 2027", title.getText().toString());
        assertEquals("10 May 2027 - 11 May 2027", ((TextView) activity.findViewById(R.id.conf_date)).getText().toString());
        assertEquals("Two days of talks and posters on control theory and robotics.",
                ((TextView) activity.findViewById(R.id.conf_intro)).getText().toString());
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }
}
