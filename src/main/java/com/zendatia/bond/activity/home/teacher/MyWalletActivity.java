/*
 * Shows the signed-in teacher's wallet: on create it posts the user id and token to the myWallet
 * endpoint, and onAfterUIRun parses the reply. Each returned row goes to the pending list (state
 * "5") or the settled list (state "8" or "10"), and its integer price is added to the matching
 * total. Both lists are sorted newest first. Two tab labels swap the one adapter between the
 * lists, move the marker image and update the total line, while the other buttons open the bank
 * card, withdrawal and withdrawal-record screens.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.MyWalletAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.MyWalletBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.common.view.utils.ListViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 我的钱包
 */
public class MyWalletActivity extends TeacherActivity
{

    /**
     * Despite its name this is a ListView; it shows whichever of the two lists the adapter
     * currently holds.
     */
    private ListView class_reclerview;
    private LinearLayoutManager layoutManager;
    private TextView back_text,no_settlement_text,have_settlement_text,withdrawal_record_text;
    private MyWalletAdapter adapter;
    private Button my_bankcard_btn,withdrawal_btn;
    /**
     * The adapter holds a reference to one of these same list objects, so clearing and refilling
     * them in place is what changes the rows on screen.
     */
    private ArrayList<MyWalletBean> mywallet_list,have_list;
    private int screenWidth;
    private ImageView mark_img;
    /**
     * offset, bmpW and currIndex are combined in animation() to place the tab marker.
     */
    private int offset = 0;// 动画图片偏移量
    private int bmpW = 0;// 动画图片宽度
    /**
     * 1 means the pending tab and 3 the settled tab; the value is both the tab flag and the
     * multiplier for the marker's x position.
     */
    private int currIndex = 1;// 当前页卡编号
    private String MYWALLET = "mywallet";
    private TextView show_money_text,money_text,no_content_text;
    /**
     * Running sums of the integer prices of pending (no_money) and settled (have_money) rows,
     * shown in show_money_text.
     */
    private int no_money = 0;
    private int have_money = 0;
    ListViewUtils listViewUtils = null;
    private RelativeLayout back_rl;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        // mark_img and the other views are used here, so they must already have been bound by
        // initUi before these lines run.
        RelativeLayout.LayoutParams mar_lp = (RelativeLayout.LayoutParams) mark_img.getLayoutParams();
        mar_lp.width = screenWidth/5;
        mark_img.setLayoutParams(mar_lp);
        bmpW = mar_lp.width;
        // Since bmpW equals screenWidth/5, offset works out to 0; on a 1080 px wide screen the
        // marker is 216 px wide and offset is 0.
        offset = (screenWidth / 5 - bmpW) / 5;

        currIndex = 1;
        animation();

