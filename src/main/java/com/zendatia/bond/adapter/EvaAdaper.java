/*
 * Binds EvaBean reviews to evaluation_item rows, showing star rating, avatar, reviewer name,
 * review text and time. setmList supplies the data. The reviewer name falls back through tname,
 * nickname and phone (masked by Utils.parPhone), then tmobile masked inline. No context is stored,
 * since bind uses no string resources.
 */
package com.zendatia.bond.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseRecyclerAdapter;
import com.zendatia.bond.bean.EvaBean;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EvaAdaper extends BaseRecyclerAdapter {

    private ArrayList<EvaBean> mList;

    public void setmList(ArrayList<EvaBean> mList) {
        this.mList = mList;
    }

    /**
     * Today's yyyy-MM-dd; it is removed from each review time, so reviews from today show only the
     * part after the date.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.evaluation_item, parent, false);
        EvaHolder holder = new EvaHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EvaHolder mHolder = (EvaHolder) holder;
        if(!Utils.isNull(mList.get(position).getStar())){
            // The star string must be a whole number, or parseInt throws. An empty value shows
            // no stars.
            int start = Integer.parseInt(mList.get(position).getStar());
            mHolder.evaBar.setRating(start);
        }else {
            mHolder.evaBar.setRating(0);
        }
        // The default avatar is set first, so a recycled row drops its earlier picture. A
        // non-empty pic gets ".png" when Utils.isPng rejects it and is then loaded from the media
        // host. Here the extension check runs on the bare pic rather than on the full URL as in
        // the other adapters.
        String path = mList.get(position).getPic();
        mHolder.evaHeard.setImageResource(R.drawable.icon_hand_default_big);
        if(!Utils.isNull(path)){
            if (!Utils.isPng(path)) {
                path += ".png";
            }
            ImageLoader.getInstance().displayImage("https://media.example/" + path, mHolder.evaHeard, options, null);
        }

        // The first non-empty of tname, nickname and phone wins.
        if(!StringUtil.isNull(mList.get(position).getTname())){
            mHolder.evaluationName.setText(mList.get(position).getTname());
        }else if(!StringUtil.isNull(mList.get(position).getNickname())){
            mHolder.evaluationName.setText(mList.get(position).getNickname());
        } else if(!StringUtil.isNull(mList.get(position).getPhone())){
            mHolder.evaluationName.setText(Utils.parPhone(mList.get(position).getPhone()));
        } else {
            String user_mobile = mList.get(position).getTmobile();
            if (!StringUtil.isNull(user_mobile)) {
                // Keeps characters 0–2 and everything from index 7 on, with four asterisks in
                // between, so an 11-digit number shows its first three digits, "****", then its
                // last four.
                String first_mobile = user_mobile.substring(0, 3);
                user_mobile = first_mobile + "****" + user_mobile.substring(7, user_mobile.length());
                mHolder.evaluationName.setText(user_mobile);
            }
        }

        // The review text is shown as given; the time has today's date prefix stripped.
        mHolder.evaMessage.setText(mList.get(position).getDiscuss());
        mHolder.evaTime.setText(mList.get(position).getTime().replace(format.format(Calendar.getInstance().getTime()), ""));
    }

    @Override
    public int getItemCount() {
        // Zero until setmList is called.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the five review views per inflated row; the rating bar is disabled so it only
     * displays the score.
     */
    private class EvaHolder extends RecyclerView.ViewHolder{
        public ImageView evaHeard;//头像
        public TextView evaluationName;//评论名称
        public RatingBar evaBar;//评论星级
        public TextView evaTime;//评论时间
        public TextView evaMessage;//评论信息

        public EvaHolder(View itemView) {
            super(itemView);
            evaHeard = (ImageView) itemView.findViewById(R.id.evaHeard);
            evaluationName = (TextView) itemView.findViewById(R.id.evaluationName);
            evaBar = (RatingBar) itemView.findViewById(R.id.evaBar);
            evaBar.setEnabled(false);
            evaTime = (TextView) itemView.findViewById(R.id.evaTime);
            evaMessage = (TextView) itemView.findViewById(R.id.evaMessage);
        }
    }
}
