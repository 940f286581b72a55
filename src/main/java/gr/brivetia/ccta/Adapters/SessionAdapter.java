/*
 * Binds a list of Session records to an Android list, one cell_session row each showing time, room
 * and code, the title, and the chair names, and opens SessionDetailsActivity for the tapped row.
 * getCount treats a null list as empty, and getView fills a new or recycled row through a Holder
 * stored as the view's tag. Any exception while binding is only logged, and the view is returned
 * in whatever state it had reached.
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

import gr.brivetia.ccta.Activities.SessionDetailsActivity;
import gr.brivetia.ccta.Database.Session;
import gr.brivetia.ccta.R;

import java.util.ArrayList;

public class SessionAdapter extends BaseAdapter {

	ArrayList<Session> list = new ArrayList<Session>();
	/**
	 * Static, so all instances share one inflater, which is reassigned from the current context
	 * each time a row is inflated.
	 */
	private static LayoutInflater inflater = null;
	Context context;

	public SessionAdapter(Context context, ArrayList<Session> list) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		int size = 0;
		// A null list counts as empty, so the list shows zero rows instead of failing.
		if (list != null && !list.isEmpty()) {
			size = list.size();
		}
		return size;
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
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		try {
			Holder holder;

			if (convertView == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.cell_session, null);
				holder = new Holder();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Looked up on every bind, new or recycled, so the holder fields are always set before
			// text is written.
			holder.time_session = (TextView) convertView
					.findViewById(R.id.time_session);

			holder.title_session = (TextView) convertView
					.findViewById(R.id.title_session);
			holder.author_session = (TextView) convertView
					.findViewById(R.id.author_session);

			holder.time_session.setText(list.get(position).getTime() + " | "
					+ list.get(position).getRoom()+" | "+list.get(position).getSessionCode());

			

			holder.title_session.setText(list.get(position).getSessionTitle());

			String chairsList=list.get(position).getChairListText();

			// A missing chair list reads as an empty one, so the row is still filled and bound.
			String inputString = chairsList != null ? chairsList : "";
			inputString = inputString.replaceAll("^\\[|\\]$", "");

			// Splits on commas outside double quotes, because the lookahead needs an even number
			// of quotes after the comma: ["A, B","C"] gives "A, B" and "C", shown as Chairs: A, B
			// • C.
			String[] splitList = inputString.split(",(?=(([^\"]*\"){2})*[^\"]*$)");

			String chairset="Chairs: ";

			for (int i=0; i<splitList.length; i++){
				if(i==0){
					chairset =chairset+splitList[i];
				}else{
					chairset =chairset+" \u2022 "+splitList[i];
				}
			}

				chairset= chairset.replace("\"","");

			// Empty chair text splits into one empty item, which leaves only the prefix, so the
			// line is blanked.
			if(chairset.equals("Chairs: ")){
				chairset= "";
			}

			holder.author_session.setText(chairset);

			convertView.setOnClickListener(new View.OnClickListener() {
										   @Override
										   public void onClick(View v) {

											   Intent myIntent = new Intent(context, SessionDetailsActivity.class);
											   myIntent.putExtra("title", list.get(position).getSessionTitle());
											   // Unlike the row text, this joins time, date and
											   // room and leaves out the session code.
											   myIntent.putExtra("time", list.get(position).getTime()+" | "+list.get(position).getDate() +" | "+list.get(position).getRoom());
											   myIntent.putExtra("sessionCode", list.get(position).getSessionCode());
											   myIntent.putExtra("sessionid", list.get(position).getSessionId());
											   myIntent.putExtra("room", list.get(position).getRoom());
											   context.startActivity(myIntent);



										   }
									   });


		} catch (Exception e) {
				Log.e("exeption",e.toString());
		}

		return convertView;
	}
}
