/*
 * Lists the user's bank cards in a ListView, each row showing the card name, the card number and
 * an icon chosen from the name. The owner passes the cards with setmList. getView inflates
 * my_bank_item only when no recycled row is supplied, and otherwise reuses the Holder kept in the
 * row's tag.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.bean.MyBankCardBean;

import java.util.ArrayList;

public class MyBankAdapter extends BaseAdapter{
	private Context mContext ;
	/**
	 * Set only through setmList. getCount treats null as empty, but getItem and getView index it
	 * directly.
	 */
	private ArrayList<MyBankCardBean> mList ;
	public MyBankAdapter(Context context){
		this.mContext = context ;
	}	
	public void setmList(ArrayList<MyBankCardBean> result){
		this.mList = result ;
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.my_bank_item, null);
			Holder mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		}
		Holder mHolder = (Holder) convertView.getTag();
		// Concatenating with an empty string turns a null name or card number into the text null
		// instead of throwing.
		mHolder.bank_name_text.setText(""+mList.get(position).getName());
		mHolder.numText.setText(""+mList.get(position).getCardno());
		// The name is read again without that conversion, so a null name makes the contains checks
		// below throw.
		String name = mList.get(position).getName();
		// the first matching bank name picks the icon
		if(name.contains("工商")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_icbc_small);
		}else if(name.contains("支付宝")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_alipay);
		}else if(name.contains("平安")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_pingan_small);
		}else if(name.contains("农业")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_agriculturel_small);
		}else if(name.contains("中信")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_citicl_small);
		}else if(name.contains("交通银行")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_communication_small);
		}else if(name.contains("建设银行")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_custruction_small);
		}else if(name.contains("光大银行")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_eveybright_small);
		}else if(name.contains("兴业银行")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_industrial_small);
		}else if(name.contains("招商银行")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_merchants_small);
		}else if(name.contains("民生银行")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_minsheng_small);
		}else if(name.contains("邮储银行")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_savings_small);
		}else if(name.contains("浦发银行")){
			mHolder.evaHeard.setImageResource(R.drawable.bank_spd_small);
		}
		return convertView;
	}
	/**
	 * Caches the three child views so each lookup happens once per inflated row.
	 */
	private class Holder{
		public TextView bank_name_text ;
		public TextView numText ;
		public ImageView evaHeard ;
		private Holder(View view){
			bank_name_text = (TextView) view.findViewById(R.id.bank_name_text);
			numText = (TextView) view.findViewById(R.id.num_text);
			evaHeard = (ImageView) view.findViewById(R.id.bankHeard);
		}
	}
	
}
