/*
 * Binds a list of students (MyStudentBean) to RecyclerView rows from my_student_item and reports
 * row clicks to an OnRecyclerItemListener. onBindViewHolder fills the name, distance, class hours,
 * age and avatar. It also hands the adapter's current listener to the holder, whose onClick
 * forwards the clicked view and the row's layout position. getItemCount treats a null list as
 * empty, so the adapter can be attached before setmList supplies data.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseRecyclerAdapter;
import com.zendatia.bond.bean.MyStudentBean;
import com.zendatia.bond.bean.OnRecyclerItemListener;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class MyStudentAdapter extends BaseRecyclerAdapter {

    /**
     * The listener is copied into each holder at bind time, so a listener set later reaches a row
     * only once that row is bound again.
     */
    public void setmOnRecyclerItemListener(OnRecyclerItemListener mOnRecyclerItemListener) {
        this.mOnRecyclerItemListener = mOnRecyclerItemListener;
    }

    private Context mContext;

    private OnRecyclerItemListener mOnRecyclerItemListener;

    private ArrayList<String> list;

    private ArrayList<MyStudentBean> mList; //学生列表

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.my_student_item, parent, false);
        TeacherHolder holder = new TeacherHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeacherHolder mHolder = (TeacherHolder) holder;
        // Assigned on every bind, because a recycled holder may carry the listener from an earlier
        // bind.
        mHolder.mOnRecyclerItemListener = mOnRecyclerItemListener;
        if (mList.size() > 0) {

            String student_name = "";
            // The nickname is shown when present; otherwise the mobile number is shown, passed
            // through Utils.parPhone.
            if (!StringUtil.isNull(mList.get(position).getNickname())) {
                student_name = mList.get(position).getNickname();
                mHolder.student_name_text.setText(student_name);
            } else {
                student_name = mList.get(position).getTmobile();
                mHolder.student_name_text.setText(Utils.parPhone(student_name));
            }
            //距离

            mHolder.student_distance_text.setText(mList.get(position).getPsd()+"km");

            //课时
            mHolder.teaching_time_text.setText(mList.get(position).getClasshour() + "小时");

            //年龄
            String year = "0";
            // An empty birthday leaves the age at "0岁".
            if (mList.get(position).getBirthday().length() > 0) {
                Calendar calendar = Calendar.getInstance();
                // With 年, what stands before 年 is parsed as the year. Every other
                // non-empty birthday is split on "-", and the first part is parsed as the year. A
                // string with no "-" is parsed whole.
                if (mList.get(position).getBirthday().contains("年")) {
                    year = mList.get(position).getBirthday().substring(0, mList.get(position).getBirthday().indexOf("年"));
                    // Age is the current calendar year minus the birth year. A year part 20 below
                    // the current year shows 20岁, whatever the month and day.
                    year = calendar.get(Calendar.YEAR) - Integer.parseInt(year) + "";
                } else {
                    String[] dateParts = mList.get(position).getBirthday().split("-");
                    // In a year-month-day string the first part is the year, so only that part is
                    // parsed.
                    year = calendar.get(Calendar.YEAR) - Integer.parseInt(dateParts[0]) + "";
                }
            }
            mHolder.student_year_text.setText(year + "岁");

            if (!Utils.isNull(mList.get(position).getPic())) {

                // The host prefix is joined first, so the .png test sees the whole URL.
                String headPath = "https://images.example/" + mList.get(position).getPic();
                if (!Utils.isPng(headPath)) {
                    headPath = headPath + ".png";
                }
                ImageLoader.getInstance().displayImage(headPath, mHolder.student_heard_img, options, null);
            } else {
                // No picture: the options' default avatar, not the previous row's picture.
                ImageLoader.getInstance().displayImage(null, mHolder.student_heard_img, options, null);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setmList supplies a list.
        return mList == null ? 0 : mList.size();
    }

    public ArrayList<MyStudentBean> getmList() {
        return mList;
    }

    public void setmList(ArrayList<MyStudentBean> mList) {
        this.mList = mList;
    }

    /**
     * Caches each row's child views and registers itself as the click handler of studentItem, so a
     * click anywhere in that layout reaches onClick.
     */
    private class TeacherHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView student_name_text;

        public TextView student_distance_text;

        public TextView student_year_text;

        public TextView teaching_time_text;

        public ImageView student_heard_img;

        public RelativeLayout studentItem;

        //点击监听
        public OnRecyclerItemListener mOnRecyclerItemListener;

        public TeacherHolder(View itemView) {
            super(itemView);
            student_name_text = (TextView) itemView.findViewById(R.id.student_name_text);

            student_distance_text = (TextView) itemView.findViewById(R.id.student_distance_text);

            student_year_text = (TextView) itemView.findViewById(R.id.student_year_text);

            teaching_time_text = (TextView) itemView.findViewById(R.id.teaching_time_text);

            student_heard_img = (ImageView) itemView.findViewById(R.id.student_heard_img);

            studentItem = (RelativeLayout) itemView.findViewById(R.id.studentItem);

            // Registered once at creation; the listener it forwards to is replaced on each bind.
            studentItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerItemListener != null) {
                // getLayoutPosition gives the position as currently laid out, which can differ
                // from the adapter position while updates are pending.
                mOnRecyclerItemListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
