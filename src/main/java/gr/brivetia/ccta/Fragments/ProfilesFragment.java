/*
 * Shows a list of Profile rows from the local DataBaseHelper and rebuilds it whenever a search or
 * reset broadcast arrives. onCreateView reads the stored profiles and registers two receivers. A
 * search broadcast swaps in the database's search result with the filter notice on. A reset
 * broadcast reloads the full list with the notice off. returnProfilesList fetches profiles from
 * the backend with Ion and hands the JSON array to ProfileAsyncTask, which stores each profile and
 * then rebuilds the list on the UI thread. Every path ends in setUpList, which needs the view and
 * context fields set by onCreateView and onAttach.
 */
package gr.brivetia.ccta.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import gr.brivetia.ccta.Adapters.ProfilesAdapter;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Receivers.MyBroadcastReceiver;
import gr.brivetia.ccta.Utils.Configuration;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class ProfilesFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    MiscUtils utils = new MiscUtils();

    ListView list_profiles;

    /**
     * Set in onAttach and used by onCreateView, the receivers and setUpList. It is also the
     * context the receivers are registered on and later unregistered from in onDestroyView.
     */
    Context context;
    MyBroadcastReceiver mBroadcastReceiver2, mBroadcastReceiver4;
    DataBaseHelper dbH;
    ProfilesAdapter profilesA;
    Manager manager;
    /**
     * The list last read from the database, either all profiles or a search result.
     */
    ArrayList<Profile> profileArrayList;

    /**
     * Result of the latest ProfileAsyncTask run, read by that task's onPostExecute.
     */
    ArrayList<Profile> profiles = new ArrayList<Profile>();

    SwipeRefreshLayout mySwipeRefreshLayout;

    /**
     * True while the shown list is a search result, which makes setUpList show the red filter
     * notice. The search receiver sets it to true; the initial load and the reset receiver set it
     * to false.
     */
    boolean search = false;

    TextView emptyElement;

    public ProfilesFragment() {

    }

    public static ProfilesFragment newInstance(String param1, String param2) {
        ProfilesFragment fragment = new ProfilesFragment();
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

    /**
     * Root view inflated in onCreateView. setUpList looks up the notice line in it, so setUpList
     * must not run before onCreateView.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profiles, container, false);
        list_profiles = (ListView) view.findViewById(R.id.profiles_list);

        mySwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mySwipeRefreshLayout_profile);

        // context comes from onAttach, which the fragment lifecycle calls before onCreateView.
        dbH = new DataBaseHelper(context);
        manager = new Manager();

        profileArrayList = dbH.getProfiles();
        // When getProfiles returns null, setUpList is not called, so the list has no adapter and
        // the notice line is not looked up yet.
        if (profileArrayList != null) {
            search = false;
            setUpList(profileArrayList);
        }

        // Search receiver: it reads the search_word extra and queries the database with it. search
        // is set before setUpList runs, so a non-empty result is shown with the filter notice.
        mBroadcastReceiver2 = new MyBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                search = true;

                Log.i("update for", intent.getStringExtra("search_word"));
                String search_word = intent.getStringExtra("search_word");

                dbH = new DataBaseHelper(context);

                profileArrayList = dbH.searchProfiles(search_word);
                setUpList(profileArrayList);
            }
        };
        // onDestroyView unregisters this receiver, so each created view owns exactly one search
        // receiver and one reset receiver.
        context.registerReceiver(mBroadcastReceiver2, new IntentFilter("gr.infovaya.searchProfiles"));

        // Reset receiver: it clears the filter state and reloads every stored profile. If
        // getProfiles returns null, the previous rows stay on screen.
        mBroadcastReceiver4 = new MyBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                emptyElement.setVisibility(View.GONE);
                search = false;
                profileArrayList = dbH.getProfiles();
                if (profileArrayList != null) {
                    setUpList(profileArrayList);
                }
            }
        };
        context.registerReceiver(mBroadcastReceiver4, new IntentFilter("gr.infovaya.resetData_profiles"));

        return view;
    }

    /**
     * Rebuilds the list from profileList. It needs view from onCreateView, because the notice line
     * is looked up here. An empty list shows no_contents in black. A non-empty list shows the red
     * filter text only while search is true. One row is kept per full name, sorted by surname.
     */
    void setUpList(ArrayList<Profile> profileList) {
        emptyElement = (TextView) view.findViewById(R.id.emptyElement_profile);
        emptyElement.setVisibility(View.GONE);

        // unique returns a new list, so the sort below reorders that copy and not the caller's
        // list, such as the profiles field.
        profileList = unique(profileList);
        // The adapter is dropped first, so an empty result leaves the ListView blank instead of
        // showing the previous rows.
        list_profiles.setAdapter(null);
        if (profileList.size() == 0) {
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

            // String.compareTo is case-sensitive and compares UTF-16 code units. So "Zeta" sorts
            // before "alpha", because 'Z' (90) is below 'a' (97).
            Collections.sort(profileList, new Comparator<Profile>() {
                @Override
                public int compare(Profile v1, Profile v2) {
                    return v1.getUserSurname().compareTo(v2.getUserSurname());
                }
            });

            profilesA = new ProfilesAdapter(context, profileList);
            list_profiles.setAdapter(profilesA);

        }

        // The refresh gesture only stops its own spinner and reloads nothing. The listener is set
        // again on every call.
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
     * Posts the stored token as apiKey, with a fixed eventId, to the returnProfilesList endpoint
     * and parses the reply off the UI thread. The progress bar shown here is hidden either in the
     * catch below or in ProfileAsyncTask.onPostExecute.
     */
    public void returnProfilesList(Context context) {
        String url = Configuration.BackendUrl + "returnProfilesList";
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // If no token is stored, an empty string is sent.
        String token = p.getString("token", "");

        utils.show_progressBar(context);
        Ion.with(context)
                .load(url)
                .setBodyParameter("apiKey", token)
                .setBodyParameter("eventId", "8")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        dbH = new DataBaseHelper(context);
                        // When the request fails, result is null and the get call throws; a reply
                        // without a result array also throws. Both cases land in the catch, which
                        // logs, hides the progress bar and leaves the list unchanged.
                        try {

                            JsonArray array = result.get("result").getAsJsonArray();
                            new ProfileAsyncTask(array).execute("");
                        } catch (Exception e1) {
                            Log.e("Exception ", e1.toString());
                            utils.hide_progressBar();
                        }
                    }
                });
    }

    /**
     * Keeps the first occurrence of each profile and preserves input order; Profile's equals and
     * hashCode decide what counts as a duplicate. For example, [A, B, A2] where A2 equals A yields
     * [A, B]. An empty input yields an empty list.
     */
    private ArrayList<Profile> unique(ArrayList<Profile> list) {
        ArrayList<Profile> uniqueList = new ArrayList<>();
        Set<Profile> uniqueSet = new HashSet<>();

        for (Profile obj : list) {
            //Set#add returns false if the set does not change, which
            // indicates that a duplicate element has been added.
            if (uniqueSet.add(obj)) {
                uniqueList.add(obj);
            }
        }
        return uniqueList;
    }

    /**
     * Turns the downloaded JSON array into Profile objects on a worker thread and saves each one
     * to the database. It then rebuilds the list on the UI thread.
     */
    public class ProfileAsyncTask extends AsyncTask<String, Void, String> {
        JsonArray array;

        public ProfileAsyncTask(JsonArray array) {

            this.array = array;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            profiles.clear();
            for (int i = 0; i < array.size(); i++) {
                JsonObject object = array.get(i).getAsJsonObject();
                // Gson's toString gives the JSON text of a value, so a string comes back wrapped
                // in its quote marks: "Ann" arrives with the quotes and the replace calls below
                // reduce it to Ann.
                String userId = object.get("userId").toString();
                String userName = object.get("userName").toString();
                String userSurname = object.get("userSurname").toString();
                String userPhotoUrl = object.get("userPhotoUrl").toString();
                String userTitle = object.get("userTitle").toString();
                String userDepartment = object.get("userDepartment").toString();
                String userDepartment2 = object.get("userDepartment2").toString();
                String userOrganization1 = object.get("userOrganization1").toString();
                String userOrganization2 = object.get("userOrganization2").toString();

                Profile myProfile = new Profile(userId.replace("\"", ""), userName.replace("\"", ""), userSurname.replace("\"", "")
                        , userPhotoUrl.replace("\"", ""), userTitle.replace("\"", ""), userDepartment.replace("\"", ""),
                        userDepartment2.replace("\"", ""), userOrganization1.replace("\"", ""), userOrganization2.replace("\"", ""));
                // profiles is a field that is emptied at the start of each run and appended to here.
                profiles.add(myProfile);
                // Each profile is saved inside the loop, so if a later element throws, the earlier
                // profiles are already stored.
                dbH.saveProfile(myProfile);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so view work is allowed here. search is left unchanged, so
            // the notice follows whatever state it already had.
            setUpList(profiles);
            utils.hide_progressBar();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * Unregisters both receivers from onCreateView. They must be removed here because the next
     * onCreateView registers new ones on the same context.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(mBroadcastReceiver2);
        context.unregisterReceiver(mBroadcastReceiver4);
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
}
