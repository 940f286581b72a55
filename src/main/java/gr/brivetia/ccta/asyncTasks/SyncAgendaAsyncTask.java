/*
 * Replays agenda entries stored offline. In the background it opens a DataBaseHelper, loads the
 * saved agenda list and passes each Presentation, in list order, to manager.attend. Nothing
 * happens on completion.
 */
package gr.brivetia.ccta.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.Utils.Manager;

import java.util.ArrayList;

public class SyncAgendaAsyncTask extends AsyncTask<String, Void, String> {
    Context context;
    DataBaseHelper dbH;
    ArrayList<Presentation> MyagendaArrayList;
    Manager manager = new Manager();
    public SyncAgendaAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected String doInBackground(String... params) {
        // The helper is created inside doInBackground, so its construction and the query run on
        // the worker thread.
        dbH = new DataBaseHelper(context);
        MyagendaArrayList=dbH.getAgendaOffine();
        for(int i=0;i<MyagendaArrayList.size();i++){
            manager.attend(context, MyagendaArrayList.get(i));

        }
        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {
    }
}
