/*
 * Shows ConsumeRecord entries as accumulated-class rows from cumulativeclass_item_layout: teacher
 * name, subject through the subjects string resource, success time, class hours and a rounded
 * avatar. Unlike the other adapters here, it extends RecyclerView.Adapter directly and builds its
 * own image options. setmList supplies the data. The context captured from the first parent in
 * onCreateViewHolder is needed for the subject string during bind.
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
import com.zendatia.bond.bean.ConsumeRecord;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CumulativeClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ArrayList<ConsumeRecord> mList;
    private Context mContext;

    public ArrayList<ConsumeRecord> getmList() {
        return mList;
    }

    public void setmList(ArrayList<ConsumeRecord> mList) {
        this.mList = mList;
    }

    /**
     * One default avatar covers loading, an empty URI and failure, so a recycled row shows the
     * default rather than an earlier bitmap while its own loads. Images are cached in memory,
     * follow EXIF orientation and are drawn with corners of radius 20.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            // 加载中时
            .showImageOnLoading(R.drawable.icon_hand_default_big)
            // 地址为空时
            .showImageForEmptyUri(R.drawable.icon_hand_default_big)
            // 加载失败时
            .showImageOnFail(R.drawable.icon_hand_default_big)
            // 支持缓存
            .cacheInMemory(true)
            .considerExifParams(true)
            // 圆角样式加载图片
            .displayer(new RoundedBitmapDisplayer(20)).build();

    /**
     * Today's date as yyyy-MM-dd; bind strips it from succeetime, so entries from today show only
     * the part after the date.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the first parent so bind can call getString; a holder is created before it is
        // bound.
        if(mContext == null){
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.cumulativeclass_item_layout, parent, false);
        CumulativeClassHolder holder = new CumulativeClassHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fields come straight from the record at this position; class hours are shown as given,
        // wrapped in a label with the hour unit.
        CumulativeClassHolder mHolder = (CumulativeClassHolder) holder;
        //教师名
        mHolder.teacher_text.setText(mList.get(position).getTname());
        //科目
        mHolder.subject_text.setText(mContext.getString(R.string.subjects, mList.get(position).getSubject()));
        //成功时间
        mHolder.time_text.setText(mList.get(position).getSucceetime().replace(format.format(Calendar.getInstance().getTime()), ""));
        //累计课时
        mHolder.class_text.setText("课时: " + mList.get(position).getClasshour() + "小时");

        // pic is appended to the media host, and ".png" is added when Utils.isPng rejects the
        // path. With no pic, the options' default avatar is shown, not the previous row's picture.
        if(!Utils.isNull(mList.get(position).getPic())){
            String path = "https://media.example/" + mList.get(position).getPic();
            if (!Utils.isPng(path)) {
                path += ".png";
            }
            ImageLoader.getInstance().displayImage(path, mHolder.head_img, options, null);
        }else {
            ImageLoader.getInstance().displayImage(null, mHolder.head_img, options, null);
        }

    }

    @Override
    public int getItemCount() {
        // Zero until setmList is called.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the five row views once per inflated layout; rows are not clickable.
     */
    private class CumulativeClassHolder extends RecyclerView.ViewHolder{
        public TextView teacher_text;//教师名
        public TextView subject_text;//科目
        public TextView time_text;//日期
        public TextView class_text;//课时
        public ImageView head_img;//头像

        public CumulativeClassHolder(View itemView) {
            super(itemView);
            teacher_text = (TextView) itemView.findViewById(R.id.teacher_text);
            subject_text = (TextView) itemView.findViewById(R.id.subject_text);
            time_text = (TextView) itemView.findViewById(R.id.time_text);
            class_text = (TextView) itemView.findViewById(R.id.class_text);
            head_img = (ImageView) itemView.findViewById(R.id.head_img);
        }
    }

}
