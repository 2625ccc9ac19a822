/*
 * Drives the teacher's money screens against the backend: the credit, student and teaching-hour
 * records, the review list, the wallet with its pending and settled sums, payout accounts,
 * withdrawals and the withdrawal history. Fixtures are orders created in fixed states (earnings
 * sets up the common case) plus direct backend calls that add accounts or withdrawals. The tests
 * then start or follow the screens and wait with settle until the lists are filled. choose and
 * wallet wrap the chooser and the wallet, so a test can pick an account or wait for a given sum.
 * The teacher id lives in the field t, which each test sets before anything else.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.EvaluationActivity;
import com.zendatia.bond.activity.home.teacher.AddAccountActivity;
import com.zendatia.bond.activity.home.teacher.MyBankActivity;
import com.zendatia.bond.activity.home.teacher.MyStudentActivity;
import com.zendatia.bond.activity.home.teacher.MyWalletActivity;
import com.zendatia.bond.activity.home.teacher.SelectBankActivity;
import com.zendatia.bond.activity.home.teacher.TeacherCreditActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherPersonCenterActivity;
import com.zendatia.bond.activity.home.teacher.TotalTeachingActivity;
import com.zendatia.bond.activity.home.teacher.WithdrawDepositActivity;
import com.zendatia.bond.activity.home.teacher.WithdrawaRrecordActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

/** The teacher's records, wallet, payout accounts, withdrawal and its history. */
public class TeacherMoneyTest extends AppTestBase {
	/**
	 * Fixed payout accounts; their masked forms on the withdrawal screen are checked later.
	 */
	static final String CARD = "6225880012341234", ALIPAY = "wangming@example.com";
	/**
	 * Id of the current test's teacher, set by teacher() or by earnings before any call that needs
	 * it.
	 */
	String t;

	/** A teacher whose student 小明 has paid 2 hours (200, pending), done 1 and 3 hours (400, settled, one rated); one refused. */
	void earnings() throws Exception {
		t = teacher();
		String s = student(STUDENT, "小明");
		order(s, t, "2", "5");
		order(s, t, "1", "8");
		order(s, t, "3", "10");
		order(s, t, "1", "9");
	}

