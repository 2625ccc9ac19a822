/*
 * Binds complaint records to RecyclerView rows. onCreateViewHolder inflates mycomplain_item_layout
 * and wraps it in a MyComplainHolder that finds its child views once. onBindViewHolder then fills
 * those views from the ComplainBean at the row's position. setList must be called before the
 * adapter is asked for its count, because getItemCount reads the list with no null check. Avatars
 * load through the shared ImageLoader, using the display options inherited from the base adapter.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseRecyclerAdapter;
import com.zendatia.bond.bean.ComplainBean;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyComplainAdapter extends BaseRecyclerAdapter {

    /**
     * Taken from the parent of the first row created and kept for later rows.
     */
    private Context mContext; //上下文

    private ArrayList<ComplainBean> list;

    /**
     * Formats the current date as yyyy-MM-dd; that text is then cut out of deal times.
     * SimpleDateFormat uses the device's default time zone.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Only replaces the reference; rows are drawn from whatever list is held when the RecyclerView
     * next binds.
     */
    public void setList(ArrayList<ComplainBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.mContext == null) {
            mContext = parent.getContext();
        }
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // parameters, while RecyclerView itself attaches the view.
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.mycomplain_item_layout, parent, false);
        MyComplainHolder holder = new MyComplainHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyComplainHolder mHolder = (MyComplainHolder) holder;

        // Rows are bound only when the list has entries.
        if (list.size() > 0) {

            //教师名
            mHolder.teacher_text.setText(list.get(position).getTname() + "");

            //课程
            mHolder.subject_text.setText("科目:" + list.get(position).getSubject());

            //成交时间，去掉当天日期
            String times = list.get(position).getSucceetime().replace(format.format(Calendar.getInstance().getTime()), "");
            // Every occurrence of today's yyyy-MM-dd text was cut from the deal time on the line
            // above. A deal made today shows only what follows its date; older deals keep the full
            // string.
            mHolder.time_text.setText(times);

            //课时
            mHolder.class_text.setText("课时:" + list.get(position).getClasshour() + "小时");

            //反馈信息
            mHolder.reminder_text.setText(list.get(position).getDiscuss() + "");

            //头像
            if (!Utils.isNull(list.get(position).getPic())) {
                String headPath = list.get(position).getPic();
                // The .png suffix is added to the bare path when Utils.isPng rejects it, and only
                // then is the host prefix joined on.
                if (!Utils.isPng(headPath)) {
                    headPath = headPath + ".png";
                }
                String url = "https://images.example/" + headPath;
                ImageLoader.getInstance().displayImage(url, mHolder.head_img, options, null);
            } else {
                // No picture: the options' default avatar, not the previous row's picture.
                ImageLoader.getInstance().displayImage(null, mHolder.head_img, options, null);
            }


        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size itself, so the list must be set first.
        return list.size(); //list集合
    }

    /**
     * Finds each child view once, when the row is created, so binding only sets content.
     */
    private class MyComplainHolder extends RecyclerView.ViewHolder {
        public TextView teacher_text;// 教师名

        public TextView subject_text;// 科目

        public TextView time_text;// 时间

        public TextView class_text;// 课时

        public ImageView head_img; //头像

        public TextView reminder_text;// 反馈信息

        public MyComplainHolder(View itemView) {
            super(itemView);
            teacher_text = (TextView) itemView.findViewById(R.id.teacher_text);

            subject_text = (TextView) itemView.findViewById(R.id.subject_text);

            time_text = (TextView) itemView.findViewById(R.id.time_text);

            class_text = (TextView) itemView.findViewById(R.id.class_text);

            reminder_text = (TextView) itemView.findViewById(R.id.reminder_text);

            head_img = (ImageView) itemView.findViewById(R.id.head_img);
        }
    }
}
