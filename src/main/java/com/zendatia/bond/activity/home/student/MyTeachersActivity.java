/*
 * Loads the logged-in student's teachers from the server and lists them in a vertical
 * RecyclerView, opening TeacherMessageActivity for a tapped row. initUi wires the views and
 * adapter to the shared mList, then posts one request carrying the user id and the stored latitude
 * and longitude. The reply arrives in onAfterUIRun, which appends the parsed teachers to mList and
 * refreshes the adapter, or shows the empty-state text instead. Both back views finish the screen.
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.AllTeacherAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.OnRecyclerItemListener;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的老师列表界面
 */
public class MyTeachersActivity extends BaseActivity {

	private String TAG = MyTeachersActivity.class.getSimpleName();
	/**
	 * Action tag passed to httpPost and compared in onAfterUIRun so the reply is routed to the
	 * list-parsing branch.
	 */
	private String ACTION_GET_TERLIST = "ACTION_GET_TERLIST";
	private TextView backBtn;
	private RelativeLayout back_rl;
	private TextView no_content_text;
	private RecyclerView teacher_recyclerview;
	private ArrayList<Teacher> mList;
	private AllTeacherAdapter mAdapter;
	private mOnClickListener mOnClickListener;

	@Override
	protected void initUi() {
		setContentView(R.layout.my_teachers_layout);
		mOnClickListener = new mOnClickListener();
		teacher_recyclerview = (RecyclerView) findViewById(R.id.teacher_recyclerview);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		mAdapter = new AllTeacherAdapter();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		teacher_recyclerview.setLayoutManager(mLayoutManager);
		mList = new ArrayList<Teacher>();// 此处也把mList初始化下，不然会 报空指针异常
		mAdapter.setList(mList);
		teacher_recyclerview.setAdapter(mAdapter);
		mAdapter.setmOnRecyclerItemListener(new OnRecyclerItemListener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent mIntent = new Intent(MyTeachersActivity.this,
						TeacherMessageActivity.class);
				// The position indexes mList directly, so rows must stay in mList order; Teacher
				// travels as an Intent extra, so it is Serializable or Parcelable.
				mIntent.putExtra("teacher", mList.get(position));
				startActivity(mIntent);
			}
		});
		backBtn = (TextView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		// Location comes from shared preferences and falls back to "0" when never stored; the same
		// "lontitude" spelling is used for the stored key and the sent field.
		map.put("latitude",
				BondApplication.getInstance().sp
						.getString("latitude", "0"));
		map.put("lontitude",
				BondApplication.getInstance().sp
						.getString("lontitude", "0"));
		String json = JsonUtils.mapToJson(map);
		httpPost("https://app.example/orderAppController.do?getTarList", ACTION_GET_TERLIST, json);
	}

	@Override
	public void onAfterUIRun(ExchangeBean bo) {
		dissmissDialog();
		// A null body means no reply arrived, so the empty state and a network error toast are
		// shown instead of the list.
		if (bo.getCallBackContent() == null) {
			no_content_text.setVisibility(View.VISIBLE);
			teacher_recyclerview.setVisibility(View.GONE);
			showToast(R.string.networkerror);
		} else {
			Log.d(TAG, bo.getCallBackContent());
			if (bo.getAction().equals(ACTION_GET_TERLIST)) {
				ResultBean mBean = JsonUtils.jsonToObj(bo.getCallBackContent(),
						Teacher.class);
				if (mBean.isSuccess()) {
					if (mBean.getList().size() > 0) {
						no_content_text.setVisibility(View.GONE);
						teacher_recyclerview.setVisibility(View.VISIBLE);
						// Teachers are added onto whatever mList already holds rather than
						// replacing it.
						for (int i = 0; i < mBean.getList().size(); i++) {
							mList.add((Teacher) mBean.getList().get(i));
						}
					} else {
						no_content_text.setVisibility(View.VISIBLE);
						teacher_recyclerview.setVisibility(View.GONE);
					}
					// Runs for both the empty and non-empty success cases, so the list view always
					// matches mList after a good reply.
					mAdapter.notifyDataSetChanged();
				} else {
					// Code "-1" goes to the login-error handling; any other failure shows the
					// server's msg as a toast.
					if (mBean.getCode().equals("-1"))
						ViewUtils.showLoginError(MyTeachersActivity.this);
					else
						showToast(mBean.getMsg());
				}
			}
		}
	}

	/**
	 * One listener shared by the back text and the back area; any other view id is ignored.
	 */
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
			case R.id.back_rl:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
