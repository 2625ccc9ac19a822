/*
 * Lists the current user's saved bank cards in a swipe-menu list and lets the user delete one or
 * open AddAccountActivity to add one. getMyBank posts the user id and token, and the MYBANK reply
 * clears and refills card_list, the list given to the adapter, then notifies it. A swipe-menu tap
 * stores the row in delete_position and opens a DeletePopupWindow; its confirm button posts a
 * delete for that card, and the MYBANKDELET reply removes the same position from card_list. Coming
 * back from AddAccountActivity with result 1 triggers a fresh getMyBank.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.MyBankAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.MyBankCardBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.DeletePopupWindow;
import com.zendatia.bond.widget.swipemenulistview.SwipeMenu;
import com.zendatia.bond.widget.swipemenulistview.SwipeMenuCreator;
import com.zendatia.bond.widget.swipemenulistview.SwipeMenuItem;
import com.zendatia.bond.widget.swipemenulistview.SwipeMenuListView;
import com.windwolf.exchange.ExchangeBean;

import java.util.ArrayList;
import java.util.HashMap;

public class MyBankActivity extends TeacherActivity {

	private TextView back_text;
	private Button add_bank_btn;
	private SwipeMenuListView my_bank_listview;
	/**
	 * Action tag that marks the reply to the card-list fetch in onAfterUIRun.
	 */
	private String MYBANK = "mybank";
	/**
	 * Created once in initUi and only changed in place (clear, add, remove) afterwards, so it
	 * stays the list that was passed to the adapter.
	 */
	private ArrayList<MyBankCardBean> card_list;
	private TextView no_content_text;
	private MyBankAdapter msgAdapter;
	/**
	 * Holds the raw reply items; replaced by jsonObj.getList() on each successful fetch, so the
	 * initial ArrayList only serves until the first reply.
	 */
	private ArrayList<Object> list = new ArrayList<Object>();
	private String MYBANKDELET = "mybankdelet";
	/**
	 * Read twice: when the confirm button builds the request and when the delete reply removes the
	 * row, so both use the position stored by the latest swipe-menu tap.
	 */
	private int delete_position = 0;
	/**
	 * Null until the first swipe-menu tap, which is why confirm checks it before dismissing.
	 */
	private DeletePopupWindow deletePopupWindow = null;
	private RelativeLayout back_rl;

	@Override
	protected void initUi() {
		setContentView(R.layout.my_bank_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		add_bank_btn = (Button) findViewById(R.id.add_bank_btn);
		my_bank_listview = (SwipeMenuListView) findViewById(R.id.my_bank_listview);
		no_content_text = (TextView) findViewById(R.id.no_content_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						MyBankActivity.this);
				// Each row gets a single delete item, red and 60dp wide, so the menu index passed
				// to the click listener is not needed.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(deleteItem.dp2px(60));
				deleteItem.setIcon(R.drawable.icon_news_white);
				menu.addMenuItem(deleteItem);
			}
		};
		my_bank_listview.setMenuCreator(creator);

		// listen for menu item clicks
		my_bank_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The popup gets a new mOnClickListener, so its confirm button (sure_btn)
						// is handled by the same switch as the screen's own buttons.
						delete_position = position;
						deletePopupWindow = new DeletePopupWindow(
								MyBankActivity.this, new mOnClickListener());
						// Shown at the bottom of the screen with back_text as the anchor view.
						deletePopupWindow.showAtLocation(back_text, Gravity.BOTTOM, 0, 0);

					}
				});

		// set SwipeListener
		my_bank_listview
				.setOnOpenOrCloseListener(new SwipeMenuListView.OpenOrCloseListener() {

					@Override
					public void isOpen(boolean isOpen) {
					}
				});
		card_list = new ArrayList<MyBankCardBean>();
		msgAdapter = new MyBankAdapter(this);
		msgAdapter.setmList(card_list);
		my_bank_listview.setAdapter(msgAdapter);

		back_text.setOnClickListener(new mOnClickListener());
		add_bank_btn.setOnClickListener(new mOnClickListener());
		back_rl.setOnClickListener(new mOnClickListener());
		// The first fetch starts as soon as the views and adapter are ready.
		getMyBank();
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			Log.e("backData", bean.getCallBackContent());
			if (bean.getAction().equals(MYBANK)) {
				ResultBean jsonObj = JsonUtils.jsonToObj(
						bean.getCallBackContent(), MyBankCardBean.class);
				if (jsonObj.isSuccess()) {
					// A successful fetch replaces the whole content rather than merging with
					// earlier rows.
					list.clear();
					card_list.clear();
					list = jsonObj.getList();
					// Each item is cast to MyBankCardBean because jsonToObj was given that class.
					for (int i = 0; i < list.size(); i++) {
						card_list.add((MyBankCardBean)list.get(i));
					}
					// The empty-state text tracks whether any card remains after the refill.
					if (card_list.size() == 0) {
						no_content_text.setVisibility(View.VISIBLE);
					} else {
						no_content_text.setVisibility(View.GONE);
					}
					msgAdapter.notifyDataSetChanged();
				} else {
					no_content_text.setVisibility(View.VISIBLE);
					if (jsonObj.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(jsonObj.getMsg());
					}
				}
			} else if (bean.getAction().equals(MYBANKDELET)) {
				ResultBean jsonObj = JsonUtils.jsonToObj(
						bean.getCallBackContent(), null);
				if (jsonObj.isSuccess()) {
					// Removes only when delete_position is a valid index. Example: with 3 cards
					// and position 1, the card is removed at i = 1, size drops to 2 and the loop
					// ends; with position 5 nothing is removed.
					for (int i = 0; i < card_list.size(); i++) {
						if (delete_position == i) {
							card_list.remove(delete_position);
						}
					}
					if (card_list.size() == 0) {
						no_content_text.setVisibility(View.VISIBLE);
					} else {
						no_content_text.setVisibility(View.GONE);
					}
					msgAdapter.notifyDataSetChanged();
				} else {
					if (jsonObj.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(jsonObj.getMsg());
					}
				}
			}
		} else {
			// On network failure only the list fetch shows the empty-state text; a failed delete
			// leaves the rows as they were.
			if (bean.getAction().equals(MYBANK)) {
				no_content_text.setVisibility(View.VISIBLE);
			}
			showToast(R.string.networkerror);
		}

	}

	public void getMyBank() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		// The list and delete requests both send the token along with the user id.
		map.put("token", BondApplication.getInstance().getUser_2().getToken());
		String json = JsonUtils.mapToJson(map);
		httpPost("https://api.example/teacherAppController.do?myBankCard", MYBANK, json);
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
			case R.id.back_text:
				finish();
				break;
			case R.id.sure_btn:
				// The card id is taken at confirm time from the row stored by the last swipe-menu
				// tap.
				String bank_id = card_list.get(delete_position).getId();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("MNO", BondApplication.getInstance().getUser_2().getId());
				map.put("token", BondApplication.getInstance().getUser_2().getToken());
				map.put("id", bank_id);
				String json = JsonUtils.mapToJson(map);
				httpPost("https://api.example/teacherAppController.do?delBankCard", MYBANKDELET, json);
				// The popup is closed right after posting, before the reply arrives.
				if (deletePopupWindow != null) {
					deletePopupWindow.dismiss();
				}
				break;
			case R.id.add_bank_btn:
				// Request code 1 is what onActivityResult checks before reloading.
				startActivityForResult(new Intent(MyBankActivity.this,
						AddAccountActivity.class), 1);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 1: AddAccountActivity returns 1 after a successful bind, and 2
		// otherwise.
		if(requestCode == 1 && resultCode == 1 ){
			getMyBank();
		}
	}
}
