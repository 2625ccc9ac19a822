/*
 * Backs a ListView of messages with the convertView pattern. getView inflates my_msg_item only
 * when no recycled view is given, stores a Holder in the view's tag, and fills that holder from
 * the MessageBean at the position. A message type of "0" is drawn as a system message, with a
 * fixed sender name and the system avatar. Every other type is drawn as a message from a person,
 * with name, content preview, time and a loaded avatar. The read1 field decides whether the
 * new-message marker shows.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseListAdapter;
import com.zendatia.bond.bean.MessageBean;
import com.zendatia.bond.utils.SmileUtils;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyMsgAdapter extends BaseListAdapter {

    /**
     * Null until setmList is called; getCount treats null as empty.
     */
    private ArrayList<MessageBean> mList;

    /**
     * Today's date as yyyy-MM-dd, cut out of message times.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private Context mContext;

    public MyMsgAdapter(Context context) {
        this.mContext = context;
    }

    public void setmList(ArrayList<MessageBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView can be attached before data arrives.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself; a position past the end of the list throws
        // IndexOutOfBoundsException.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the message.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means there is no row to recycle, so one is inflated and its holder is
        // stored as the tag; later calls reuse the views it already found.
        if (view == null) {
            view = View.inflate(mContext, R.layout.my_msg_item, null);
            Holder mHoler = new Holder(view);
            view.setTag(mHoler);
        }

        Holder mHoler = (Holder) view.getTag();


        // Sets a default background on the person avatar view on every bind; the image itself
        // comes from ImageLoader further down.
        mHoler.msgHeard.setBackgroundResource(R.drawable.icon_hand_default_big);

        if (mList.get(position).getMsgType().equals("0")) {
            // The marker starts hidden here and is shown below only when read1 is non-empty and
            // not "0".
            mHoler.newsImg.setVisibility(View.GONE);//新信息：不可见
            // A single line with an end ellipsis keeps long content to one line that ends in "…".
            mHoler.msgContentText.setSingleLine(true);
            mHoler.msgContentText.setEllipsize(TextUtils.TruncateAt.END);
            mHoler.msgHeard.setVisibility(View.GONE); //头像：不可见
            mHoler.sysHeard.setVisibility(View.VISIBLE);
            mHoler.msgNameText.setText("系统小秘书");
            mHoler.msgContentText.setText(mList.get(position).getContent());
            // When createtime is null or empty, the time view is not touched.
            if (mList.get(position).getCreatetime() != null && !StringUtil.isNull(mList.get(position).getCreatetime())) {
                String times = mList.get(position).getCreatetime().replace(format.format(Calendar.getInstance().getTime()), "");
                mHoler.msgTimeText.setText(times);
            }

            if (!StringUtil.isNull(mList.get(position).getRead1())) {
                // Any read1 value other than "0", such as "1", shows the new-message marker; "0"
                // hides it.
                if (!mList.get(position).getRead1().equals("0")) {
                    mHoler.newsImg.setVisibility(View.VISIBLE); //新信息：可见
                } else {
                    mHoler.newsImg.setVisibility(View.GONE);    //新信息：不可见
                }
            }

        } else {
            String tname = "";
            // Falls back to the mobile number, passed through Utils.parPhone, when the name is
            // empty.
            if (!StringUtil.isNull(mList.get(position).getName())) {
                tname = mList.get(position).getName();
                mHoler.msgNameText.setText(tname);
            } else {
                tname = mList.get(position).getTmobile();
                mHoler.msgNameText.setText(Utils.parPhone(tname));
            }
            mHoler.msgContentText.setSingleLine(true);
            mHoler.msgContentText.setEllipsize(TextUtils.TruncateAt.END);

            // Text messages go through SmileUtils.getSmiledText, so emoticon codes become spans.
            // Voice and picture messages show a fixed label instead of their content.
            if (mList.get(position).getType().equals("1")) {//信息类型：1：文本；2：图片；3：声音；
                Spannable span = SmileUtils.getSmiledText(mContext, mList.get(position).getContext());
                mHoler.msgContentText.setText(span, TextView.BufferType.SPANNABLE);
            } else if (mList.get(position).getType().equals("3")) {//信息类型：1：文本；2：图片；3：声音；
                mHoler.msgContentText.setText("[语音]");
            } else if (mList.get(position).getType().equals("2")) {//信息类型：1：文本；2：图片；3：声音；
                mHoler.msgContentText.setText("[图片]");
            }

            mHoler.sysHeard.setVisibility(View.GONE); //系统小秘书头像：不可见
            mHoler.msgHeard.setVisibility(View.VISIBLE);  //其他人头像：可见

            // Person messages take their time from getTime, not getCreatetime as system messages
            // do, and today's yyyy-MM-dd text is removed from it.
            String times = mList.get(position).getTime().replace(format.format(Calendar.getInstance().getTime()), "");
            mHoler.msgTimeText.setText(times);

            if (!Utils.isNull(mList.get(position).getPic())) {

                String url ="https://images.example/" + mList.get(position).getPic();

                // The .png test runs on the full URL, after the host prefix is joined.
                if (!Utils.isPng(url)) {
                    url = url + ".png";
                }
                ImageLoader.getInstance().displayImage(url, mHoler.msgHeard, options, null);
            } else {
                // No picture: the options' default avatar, not the previous person's picture.
                ImageLoader.getInstance().displayImage(null, mHoler.msgHeard, options, null);
            }
            // The same rule as in the system branch: "0" hides the marker and any other value
            // shows it.
            if (mList.get(position).getRead1().equals("0")) {
                mHoler.newsImg.setVisibility(View.GONE);
            } else {
                mHoler.newsImg.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * A plain holder kept in the row view's tag; it caches the child views found once at
     * inflation.
     */
    private class Holder {
        public TextView msgNameText; //人名

        public TextView msgContentText;//消息内容

        public TextView msgTimeText; //消息时间

        public ImageView newsImg; //是否有新消息

        public ImageView msgHeard; //消息人的头像

        /**
         * The avatar used for system messages; it is shown instead of msgHeard when the type is
         * "0".
         */
        public ImageView sysHeard;

        private Holder(View view) {
            msgNameText = (TextView) view.findViewById(R.id.msgNameText);
            msgContentText = (TextView) view.findViewById(R.id.msgContentText);
            msgTimeText = (TextView) view.findViewById(R.id.msgTimeText);
            newsImg = (ImageView) view.findViewById(R.id.newsImg);
            msgHeard = (ImageView) view.findViewById(R.id.msgHeard);
            sysHeard = (ImageView) view.findViewById(R.id.sysHeard);
        }
    }
}
