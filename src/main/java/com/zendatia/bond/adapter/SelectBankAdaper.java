/*
 * Shows bank cards in a RecyclerView, one row per MyBankCardBean with the card's name, its number
 * and an icon chosen from the name. The owner supplies the data through setmList and a click
 * callback through setmOnRecyclerItemListener. Each tap on a row's select_rl area goes through
 * EvaHolder.onClick to that callback, together with the row's layout position.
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
import com.zendatia.bond.bean.MyBankCardBean;
import com.zendatia.bond.bean.OnRecyclerItemListener;

import java.util.ArrayList;

public class SelectBankAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional, and read at tap time rather than at bind time, so setting it later still reaches
     * rows that are already on screen.
     */
    private OnRecyclerItemListener mOnRecyclerItemListener;
    /**
     * Held by reference. Until setmList runs it is null, getItemCount then reports zero rows, and
     * so no bind reads it early.
     */
    private ArrayList<MyBankCardBean> mList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.select_bank_item, parent, false);
        EvaHolder holder = new EvaHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EvaHolder mHolder = (EvaHolder) holder;
        mHolder.bankName.setText(mList.get(position).getName());
        // The icon is chosen by substring match on the card name, testing the keys in order and
        // stopping at the first hit. A name that contains two keys gets the icon of the earlier
        // branch.
        String name = mList.get(position).getName();
        if(name.contains("工商")) {
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_icbc_small);
        }else if (name.contains("支付宝")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_alipay);
        }else if(name.contains("平安")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_pingan_small);
        }else if(name.contains("农业")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_agriculturel_small);
        }else if(name.contains("中信")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_citicl_small);
        }else if(name.contains("交通银行")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_communication_small);
        }else if(name.contains("建设银行")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_custruction_small);
        }else if(name.contains("中国光大银行")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_eveybright_small);
        }else if(name.contains("兴业银行")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_industrial_small);
        }else if(name.contains("招商银行")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_merchants_small);
        }else if(name.contains("中国民生银行")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_minsheng_small);
        }else if(name.contains("邮政")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_savings_small);
        }else if(name.contains("浦发银行")){
            mHolder.evaHeard.setBackgroundResource(R.drawable.bank_spd_small);
        }
        // The number is shown exactly as stored in the bean; no masking or grouping is applied
        // here.
        String num = mList.get(position).getCardno();
        mHolder.num_text.setText(num);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Swaps only the list reference and makes no notify call, so the caller must refresh the
     * adapter for the rows to change.
     */
    public void setmList(ArrayList<MyBankCardBean> mList) {
        this.mList = mList;
    }

    /**
     * Inner (non-static), so onClick reads the adapter's listener field directly.
     */
    private class EvaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView evaHeard;
        public TextView bankName,num_text;
        public RelativeLayout select_rl;

        public EvaHolder(View itemView) {
            super(itemView);
            evaHeard = (ImageView) itemView.findViewById(R.id.bankHeard);
            bankName = (TextView) itemView.findViewById(R.id.bankName);
            select_rl = (RelativeLayout) itemView.findViewById(R.id.select_rl);
            num_text = (TextView) itemView.findViewById(R.id.num_text);
            select_rl.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerItemListener != null) {
                // The layout position indexes mList as it stood at the last layout pass.
                mOnRecyclerItemListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public void setmOnRecyclerItemListener(OnRecyclerItemListener mOnRecyclerItemListener) {
        this.mOnRecyclerItemListener = mOnRecyclerItemListener;
    }

}
