/*
 * Binds credit records (MyCreditBean) to RecyclerView rows built from cumulativeclass_item_layout.
 * onCreateViewHolder inflates each row and wraps it in a MyCreditHolder, and onBindViewHolder
 * fills the name, age, subject, time, class hours and avatar from the bean at that position. The
 * age column depends on the current user held by BondApplication: it is hidden for user type "1"
 * and computed from the birthday for type "2". setmList must run before the count is read, since
 * getItemCount uses the list directly.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseRecyclerAdapter;
import com.zendatia.bond.bean.MyCreditBean;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyCreditAdapter extends BaseRecyclerAdapter {

    /**
     * Captured from the first parent seen in onCreateViewHolder.
     */
    private Context mContext;

    private ArrayList<MyCreditBean> mList;

    /**
     * Today's date as yyyy-MM-dd, used to strip the date from creation times.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.cumulativeclass_item_layout, parent, false);
        MyCreditHolder holder = new MyCreditHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyCreditHolder mHolder = (MyCreditHolder) holder;
        // The shown name falls back in order: the teacher name, then the nickname, then the mobile
        // number passed through Utils.parPhone.
        String teacher_name = "";
        if (!Utils.isNull(mList.get(position).getTname())) {
            teacher_name = mList.get(position).getTname();
            mHolder.teacher_text.setText(teacher_name);
        } else if (!StringUtil.isNull(mList.get(position).getNickname())) {
            mHolder.teacher_text.setText(mList.get(position).getNickname());
        } else {
            teacher_name = mList.get(position).getTmobile();
            mHolder.teacher_text.setText(Utils.parPhone(teacher_name));
        }




        if (mList.size() > 0) {

        //年龄
        if (BondApplication.getInstance().getUser_2() != null) {
            // The user type is trimmed before comparing, so " 2 " counts as "2". Any type other
            // than "1" or "2" leaves the age view's visibility as the recycled row had it.
            if (BondApplication.getInstance().getUser_2().getUserType().trim().equals("1")) {
                mHolder.age_text.setVisibility(View.GONE);
            } else if (BondApplication.getInstance().getUser_2().getUserType().trim().equals("2")) {
                mHolder.age_text.setVisibility(View.VISIBLE);
                String year = "0";
                // Logs each row's birthday at error level, with an empty tag, on every bind.
                Log.e("", "mList.get(position).getBirthday()===" + mList.get(position).getBirthday());

                // An empty birthday shows "0岁". A non-empty one with neither 年 nor "-" also stays
                // at "0", because neither branch below runs.
                if (mList.get(position).getBirthday().length() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    // In the form containing 年, what stands before 年 is parsed as the year, so
                    // "2000年" and "2000年5月6日" both give 2000. Anything non-numeric there throws
                    // NumberFormatException.
                    if (mList.get(position).getBirthday().contains("年")) {
                        year = mList.get(position).getBirthday().substring(0, mList.get(position).getBirthday().indexOf("年"));
                        // Age is the current calendar year minus the birth year, with no month or
                        // day adjustment. A birth year 20 below the current year shows 20岁, even
                        // if the birthday has not yet come this year.
                        year = calendar.get(Calendar.YEAR) - Integer.parseInt(year) + "";
                    } else if (mList.get(position).getBirthday().contains("-")) {
                        // The first part of the "-" form is taken as the year, so a year-month-day
                        // string yields its year.
                        String[] dateParts = mList.get(position).getBirthday().split("-");
                        year = calendar.get(Calendar.YEAR) - Integer.parseInt(dateParts[0]) + "";
                    }
                } else {
                    year = "0";
                }
                mHolder.age_text.setText(year + "岁");
            }
        }

            //科目
            mHolder.subject_text.setText("科目:" + mList.get(position).getSubject());

            //成交时间，去掉当天日期
            String times = mList.get(position).getCreatetime().replace(format.format(Calendar.getInstance().getTime()), "");
            // Every occurrence of today's yyyy-MM-dd text was removed from the creation time, so
            // today's records show only the rest of the string.
            mHolder.time_text.setText(times);

            //课时
            mHolder.class_text.setText("课时：" + mList.get(position).getClasshour() + "小时");


            if (!Utils.isNull(mList.get(position).getPic())) {
                // Here the host prefix is joined first, so the .png test runs on the full URL.
                String headPath ="https://images.example/"+ mList.get(position).getPic();
                if (!Utils.isPng(headPath)) {
                    headPath = headPath + ".png";
                }
                ImageLoader.getInstance().displayImage(headPath, mHolder.head_img, options, null);
            } else {
                // No picture: the options' default avatar, not the previous row's picture.
                ImageLoader.getInstance().displayImage(null, mHolder.head_img, options, null);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The size of the list set through setmList.
        return mList.size(); //ArrayList<MyCreditBean>的大小
    }

    public ArrayList<MyCreditBean> getmList() {
        return mList;
    }

    public void setmList(ArrayList<MyCreditBean> mList) {
        this.mList = mList;
    }

    /**
     * Finds each row's views once at creation, so binding only sets their content.
     */
    private class MyCreditHolder extends RecyclerView.ViewHolder {
        public TextView teacher_text;// 教师名

        public TextView subject_text;// 科目

        public TextView time_text;// 时间

        public TextView class_text;// 课时

        public ImageView head_img; //头像

        public TextView age_text;//年龄

        public MyCreditHolder(View itemView) {
            super(itemView);
            teacher_text = (TextView) itemView.findViewById(R.id.teacher_text);

            subject_text = (TextView) itemView.findViewById(R.id.subject_text);

            time_text = (TextView) itemView.findViewById(R.id.time_text);

            class_text = (TextView) itemView.findViewById(R.id.class_text);

            head_img = (ImageView) itemView.findViewById(R.id.head_img);


            age_text = (TextView) itemView.findViewById(R.id.age_text);
        }
    }
}
