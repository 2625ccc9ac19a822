/*
 * Backs a ListView of consumption records with convertView recycling. getView inflates
 * my_consume_item_layout only when nothing is recycled, keeps a ConsumeRecordHolder in the view's
 * tag, and fills it from the MyWalletBean at the position. Each row shows the nickname or
 * formatted phone, the time, the class hours, the price and the avatar. The price string is parsed
 * as a double and cast to int, which drops the fraction toward zero, so "99.9" shows 99元. getCount
 * treats a null list as empty.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseListAdapter;
import com.zendatia.bond.bean.MyWalletBean;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyWalletAdapter extends BaseListAdapter {

    private Context mContext;

    /**
     * Null until setList is called.
     */
    private ArrayList<MyWalletBean> list; //消费记录

    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public MyWalletAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(ArrayList<MyWalletBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_consume_item_layout, null);
            ConsumeRecordHolder mHolder = new ConsumeRecordHolder(convertView);
            convertView.setTag(mHolder);
        }

        ConsumeRecordHolder mHolder = (ConsumeRecordHolder) convertView.getTag();

        // The default avatar is set before any load, so a recycled row whose record has no picture
        // shows the default instead of the last row's picture.
        mHolder.head_img.setImageResource(R.drawable.icon_hand_default_big);

        //老师/学生昵称
        if (!StringUtil.isNull(list.get(position).getNickname())) {
            // The nickname is shown when present; otherwise the mobile number is shown, passed
            // through Utils.parPhone.
            mHolder.teacher_text.setText(list.get(position).getNickname() + "");
        } else {
            mHolder.teacher_text.setText(Utils.parPhone(list.get(position).getTmobile()));
        }

        //成交时间，去掉当天日期
        String times = list.get(position).getTime().replace(format.format(Calendar.getInstance().getTime()), "");
        // Today's yyyy-MM-dd text was removed from the time, so today's records show only the rest
        // of the string.
        mHolder.time_text.setText(times);

        //课时
        mHolder.class_text.setText("课时：" + list.get(position).getClasshour() + "小时");

        //订单总金额
        mHolder.money_text.setText((int)Double.parseDouble(list.get(position).getPrice()) + "元");

        //老师/学生头像
        String img_path = list.get(position).getPic();

        // Only a non-empty path starts a load. The .png suffix is added to the bare path when
        // Utils.isPng rejects it, before the host prefix is joined.
        if (!Utils.isNull(img_path)) {
            if (!Utils.isPng(img_path)) {
                img_path = img_path + ".png";
            }
            String urlPath = "https://images.example/"+ img_path;
            ImageLoader.getInstance().displayImage(urlPath, mHolder.head_img, options, null);
        }
        return convertView;
    }

    /**
     * Caches the row's child views, found once at inflation.
     */
    private class ConsumeRecordHolder {

        public TextView teacher_text;// 教师名

        public TextView time_text;// 时间

        public TextView class_text;// 课时

        public ImageView head_img; //头像

        public TextView money_text;// 金钱金额

        public ConsumeRecordHolder(View itemView) {
            teacher_text = (TextView) itemView.findViewById(R.id.teacher_text);

            time_text = (TextView) itemView.findViewById(R.id.time_text);


            class_text = (TextView) itemView.findViewById(R.id.class_text);

            head_img = (ImageView) itemView.findViewById(R.id.head_img);

            money_text = (TextView) itemView.findViewById(R.id.money_text);
        }
    }
}
