/*
 * Lists selectable banks, one row per BankBean, showing the bank's name and an icon whose drawable
 * resource id is stored in the bean. Data arrives through setmList. A tap on a row's select_rl
 * area reaches the callback set by setmOnRecyclerItemListener, together with the row's layout
 * position.
 */
package com.zendatia.bond.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.bean.BankBean;
import com.zendatia.bond.bean.OnRecyclerItemListener;

import java.util.ArrayList;

public class SelectBankDefualtAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnRecyclerItemListener mOnRecyclerItemListener;
    /**
     * Null until setmList runs. getItemCount then reports zero, so binding never reads it early.
     */
    private ArrayList<BankBean> mList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.defualt_select_bank_item, parent, false);
        EvaHolder holder = new EvaHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EvaHolder mHolder = (EvaHolder) holder;
        mHolder.bankName.setText(mList.get(position).getBankName());

        // getPicNum goes straight to setImageResource, so it must be a valid drawable id. Here the
        // icon becomes the image content, not the background.
        mHolder.evaHeard.setImageResource(mList.get(position).getPicNum());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Replaces the reference without notifying RecyclerView, so the caller must refresh the
     * adapter for the change to show.
     */
    public void setmList(ArrayList<BankBean> mList) {
        this.mList = mList;
    }

    private class EvaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView evaHeard;
        public TextView bankName;
        public RelativeLayout select_rl;

        public EvaHolder(View itemView) {
            super(itemView);
            evaHeard = (ImageView) itemView.findViewById(R.id.bankHeard);
            bankName = (TextView) itemView.findViewById(R.id.bankName);
            select_rl = (RelativeLayout) itemView.findViewById(R.id.select_rl);
            select_rl.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerItemListener != null) {
                // The position comes from the last layout pass and indexes mList as it was then.
                mOnRecyclerItemListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public void setmOnRecyclerItemListener(OnRecyclerItemListener mOnRecyclerItemListener) {
        this.mOnRecyclerItemListener = mOnRecyclerItemListener;
    }

}
