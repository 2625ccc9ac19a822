/*
 * Binds a list of Teacher records to RecyclerView rows inflated from allteacher_item. Each row
 * shows name with a sex icon, teaching age, subjects, signature, review count, star rating, price,
 * distance, avatar, calling status and a school·degree line. setList supplies the data and
 * setmOnRecyclerItemListener the click callback; both are read at bind time, so the list must be
 * set before the RecyclerView asks for rows. The context is captured from the first parent in
 * onCreateViewHolder and used by onBindViewHolder for string resources. Each bind copies the
 * adapter's listener into the holder, whose click handler reports the row's layout position.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseRecyclerAdapter;
import com.zendatia.bond.bean.OnRecyclerItemListener;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.util.ArrayList;

public class AllTeacherAdapter extends BaseRecyclerAdapter {


    private static String TAG = AllTeacherAdapter.class.getSimpleName();
    /**
     * Taken from the first parent seen in onCreateViewHolder; onBindViewHolder depends on it,
     * which works because RecyclerView creates a holder before binding it.
     */
    private Context mContext;
    /**
     * Rows shown, held by reference, so edits made through getList appear once the owner notifies
     * the adapter; getItemCount reports 0 while it is null.
     */
    private ArrayList<Teacher> list;
    private OnRecyclerItemListener mOnRecyclerItemListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mContext == null){
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.allteacher_item, parent, false);
        TeacherHolder holder = new TeacherHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeacherHolder mHolder = (TeacherHolder) holder;
        // Copied on every bind so a recycled holder carries the listener current at bind time; a
        // listener set later only reaches rows bound after that.
        mHolder.mOnRecyclerItemListener = mOnRecyclerItemListener;
        // teach_age, when present, is formatted as-is; otherwise tage is a range code where "1"
        // gives the 1-5 range, "2" the 5-10 range and "3" the ten-plus label, and any other code
        // sets no text.
        if(!StringUtil.isNull(list.get(position).getTeach_age())){
            mHolder.teachAge.setText(mContext.getString(R.string.teachAge, list.get(position).getTeach_age()));
        }else if(!StringUtil.isNull(list.get(position).getTage())){
            if(list.get(position).getTage().equals("1")){
                // For the two numeric ranges the year character is appended after formatting,
                // while the "3" label already carries it inside the format argument.
                mHolder.teachAge.setText(mContext.getString(R.string.teachAge, "1-5")+"年");
            }else if(list.get(position).getTage().equals("2")){
                mHolder.teachAge.setText(mContext.getString(R.string.teachAge, "5-10")+"年");
            }else if(list.get(position).getTage().equals("3")){
                mHolder.teachAge.setText(mContext.getString(R.string.teachAge, "10年以上"));
            }
        }
        mHolder.subjectsText.setText(mContext.getString(R.string.subjects,list.get(position).getSubjects()));
        // real_name wins over tname; with neither, no name text is set.
        if(!StringUtil.isNull(list.get(position).getReal_name())){
            mHolder.teacherName.setText(list.get(position).getReal_name());
        }else if(!StringUtil.isNull(list.get(position).getTname())){
            mHolder.teacherName.setText(list.get(position).getTname());
        }


        // Exactly "男" selects icon_male; any other value selects icon_man, attached to the name
        // view through ViewUtils.setDrawableText.
        if(list.get(position).getSex().equals("男")) {
            ViewUtils.setDrawableText(mContext,mHolder.teacherName,R.drawable.icon_male,3);
        }
        else {
            ViewUtils.setDrawableText(mContext,mHolder.teacherName,R.drawable.icon_man,3);
        }


        if(!StringUtil.isNull(list.get(position).getSignature())){
            mHolder.signature.setText(list.get(position).getSignature());
        }else {
            // An empty signature falls back to a fixed saying, so the line is never blank.
            mHolder.signature.setText("师者，传道授业解惑也。");
        }
        // A missing count is shown as "0" through the same format string.
        if(!Utils.isNull(list.get(position).getEvaluate_count())){
            mHolder.evaluationNum.setText(mContext.getString(R.string.evaluationNum,list.get(position).getEvaluate_count()));
        }else {
            mHolder.evaluationNum.setText(mContext.getString(R.string.evaluationNum,"0"));
        }

        if(!Utils.isNull(list.get(position).getStar())){
            // The star string must parse as a whole number, or parseInt throws. When it is empty,
            // the bar shows no stars.
            mHolder.ratingBar.setRating(Integer.parseInt(list.get(position).getStar()));
        }else {
            mHolder.ratingBar.setRating(0);
        }

        // teach_price is preferred over price; the chosen string is parsed as a double and
        // truncated toward zero, so "120.9" shows as "120", and a non-numeric value makes
        // parseDouble throw.
        if(!Utils.isNull(list.get(position).getTeach_price())){
            mHolder.moneyText.setText(String.valueOf((int) Double.parseDouble(list.get(position).getTeach_price())));
        }else if(!Utils.isNull(list.get(position).getPrice())){
            mHolder.moneyText.setText(String.valueOf((int) Double.parseDouble(list.get(position).getPrice())));
        }else{
            mHolder.moneyText.setText("0");
        }
        mHolder.teacherDistance.setText(list.get(position).getDistance() + " km");
        //这里放上默认的头像
        mHolder.teacherHeard.setImageResource(R.drawable.icon_hand_default_big);
        //判断是否为空, 当Pic为空的时候用Head_pic为头像
        if(!Utils.isNull(list.get(position).getPic())){
            // pic is tried first, then head_pic; either is appended to the media host and gets
            // ".png" when Utils.isPng rejects the path. When both are empty the default avatar set
            // just above stays, replacing whatever a recycled row showed before.
            String path = "https://media.example/" + list.get(position).getPic();
            if (!Utils.isPng(path)) {
                path += ".png";
            }
            ImageLoader.getInstance().displayImage(path, mHolder.teacherHeard, options);
        }else if(!StringUtil.isNull(list.get(position).getHead_pic())){
            String path = "https://media.example/" + list.get(position).getHead_pic();
            if (!Utils.isPng(path)) {
                path += ".png";
            }
            ImageLoader.getInstance().displayImage(path, mHolder.teacherHeard, options);
        }
        // Is_calling "1" shows the avatar fully opaque and hides the status_online marker; "0"
        // dims it to alpha 102 of 255 (about 40%) and shows the marker. Surrounding whitespace is
        // ignored, and any other value changes neither.
        if(list.get(position).getIs_calling().trim().equals("1")){
            mHolder.teacherHeard.setAlpha(255);
            mHolder.status_online.setVisibility(View.GONE);
        }else if(list.get(position).getIs_calling().trim().equals("0")){
            mHolder.teacherHeard.setAlpha(102);
            mHolder.status_online.setVisibility(View.VISIBLE);
        }

        //是否显示学校和学历
        String school = "";
        String degree = "";
        String degree_type = "";
        // school and degree are trimmed for display, while the visibility test below checks the
        // raw school field.
        if(!StringUtil.isNull(list.get(position).getSchool())){
            school = list.get(position).getSchool().trim();
        }

        if(!StringUtil.isNull(list.get(position).getDegree())){
            degree = list.get(position).getDegree().trim();
        }
        // With no school, the line is hidden. Otherwise it is shown and reads school·degree
        // label. A degree code outside 1–4 leaves the label empty, which gives "school·".
        if (StringUtil.isNull(list.get(position).getSchool())) {
            mHolder.degree_text.setVisibility(View.GONE);
        }else{
            // Example: degree " 2 " trims to "2", so a school of X reads X·硕士.
            if(degree.equals("1")){
                degree_type = "博士";
            }else if(degree.equals("2")){
                degree_type = "硕士";
            }else if(degree.equals("3")){
                degree_type = "本科";
            }else if(degree.equals("4")){
                degree_type = "大专";
            }
            mHolder.degree_text.setText(school + "·" + degree_type);
            mHolder.degree_text.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // Zero while no list is set, so nothing is drawn until setList.
        return list == null ? 0 : list.size();
    }

    public ArrayList<Teacher> getList() {
        return list;
    }

    public void setList(ArrayList<Teacher> list) {
        this.list = list;
    }

    /**
     * Looks up the row's views once per inflated layout and forwards clicks on teacherItem to the
     * listener the adapter assigns at bind time.
     */
    private class TeacherHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView teacherName;//教师名字
        public TextView teacherDistance;//距离
        public TextView evaluationNum;//教师评论条数
        public TextView teachAge;//教龄
        public TextView subjectsText;//可教科目
        public TextView moneyText;//价格
        public TextView signature;//签名
        public RatingBar ratingBar;//星级评价
        public RelativeLayout teacherItem;//教师item
        public OnRecyclerItemListener mOnRecyclerItemListener;
        public ImageView teacherHeard,status_online;
        //学校和学历
        public TextView degree_text;

        public TeacherHolder(View itemView) {
            super(itemView);
            teacherName = (TextView) itemView.findViewById(R.id.teacherName);
            teacherDistance = (TextView) itemView.findViewById(R.id.teacherDistance);
            evaluationNum = (TextView) itemView.findViewById(R.id.evaluationNum);
            teachAge = (TextView) itemView.findViewById(R.id.teachAgeText);
            subjectsText = (TextView) itemView.findViewById(R.id.subjectsText);
            moneyText = (TextView) itemView.findViewById(R.id.moneyText);
            signature = (TextView) itemView.findViewById(R.id.signatureText);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            status_online = (ImageView) itemView.findViewById(R.id.status_online);
            degree_text = (TextView) itemView.findViewById(R.id.degree_text);
            // Disabled so the bar only displays the rating and ignores touches.
            ratingBar.setEnabled(false);
            teacherItem = (RelativeLayout) itemView.findViewById(R.id.teacherItem);
            teacherItem.setOnClickListener(this);
            teacherHeard = (ImageView) itemView.findViewById(R.id.teacherHeard);
        }

        @Override
        public void onClick(View v) {
            if(mOnRecyclerItemListener != null){
                // Passes the clicked view and the holder's layout position; with no listener set
                // the click is ignored.
                mOnRecyclerItemListener.onItemClick(v,getLayoutPosition());
            }
        }
    }

    public void setmOnRecyclerItemListener(OnRecyclerItemListener mOnRecyclerItemListener) {
        this.mOnRecyclerItemListener = mOnRecyclerItemListener;
    }
}
