/*
 * Shows sessions from DataBaseHelper one day at a time, with a horizontal day picker above the
 * list. SessionAsyncTask reads every stored session off the UI thread and passes them to
 * setUpList, which keeps the first day's sessions, fills in their time, room and date text, and
 * builds the picker entries. Picking a day calls updateListSearch, which filters sessionArrayList
 * to that day of month. Three receivers, registered in onCreateView and removed in onDestroyView,
 * drive the rest: a search broadcast shows the database search result, while reset and update
 * broadcasts reload all sessions. The search flag stops a load that is still running from
 * overwriting a search result.
 */
package gr.brivetia.ccta.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gr.brivetia.ccta.Adapters.Data;
import gr.brivetia.ccta.Adapters.SessionAdapter;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Receivers.MyBroadcastReceiver;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SessionFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    MiscUtils utils = new MiscUtils();
    ListView listsession;
    Context context;
    /**
     * Registered in onCreateView on context: 2 handles search, 3 handles updates and 4 handles
     * reset. onDestroyView unregisters all three.
     */
    MyBroadcastReceiver mBroadcastReceiver2, mBroadcastReceiver3, mBroadcastReceiver4;
    DataBaseHelper dbH;
    /**
     * Null until setUpList or updateListSearch shows a non-empty list. onCreateView starts a load
     * only while this is null.
     */
    SessionAdapter sessionA;
    Manager manager;

    /**
     * Day picker entries, rebuilt on every setUpList call and filled by getDay_number.
     */
    private List<Data> data;
    RecyclerView horizontal_recycler_view;
    HorizontalAdapter horizontalAdapter;


    /**
     * The sessions setUpList kept after the day filter.
     */
    ArrayList<Session> sessionListNew;
    /**
     * Source list for the day picker; updateListSearch filters this list, so it holds the sessions
     * of every day and not only the shown ones.
     */
    ArrayList<Session> sessionArrayList;
    SwipeRefreshLayout mySwipeRefreshLayout;

    TextView emptyElement;

    /**
     * Day of month, 1 to 31, of the last session setUpList parsed; it is compared with the local
     * day to decide whether that session is kept.
     */
    int day_of_the_moth;
    FragmentManager f_manager;

    /**
     * True while the shown list is a search result. It turns on the red filter notice and makes a
     * finishing SessionAsyncTask discard its result.
     */
    boolean search = false;

    /**
     * Shown when a SessionAsyncTask is constructed and hidden in that task's onPostExecute.
     */
    TextView update_session;

    public SessionFragment() {
    }

    public static SessionFragment newInstance(String param1, String param2) {
        SessionFragment fragment = new SessionFragment();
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

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_session, container, false);
        horizontal_recycler_view = (RecyclerView) view.findViewById(R.id.horizontal_recycler_view);

        dbH = new DataBaseHelper(context);
        manager = new Manager();

        // Starts empty, so updateListSearch has a list to iterate even before the first load
        // finishes.
        sessionArrayList = new ArrayList<Session>();

        update_session = (TextView) view.findViewById(R.id.update_session);
        emptyElement = (TextView) view.findViewById(R.id.emptyElement_session);

        search = false;

        // Loads while no adapter exists for this view (onDestroyView drops it); the progress is
        // opened only when first sync is not flagged, since that sync opens its own. open_progress
        // is paired with the close_progress sent in the task's onPostExecute.
        if (sessionA == null) {
            if (!MiscUtils.firstSync) {
                Intent data = new Intent("open_progress");
                LocalBroadcastManager.getInstance(context).sendBroadcast(data);
            }
            SessionAsyncTask myTask = new SessionAsyncTask();
            myTask.execute("");
        }

        // Search receiver: it passes the search word plus the theme, category, room and time
        // extras to searchSession. Setting search before setUpList shows the filter notice and
        // also makes any load still running drop its result.
        mBroadcastReceiver2 = new MyBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("update for", intent.getStringExtra("search_word"));
                String search_word = intent.getStringExtra("search_word");
                String theme = intent.getStringExtra("theme");
                String category = intent.getStringExtra("category");
                String room = intent.getStringExtra("room");
                String time = intent.getStringExtra("time");

                dbH = new DataBaseHelper(context);
                sessionArrayList = dbH.searchSession(search_word, theme, category, room, time);
                search = true;
                setUpList(sessionArrayList);
            }
        };
        context.registerReceiver(mBroadcastReceiver2, new IntentFilter("gr.infovaya.searchSession"));

        // Reset receiver: it hides the notice, clears the filter state and reloads every stored
        // session.
        mBroadcastReceiver4 = new MyBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                emptyElement.setVisibility(View.GONE);
                search = false;
                SessionAsyncTask myTask = new SessionAsyncTask();
                myTask.execute("");
            }
        };
        context.registerReceiver(mBroadcastReceiver4, new IntentFilter("gr.infovaya.resetData_session"));

        // Update receiver: it reloads like reset but does not hide the notice first; setUpList
        // sets the notice again once the load ends.
        mBroadcastReceiver3 = new MyBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                search = false;
                SessionAsyncTask myTask = new SessionAsyncTask();
                myTask.execute("");
            }
        };
        context.registerReceiver(mBroadcastReceiver3, new IntentFilter("gr.infovaya.updateData"));

        return view;
    }



    /**
     * Keeps only the sessions that fall on the same day of month as the first parsed entry of the
     * sorted list. The first mismatch sets day to 0, which no real day matches, so all later
     * entries are dropped. For example, days 12, 12, 13, 12 keep only the first two. Every parsed
     * session still adds a picker entry through getDay_number; an unparsed one is skipped.
     */
    public void setUpList(ArrayList<Session> sessionList) {
        String room = "";
        String duration = "";

        listsession = (ListView) view.findViewById(R.id.session_list);
        mySwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mySwipeRefreshLayout_session);
        emptyElement = (TextView) view.findViewById(R.id.emptyElement_session);
        sessionListNew = new ArrayList<Session>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date1_dateObject = null;


        int day = 0;
        Calendar cal = null;

        data = new ArrayList<>();

        // sortSession's order decides which day counts as first, and so which day is shown. A null
        // result skips to the final else, which only clears the list.
        ArrayList<Session> list = utils.sortSession(sessionList);

        if (list != null) {

            for (int i = 0; i < list.size(); i++) {

                // An entry whose date fails to parse is skipped.
                try {
                    room = list.get(i).getRoom().replace("\"", "");
                    String durability = list.get(i).getSessionMins().replace("\"", "");
                    String dateFull = list.get(i).getSessionStartDateTime().replace("\"", "");
                    date1_dateObject = sdf.parse(dateFull.replace("\"", ""));
                    cal = Calendar.getInstance();
                    cal.setTime(date1_dateObject);
                    day_of_the_moth = cal.get(Calendar.DAY_OF_MONTH);

                    // sessionListNew stays empty until the first session is kept, so the first
                    // date that parses sets day. Entries that failed to parse before it do not
                    // count.
                    if (sessionListNew.isEmpty()) {
                        day = day_of_the_moth;
                    }
                    if (day != day_of_the_moth) {
                        day = 0;
                    }

                    // Runs before the day check, so sessions of other days also reach the picker.
                    // Any merging of repeated days is up to getDay_number.
                    utils.getDay_number(date1_dateObject, data);

                    // An exception from getDuration also skips the session, because it is inside
                    // the same try.
                    duration = utils.getDuration(dateFull, durability);
                } catch (Exception e) {
                    Log.e("error", "exception in date format");
                    continue;
                }

                // A kept session is changed in place: it gets its time, its cleaned room and a
                // date text made of the weekday name, day, month name and year, such as day_name +
                // " 12 " + moth_name + " " + year.
                if (day_of_the_moth == day) {
                    list.get(i).setTime(duration);
                    list.get(i).setRoom(room);

                    // Calendar gives DAY_OF_WEEK from 1 (Sunday) to 7 (Saturday) and a zero-based
                    // MONTH, so January arrives at get_month as 0.
                    int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
                    String day_name = utils.get_Day(day_of_week);
                    int month = cal.get(Calendar.MONTH);
                    String moth_name = utils.get_month(month);
                    int year = cal.get(Calendar.YEAR);

                    list.get(i).setDate(day_name + " " + day_of_the_moth + " " + moth_name + " " + year);

                    sessionListNew.add(list.get(i));
                }
            }

            // The adapter is cleared before the empty check, so a day with no sessions shows only
            // the notice line.
            listsession.setAdapter(null);
            if (sessionListNew.size() == 0) {
                emptyElement.setVisibility(View.VISIBLE);
                emptyElement.setText(getResources().getString(R.string.no_contents));
                emptyElement.setTextColor(Color.BLACK);
            } else {

                if (search) {
                    emptyElement.setVisibility(View.VISIBLE);
                    emptyElement.setText(getResources().getString(R.string.filter));
                    emptyElement.setTextColor(Color.RED);
                } else {
                    emptyElement.setVisibility(View.GONE);
                }
                sessionListNew = utils.sortSession(sessionListNew);


                sessionA = new SessionAdapter(context, sessionListNew);

                listsession.setAdapter(sessionA);
            }

        // A fresh picker adapter starts with selected_item at 0, so the first picker entry is
        // highlighted again after every reload.
        horizontalAdapter = new HorizontalAdapter(data, context);

        horizontal_recycler_view.setAdapter(null);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        horizontal_recycler_view.setAdapter(horizontalAdapter);


        // The refresh gesture only stops its own spinner and reloads nothing.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("refresh", "onRefresh called from SwipeRefreshLayout");
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        } else {
            // When sortSession returns null, the ListView is emptied and the notice line and the
            // picker are left untouched.
            listsession.setAdapter(null);
        }
    }

    /**
     * Adapter for horizontal recycler view
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        List<Data> horizontalList = Collections.emptyList();
        Context context;
        /**
         * Position drawn in dark orange; every other entry is drawn in white.
         */
        public int selected_item = 0;

        public HorizontalAdapter(List<Data> horizontalList, Context context) {
            this.horizontalList = horizontalList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_daypicker, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Colors the entry according to selected_item and gives both labels the same click action.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            if (position == selected_item) {
                holder.dayLabel.setTextColor(ContextCompat.getColor(context, R.color.darkOrange));
                holder.dateLabel.setTextColor(ContextCompat.getColor(context, R.color.darkOrange));

            } else {

                holder.dayLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.dateLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
            }

            holder.dayLabel.setText(horizontalList.get(position).day);
            holder.dateLabel.setText(horizontalList.get(position).date);

            holder.dateLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old position is redrawn before selected_item changes and the new one
                    // after, so only the two affected rows rebind with the right colors.
                    notifyItemChanged(selected_item);
                    selected_item = position;
                    notifyItemChanged(selected_item);

                    // The date text must hold the day of month as plain digits, such as 12,
                    // because updateListSearch compares it with String.valueOf of the day. A value
                    // of 05 would match nothing, since the day 5 becomes "5".
                    String date = horizontalList.get(position).date.toString();

                    updateListSearch(date);
                }
            });

            holder.dayLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(selected_item);
                    selected_item = position;
                    notifyItemChanged(selected_item);

                    String date = horizontalList.get(position).date.toString();

                    updateListSearch(date);
                }

            });


        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }

        /**
         * Selection is handled by the listeners set on the two labels in onBindViewHolder, not by
         * this holder's own click handler.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView dateLabel;
            TextView dayLabel;


            public MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                dayLabel = (TextView) view.findViewById(R.id.dayLabel);
                dateLabel = (TextView) view.findViewById(R.id.dateLabel);

            }

            @Override
            public void onClick(View v) {

            }


        }


    }


    public void onButtonPressed(Uri uri) {
    }

    /**
     * Keeps the context for later use and requires the host to implement
     * OnFragmentInteractionListener; otherwise it throws RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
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

    /**
     * Reads every stored session and hands them to setUpList. Its constructor runs on the calling
     * thread and touches update_session, so it is created on the UI thread, as onCreateView and
     * the receivers' onReceive are.
     */
    public class SessionAsyncTask extends AsyncTask<String, Void, String> {
        ArrayList<Session> sessions;

        public SessionAsyncTask() {
            update_session.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the database read runs off the UI thread; all view work waits for
            // onPostExecute.
            sessions = dbH.getSessions();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            update_session.setVisibility(View.GONE);

            // close_progress is sent on every completion, whether or not the list is replaced.
            Intent data = new Intent("close_progress");
            LocalBroadcastManager.getInstance(context).sendBroadcast(data);

            // When getSessions returns null, or a search result came in meanwhile, the current list
            // stays as it is.
            if (sessions != null && !search) {
                sessionArrayList = sessions;
                setUpList(sessionArrayList);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }


    /**
     * Unregisters the three receivers from onCreateView, since each onCreateView registers new
     * ones on the same context. It also clears sessionA, so the next view loads again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(mBroadcastReceiver2);
        context.unregisterReceiver(mBroadcastReceiver3);
        context.unregisterReceiver(mBroadcastReceiver4);
        sessionA = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Filters sessionArrayList to the sessions whose start day of month, written as text, equals
     * date. It fills in their time, room and date text as setUpList does and shows them sorted.
     * Unlike setUpList, it leaves the notice line and the picker as they are. Only the day of
     * month is compared, so sessions on the 12th of two different months both match "12".
     */
    void updateListSearch(String date) {
        String room = "";
        String duration = "";
        // This local list shadows the sessionListNew field, so the field keeps setUpList's result.
        ArrayList<Session> sessionListNew = new ArrayList<Session>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date1_dateObject = null;

        int day_of_the_moth = 0;


        Calendar cal = null;


        // An entry whose date or duration fails to parse is skipped.
        for (int i = 0; i < sessionArrayList.size(); i++) {
            try {
                room = sessionArrayList.get(i).getRoom().replace("\"", "");
                String durability = sessionArrayList.get(i).getSessionMins().replace("\"", "");
                String dateFull = sessionArrayList.get(i).getSessionStartDateTime().replace("\"", "");
                date1_dateObject = sdf.parse(dateFull.replace("\"", ""));

                cal = Calendar.getInstance();
                cal.setTime(date1_dateObject);
                day_of_the_moth = cal.get(Calendar.DAY_OF_MONTH);

                duration = utils.getDuration(dateFull, durability);

            } catch (Exception e) {
                Log.e("error", "exception in date format");
                continue;
            }


            if (String.valueOf(day_of_the_moth).equals(date)) {

                sessionArrayList.get(i).setTime(duration);
                sessionArrayList.get(i).setRoom(room);

                int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
                String day_name = utils.get_Day(day_of_week);
                int month = cal.get(Calendar.MONTH);
                String moth_name = utils.get_month(month);
                int year = cal.get(Calendar.YEAR);


                sessionArrayList.get(i).setDate(day_name + " " + day_of_the_moth + " " + moth_name + " " + year);
                sessionListNew.add(sessionArrayList.get(i));

            }
        }
        // An empty match still replaces the adapter, and no no_contents text is shown.
        listsession.setAdapter(null);

        sessionListNew = utils.sortSession(sessionListNew);
        sessionA = new SessionAdapter(context, sessionListNew);
        listsession.setAdapter(sessionA);
    }


}
