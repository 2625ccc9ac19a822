/*
 * Shows a teacher's total class hours and a paged list of teaching records, newest first. onCreate
 * connects a vertical RecyclerView to a TotalTeachingAdapter fed from mList, then requests page 1.
 * The scroll listener requests the next page whenever scrolling settles on the last row. Each
 * reply, tagged with ACTION_GET_LEARNLIST, is handled in onAfterUIRun: it sets the hours text,
 * appends the page to mList, re-sorts the whole list by time and toggles the empty-state text. A
 * page that comes back empty sets isLoadBottom, which stops any further paging.
 */
package com.zendatia.bond.activity.home.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.TotalTeachingAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.ConsumeRecord;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**老师-总课时界面*/
public class TotalTeachingActivity extends TeacherActivity {

	/**
	 * Action tag given to httpPost and compared in onAfterUIRun to pick out the record-list reply.
	 */
	private String ACTION_GET_LEARNLIST = "ACTION_GET_LEARNLIST";
	private RecyclerView class_reclerview;
	private TextView back_text;
	private RelativeLayout back_rl;
	private ArrayList<ConsumeRecord> mList;
	private TotalTeachingAdapter adapter;
	private TextView hours_text;
	private TextView no_content_text;
	private LinearLayoutManager layoutManager;
	/**
	 * Page size and 1-based page number sent with every request; page only ever grows, by one each
	 * time the list is scrolled to its end.
	 */
	private int size=10;
	private int page=1;
	/**
	 * Set once a page comes back empty; after that, reaching the last row no longer requests more.
	 */
	private boolean isLoadBottom=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutManager=new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// class_reclerview must already have been found by initUi at this point.
		class_reclerview.setLayoutManager(layoutManager);
		// mList starts empty; onAfterUIRun appends each page to it and passes it to the adapter
		// again before refreshing.
		mList=new ArrayList<ConsumeRecord>();
		adapter=new TotalTeachingAdapter();
		adapter.setmList(mList);
		class_reclerview.setAdapter(adapter);
		getTeachingRecords();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.teacher_total_teaching_layout);
		class_reclerview = (RecyclerView) findViewById(R.id.consume_reclerview);
		back_text=(TextView) findViewById(R.id.back_text);
		hours_text=(TextView) findViewById(R.id.hours_text);
		no_content_text=(TextView) findViewById(R.id.no_content_text);
		back_rl=(RelativeLayout) findViewById(R.id.back_rl);
		back_text.setOnClickListener(new mOnClickListener());
		back_rl.setOnClickListener(new mOnClickListener());
		class_reclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					int lastVisibleItem=layoutManager.findLastVisibleItemPosition();
					// Loads more only when scrolling settles with the final row visible. With 10
					// rows, the last visible index 9 equals the item count 10 minus 1, so page
					// becomes 2 and the next request goes out.
					if (lastVisibleItem==adapter.getItemCount()-1&&!isLoadBottom) {
						page++;
						getTeachingRecords();
						Log.e("test", "======sdgdsf======");
					}
					break;

				default:
					break;
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}
		});
	}

	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
			case R.id.back_rl:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**获取总课时*/
	private void getTeachingRecords() {
		HashMap<String, String> map=new HashMap<String, String>();
		// The request carries the teacher id, a fixed type "2", and the current page and size.
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		map.put("type", "2");
		map.put("page", page+"");
		map.put("size", size+"");
		String json=JsonUtils.mapToJson(map);
		httpPost("https://api.example/UserAppController.do?learningList", ACTION_GET_LEARNLIST, json);
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if (bean.getCallBackContent()!=null) {
			Log.e("back_data", bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_GET_LEARNLIST)) {
				ResultBean resultBean=JsonUtils.pareTotalJson(bean.getCallBackContent());
				if (resultBean.isSuccess()) {
					hours_text.setText(resultBean.getTotal_class_hour()+"");
					// Copies the untyped result list into ConsumeRecord rows; a null list counts
					// as an empty page.
					ArrayList<ConsumeRecord> list=new ArrayList<ConsumeRecord>();
					if (resultBean.getList()!=null) {
						for (int i=0; i<resultBean.getList().size(); i++) {
							list.add((ConsumeRecord) resultBean.getList().get(i));
						}
					}
					
					if (list.size()>0) {
						for (int i=0; i<list.size(); i++) {
							mList.add(list.get(i));
						}
						DateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Pairwise swap sort over all of mList, not just the new page, so the list
						// ends newest first. Whenever row i is earlier than a later row j they
						// trade places, leaving the latest remaining record at i after each outer
						// pass. Rows from a later page can therefore move above earlier ones, and
						// a time that fails to parse leaves that pair as it was.
						for (int i = 0; i < mList.size() - 1; i++) {
							for (int j = i + 1; j < mList.size(); j++) {
								try {
									Date date1 = df.parse(mList.get(i).getSucceetime());
									long date1_time = date1.getTime();

									Date date2 = df.parse(mList.get(j)
											.getSucceetime());
									long date2_time = date2.getTime();
									if (date1_time < date2_time) {// 如果第一个时间比第二个早就交换他们的位置
										ConsumeRecord temp = mList.get(i);
										mList.set(i, mList.get(j));
										mList.set(j, temp);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
						adapter.setmList(mList);
						adapter.notifyDataSetChanged();
					}else {//到底了,加载结束
						isLoadBottom=true;
					}
					
					// The empty-state text follows the whole list, so an empty later page keeps
					// the earlier rows on screen.
					if (mList.size()==0) {
						no_content_text.setVisibility(View.VISIBLE);
					}else {
						no_content_text.setVisibility(View.GONE);
					}
				}else {
					// On failure the empty-state text shows. Code "-1" leads to the login-error
					// handling; any other code shows the server message.
					no_content_text.setVisibility(View.VISIBLE);
					if (resultBean.getCode().equals("-1")) {
						ViewUtils.showLoginError(TotalTeachingActivity.this);
					}else {
						showToast(resultBean.getMsg());
					}
				}
			}
		}else {
			no_content_text.setVisibility(View.VISIBLE);
			showToast("当前网络不给力,请检查网络后重试");
		}
	}
}
