/*
 * Shows one day of the user's agenda from the local database, with a horizontal day picker above
 * the list. Tapping a day in the picker refilters the list to that day of month. MyAgendaAsyncTask
 * reads the agenda off the UI thread on every resume and on update or reset broadcasts. setUpList
 * then sorts the entries, keeps those on the first day and rebuilds both adapters. A search
 * broadcast instead puts database search results straight into MyagendaArrayList and sets search,
 * and while search is set later task results are dropped until a reset broadcast clears it.
 * onCreateView uses the context stored by onAttach, so attachment must come first.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gr.brivetia.ccta.Adapters.AgendaAdapter;
import gr.brivetia.ccta.Adapters.Data;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Receivers.MyBroadcastReceiver;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MyAgendaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyAgendaFragment extends Fragment {

    AgendaAdapter agendaA;
    ListView listAgenda;
    RecyclerView horizontal_recycler_view;
    MiscUtils utils;
    DataBaseHelper dbH;
    Manager manager;
    /**
     * Day of month of the entry most recently parsed in setUpList; updateAgenda uses its own local
     * variable of the same name instead.
     */
    int day_of_the_moth;
    /**
     * The list now on screen, either the full agenda or search results. updateAgenda filters this
     * same list, so it must be set before a picker tap arrives.
     */
    ArrayList<Presentation> MyagendaArrayList;
    /**
     * Set by a search broadcast and cleared by a reset broadcast. While it is true, task results
     * are discarded and setUpList shows the red filter notice.
     */
    boolean search = false;
    TextView emptyElement;
    /**
     * Picker entries, rebuilt on each setUpList call and handed to utils.getDay_number once for
     * each parsed entry.
     */
    private List<Data> data;
    HorizontalAdapter horizontalAdapter;
    /**
     * Root view kept so that setUpList can look its child views up again; onCreateView copies its
     * local view here.
     */
    View view;

    private OnFragmentInteractionListener mListener;

    /**
     * Set in onAttach, which runs before onCreateView, where it is needed for the database helper
     * and the receiver registrations.
     */
    Context context;
    MyBroadcastReceiver mBroadcastReceiver2, mBroadcastReceiver3, mBroadcastReceiver4;

    public MyAgendaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MyAgendaFragment.
     */
    public static MyAgendaFragment newInstance(String param1, String param2) {
        // Both parameters are ignored, and the fragment gets an empty argument bundle.
        MyAgendaFragment fragment = new MyAgendaFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        view = inflater.inflate(R.layout.fragment_my_agenda, container, false);
        listAgenda = (ListView) view.findViewById(R.id.agenda_list);
        horizontal_recycler_view = (RecyclerView) view.findViewById(R.id.horizontal_recycler_view);
        // Built from the context stored in onAttach; the async task and the receivers all share
        // this helper.
        dbH = new DataBaseHelper(context);
        manager = new Manager();
        MyagendaArrayList = new ArrayList<>();
        utils = new MiscUtils();
        this.view = view;
        emptyElement = (TextView) view.findViewById(R.id.emptyElement_agenda);


        // A search broadcast replaces MyagendaArrayList with the filtered rows and redraws the
        // list. It sets search, so the red filter notice is shown.
        mBroadcastReceiver2 = new MyBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("update for", intent.getStringExtra("search_word"));
                String search_word = intent.getStringExtra("search_word");
                String theme = intent.getStringExtra("theme");
                String category = intent.getStringExtra("category");
                String room = intent.getStringExtra("room");
                String time = intent.getStringExtra("time");
                search = true;
                // Each extra is passed as received; getStringExtra gives null for any extra the
                // sender left out.
                MyagendaArrayList = dbH.searchAgenda(search_word, theme, category, room, time);
                setUpList(MyagendaArrayList);
            }
        };
        // Registration is on the attaching context, so the receiver is tied to that context rather
        // than to this fragment's view; onDestroyView unregisters it.
        context.registerReceiver(mBroadcastReceiver2, new IntentFilter("gr.infovaya.searchAgenda"));


        // An update broadcast reloads the full agenda, but the loaded result is thrown away in
        // onPostExecute while search is still set.
        mBroadcastReceiver3 = new MyBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                new MyAgendaAsyncTask().execute("");
            }
        };
        context.registerReceiver(mBroadcastReceiver3, new IntentFilter("gr.infovaya.updateData_agenda"));


        // A reset broadcast hides the notice and clears search before the reload starts, so the
        // reloaded agenda is actually shown.
        mBroadcastReceiver4 = new MyBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                emptyElement.setVisibility(View.GONE);
                search = false;
                new MyAgendaAsyncTask().execute("");
            }
        };
        context.registerReceiver(mBroadcastReceiver4, new IntentFilter("gr.infovaya.resetData_agenda"));

        return view;
    }


    /**
     * Sorts agendaList in place, annotates and lists the entries on the earliest parsed day, and
     * rebuilds the day picker. Because the list is sorted in place, MyagendaArrayList stays in
     * start order for updateAgenda.
     */
    public void setUpList(ArrayList<Presentation> agendaList) {
        listAgenda = (ListView) view.findViewById(R.id.agenda_list);
        emptyElement = (TextView) view.findViewById(R.id.emptyElement_agenda);
        int day = 0;
        String moth_name = "", day_name = "", room = "", duration = "";
        Calendar cal = null;
        // The pattern start times must match once quote characters are stripped; a time that fails
        // to parse throws into the catch below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        data = new ArrayList<>();
        // The comparison is lexicographic on the raw strings, before quotes are removed, and for
        // the yyyy-MM-dd form that puts earlier dates first.
        Collections.sort(agendaList, new Comparator<Presentation>() {
            public int compare(Presentation v1, Presentation v2) {
                return v1.getPresentationStartDateTime().compareTo(v2.getPresentationStartDateTime());
            }
        });


        // Collects only the entries that end up in the list.
        ArrayList<Presentation> sortedDateList = new ArrayList<>();
        for (int i = 0; i < agendaList.size(); i++) {

            try {

                String dateFull = agendaList.get(i).getPresentationStartDateTime().replace("\"", "");
                Date date1_dateObject = sdf.parse(dateFull.replace("\"", ""));
                room = agendaList.get(i).getRoom();
                String durability = agendaList.get(i).getPresentationMins();
                cal = Calendar.getInstance();
                cal.setTime(date1_dateObject);

                // day holds the day of the first parsed entry. Once a later entry falls on another
                // day, day becomes 0 and stays 0, because a day of month is never 0. For example,
                // days 12, 12, 13, 12 list only the first two entries.
                day_of_the_moth = cal.get(Calendar.DAY_OF_MONTH);
                // only the first day of the sorted agenda is listed
                if (sortedDateList.isEmpty())
                    day = day_of_the_moth;
                if (day != day_of_the_moth)
                    day = 0;

                // Runs for every entry that parses, before the day filter, so data reflects all
                // parsed entries and not only the listed ones.
                utils.getDay_number(date1_dateObject, data);

                // If getDuration throws, the entry is skipped just like one with a bad date.
                duration = utils.getDuration(dateFull, durability);

            } catch (Exception e) {
                Log.e("error", e.toString());
                continue;
            }
            // An entry whose date fails to parse is skipped. An entry is listed only while it is
            // still on the first day. Its time, room and readable date are written back onto the
            // shared Presentation object.
            if (day_of_the_moth == day) {
                agendaList.get(i).setTime(duration);
                agendaList.get(i).setRoom(room);
                // Calendar.DAY_OF_WEEK and Calendar.MONTH are converted to text by utils; MONTH is
                // zero-based, so 4 stands for the fifth month.
                int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
                day_name = utils.get_Day(day_of_week);
                int month = cal.get(Calendar.MONTH);
                moth_name = utils.get_month(month);
                int year = cal.get(Calendar.YEAR);
                // For example, an entry on a Tuesday the 12th in month index 4 gets get_Day(3),
                // then "12", then get_month(4) and then the year, joined by single spaces.
                agendaList.get(i).setDate(day_name + " " + day_of_the_moth + " " + moth_name + " " + year);
                sortedDateList.add(agendaList.get(i));
            }

        }

        // Clearing the adapter first means an empty result leaves no stale rows on screen.
        listAgenda.setAdapter(null);
        // The same TextView serves two purposes: it shows the black no-contents text when nothing
        // is listed, and during a search it shows the red filter text above the rows.
        if (sortedDateList.size() == 0) {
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
            agendaA = new AgendaAdapter(context, sortedDateList);
            listAgenda.setAdapter(agendaA);
        }
        // The picker is rebuilt even when the list is empty, and the new adapter starts with
        // selected_item at 0, so the first cell is highlighted again.
        horizontalAdapter = new HorizontalAdapter(data, context);
        horizontal_recycler_view.setAdapter(null);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, the adapters and the receivers; a host that does not implement
        // the listener interface makes attachment throw.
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

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh database load; its result is ignored if a search is active
        // when it arrives.
        new MyAgendaAsyncTask().execute("");


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the three receivers that onCreateView registers, so each creation of the
        // view is balanced by one removal.
        context.unregisterReceiver(mBroadcastReceiver2);
        context.unregisterReceiver(mBroadcastReceiver3);
        context.unregisterReceiver(mBroadcastReceiver4);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Reads the agenda on a background thread and applies it on the UI thread; the agenda field
     * carries the result between the two steps.
     */
    public class MyAgendaAsyncTask extends AsyncTask<String, Void, String> {
        ArrayList<Presentation> agenda;


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            // The database read happens here so that it runs off the UI thread.
            agenda = dbH.getAgenda();

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // A search result shown meanwhile stays until reset. A null result clears both the
            // list and the picker instead of building them.
            if (search)
                return;
            // Replaces the shared list that updateAgenda filters on later picker taps.
            MyagendaArrayList = agenda;
            if (MyagendaArrayList != null)
                setUpList(MyagendaArrayList);

            else {
                listAgenda.setAdapter(null);
                horizontal_recycler_view.setAdapter(null);
            }
        }

    }


    /**
     * Day picker adapter. Each cell shows a Data entry's day and date, the cell at selected_item
     * is drawn in dark orange, and a tap on either label moves the highlight and refilters the
     * list through updateAgenda.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        List<Data> horizontalList = Collections.emptyList();
        Context context;
        /**
         * Index of the highlighted cell; it starts at 0, so the first day begins as selected.
         */
        public int selected_item = 0;
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView dayLabel, dateLabel;

            public MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                dayLabel = (TextView) view.findViewById(R.id.dayLabel);
                dateLabel = (TextView) view.findViewById(R.id.dateLabel);
            }

            /**
             * Clicks on the cell as a whole do nothing; taps are handled by the two label
             * listeners set in onBindViewHolder.
             */
            @Override
            public void onClick(View view) {
            }
        }


        public HorizontalAdapter(List<Data> horizontalList, Context context) {
            this.horizontalList = horizontalList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_daypicker, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Both colours are set on every bind because holders are recycled and may still carry
            // the highlight from an earlier position.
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
                    // The previously selected cell is redrawn in white before selected_item moves,
                    // and then the new cell is redrawn in orange.
                    notifyItemChanged(selected_item);
                    selected_item = position;
                    notifyItemChanged(selected_item);
                    // The cell's date text is the value updateAgenda compares with each entry's
                    // day of month; for example, "12" selects entries on the 12th.
                    String date = horizontalList.get(position).date.toString();
                    updateAgenda(date);


                }
            });
            // Same behaviour as the date label, so a tap on either label selects the day.
            holder.dayLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(selected_item);
                    selected_item = position;
                    notifyItemChanged(selected_item);
                    String date = horizontalList.get(position).date.toString();
                    updateAgenda(date);
                }
            });


        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }

    /**
     * Keeps the entries of MyagendaArrayList whose day of month, written as a decimal string,
     * equals date, then annotates them as setUpList does and swaps in a new list adapter. It does
     * not sort, because the list is already in start order from setUpList. It leaves the picker
     * and the notice unchanged.
     */
    void updateAgenda(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        int day_of_the_moth = 0;
        Calendar cal = null;
        String room = "", duration = "";
        ArrayList<Presentation> sortedDateList = new ArrayList<>();

        for (int i = 0; i < MyagendaArrayList.size(); i++) {
            try {

                String dateFull = MyagendaArrayList.get(i).getPresentationStartDateTime().replace("\"", "");

                Date date1_dateObject = sdf.parse(dateFull.replace("\"", ""));
                // Unlike setUpList, this also strips quote characters from the minutes and the
                // room before using them.
                String durability = MyagendaArrayList.get(i).getPresentationMins().replace("\"", "");
                cal = Calendar.getInstance();
                cal.setTime(date1_dateObject);
                day_of_the_moth = cal.get(Calendar.DAY_OF_MONTH);


                duration = utils.getDuration(dateFull, durability);
                room = MyagendaArrayList.get(i).getRoom().replace("\"", "");
            } catch (Exception e) {
                Log.e("error", "exception in date format");
                continue;
            }
            // A match goes by day of month alone, so "12" matches the 12th of any month present in
            // the list.
            if (String.valueOf(day_of_the_moth).equals(date)) {

                MyagendaArrayList.get(i).setTime(duration);
                MyagendaArrayList.get(i).setRoom(room);
                int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
                String day_name = utils.get_Day(day_of_week);
                int month = cal.get(Calendar.MONTH);
                String moth_name = utils.get_month(month);
                int year = cal.get(Calendar.YEAR);
                MyagendaArrayList.get(i).setDate(day_name + " " + day_of_the_moth + " " + moth_name + " " + year);
                sortedDateList.add(MyagendaArrayList.get(i));
            }
        }

        // An empty match leaves the list blank and does not show the empty notice.
        listAgenda.setAdapter(null);
        agendaA = new AgendaAdapter(context, sortedDateList);

        listAgenda.setAdapter(agendaA);
    }
}
