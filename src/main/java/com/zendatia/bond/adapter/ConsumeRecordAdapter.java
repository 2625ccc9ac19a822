/*
 * Binds ConsumeRecord entries to rows of consume_item_layout, showing teacher name, date, class
 * hours, price in whole units, subject and avatar. setmList supplies the data, which
 * onBindViewHolder reads by position, and the context is captured from the first parent in
 * onCreateViewHolder. Avatars load through ImageLoader with the base adapter's options.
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
import com.zendatia.bond.bean.ConsumeRecord;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ConsumeRecordAdapter extends BaseRecyclerAdapter {

    private ArrayList<ConsumeRecord> mList;
    private Context mContext;

    public ArrayList<ConsumeRecord> getmList() {
        return mList;
    }

    public void setmList(ArrayList<ConsumeRecord> mList) {
        this.mList = mList;
    }

    /**
     * Formats today's date as yyyy-MM-dd; bind removes that text from each record's time, so a
     * record from today keeps only what follows the date, while records from other days show in
     * full.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mContext == null){
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consume_item_layout, parent, false);
        ConsumeRecordHolder holder = new ConsumeRecordHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each field is read straight from the record at this position. The price is parsed as a
        // double and truncated, so "35.5" shows as 35 followed by the currency character, and a
        // non-numeric price makes parseDouble throw.
        ConsumeRecordHolder mHolder = (ConsumeRecordHolder) holder;
        //教师名
        mHolder.teacher_text.setText(mList.get(position).getTname());
        //日期
        mHolder.time_text.setText(mList.get(position).getTime().replace(format.format(Calendar.getInstance().getTime()), ""));
        //课时
        mHolder.class_text.setText("课时:" + mList.get(position).getClasshour() + "小时");
        //价格
        mHolder.money_text.setText((int) Double.parseDouble(mList.get(position).getPrice()) + "元");
        //科目
        mHolder.subject_text.setText("科目:" + mList.get(position).getSubject());
        //图片
        if(!Utils.isNull(mList.get(position).getPic())){
            // pic is appended to the media host, and ".png" is added when Utils.isPng rejects the
            // path.
            String path = "https://media.example/" + mList.get(position).getPic();
            if (!Utils.isPng(path)) {
                path += ".png";
            }
            ImageLoader.getInstance().displayImage(path, mHolder.head_img, options, null);
        }else {
            // No picture: the options' default avatar, not the previous row's picture.
            ImageLoader.getInstance().displayImage(null, mHolder.head_img, options, null);
        }

    }

    @Override
    public int getItemCount() {
        // Zero until setmList supplies a list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the six row views, looked up once per inflated layout; rows have no click handling.
     */
    private class ConsumeRecordHolder extends RecyclerView.ViewHolder{
        public TextView teacher_text;//教师名
        public TextView subject_text;//科目
        public TextView time_text;//日期
        public TextView class_text;//课时
        public ImageView head_img;//头像
        public TextView money_text;//价格

        public ConsumeRecordHolder(View itemView) {
            super(itemView);
            teacher_text = (TextView) itemView.findViewById(R.id.teacher_text);
            subject_text = (TextView) itemView.findViewById(R.id.subject_text);
            time_text = (TextView) itemView.findViewById(R.id.time_text);
            class_text = (TextView) itemView.findViewById(R.id.class_text);
            head_img = (ImageView) itemView.findViewById(R.id.head_img);
            money_text = (TextView) itemView.findViewById(R.id.money_text);
        }
    }
}
