/*
 * Shows one row per Profile with a photo, name and surname, title and first organization. Tapping
 * a row always opens ProfileActivity with that user's id. getView recycles rows through a Holder
 * stored as the view's tag. It starts an Ion bitmap download for the photo url and tags the
 * ImageView with that url, so a download finishing after the row was rebound to another position
 * is discarded.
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

import java.util.ArrayList;

public class ProfilesAdapter extends BaseAdapter {
    ArrayList<Profile> list = new ArrayList<Profile>();
    Context context;
    private static final String TAG_NAME = "title";
    private static final String TAG_JOB = "job";
    private static final String TAG_UNI = "UNI";
    private static final String TAG_USERPHOTOURL = "userPhotoUrl";
    private static final String TAG_USERID = "userId";
    /**
     * Static, so one inflater is shared by every ProfilesAdapter and replaced on each inflate.
     */
    private static LayoutInflater inflater = null;

    public ProfilesAdapter(Context c, ArrayList<Profile> l) {
        list = l;
        context = c;
    }

    public int getCount() {
        if(list==null || list.isEmpty()) return 0;
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView name;
        TextView profession;
        TextView uni;
        ImageView image;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflate cell_profiles and cache its four views only when there is no recycled row.
        // Otherwise read the Holder back from the tag.
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_profiles, null);
            holder = new Holder();
            holder.image=(ImageView) convertView.findViewById(R.id.profiles_image);
            holder.name=(TextView) convertView.findViewById(R.id.name_profiles);
            holder.profession=(TextView) convertView.findViewById(R.id.prof_profiles);
            holder.uni=(TextView) convertView.findViewById(R.id.uni_profiles);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Final so the callback can compare it by identity with the ImageView's tag.
        final String url = list.get(position).getUserPhotoUrl();
        final Holder holder1 = holder;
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
                                // The tag is compared by reference with the String set before
                                // loading. A later bind stores another object, so a bitmap for the
                                // earlier position is ignored.
                                if(holder1.image.getTag() != url) {
                                    return;
                                }
                                // A null bitmap, as from a failed download, puts the placeholder
                                // back as a decoded bitmap.
                                if(mBitmap != null) {
                                    holder1.image.setImageBitmap(mBitmap);
                                } else {
                                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder);
                                    holder1.image.setImageBitmap(bmp);

                                }

                            } catch (Exception ex) {
                                Log.e("Exception ",ex.toString());
                            }
                        }
                    });

        }

        // The text fields are filled after the download starts; the download does not touch them.
        holder.name.setText(list.get(position).getUserName()+" "+ list.get(position).getUserSurname());
        holder.profession.setText(list.get(position).getUserTitle());
        holder.uni.setText(list.get(position).getUserOrganization1());

        // Unlike the chair rows, there is no login check here: every tap opens the profile with
        // the "id" extra.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, ProfileActivity.class);
                myIntent.putExtra("id",list.get(position).getUserId());
                context.startActivity(myIntent);

            }
        });

        return convertView;
    }


}
