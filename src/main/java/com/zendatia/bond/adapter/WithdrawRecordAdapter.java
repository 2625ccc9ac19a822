/*
 * Shows withdrawal records in a RecyclerView: the time with today's date removed, the amount as a
 * whole number, and a state label only for state "0". onCreateViewHolder keeps the first parent's
 * Context. getItemCount reads the list directly, so setList must be called before the adapter is
 * attached.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.bean.GetMoneyRecordbean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<GetMoneyRecordbean> list;

	public void setList(ArrayList<GetMoneyRecordbean> list) {
		this.list = list;
	}

	private Context mContext;
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (mContext == null) {
			mContext = parent.getContext();
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.withdrawal_record_item, parent, false);
		WithdrawRecordHolder holder = new WithdrawRecordHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		WithdrawRecordHolder mHolder = (WithdrawRecordHolder) holder;
		// If the time string contains today's date in yyyy-MM-dd form, that date is removed,
		// leaving the rest.
		mHolder.timeText.setText(list.get(position).getTime().replace(format.format(Calendar.getInstance().getTime()), ""));
		String money = list.get(position).getMoney();
		// Everything from the first dot on is dropped, with no rounding. "12.50" and "12.99" both
		// show as "12".
		if(money.contains(".")){
			money = money.substring(0, money.indexOf("."));
		}
		mHolder.moneyText.setText(money + "元");
		// The state is trimmed before comparing, so a "0" with surrounding spaces still shows the
		// label. Any other state hides it, which also resets recycled holders.
		if (list.get(position).getState().toString().trim().equals("0")) {
			mHolder.state_text.setVisibility(View.VISIBLE);
		} else {
			mHolder.state_text.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// There is no null check, unlike the other adapters, so setList must have been called
		// first.
		return list.size();
	}

	private class WithdrawRecordHolder extends RecyclerView.ViewHolder {

		public TextView timeText;
		public TextView moneyText;
		public TextView state_text;

		public WithdrawRecordHolder(View itemView) {
			super(itemView);
			timeText = (TextView) itemView.findViewById(R.id.timeText);
			moneyText = (TextView) itemView.findViewById(R.id.moneyText);
			state_text = (TextView) itemView.findViewById(R.id.state_text);
		}
	}

}