        // The adapter starts on the pending list, which matches currIndex 1 and the pending label
        // selected in initUi.
        mywallet_list = new ArrayList<MyWalletBean>();
        adapter = new MyWalletAdapter(MyWalletActivity.this);
        adapter.setList(mywallet_list);
        class_reclerview.setAdapter(adapter);
        listViewUtils = new ListViewUtils();
        /**
         * 维护我的钱包
         */
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("MNO",BondApplication.getInstance().getUser_2().getId());
        map.put("token",BondApplication.getInstance().getUser_2().getToken());
        String json = JsonUtils.mapToJson(map);
        httpPost("https://api.example/teacherAppController.do?myWallet",MYWALLET,json);
    }
    @Override protected void initUi()
    {
        // The layout must be set before the findViewById calls below, or they return nothing to
        // bind.
        setContentView(R.layout.my_wallet_layout);
        class_reclerview = (ListView) findViewById(R.id.consume_reclerview);
        back_text = (TextView) findViewById(R.id.back_text);
        money_text = (TextView) findViewById(R.id.money_text);
        no_settlement_text = (TextView) findViewById(R.id.no_settlement_text);
        have_settlement_text = (TextView) findViewById(R.id.have_settlement_text);
        withdrawal_record_text = (TextView) findViewById(R.id.withdrawal_record_text);
        my_bankcard_btn = (Button) findViewById(R.id.my_bankcard_btn);
        withdrawal_btn = (Button) findViewById(R.id.withdrawal_btn);
        mark_img = (ImageView) findViewById(R.id.mark_img);
        show_money_text = (TextView) findViewById(R.id.show_money_text);
        no_content_text = (TextView) findViewById(R.id.no_content_text);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);

        // have_list is created here and mywallet_list in onCreate, so both exist before any reply
        // is handled.
        have_list = new ArrayList<MyWalletBean>();

        no_settlement_text.setSelected(true);
        back_text.setOnClickListener(new mOnClickListener());
        my_bankcard_btn.setOnClickListener(new mOnClickListener());
        withdrawal_btn.setOnClickListener(new mOnClickListener());
        withdrawal_record_text.setOnClickListener(new mOnClickListener());
        no_settlement_text.setOnClickListener(new mOnClickListener());
        have_settlement_text.setOnClickListener(new mOnClickListener());
        back_rl.setOnClickListener(new mOnClickListener());
    }

    /**
     * 动画切换
     */
    private void animation(){
        // With offset 0 one page is just the marker width, e.g. 216 px, so currIndex 1 puts the
        // marker at x 216 and currIndex 3 at x 648.
        int one = offset * 5 + bmpW;// 移动一页的偏移量
        // Start and end x are the same, so the marker is held at that position; setFillAfter keeps
        // it there after the 300 ms run.
        Animation animation = new TranslateAnimation( one * currIndex , one *
                currIndex, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        mark_img.startAnimation(animation);
    }
    /**
     * Handles the myWallet reply. A null body counts as a network error. An exception while
     * parsing ends it with the network error message, and whatever was set before the throw stays.
     */
    @Override public void onAfterUIRun(ExchangeBean bean)
    {
        dissmissDialog();
        if (bean.getCallBackContent() != null)
        {
            Log.e("backData",bean.getCallBackContent());
            //维护我的钱包
            if (bean.getAction().equals(MYWALLET))
            {
                // Both lists are emptied before parsing, so a reply replaces the rows shown
                // instead of adding to them.
                mywallet_list.clear();
                have_list.clear();
                try
                {
                    JSONObject jo = new JSONObject(bean.getCallBackContent());
                    // A missing code defaults to "0", so only an explicit "-1" triggers the login
                    // error path further down.
                    String code = jo.optString("code", "0");
                    String msg = jo.optString("msg", "");
                    boolean success = jo.optBoolean("success");
                    if (success)
                    {
                        JSONObject data = jo.optJSONObject("data");
                        // The (int) cast truncates, so "99.9" displays as 99; a missing or empty
                        // value makes parseDouble throw, which lands in the catch below.
                        String all_money = data.optString("canCarryMoney","");
                        money_text.setText(""+(int)Double.parseDouble(all_money));
                        // getJSONArray throws when the inner "data" array is absent, ending the
                        // parse in the catch block.
                        JSONArray array = data.getJSONArray("data");
                        for(int i=0;i<array.length();i++)
                        {
                            JSONObject jsonObject = array.getJSONObject(i);
                            MyWalletBean mywalletbean = new MyWalletBean();
                            mywalletbean.setPic(jsonObject.optString("pic",""));
                            mywalletbean.setNickname(jsonObject.optString("nickname",""));
                            mywalletbean.setClasshour(jsonObject.optString("classhour",""));
                            String price = jsonObject.optString("price","");
                            // Keeps the digits before the first '.', e.g. "150.00" becomes "150";
                            // a whole price such as "150" stays as it is.
                            if (price.contains("."))
                            {
                                price = price.substring(0,price.indexOf("."));
                            }
                            mywalletbean.setPrice(price);
                            mywalletbean.setTime(jsonObject.optString("time",""));
                            mywalletbean.setTmobile(jsonObject.optString("tmobile",""));
                            // Rows in any state other than "5", "8" or "10" go into neither list
                            // and add to neither total.
                            if(jsonObject.optString("state","").equals("5"))
                            {
                                mywallet_list.add(mywalletbean);
                                // price has already been cut at the decimal point, so "150.00"
                                // adds 150; an empty price makes parseInt throw into the catch
                                // block.
                                no_money += Integer.parseInt(price);
                            }else if(jsonObject.optString("state","").equals("8") || jsonObject.optString("state","").equals("10"))
                            {
                                have_money += Integer.parseInt(price);
                                have_list.add(mywalletbean);
                            }
                            Log.e("","==22==" + have_list.size() + "===" + mywallet_list.size());
                            // The total line and the empty message are rewritten once per row;
                            // they are set again after the loop, and that later pass is what
                            // finally holds.
                            if(no_money == 0)
                            {
                                show_money_text.setText("待结算金额："+"0"+"元");
                            }else
                            {
                                show_money_text.setText("待结算金额："+no_money+"元");
                            }
                            if(currIndex == 1)
                            {
                                if(mywallet_list.size() == 0)
                                {
                                    no_content_text.setText("无待结算金额");
                                    no_content_text.setVisibility(View.VISIBLE);
                                }else
                                {
                                    no_content_text.setVisibility(View.GONE);
                                }
                            }else
                            {
                                if(have_list.size()==0)
                                {
                                    no_content_text.setText("无已结算金额");
                                    no_content_text.setVisibility(View.VISIBLE);
                                }else
                                {
                                    no_content_text.setVisibility(View.GONE);
                                }
                            }
                        }
                        // 按时间降序排序
                        if (have_list != null && have_list.size() > 0)
                        {
                            // Nested-loop sort: for each position i, any later row with a newer
                            // time is swapped in, so the list ends newest first; times must match
                            // the yyyy-MM-dd HH:mm:ss pattern.
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            for (int i = 0; i < have_list.size() - 1; i++)
                            {
                                for (int j = i + 1; j < have_list.size(); j++)
                                {
                                    try
                                    {
                                        long t1 = sdf1.parse(have_list.get(i).getTime()).getTime();
                                        long t2 = sdf1.parse(have_list.get(j).getTime()).getTime();
                                        if (t1 < t2)
                                        {
                                            MyWalletBean temp = have_list.get(i);
                                            have_list.set(i, have_list.get(j));
                                            have_list.set(j, temp);
                                        }
                                    }
                                    catch (ParseException e1)
                                    {
                                        // A pair whose time cannot be parsed is left in its
                                        // current order and the sort goes on.
                                        e1.printStackTrace();
                                    }

                                }
                            }
                        }
                        // 按时间降序排序
                        if (mywallet_list != null && mywallet_list.size() > 0)
                        {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            for (int i = 0; i < mywallet_list.size() - 1; i++)
                            {
                                for (int j = i + 1; j < mywallet_list.size(); j++)
                                {
                                    try
                                    {
                                        long t1 = sdf1.parse(mywallet_list.get(i).getTime()).getTime();
                                        long t2 = sdf1.parse(mywallet_list.get(j).getTime()).getTime();
                                        if (t1 < t2)
                                        {
                                            MyWalletBean temp = mywallet_list.get(i);
                                            mywallet_list.set(i, mywallet_list.get(j));
                                            mywallet_list.set(j, temp);
                                        }
                                    }
                                    catch (ParseException e1)
                                    {
                                        e1.printStackTrace();
                                    }

                                }
                            }
                        }
                        // Called before notifyDataSetChanged here and wherever the adapter's list
                        // is swapped.
                        listViewUtils.setListViewHeightBasedOnChildren(class_reclerview);
                        adapter.notifyDataSetChanged();

                        // The empty message follows the tab that is open, judged against the final
                        // contents of both lists.
                        if(currIndex == 1)
                        {
                            if(mywallet_list.size() == 0)
                            {
                                no_content_text.setText("无待结算金额");
                                no_content_text.setVisibility(View.VISIBLE);
                            }else
                            {
                                no_content_text.setVisibility(View.GONE);
                            }
                        }else
                        {
                            if(have_list.size()==0)
                            {
                                no_content_text.setText("无已结算金额");
                                no_content_text.setVisibility(View.VISIBLE);
                            }else
                            {
                                no_content_text.setVisibility(View.GONE);
                            }
                        }

                    }else
                    {
                        // When success is false no rows were read, so the open tab shows its empty
                        // message.
                        if(currIndex == 1)
                        {
                            no_content_text.setText("无待结算金额");
                            no_content_text.setVisibility(View.VISIBLE);
                        }else
                        {
                            no_content_text.setText("无已结算金额");
                            no_content_text.setVisibility(View.VISIBLE);
                        }
                        // A code of "-1" takes the login-error path; any other failure shows the
                        // server's msg as a toast.
                        if (code.equals("-1"))
                        {
                            ViewUtils.showLoginError(MyWalletActivity.this);
                        }else
                        {
                            showToast(msg);
                        }
                    }
                }
                catch (Exception e)
                {
                    // The rows read so far are shown, and the user learns that the reply was not understood.
                    listViewUtils.setListViewHeightBasedOnChildren(class_reclerview);
                    adapter.notifyDataSetChanged();
                    showToast(R.string.networkerror);
                }
            }
        }else
        {
            // A null reply body is treated as a network error: the open tab shows its empty
            // message.
            if(currIndex == 1)
            {
                no_content_text.setText("无待结算金额");
                no_content_text.setVisibility(View.VISIBLE);
            }else
            {
                no_content_text.setText("无已结算金额");
                no_content_text.setVisibility(View.VISIBLE);
            }
            showToast(R.string.networkerror);
        }
    }

    private class mOnClickListener implements View.OnClickListener
    {
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.back_text:
                {
                    //返回
                    finish();
                }
                break;
                case R.id.back_rl:
                {
                    //返回
                    finish();
                }
                break;
                case R.id.withdrawal_record_text:
                {
                    //提现记录
                    Intent intent = new Intent(MyWalletActivity.this,WithdrawaRrecordActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.my_bankcard_btn:
                {
                    //我的银行卡
                    Intent intent = new Intent(MyWalletActivity.this,MyBankActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.withdrawal_btn:
                {
                    //提现按钮
                    Intent intent = new Intent(MyWalletActivity.this,WithdrawDepositActivity.class);
                    // The displayed text of money_text is passed on, so the next screen receives
                    // the truncated whole amount as a string.
                    intent.putExtra("money",""+money_text.getText());
                    startActivity(intent);
                }
                break;
                case R.id.no_settlement_text:
                {
                    // Switching to the pending tab: the marker moves back to position 1 and the
                    // adapter is pointed at the pending list.
                    currIndex = 1;
                    show_money_text.setText("待结算金额："+no_money+"元");
                    animation();
                    no_settlement_text.setSelected(true);
                    have_settlement_text.setSelected(false);
                    adapter.setList(mywallet_list);
                    listViewUtils.setListViewHeightBasedOnChildren(class_reclerview);
                    adapter.notifyDataSetChanged();
                    if(mywallet_list == null || mywallet_list.size() == 0)
                    {
                        no_content_text.setText("无待结算金额");
                        no_content_text.setVisibility(View.VISIBLE);
                    }else
                    {
                        no_content_text.setVisibility(View.GONE);
                    }
                }
                break;
                case R.id.have_settlement_text:
                {
                    // Switching to the settled tab: 3 puts the marker three page widths across,
                    // and the adapter is pointed at the settled list.
                    currIndex = 3;
                    adapter.setList(have_list);
                    listViewUtils.setListViewHeightBasedOnChildren(class_reclerview);
                    adapter.notifyDataSetChanged();
                    show_money_text.setText("已结算金额："+have_money+"元");
                    animation();
                    have_settlement_text.setSelected(true);
                    no_settlement_text.setSelected(false);
                    if(have_list == null || have_list.size() == 0)
                    {
                        no_content_text.setText("无已结算金额");
                        no_content_text.setVisibility(View.VISIBLE);
                    }else
                    {
                        no_content_text.setVisibility(View.GONE);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

}
