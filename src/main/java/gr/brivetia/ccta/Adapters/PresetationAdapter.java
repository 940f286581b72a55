/*
 * Lists presentations with time, title, chair names and a calendar icon that adds the presentation
 * to, or removes it from, the user's agenda. A presentation counts as added when the
 * "Presetations" shared preferences hold an entry keyed by its title. Adding writes that entry,
 * saves the presentation through DataBaseHelper.saveAgenda and calls Manager.attend. Removing
 * deletes the entry, removes it from the agenda by title and calls Manager.Unattend with the id.
 * The click handler creates dbH and manager before calling either helper, and getView sets prefs,
 * so the helpers depend on that order. Tapping the row opens Presentation_detailsActivity with the
 * presentation code read from the database.
 */
package gr.brivetia.ccta.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import gr.brivetia.ccta.Activities.Presentation_detailsActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Utils.Manager;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.util.ArrayList;

public class PresetationAdapter extends BaseAdapter {
    ArrayList<Presentation> list = new ArrayList<Presentation>();
    Context context;
    /**
     * When true, the calendar toggle is hidden and the flag is passed on to the details screen.
     */
    boolean mine;
    MiscUtils utils=new MiscUtils();
    Manager manager;
    DataBaseHelper dbH;
    /**
     * Shared by all rows: each getView and each calendar click overwrites it, so it only holds the
     * last presentation touched.
     */
    String title;
    /**
     * Set in getView and read by add_to_presetations and remove_from_favorites, so those work only
     * after a row has been bound.
     */
    SharedPreferences prefs;

    private static LayoutInflater inflater = null;

    public PresetationAdapter(Context c, ArrayList<Presentation> l,boolean b) {
        list = l;
        context = c;
        mine=b;
    }

    public int getCount() {
        if (list == null || list.isEmpty()) return 0;
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView time_session;
        TextView title_session;
        TextView author_session;
        ImageView calendar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_presetations, null);
            holder = new Holder();
            holder.time_session = (TextView) convertView.findViewById(R.id.time_presentation);
            holder.title_session = (TextView) convertView.findViewById(R.id.title_presentation);
            holder.author_session = (TextView) convertView.findViewById(R.id.author_presentation);
            holder.calendar = (ImageView) convertView.findViewById(R.id.calendar_presentation);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }


        title = list.get(position).getPresentationTitle();
        // Rows without a date show only the duration text; the others show "duration | date".
        if (list.get(position).getDate()==null) {
            holder.time_session.setText(utils.getDuration(list.get(position).getPresentationStartDateTime(), list.get(position).getPresentationMins()));
        }else{
            holder.time_session.setText(utils.getDuration(list.get(position).getPresentationStartDateTime(), list.get(position).getPresentationMins()) +" | "+ list.get(position).getDate());
        }
        holder.title_session.setText(title);
        String userIds=list.get(position).getChairListText();

        JsonParser jsonParser = new JsonParser();
        // The chair text must parse as a JSON array, or the cast fails. Each string element's
        // toString includes its quotes, which are stripped. For ["A","B"] the line reads A • B,
        // and an empty array gives an empty line.
        JsonArray profileID = (JsonArray) jsonParser.parse(userIds);
        String names="";
        for(int i=0;i<profileID.size();i++) {

                if (i == 0)
                    names =profileID.get(i).toString().replace("\"", "");
                else {
                    String name = profileID.get(i).toString();
                    names = names + " \u2022 " + name.replace("\"", "");
                }
            }

            if (names.equals(" \u2022 ")) {
                names = "";
            }

        holder.author_session.setText(names);

        // A stored value for this title marks the presentation as added and selects the active
        // icon. Both branches set the image, so a recycled row never keeps the wrong state.
        prefs = context.getSharedPreferences(
                "Presetations", Context.MODE_PRIVATE);
        if (prefs.getString(title, "") != "") {
            holder.calendar.setImageResource(R.drawable.calendar_active);
            // The click handler reads this tag text, not the image, to choose between adding and
            // removing.
            holder.calendar.setTag("calendar_active");
        } else {
            holder.calendar.setImageResource(R.drawable.add_to_calendar);
            holder.calendar.setTag("add_to_calendar");
        }
        // Hides the toggle for "mine" lists. The icon and tag are still set, and the listener is
        // still attached.
        if(mine)
            holder.calendar.setVisibility(View.GONE);

        final Holder holder1=holder;
        holder.calendar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id=list.get(position).getPresentationId();
                        title = list.get(position).getPresentationTitle();
                         // dbH and manager are created before either helper runs, since both
                         // helpers use them.
                         dbH = new DataBaseHelper(context);
                        String imageInText = (String) holder1.calendar.getTag();
                        manager=new Manager();
                        if (imageInText.equals("add_to_calendar")) {
                            // Copies into a new Presentation only the fields the agenda needs: id,
                            // title, start time, room, minutes and chair text.
                            Presentation presentation=new Presentation();
                            presentation.setPresentationId(id);
                            presentation.setPresentationTitle(title);
                            presentation.setPresentationStartDateTime(list.get(position).getPresentationStartDateTime());
                            presentation.setRoom(list.get(position).getRoom());
                            presentation.setPresentationMins(list.get(position).getPresentationMins());
                            presentation.setChairListText(list.get(position).getChairListText());
                            add_to_presetations(presentation);
                            holder1.calendar.setImageResource(R.drawable.calendar_active);
                            holder1.calendar.setTag("calendar_active");
                            utils.AlertDialog(context,"You have added this presentation");
                        } else {
                            // The preference entry and the agenda row are removed by title, while
                            // Unattend takes the id.
                            remove_from_favorites(title,id);
                            holder1.calendar.setImageResource(R.drawable.add_to_calendar);
                            holder1.calendar.setTag("add_to_calendar");
                            utils.AlertDialog(context,"You have removed this presentation");

                        }

                    }
                });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, Presentation_detailsActivity.class);
                myIntent.putExtra("title", list.get(position).getPresentationTitle());
                myIntent.putExtra("mine", mine);
                String presId=list.get(position).getPresentationId();
                myIntent.putExtra("presentationId",presId);
                dbH = new DataBaseHelper(context);
                // The code is looked up by id in the database, and "mine" is passed through, so
                // the details screen knows which list it came from.
                String presentationCode=dbH.getPresentationcode(presId);
                myIntent.putExtra("presentationCode",presentationCode);
                myIntent.putExtra("presentationStartDateTime", list.get(position).getPresentationStartDateTime());
                context.startActivity(myIntent);

            }
        });

        return convertView;
    }
    /**
     * Stores the title under itself as the key, saves the presentation to the agenda table, then
     * calls Manager.attend. It needs prefs, dbH and manager to be set already.
     */
    void add_to_presetations(Presentation p){
        prefs.edit().putString(p.getPresentationTitle(), p.getPresentationTitle()).apply();
        dbH.saveAgenda(p);
        manager.attend(context,p);

    }

    /**
     * Uses commit, which writes the preference removal synchronously, then removes the agenda row
     * by title and calls Manager.Unattend with the id.
     */
    void remove_from_favorites(String t ,String id){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(t);
        editor.commit();
        dbH.removeFromAgenda(t);
        manager.Unattend(context,id);

    }
}
