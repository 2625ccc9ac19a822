/*
 * Lists invitation records, one row per StudentSmartinvitationListBean, showing creation time,
 * subject, class hours and matched-teacher count. The Context is captured in onCreateViewHolder
 * for the teacher-count string. Each bind copies the adapter's click listener into the holder, and
 * the holder's onClick forwards taps on match_rl with the layout position.
 */
package com.zendatia.bond.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.bean.OnRecyclerItemListener;
import com.zendatia.bond.bean.StudentSmartinvitationListBean;
import com.windwolf.common.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class StudentSmartinvitationListAdapter extends RecyclerView.Adapter<StudentSmartinvitationListAdapter.ViewHolder>{
    private List<StudentSmartinvitationListBean> list;
    private OnRecyclerItemListener mOnRecyclerItemListener;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Captured from the first parent. Binding reads it, relying on a holder always being created
     * before it is bound.
     */
    private Context mContext;
    public StudentSmartinvitationListAdapter(List<StudentSmartinvitationListBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.student_smartinvitation_list_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(!StringUtil.isNull(list.get(position).getCreate_time())) {
            // Removes every occurrence of today's date, in the device's default time zone, from
            // the creation time. Records from other days keep their full text, and today's keep
            // only what surrounds the date. An empty or null time leaves the view's text
            // untouched.
            holder.start_time_text.setText(list.get(position).getCreate_time().replace(format.format(Calendar.getInstance().getTime()),""));
        }
        // Appending "" turns whatever getSubject returns into text.
        holder.subjects_text.setText(list.get(position).getSubject()+"");
        // The hours suffix follows the number directly, with no space.
        holder.long_text.setText(list.get(position).getClass_hour()+"小时");
        // The teacher count fills the single argument of the teacherNum string resource.
        holder.match_text.setText(mContext.getString(R.string.teacherNum,list.get(position).getTeacher_count()));
        // Reassigned on every bind, so a rebound row picks up the adapter's current listener.
        holder.mOnRecyclerItemListener = mOnRecyclerItemListener;
    }

    public void setmOnRecyclerItemListener(OnRecyclerItemListener mOnRecyclerItemListener) {
        this.mOnRecyclerItemListener = mOnRecyclerItemListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView start_time_text,subjects_text,long_text;
        public RelativeLayout match_rl;
        private TextView match_text;
        public OnRecyclerItemListener mOnRecyclerItemListener;

        public ViewHolder(View itemView) {
            super(itemView);
            start_time_text = (TextView)itemView.findViewById(R.id.start_time_text);
            subjects_text = (TextView)itemView.findViewById(R.id.subjects_text);
            long_text = (TextView)itemView.findViewById(R.id.long_text);
            match_rl = (RelativeLayout) itemView.findViewById(R.id.match_rl);
            match_text = (TextView)itemView.findViewById(R.id.match_text);
            // Only match_rl is wired to the click handler, so v in onClick is always that layout.
            match_rl.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnRecyclerItemListener != null) {
                mOnRecyclerItemListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