	static int count(RecyclerView list) {
		// A RecyclerView has no adapter until its first load, and that case counts as empty.
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	/** The wallet opened, once it shows the withdrawable sum and its list or the empty note. */
	MyWalletActivity wallet(String money) {
		MyWalletActivity w = start(MyWalletActivity.class);
		ListView rows = w.findViewById(R.id.consume_reclerview);
		// The wait is over once the sum matches and the list shows either rows or its empty note,
		// whichever comes first.
		settle("the wallet", () -> text(w, R.id.money_text).equals(money) && (shown(w, R.id.no_content_text) || rows.getAdapter().getCount() > 0));
		return w;
	}

	/** The user picks the row of the chooser screen the activity opened for a result (bank types or own accounts). */
	void choose(Activity screen, int position, int rows) {
		SelectBankActivity sel = follow(SelectBankActivity.class);
		RecyclerView list = sel.findViewById(R.id.bank_reclerview);
		// Waits for the chooser to fill, so position is valid when the row is clicked.
		settle("the choices", () -> count(list) == rows);
		row(list, position).findViewById(R.id.select_rl).performClick();
		assertTrue(sel.isFinishing());
		// The picked row closes the chooser, and result hands its answer back to the screen that
		// opened it.
		result(screen, sel);
	}

	@Test
	public void recordsShowEachStudentsOwnPictureAndAge() throws Exception {
		t = teacher();
		String ming = student(STUDENT, "小明"), hong = student("13800000002", "小红");
		upload("UserAppController.do?resetImage", "head.png", pngPicture(), "MNO", ming);
		call("UserAppController.do?setUserInfo", "MNO", ming, "birthday", "2000年5月6日");
		order(hong, t, "1", "8");
		order(hong, t, "1", "9");
		// Moving the server clock a minute ahead makes 小明's order the newer one, so it comes first
		// in every list.
		admin("clock", "add", "60000");
		order(ming, t, "2", "8");
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		// The expected age is the current year minus the birth year 2000.
		String age = (Calendar.getInstance().get(Calendar.YEAR) - 2000) + "岁";

		// the credit tabs: 小明's lesson done on the first row, then 小红's refusal on the same row
		TeacherCreditActivity credit = start(TeacherCreditActivity.class);
		RecyclerView cl = credit.findViewById(R.id.credit_reclerview);
		settle("小明's picture", () -> count(cl) == 2 && picture(row(cl, 0), R.id.head_img));
		assertEquals("小明 " + age, text(row(cl, 0), R.id.teacher_text) + " " + text(row(cl, 0), R.id.age_text));
		click(credit, R.id.cancel_text);
		settle("the refusal", () -> count(cl) == 1 && "小红".equals(text(row(cl, 0), R.id.teacher_text)));
		assertEquals("0岁", text(row(cl, 0), R.id.age_text));
		// 小红 has no birthday and no picture, so the row that showed 小明 before must show "0岁" and
		// drop the picture.
		assertFalse(picture(row(cl, 0), R.id.head_img));

		MyStudentActivity students = start(MyStudentActivity.class);
		RecyclerView sl = students.findViewById(R.id.student_reclerview);
		settle("my students", () -> count(sl) == 2);
		assertEquals(age, text(row(sl, 0), R.id.student_year_text));
		View hongRow = reused(sl, 0, 1, R.id.student_heard_img);
		assertEquals("小红 0岁", text(hongRow, R.id.student_name_text) + " " + text(hongRow, R.id.student_year_text));
		assertFalse(picture(hongRow, R.id.student_heard_img));

		TotalTeachingActivity total = start(TotalTeachingActivity.class);
		RecyclerView tl = total.findViewById(R.id.consume_reclerview);
		settle("the teaching hours", () -> count(tl) == 2);
		assertEquals(age, text(row(tl, 0), R.id.age_text));
		hongRow = reused(tl, 0, 1, R.id.head_img);
		// This screen writes an empty age for 小红 rather than "0岁".
		assertEquals("小红 ", text(hongRow, R.id.teacher_text) + " " + text(hongRow, R.id.age_text));
		assertFalse(picture(hongRow, R.id.head_img));
	}

	@Test
	public void recordsShowStudentsCreditTeachingHoursAndReviews() throws Exception {
		earnings();
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		MyStudentActivity students = start(MyStudentActivity.class);
		RecyclerView sl = students.findViewById(R.id.student_reclerview);
		settle("my students", () -> count(sl) == 1);
		assertEquals("小明", text(row(sl, 0), R.id.student_name_text));
		// The hours of every non-refused order count: 2 + 1 + 3 = 6.
		assertEquals("6小时", text(row(sl, 0), R.id.teaching_time_text));

		TeacherCreditActivity credit = start(TeacherCreditActivity.class);
		// The done tab counts the two orders in states "8" and "10".
		settle("the lessons done", () -> text(credit, R.id.total_text).equals("共2条"));
		assertEquals(2, count(credit.findViewById(R.id.credit_reclerview)));
		click(credit, R.id.cancel_text);
		settle("the refusals", () -> text(credit, R.id.total_text).equals("共1条"));
		assertEquals(1, count(credit.findViewById(R.id.credit_reclerview)));

		TotalTeachingActivity total = start(TotalTeachingActivity.class);
		// Only the two settled orders count as teaching hours, 1 + 3 = 4.
		settle("the teaching hours", () -> text(total, R.id.hours_text).equals("4"));
		assertEquals(2, count(total.findViewById(R.id.consume_reclerview)));

		// flag 1 opens the review list with the "累计评价" title.
		EvaluationActivity reviews = start(EvaluationActivity.class, new Intent(app, EvaluationActivity.class).putExtra("flag", 1));
		RecyclerView rl = reviews.findViewById(R.id.allEvaList);
		settle("my reviews", () -> count(rl) == 1);
		assertEquals("累计评价", text(reviews, R.id.title_text));
		assertEquals("[1]", text(reviews, R.id.allEvaNum));
		assertEquals("讲得很好", text(row(rl, 0), R.id.evaMessage));
	}

	@Test
	public void creditTabsShowTheirOwnRowsAndPageAgainOnEachVisit() throws Exception {
		t = teacher();
		String s = student(STUDENT, "小明");
		// Eleven refused orders, one more than the page of 10.
		for (int i = 0; i < 11; i++) order(s, t, "1", "9");
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		TeacherCreditActivity credit = start(TeacherCreditActivity.class);
		RecyclerView list = credit.findViewById(R.id.credit_reclerview);
		settle("no lessons done", () -> text(credit, R.id.total_text).equals("共0条"));
		// The loop runs twice, so paging must start again from page one on each visit to the tab.
		for (int visit = 0; visit < 2; visit++) {
			click(credit, R.id.cancel_text);
			settle("the first page of refusals", () -> count(list) == 10);
			// Scrolling to row 9 loads the second page with the eleventh row; scrolling to row 10
			// asks for a third page that comes back empty.
			list.smoothScrollToPosition(9);
			idleFor(2000);
			settle("the second page", () -> count(list) == 11 && !credit.isDialogIsShow());
			list.smoothScrollToPosition(10);
			idleFor(2000);
			settle("the empty third page", () -> !credit.isDialogIsShow());
			click(credit, R.id.finish_text);
			settle("the lessons done again", () -> text(credit, R.id.total_text).equals("共0条") && !credit.isDialogIsShow());
			// After switching back, no refusal row may be left in the done tab.
			assertEquals("no refusal under the lessons done", 0, count(list));
		}
	}

	@Test
	public void walletShowsPendingAndSettledSums() throws Exception {
		t = teacher();
		TeacherHomeActivity home = login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		// A teacher with no orders has 0 withdrawable, and each tab shows its own empty note.
		MyWalletActivity empty = wallet("0");
		assertEquals("0", text(empty, R.id.money_text));
		assertEquals("无待结算金额", text(empty, R.id.no_content_text));
		click(empty, R.id.have_settlement_text);
		assertEquals("无已结算金额", text(empty, R.id.no_content_text));

		String s = student(STUDENT, "小明");
		order(s, t, "2", "5");
		order(s, t, "1", "8");
		order(s, t, "3", "10");
		click(home, R.id.meMenuText);
		click(follow(TeacherPersonCenterActivity.class), R.id.my_wallet_rl);
		MyWalletActivity w = follow(MyWalletActivity.class);
		ListView rows = w.findViewById(R.id.consume_reclerview);
		// The withdrawable sum is the settled 1 + 3 hours, that is 400; the pending 2 hours make
		// 200.
		settle("the sums", () -> text(w, R.id.money_text).equals("400") && rows.getAdapter().getCount() > 0);
		int pendingHeight = rows.getLayoutParams().height;
		assertEquals("待结算金额：200元", text(w, R.id.show_money_text));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("200元", text(row(rows, 0), R.id.money_text));
		click(w, R.id.have_settlement_text);
		assertEquals("已结算金额：400元", text(w, R.id.show_money_text));
		assertEquals(2, rows.getAdapter().getCount());
		// The list height follows its row count, so the settled tab with two rows is taller and
		// the pending tab goes back to its height for one row.
		assertTrue(rows.getLayoutParams().height > pendingHeight);
		click(w, R.id.no_settlement_text);
		assertEquals("待结算金额：200元", text(w, R.id.show_money_text));
		assertEquals("the list sized to its one row", pendingHeight, rows.getLayoutParams().height);

		click(w, R.id.withdrawal_btn);
		// The withdrawal screen receives the withdrawable sum as its money extra.
		assertEquals("400", nextStarted(WithdrawDepositActivity.class).getStringExtra("money"));
		click(w, R.id.withdrawal_record_text);
		nextStarted(WithdrawaRrecordActivity.class);
	}

	@Test
	public void addsListsAndDeletesBankAndAlipayAccounts() throws Exception {
		t = teacher();
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		click(wallet("0"), R.id.my_bankcard_btn);
		MyBankActivity bank = follow(MyBankActivity.class);
		ListView list = bank.findViewById(R.id.my_bank_listview);
		settle("no accounts yet", () -> shown(bank, R.id.no_content_text));

		click(bank, R.id.add_bank_btn);
		AddAccountActivity add = follow(AddAccountActivity.class);
		// The bind button stays disabled until the account type, the name and the number are all
		// filled.
		assertFalse(add.findViewById(R.id.band_btn).isEnabled());
		click(add, R.id.bank_text);
		// The chooser lists 13 types; position 1 is the bank used here, and position 0 below
		// switches the form to the Alipay field.
		choose(add, 1, 13);
		assertEquals("招商银行", text(add, R.id.bank_text));
		type(add, R.id.acount_name_edit, "王明");
		assertFalse(add.findViewById(R.id.band_btn).isEnabled());
		type(add, R.id.acount_num_edit, CARD);
		assertTrue(add.findViewById(R.id.band_btn).isEnabled());
		click(add, R.id.band_btn);
		waitFor("the new card", () -> add.isFinishing());
		assertEquals("添加成功", toast());
		result(bank, add);
		settle("the card in the list", () -> list.getAdapter().getCount() == 1);

		click(bank, R.id.add_bank_btn);
		AddAccountActivity alipay = follow(AddAccountActivity.class);
		click(alipay, R.id.bank_text);
		choose(alipay, 0, 13);
		assertTrue(shown(alipay, R.id.zhifubao_num_edit));
		assertFalse(shown(alipay, R.id.acount_num_edit));
		type(alipay, R.id.acount_name_edit, "王明");
		type(alipay, R.id.zhifubao_num_edit, ALIPAY);
		click(alipay, R.id.band_btn);
		waitFor("the Alipay account", () -> alipay.isFinishing());
		result(bank, alipay);
		settle("both accounts", () -> list.getAdapter().getCount() == 2);
		assertEquals("招商银行", text(row(list, 0), R.id.bank_name_text));
		assertEquals(ALIPAY, text(row(list, 1), R.id.num_text));

		// The row's second child holds its hidden menu, and the first item in that menu is the
		// delete action, which asks for confirmation in a popup.
		ViewGroup menu = (ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(1);
		menu.getChildAt(0).performClick();
		clickInPopup(popup(), R.id.sure_btn);
		settle("the deletion", () -> list.getAdapter().getCount() == 1);
		assertEquals("支付宝", text(row(list, 0), R.id.bank_name_text));
		// The card is gone both on screen and on the backend, leaving only the Alipay account.
		assertEquals(1, call("teacherAppController.do?myBankCard", "MNO", t).getJSONArray("data").length());
	}

	@Test
	public void withdrawsToTheChosenAccountWithinTheAvailableSum() throws Exception {
		earnings();
		call("teacherAppController.do?addBankCard", "MNO", t, "bankName", "招商银行", "accountPeople", "王明", "cardNo", CARD);
		call("teacherAppController.do?addBankCard", "MNO", t, "bankName", "支付宝", "accountPeople", "王明", "cardNo", ALIPAY);
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		MyWalletActivity w = wallet("400");
		click(w, R.id.withdrawal_btn);
		WithdrawDepositActivity wd = follow(WithdrawDepositActivity.class);
		assertEquals("400", text(wd, R.id.all_money_text));
		click(wd, R.id.sure_btn);
		// The checks run in this order: empty, above the available 400, "." alone, zero, and then
		// a missing account.
		assertEquals("请输入提现金额", toast());
		type(wd, R.id.money_edit, "400.5");
		click(wd, R.id.sure_btn);
		assertEquals("提现金额不足", toast());
		type(wd, R.id.money_edit, ".");
		click(wd, R.id.sure_btn);
		assertEquals("请输入提现金额", toast());
		type(wd, R.id.money_edit, "0");
		click(wd, R.id.sure_btn);
		assertEquals("提现金额不能为0", toast());
		type(wd, R.id.money_edit, "100");
		click(wd, R.id.sure_btn);
		waitFor("the refusal without an account", () -> "请选择提现账户".equals(toast()));
		click(wd, R.id.del_text);
		// The del control clears the amount field.
		assertEquals("", text(wd, R.id.money_edit));

		click(wd, R.id.bank_text);
		// The accounts come in the order they were added, so position 1 is Alipay, shown masked,
		// and position 0 is the card, shown by its last four digits.
		choose(wd, 1, 2);
		assertEquals("帐号wan***@example.com", text(wd, R.id.bank_text));
		click(wd, R.id.bank_text);
		choose(wd, 0, 2);
		assertEquals("尾号1234储蓄卡", text(wd, R.id.bank_text));
		type(wd, R.id.money_edit, "150");
		click(wd, R.id.sure_btn);
		waitFor("the withdrawal", () -> "提现申请已提交,请等待处理".equals(toast()));
		JSONObject done = call("teacherAppController.do?myWithdrawalList", "MNO", t).getJSONArray("data").getJSONObject(0);
		// The backend stores the full account number and the amount with two decimals.
		assertEquals(CARD + " 150.00", done.getString("account") + " " + done.getString("money"));
		// 400 - 150 leaves 250 to withdraw.
		wallet("250");
	}

	@Test
	public void withdrawalHistoryListsNewestFirstWithTheTotal() throws Exception {
		earnings();
		login(TEACHER, PASSWORD, TeacherHomeActivity.class);
		WithdrawaRrecordActivity none = start(WithdrawaRrecordActivity.class);
		settle("no withdrawals", () -> shown(none, R.id.no_record_rl));
		call("teacherAppController.do?addBankCard", "MNO", t, "bankName", "招商银行", "accountPeople", "王明", "cardNo", CARD);
		String card = call("teacherAppController.do?myBankCard", "MNO", t).getJSONArray("data").getJSONObject(0).getString("id");
		// The first withdrawal of 100 is marked done by the admin call, and the second, of 50.5,
		// stays pending.
		call("teacherAppController.do?withdrawal", "MNO", t, "id", card, "money", "100");
		admin("withdrawDone", "id", call("teacherAppController.do?myWithdrawalList", "MNO", t).getJSONArray("data").getJSONObject(0).getString("id"));
		call("teacherAppController.do?withdrawal", "MNO", t, "id", card, "money", "50.5");

		WithdrawaRrecordActivity records = start(WithdrawaRrecordActivity.class);
		RecyclerView list = records.findViewById(R.id.record_reclerview);
		settle("the withdrawals", () -> count(list) == 2);
		// 100 + 50.5 = 150.5 shows as "150", and the row shows 50.5 as "50元".
		assertEquals("150", text(records, R.id.all_money_text));
		assertEquals("50元", text(row(list, 0), R.id.moneyText));
		// The state label is visible on the pending newest row and hidden on the completed one.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.state_text).getVisibility());
		assertEquals("100元", text(row(list, 1), R.id.moneyText));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.state_text).getVisibility());

		call("teacherAppController.do?withdrawal", "MNO", t, "id", card, "money", "20.5");
		WithdrawaRrecordActivity more = start(WithdrawaRrecordActivity.class);
		settle("three withdrawals", () -> count(more.findViewById(R.id.record_reclerview)) == 3);
		// 100 + 50.5 + 20.5 = 171 exactly, so the cents are summed before the total is shown
		// without its fraction.
		assertEquals("the cents count too", "171", text(more, R.id.all_money_text));
	}
}
