/*
 * Shows the conference home screen for the event stored under id 8: its title, a formatted
 * start-to-end date range, header text, and eleven labels that each open BrowserActivity on a URL
 * from string resources. onAttach stores the host Context, which every later step uses.
 * onCreateView builds the database helper and Manager, fills the layout and creates two broadcast
 * receivers. The update-home receiver lives as long as the view and refills the screen from event
 * 8. The versioning receiver is registered in onResume, removed in onPause, and asks Manager for
 * data versions only when check_time allows it.
 */
package gr.brivetia.ccta.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gr.brivetia.ccta.Activities.BrowserActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Event;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Receivers.MyBroadcastReceiver;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeFragment extends Fragment {
    /**
     * The label views are looked up again on every setUpLinks call, so these fields point into the
     * view last passed to setUpLinks.
     */
    TextView president;
    TextView chair;
    TextView programm;
    TextView organizing;
    TextView technical;
    TextView workshops;
    TextView cdc;
    TextView general;
    TextView venue;
    TextView local;
    TextView sponsors;
    /**
     * Set in onAttach and not cleared in onDetach. The database helper, the receivers, the
     * preferences lookup and the intents all use it.
     */
    Context context;
    private OnFragmentInteractionListener mListener;
    DataBaseHelper dbH;
    MiscUtils utils;
    Manager manager;
    View view;
    /**
     * Local receiver for the versioning action. It is created in onCreateView and registered only
     * between onResume and onPause.
     */
    BroadcastReceiver version;
    MyBroadcastReceiver mBroadcastReceiver3;
    TextView conf_title;
    TextView conf_date;
    TextView conf_intro;

    public HomeFragment() {
    }


    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Event 8 is read again on every resume, so changes stored while the fragment was paused
        // appear. dbH already exists here because onCreateView runs before onResume.
        Event sel_event = dbH.getEvent(8);
        setUpLinks(sel_event, view);
        // Registered here and unregistered in onPause, so the two calls stay balanced across
        // repeated resume and pause cycles.
        LocalBroadcastManager.getInstance(context).registerReceiver(version,
                new IntentFilter("versioning"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        manager = new Manager();
        // The helper is bound to the Context stored in onAttach, so onAttach must already have
        // run.
        dbH = new DataBaseHelper(context);
        Event sel_event = dbH.getEvent(8);
        dbH.getProfiles();
        utils = new MiscUtils();
        if (sel_event != null) {
            setUpLinks(sel_event, view);

        } else {
            // sel_event is not read again after the sync, so the next call receives null. onResume
            // queries event 8 again.
            manager.sync_from_json(context);
            setUpLinks(sel_event, view);
        }
        //versioning listener
        version = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Data Version", "check data version");
                // The version request goes out only when check_time reports more than 60 minutes
                // since the stored time, or finds no stored time at all.
                if (check_time()) {
                    // This context is the receiver's own argument, which shadows the fragment's
                    // field.
                    manager.returnDataVersions(context);
                }
            }
        };

        mBroadcastReceiver3 = new MyBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rebinds event 8 into the shown layout when the update-home broadcast arrives.
                Event sel_event = dbH.getEvent(8);
                setUpLinks(sel_event, view);

            }
        };
        // Registered on the Context, not through LocalBroadcastManager, so it receives system-wide
        // broadcasts with this action string; onDestroyView unregisters it.
        context.registerReceiver(mBroadcastReceiver3,
                new IntentFilter("gr.infovaya.updateHome"));


        return view;
    }

    /**
     * Returns true when no "time_passed_home" value is stored, or when the stored time is more
     * than 60 whole minutes in the past. For example, a value 90 minutes old gives 5,400,000 ms /
     * 60,000 = 90, so the result is true. If the stored string cannot be parsed, time_to_check
     * stays at the current time, the difference is about 0 and the result is false.
     */
    boolean check_time() {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
        //current time
        Date dt = new Date();
        Date time_to_check = new Date();
        boolean status;

        //if passed time exists compare it with current time
        if (sf.contains("time_passed_home")) {
            try {
                String storedDate = sf.getString("time_passed_home", "");
                time_to_check = new Date(storedDate);
            } catch (Exception e) {
                Log.e("erroe", e.toString());
            }
            long diff = dt.getTime() - time_to_check.getTime();
            // Integer division drops any partial minute. For example, 3,659,000 ms gives 60, which
            // is not above 60, so the check stays false.
            long diffMinutes = diff / (60 * 1000);
            Log.i("diffMinutes", String.valueOf(diffMinutes));
            status = diffMinutes > 60;
        } else
            status = true;
        return status;
    }

    /**
     * Binds the labels from v, fills the date range and text from sel_conf, then attaches the
     * click listeners. The two try blocks fail independently. A bad date leaves only conf_date
     * unchanged, while a null sel_conf makes both blocks throw, so the title, the intro and every
     * listener are skipped.
     */
    public void setUpLinks(Event sel_conf, View v) {
        president = (TextView) v.findViewById(R.id.president);
        chair = (TextView) v.findViewById(R.id.chair);
        programm = (TextView) v.findViewById(R.id.programm);
        organizing = (TextView) v.findViewById(R.id.organizing);
        technical = (TextView) v.findViewById(R.id.technical);
        workshops = (TextView) v.findViewById(R.id.workshops);
        cdc = (TextView) v.findViewById(R.id.cdc);
        general = (TextView) v.findViewById(R.id.general);
        venue = (TextView) v.findViewById(R.id.venue);
        local = (TextView) v.findViewById(R.id.local);
        sponsors = (TextView) v.findViewById(R.id.sponsors);
        conf_title = (TextView) v.findViewById(R.id.conf_title);
        conf_date = (TextView) v.findViewById(R.id.conf_date);

        try {
            String date1 = sel_conf.getEventStartDate();
            String date2 = sel_conf.getEventEndDate();

            // Locale.ENGLISH keeps the short month names in English whatever the device language
            // is.
            SimpleDateFormat month_date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String inputPattern = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(inputPattern);

            // Stored dates may carry surrounding double quotes, which are stripped before parsing
            // as yyyy-MM-dd. Each end is then shown as day, short month and four-digit year, and
            // the two are joined by " - ".
            Date date1_dateObject = sdf.parse(date1.replace("\"", ""));
            Date date2_dateObject = sdf.parse(date2.replace("\"", ""));
            String date1_finalFormat = month_date.format(date1_dateObject);
            String date2_finalFormat = month_date.format(date2_dateObject);

            conf_date.setText(date1_finalFormat + " - " + date2_finalFormat);
        } catch (Exception e) {
            Log.e("error", "exception in date format");
        }

        try {
            conf_intro = (TextView) v.findViewById(R.id.conf_intro);
            conf_title.setText(sel_conf.getEventTitle());
            conf_intro.setText(sel_conf.getEventHeaderInfo());

            // Every label follows this pattern: a new BrowserActivity intent with a "url" extra
            // read from that label's own string resource when the click happens. getResources
            // requires the fragment to still be attached at click time.
            president.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.president));
                    startActivity(myIntent);
                }
            });

            chair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.chair));
                    startActivity(myIntent);
                }
            });

            programm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.programm));
                    startActivity(myIntent);
                }
            });

            organizing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.organizing));
                    startActivity(myIntent);
                }
            });

            technical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.technical));
                    startActivity(myIntent);
                }
            });

            workshops.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.workshops));
                    startActivity(myIntent);
                }
            });
            cdc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.cdc));
                    startActivity(myIntent);
                }
            });
            general.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.general));
                    startActivity(myIntent);
                }
            });
            venue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.venue));
                    startActivity(myIntent);
                }
            });
            local.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.local));
                    startActivity(myIntent);
                }
            });
            sponsors.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(context, BrowserActivity.class);
                    myIntent.putExtra("url", getResources().getString(R.string.sponsors));
                    startActivity(myIntent);
                }
            });
        } catch (Exception e) {
            Log.e("exception", "error");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement OnFragmentInteractionListener, or attaching throws a
        // RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the "versioning" receiver is unregistered here. It is registered again each time
        // onResume runs.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(version);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the update-home receiver registered in onCreateView, so it stops refilling a
        // view that no longer exists.
        super.onDestroyView();
        context.unregisterReceiver(mBroadcastReceiver3);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
