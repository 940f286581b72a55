/*
 * Fills a list with one row per Presentation, showing its title, a line of chair names and "time |
 * room", and opens Presentation_detailsActivity when a row is tapped. getView inflates
 * cell_session only when there is no row to recycle, and keeps the three TextViews in a Holder
 * stored as the row's tag. When a presentation's chair text is empty, it reads the paper by
 * presentation id through DataBaseHelper and uses that paper's chair text instead. The chair text
 * becomes names in four steps: strip the outer brackets, split on commas that are outside quotes,
 * join the parts with a bullet, then drop the quotes.
 */
package gr.brivetia.ccta.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gr.brivetia.ccta.Activities.Presentation_detailsActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Database.Paper;
import gr.brivetia.ccta.Database.Presentation;
import gr.brivetia.ccta.R;

import java.util.ArrayList;

public class AgendaAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list itself. getCount reports 0 when that list is null or
     * empty, so getItem and getView are not called in that case.
     */
    ArrayList<Presentation> list = new ArrayList<Presentation>();
    Context context;
    DataBaseHelper dbH;

    /**
     * Static, so one inflater is shared by every AgendaAdapter and is reassigned each time a new
     * row is inflated.
     */
    private static LayoutInflater inflater = null;

    public AgendaAdapter(Context c, ArrayList<Presentation> l) {
        list = l;
        context = c;
    }

    public int getCount() {
        if (list == null || list.isEmpty()) return 0;
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row id is just the position, not the presentation id.
        return position;
    }

    public class Holder {
        TextView authorList;
        TextView titleList;
        TextView time;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // With no row to recycle, inflate one and cache its views in a Holder tag. A recycled row
        // already carries its Holder, which saves the findViewById lookups.
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_session, null);
            holder = new Holder();

            holder.time = (TextView) convertView.findViewById(R.id.time_session);
            holder.titleList = (TextView) convertView.findViewById(R.id.title_session);
            holder.authorList = (TextView) convertView.findViewById(R.id.author_session);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.titleList.setText(list.get(position).getPresentationTitle());
        String userIds=list.get(position).getChairListText();
        if(userIds!=null) {
            // An empty chair text triggers a database lookup of the paper by presentation id. If
            // that throws, the exception is logged, the empty text is kept, and the row shows no
            // names.
            if (userIds.equals("")) {
                try {
                    dbH = new DataBaseHelper(context);
                    Paper presetation = dbH.getPresetationDetails(list.get(position).getPresentationId());
                    userIds =presetation.getChairListText();
                } catch (Exception e){
                    Log.e("error",e.toString());
                }
            }
            // Example: ["Smith, J","Doe"] loses its brackets, and the split yields "Smith, J" and
            // "Doe", because the comma inside the quotes is followed by an odd number of quotes.
            // Joining and dropping quotes gives Smith, J • Doe.
            String cleanUserIds = userIds.replaceAll("^\\[|\\]$", "");
            // split on commas that are not inside quotes
            String[] profileID = cleanUserIds.split(",(?=(([^\"]*\"){2})*[^\"]*$)");
            String names = "";
            for (int i = 0; i < profileID.length; i++) {
                if (i == 0)
                    names = profileID[i];
                else {
                    String name = profileID[i];
                    names = names + " \u2022 " + name;
                }
            }
            // A result that is only the separator, with no names, is cleared to empty.
            if (names.equals(" \u2022 ")) {
                names = "";
            }
            names = names.replace("\"", "");

            holder.authorList.setText(names);
        } else {
            // A null chair text blanks the author line, so a recycled row shows nothing from its
            // earlier position.
            holder.authorList.setText("");
        }
        holder.time.setText(list.get(position).getTime() + " | " + list.get(position).getRoom());


        // Each bind replaces the listener, so the click always uses the position this row
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, Presentation_detailsActivity.class);
                String title = list.get(position).getPresentationTitle();
                myIntent.putExtra("title", title);
                myIntent.putExtra("mine", false);
                String presId=list.get(position).getPresentationId();
                myIntent.putExtra("presentationId", presId);
                dbH = new DataBaseHelper(context);
                // The presentation code comes from the database by id, not from the list item. The
                // "mine" extra is always false from this list.
                String presentationCode=dbH.getPresentationcode(presId);
                myIntent.putExtra("presentationCode",presentationCode);
                myIntent.putExtra("presentationStartDateTime", list.get(position).getPresentationStartDateTime());
                context.startActivity(myIntent);

            }
        });
        return convertView;
    }


}
