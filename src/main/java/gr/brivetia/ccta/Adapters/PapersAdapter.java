/*
 * Lists Paper items as rows holding a title and a line of chair names, and opens
 * Presentation_detailsActivity for the tapped paper. getView recycles rows through a Holder tag.
 * It builds the names line the same way the agenda rows do: strip brackets, split on commas
 * outside quotes, join with a bullet, remove quotes. refill appends more papers to the backing
 * list and redraws.
 */
package gr.brivetia.ccta.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gr.brivetia.ccta.Activities.Presentation_detailsActivity;
import gr.brivetia.ccta.Database.Paper;
import gr.brivetia.ccta.R;

import java.util.ArrayList;

public class PapersAdapter extends BaseAdapter {
    ArrayList<Paper> list = new ArrayList<Paper>();
    Context context;

    /**
     * Static and shared across all instances, reassigned whenever a row is inflated.
     */
    private static LayoutInflater inflater = null;

    public PapersAdapter(Context c, ArrayList<Paper> l) {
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
        return position;
    }
    /**
     * Appends to the same list object given to the constructor, so the caller's list grows too.
     * notifyDataSetChanged makes the ListView rebind with the new count.
     */
    public void refill(ArrayList<Paper>events) {
        list.addAll(events);
        notifyDataSetChanged();
    }

    public class Holder {
        TextView authorList;
        TextView titleList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflate cell_list_paper and cache its views only when there is no recycled row.
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_list_paper, null);
            holder = new Holder();
            holder.titleList = (TextView) convertView.findViewById(R.id.titleList);
            holder.authorList = (TextView) convertView.findViewById(R.id.authorList);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.titleList.setText(list.get(position).getPresentationTitle());
        // The chair text is used as given, without a database fallback, and must be non-null here.
        String userIds=list.get(position).getChairListText();
        // Example: ["Lee","Ng, K"] becomes "Lee","Ng, K", splits into two parts at the comma
        // outside quotes, and ends as Lee • Ng, K. An empty text yields one empty part and an
        // empty line.
        String cleanUserIds=userIds.replaceAll("^\\[|\\]$", "");
        // split on commas that are not inside quotes
        String [] profileID = cleanUserIds.split(",(?=(([^\"]*\"){2})*[^\"]*$)");
        String names="";
        for(int i=0;i<profileID.length;i++) {
            if (i == 0)
                names =profileID[i];
            else {
                String name = profileID[i];
                names = names + " \u2022 " + name;
            }
        }
        // A line that is only the separator is cleared.
        if(names.equals(" \u2022 "))
        {
            names="";
        }
        names= names.replace("\"", "");
        holder.authorList.setText(names);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, Presentation_detailsActivity.class);
                String title = list.get(position).getPresentationTitle();
                myIntent.putExtra("title", title);
                myIntent.putExtra("mine", false);
                myIntent.putExtra("presentationId",list.get(position).getPresentationId());
                // The code comes straight from the Paper, with no database lookup. "mine" is
                // always false from this list.
                myIntent.putExtra("presentationCode",list.get(position).getPresentationCode());
                myIntent.putExtra("presentationStartDateTime", list.get(position).getPresentationStartDateTime());
                context.startActivity(myIntent);

            }
        });

        return convertView;
    }


}
