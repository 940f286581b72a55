/*
 * Shows one row per chair Profile with name and surname, title, first organization and a photo.
 * Tapping a row opens ProfileActivity for that user, but only when utils.check_for_login(context)
 * returns false. getView reuses recycled rows through a Holder stored as the view's tag. Photos
 * are fetched asynchronously with Ion. Each ImageView's tag holds the url it is waiting for, so a
 * reply meant for a position the row no longer shows is ignored.
 */
package gr.brivetia.ccta.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import gr.brivetia.ccta.Activities.ProfileActivity;
import gr.brivetia.ccta.Database.Profile;
import gr.brivetia.ccta.R;
import gr.brivetia.ccta.Utils.MiscUtils;

import java.util.ArrayList;

public class ChairAdapter extends BaseAdapter {
    ArrayList<Profile> list = new ArrayList<Profile>();
    Context context;
    /**
     * Used only for the login check in the row click.
     */
    MiscUtils utils=new MiscUtils();

    /**
     * Static, so every ChairAdapter shares one inflater, reassigned whenever a row is inflated.
     */
    private static LayoutInflater inflater = null;

    public ChairAdapter(Context c, ArrayList<Profile> l) {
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

    public class Holder {
        ImageView image;
        TextView name;
        TextView profession;
        TextView uni;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflate cell_chairs and cache its four views only when there is no recycled row.
        // Otherwise reuse the Holder from the tag.
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_chairs, null);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.chairs_image);
            holder.name = (TextView) convertView.findViewById(R.id.name_chairs);
            holder.profession = (TextView) convertView.findViewById(R.id.prof_chairs);
            holder.uni = (TextView) convertView.findViewById(R.id.uni_chairs);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.name.setText(list.get(position).getUserName() + " " + list.get(position).getUserSurname());
        holder.profession.setText(list.get(position).getUserTitle());
        holder.uni.setText(list.get(position).getUserOrganization1());

        final Holder holder1 = holder;
        // Kept final so the Ion callback can compare it with the ImageView's tag when the download
        // finishes.
        final String url = list.get(position).getUserPhotoUrl();
        // A recycled row shows the placeholder until its own photo arrives, and the tag keeps a
        // late photo of the row's earlier position out. An empty url loads nothing.
        holder.image.setImageResource(R.drawable.placeholder);
        holder.image.setTag(url);
        if(!"".equals(url)) {
            Ion.with(context)
                    .load(url)
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap mBitmap) {
                                    try {
                                         // The comparison is by identity. The tag is this same
                                         // String object, set before the load started, and
                                         // rebinding the row to another position stores a
                                         // different object. So a bitmap that arrives after the
                                         // row moved on is dropped.
                                         if(holder1.image.getTag() != url) {
                                             return;
                                         }
                                         // A null bitmap, for example from a failed download,
                                         // shows the placeholder again, decoded from resources as
                                         // a bitmap.
                                         if(mBitmap != null) {
                                             holder1.image.setImageBitmap(mBitmap);
                                            } else {
                                             Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder);
                                             holder1.image.setImageBitmap(bmp);

                                         }

                                    } catch (Exception r) {
                                        Log.e("Exception ",r.toString());
                                    }
                                }
                            });

        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The profile screen opens only when this check returns false. Otherwise the tap
               // does nothing here.
               if(!utils.check_for_login(context)){
                    Intent myIntent = new Intent(context, ProfileActivity.class);
                    // The user id is passed under the "id" extra, which ProfileActivity reads.
                    myIntent.putExtra("id",list.get(position).getUserId());
                    context.startActivity(myIntent);
                }
            }
        });

        return convertView;
    }


}
