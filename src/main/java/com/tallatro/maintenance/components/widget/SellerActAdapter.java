/*
 * List adapter for activity entries. Each row shows the title, host, intro, read count, like count
 * and a picture loaded through Volley, and tapping a row opens ActivityDetailFragment for that
 * activity on MainActivity's back stack. The like area toggles a liked flag kept in the row's
 * ViewHolder and adjusts the shown count. A like is also sent through SellerAction.activitySupport
 * and undone on failure. Rows are recycled, so each bind resets the flag and the count from the
 * data.
 */
package com.tallatro.maintenance.components.widget;

import android.app.FragmentTransaction;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.SellerAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.fragment.ActivityDetailFragment;
import com.tallatro.maintenance.pojos.ActivityInfo;
import com.tallatro.maintenance.utils.Bog;

import java.util.List;

public class SellerActAdapter extends BaseAdapter {
    Context mContext;
    List<ActivityInfo> activityInfos;

    public SellerActAdapter(List<ActivityInfo> activityInfos, Context mContext) {
        this.activityInfos = activityInfos;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem still expects a non-null list.
        return activityInfos == null ? 0 : activityInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return activityInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and caches the child views once per row view; later binds of a recycled view
        // reuse the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_activity, parent, false);
            holder = new ViewHolder();
            holder.actImg = (ImageView) convertView.findViewById(R.id.img_main);
            holder.actScan = (TextView) convertView.findViewById(R.id.txt_scannumber);
            holder.actIntro = (TextView) convertView.findViewById(R.id.txt_introduct);
            holder.actHost = (TextView) convertView.findViewById(R.id.txt_hostname);
            holder.actSup = (TextView) convertView.findViewById(R.id.txt_support);
            holder.containerSupport = (LinearLayout) convertView.findViewById(R.id.container_support);
            holder.actName = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.actScan.setText("浏览量" + activityInfos.get(position).getReadCount());
        holder.actIntro.setText(activityInfos.get(position).getBriefText());
        // Recycled rows start unliked again, so a like made at another position does not carry
        // over.
        holder.isSupport = false;
        holder.actHost.setText(activityInfos.get(position).getSpName());

        // A new listener on each bind captures this position and holder. Count changes parse the
        // text on screen: with "12" shown, a tap shows "13" and sends the like, and a server error
        // puts it back to "12". Tapping again while liked lowers the count and clears the flag
        // locally, with no request.
        holder.containerSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.isSupport) {
                    holder.isSupport = false;
                    holder.actSup.setText("" + (Integer.parseInt(holder.actSup.getText().toString()) - 1));
                    Bog.toast("已取消点赞");

                } else {
                    holder.isSupport = true;
                    holder.actSup.setText("" + (Integer.parseInt(holder.actSup.getText().toString()) + 1));
                    SellerAction.activitySupport(activityInfos.get(position).activityID, new ICCallBack() {
                        @Override
                        public void done(Object result, ICTException exception) {
                            if(exception == null){
                                Bog.toast("已点赞");
                            } else {
                                holder.isSupport = false;
                                holder.actSup.setText("" + (Integer.parseInt(holder.actSup.getText().toString()) - 1));
                                Bog.toast(exception.getMessage());
                            }
                        }
                    });
                }
            }
        });
        holder.actName.setText(activityInfos.get(position).getTitle());
        // Resets the shown count from the model on each bind, dropping any local like adjustment.
        holder.actSup.setText(activityInfos.get(position).getFavourCount() + "");

        // The same default drawable is used while loading and on error.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.actImg, R.drawable.default_dealer_info_bg, R.drawable.default_dealer_info_bg);

        VolleySingleton.loadImage(activityInfos.get(position).getBriefImgUrl(), imageListener);

        //点击对应跳转到详细信息
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs the adapter's context to be a MainActivity; the detail replaces the
                // container content, and back returns to this list.
                FragmentTransaction ft = ((MainActivity) mContext).getFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

                ft.replace(R.id.container,
                        ActivityDetailFragment.newInstance(activityInfos.get(position).getActivityID()))
                        .addToBackStack(null).commit();



            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView actImg;
        TextView actName;
        TextView actHost;
        TextView actIntro;
        TextView actSup;
        TextView actScan;
        LinearLayout containerSupport;
        boolean isSupport;
    }
}
