/*
 * Lists papers from the local database under a notice line. PaperDBAsyncTask loads them when the
 * view is created and again on a reset broadcast, while a search broadcast swaps in filtered
 * database results directly. The search flag marks filtered results: setUpList then shows a red
 * filter notice, and a database load that finishes meanwhile does not replace them. update_paper
 * acts as a loading label, shown from the moment a load task is constructed until its result
 * arrives. Receivers are registered on the context from onAttach and unregistered in
 * onDestroyView.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gr.brivetia.ccta.Adapters.PapersAdapter;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Paper;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Receivers.MyBroadcastReceiver;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.util.ArrayList;

public class PapersFragment extends Fragment {

    ListView listpaper;
    DataBaseHelper dbH;
    SwipeRefreshLayout mySwipeRefreshLayout;
    View view;
    TextView emptyElement,update_paper;
    PapersAdapter paperA;
    /**
     * The list most recently shown, either database rows or search results.
     */
    ArrayList<Paper> papersArrayList;
    MiscUtils utils = new MiscUtils();
    /**
     * True after a search broadcast until a reset broadcast; it decides both the notice colour and
     * whether a finished load is applied.
     */
    boolean search = false;

    Context context;
    MyBroadcastReceiver mBroadcastReceiver2, mBroadcastReceiver4;
    private OnFragmentInteractionListener mListener;

    public PapersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PapersFragment.
     */
    public static PapersFragment newInstance(String param1, String param2) {
        // Both parameters are ignored, and the fragment gets an empty argument bundle.
        PapersFragment fragment = new PapersFragment();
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

        view = inflater.inflate(R.layout.fragment_papers, container, false);
        listpaper = (ListView) view.findViewById(R.id.paperList);
        mySwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mySwipeRefreshLayout_papers);
        update_paper = (TextView) view.findViewById(R.id.update_paper);

        // Uses the context stored in onAttach, which has run by this point.
        dbH = new DataBaseHelper(context);

        // Clearing search after starting the task still takes effect, because onPostExecute runs
        // later on this same UI thread and reads the flag then.
        new PaperDBAsyncTask().execute("");
        search = false;
        mBroadcastReceiver2 = new MyBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("update for", intent.getStringExtra("search_word"));
                String search_word = intent.getStringExtra("search_word");
                String theme = intent.getStringExtra("theme");
                String category = intent.getStringExtra("category");
                // A new helper is built from the broadcast's context for this query.
                dbH = new DataBaseHelper(context);
                papersArrayList = dbH.searchPapers(search_word, theme, category);
                search = true;
                setUpList(papersArrayList);
            }
        };
        context.registerReceiver(mBroadcastReceiver2, new IntentFilter("gr.infovaya.searchPapers"));


        mBroadcastReceiver4 = new MyBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // emptyElement is only found in setUpList, so it is null if no list has been shown
                // yet.
                if (emptyElement != null)
                    emptyElement.setVisibility(View.GONE);
                search = false;
                new PaperDBAsyncTask().execute("");
            }
        };
        context.registerReceiver(mBroadcastReceiver4, new IntentFilter("gr.infovaya.resetData_papers"));


        return view;
    }
    /**
     * Shows papersList, or the black no-contents text when it is empty; with rows during a search,
     * the notice becomes the red filter text. The swipe listener is set again on each call, and
     * all it does is stop the refresh animation.
     */
    void setUpList(ArrayList<Paper> papersList) {
        // The notice view is looked up here rather than in onCreateView.
        emptyElement = (TextView) view.findViewById(R.id.emptyElement_papers);
        // Cleared first so an empty result leaves no stale rows.
        listpaper.setAdapter(null);

        if (papersList.size() == 0) {
            emptyElement.setVisibility(View.VISIBLE);
            emptyElement.setText(getResources().getString(R.string.no_contents));
            emptyElement.setTextColor(Color.BLACK);

        } else {
            if (search) {
                emptyElement.setVisibility(View.VISIBLE);
                emptyElement.setText(getResources().getString(R.string.filter));
                emptyElement.setTextColor(Color.RED);
            } else
                emptyElement.setVisibility(View.GONE);
            paperA = new PapersAdapter(context, papersList);
            listpaper.setAdapter(paperA);
        }

        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("refresh", "onRefresh called from SwipeRefreshLayout");
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView and the adapters; a host without the listener interface makes
        // attachment throw.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the two receivers that onCreateView registers.
        context.unregisterReceiver(mBroadcastReceiver2);
        context.unregisterReceiver(mBroadcastReceiver4);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    /**
     * Given a JSON array, walks it in the background reading fields from each object, then on the
     * UI thread shows papersList and hides the progress bar through utils.
     */
    public class PapersAsyncTask extends AsyncTask<String, Void, String> {
        JsonArray array;
        ArrayList<Paper> papersList = new ArrayList<>();

        public PapersAsyncTask(JsonArray jsonArray) {
            this.array = jsonArray;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            for (int i = 0; i < array.size(); i++) {
                JsonObject json = array.get(i).getAsJsonObject();
                // If chairListText is missing or is not an array, this line throws.
                JsonArray chairListTextArray = json.get("chairListText").getAsJsonArray();
                // Gson's toString returns JSON text, so string values keep their surrounding quote
                // characters.
                String presentationId = json.get("presentationId").toString();
                String presentationTitle = json.get("presentationTitle").toString();
                String presentationStartDateTime = json.get("presentationStartDateTime").toString();
                String presentationMins = json.get("presentationMins").toString();
                String userId = json.get("userId").toString();
                String chairListText = chairListTextArray.toString();
                String categoryId = json.get("categoryId").toString();
                String trackId = json.get("trackId").toString();
                String presentationCode = json.get("presentationCode").toString();
                String sessionId = json.get("sessionId").toString();

            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            setUpList(papersList);
            utils.hide_progressBar();

        }
    }


    /**
     * Loads all papers from the database off the UI thread. The constructor shows update_paper, so
     * a task must be created on the UI thread after onCreateView has found that view.
     */
    public class PaperDBAsyncTask extends AsyncTask<String, Void, String> {
        ArrayList<Paper> papers;

        public PaperDBAsyncTask(){
            update_paper.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread; the result is only read again in onPostExecute.
            papers = dbH.getPapers();

            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // The loading label is hidden whether or not the result is applied.
            update_paper.setVisibility(View.GONE);
            // An empty result, or a search result that came in meanwhile, leaves the previous list
            // on screen and shows no empty notice.
            if (papers.size() != 0 && !search) {
                papersArrayList = papers;
                setUpList(papersArrayList);
            }
        }
    }
}
