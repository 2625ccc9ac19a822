/*
 * Shows teachers in a list, one row per Teacher. Each row has name, sex icon, a read-only rating,
 * review count, teaching age, subjects, whole-number price, distance, a time value with its unit,
 * signature, school with degree, and an avatar loaded by ImageLoader. The Context is taken from
 * the first parent in onCreateViewHolder and reused when binding. Each bind copies the adapter's
 * click listener into the holder. The holder's onClick then forwards taps on the item layout and
 * on go_now_text with the layout position.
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

import java.util.List;

public class SmartinvitationResponseAdapter extends BaseRecyclerAdapter {
    private List<Teacher> list;
    /**
     * Copied into each holder at bind time, so a listener set after rows were bound reaches them
     * only when they are bound again.
     */
    private OnRecyclerItemListener mOnRecyclerItemListener;
    /**
     * Set from the first parent seen. Binding depends on it, which works because RecyclerView
     * creates a holder before binding it.
     */
    private Context mContext;

    public void setmOnRecyclerItemListener(OnRecyclerItemListener mOnRecyclerItemListener) {
        this.mOnRecyclerItemListener = mOnRecyclerItemListener;
    }

    public SmartinvitationResponseAdapter(List<Teacher> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.student_smartinvitation_reponse_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.mOnRecyclerItemListener = mOnRecyclerItemListener;
        // Each value is formatted through a string resource with one argument, so the resource
        // supplies the surrounding wording.
        mHolder.teachAgeText.setText(mContext.getString(R.string.teachAge, list.get(position).getTeach_age()));
        mHolder.subjectsText.setText(mContext.getString(R.string.subjects, list.get(position).getSubjects()));
        // Disabled so the bar only displays the score and cannot be changed by touch.
        mHolder.ratingBar.setEnabled(false);
        // The star string must parse as a float: "4.5" fills four and a half stars, while a
        // non-numeric or null value throws during binding.
        mHolder.ratingBar.setRating(Float.parseFloat(list.get(position).getStar()));
        mHolder.evaluationNum.setText("[" + list.get(position).getEvaluate_count() + "]");
        mHolder.teacherName.setText(list.get(position).getReal_name());
        if (!StringUtil.isNull(list.get(position).getSignature())) {
            mHolder.signatureText.setText(list.get(position).getSignature());
        } else {
            mHolder.signatureText.setText(R.string.Signature);
        }
        // Parsed as a double and cast to int, which truncates rather than rounds: "120.8" shows
        // "120".
        mHolder.moneyText.setText(String.valueOf((int) Double.parseDouble(list.get(position).getTeach_price())));
        // The default avatar is set as the background, so it sits behind whatever image content is
        // loaded over it.
        mHolder.teacherHeard.setBackgroundResource(R.drawable.icon_hand_default_big);
        if (!Utils.isNull(list.get(position).getHead_pic())) {
            String path = list.get(position).getHead_pic();
            // Paths that Utils.isPng rejects get ".png" appended before being joined to the fixed
            // base address; for example, "a/b" becomes "a/b.png".
            if (!Utils.isPng(path)) {
                path = path + ".png";
            }
            ImageLoader.getInstance().displayImage("https://app.example/" + path, mHolder.teacherHeard, options, null);
        } else {
            // No picture: the options' default avatar, not the previous row's picture.
            ImageLoader.getInstance().displayImage(null, mHolder.teacherHeard, options, null);
        }
        // The distance is shown as given plus "km", with no conversion or rounding.
        mHolder.teacherDistance.setText(list.get(position).getDistance() + "km");
        // The time value and its unit are joined with no space between them.
        mHolder.start_time_text.setText(list.get(position).getRob_time() + list.get(position).getRob_time_unit());
        // Only the exact value "男" selects icon_male; any other value selects icon_man. A null sex
        // throws here.
        if(list.get(position).getSex().equals("男")) {
            ViewUtils.setDrawableText(mContext, mHolder.teacherName, R.drawable.icon_male, 3);
        }else {
            ViewUtils.setDrawableText(mContext, mHolder.teacherName, R.drawable.icon_man, 3);
        }
        // These start empty so that a missing school or degree adds nothing to the label.
        String school = "";
        String degree = "";
        String degree_type = "";
        if(!StringUtil.isNull(list.get(position).getSchool())) {
            school = list.get(position).getSchool().trim();
        }
        // Trimming lets a padded code still match; for example, " 2 " is read as "2".
        if(!StringUtil.isNull(list.get(position).getDegree())) {
            degree = list.get(position).getDegree().trim();
        }
        // The degree line is hidden only when the school is empty, and shown otherwise. Degree
        // codes "1" to "4" map to labels; any other code leaves the label empty, so the text ends
        // with "·".
        if(StringUtil.isNull(list.get(position).getSchool())) {
            mHolder.degree_text.setVisibility(View.GONE);
        }else {
            if(degree.equals("1")){
                degree_type = "博士";
            }else if(degree.equals("2")){
                degree_type = "硕士";
            }else if(degree.equals("3")){
                degree_type = "本科";
            }else if(degree.equals("4")){
                degree_type = "大专";
            }
            // For school "X" and degree "3", this shows "X·" followed by the third label.
            mHolder.degree_text.setText( school + "·" + degree_type);
            mHolder.degree_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return list.size();
    }

    /**
     * Static, so it has no link to the adapter; the listener reaches it through the public field
     * set at bind time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public OnRecyclerItemListener mOnRecyclerItemListener;
        public TextView teacherName, teacherDistance, evaluationNum, teachAgeText, subjectsText, moneyText, signatureText,start_time_text,degree_text;
        public ImageView teacherHeard;
        public RatingBar ratingBar;
        public RelativeLayout teacherItem;
        public TextView go_now_text;
        public ViewHolder(View itemView) {
            super(itemView);
            teacherItem = (RelativeLayout) itemView.findViewById(R.id.teacherItem);
            teacherName = (TextView) itemView.findViewById(R.id.teacherName);
            teacherDistance = (TextView) itemView.findViewById(R.id.teacherDistance);
            evaluationNum = (TextView) itemView.findViewById(R.id.evaluationNum);
            teachAgeText = (TextView) itemView.findViewById(R.id.teachAgeText);
            subjectsText = (TextView) itemView.findViewById(R.id.subjectsText);
            moneyText = (TextView) itemView.findViewById(R.id.moneyText);
            signatureText = (TextView) itemView.findViewById(R.id.signatureText);
            teacherHeard = (ImageView) itemView.findViewById(R.id.teacherHeard);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            start_time_text = (TextView) itemView.findViewById(R.id.start_time_text);
            go_now_text = (TextView) itemView.findViewById(R.id.go_now_text);
            degree_text = (TextView) itemView.findViewById(R.id.degree_text);
            // Both views report to the same callback, and the v passed in tells which one was
            // tapped.
            go_now_text.setOnClickListener(this);
            teacherItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerItemListener != null) {
                mOnRecyclerItemListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
