/*
 * Lets the user pick a bank and returns the pick to the caller with result code 2. The "code"
 * intent extra selects the mode. With "1", it lists the fixed banks from BankUtils and returns the
 * chosen BankBean. With any other value, it posts the user id and token to the myBankCard
 * endpoint, fills the list from the reply in onAfterUIRun, and returns the chosen card's id,
 * number and holder name.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.SelectBankAdaper;
import com.zendatia.bond.adapter.SelectBankDefualtAdaper;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.BankBean;
import com.zendatia.bond.bean.MyBankCardBean;
import com.zendatia.bond.bean.OnRecyclerItemListener;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.BankUtils;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.exchange.ExchangeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 选择银行界面
 */
public class SelectBankActivity extends TeacherActivity
{

    private RecyclerView bank_reclerview;
    private TextView back_text,no_content_text,titleText;
    private LinearLayoutManager layoutManager;
    private SelectBankAdaper adapter;
    private RelativeLayout back_rl;
    private String MYBANK = "mybank";
    private ArrayList<MyBankCardBean> card_list;
    /**
     * Holds the raw item list from the last reply; its items are cast to MyBankCardBean when
     * copied into card_list.
     */
    private ArrayList<Object> list = new ArrayList<Object>();
    /**
     * Filled from the "code" intent extra in onCreate; "1" means bank-type selection, and anything
     * else means selecting one of the user's saved cards.
     */
    private String code = "";
    private ArrayList<BankBean> mList;
    private SelectBankDefualtAdaper defualtAdaper;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        card_list = new ArrayList<MyBankCardBean>();
        // bank_reclerview must already be bound by initUi, because the layout manager is set on it
        // here.
        layoutManager = new LinearLayoutManager(SelectBankActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        bank_reclerview.setLayoutManager(layoutManager);
        code = getIntent().getStringExtra("code");
        // In this mode no request is sent and adapter stays unset, so onAfterUIRun is only reached
        // in the card mode.
        if(code.equals("1"))
        {
            titleText.setText("请选择银行卡类型");
            mList = BankUtils.getBankList();
            defualtAdaper = new SelectBankDefualtAdaper();
            defualtAdaper.setmList(mList);
            bank_reclerview.setAdapter(defualtAdaper);
            defualtAdaper.setmOnRecyclerItemListener(new OnRecyclerItemListener()
            {
                @Override public void onItemClick(View view, int position)
                {
                    switch (view.getId())
                    {
                        case R.id.select_rl:
                        {
                            Intent i = new Intent();
                            // The chosen BankBean is cast to Serializable to travel in the result
                            // intent; the caller reads it under "bankBean" with result code 2.
                            i.putExtra("bankBean",(Serializable) mList.get(position));
                            setResult(2, i);
                            finish();
                        }
                        break;
                        default:
                            break;
                    }
                }
            });
        }else
        {
            adapter = new SelectBankAdaper();
            adapter.setmList(card_list);
            bank_reclerview.setAdapter(adapter);
            adapter.setmOnRecyclerItemListener(new OnRecyclerItemListener()
            {
                @Override public void onItemClick(View view, int position)
                {
                    switch (view.getId())
                    {
                        case R.id.select_rl:
                        {
                            Intent intent = new Intent();
                            // The field card_list is read at click time, so after onAfterUIRun
                            // swaps in a new list, the positions refer to that new list.
                            intent.putExtra("cardid",card_list.get(position).getId());
                            intent.putExtra("cardno",card_list.get(position).getCardno());
                            intent.putExtra("name",card_list.get(position).getName());
                            setResult(2, intent);
                            finish();
                        }
                        break;
                        default:
                            break;
                    }
                }
            });
            /**
             * 我的银行卡接口->post
             */
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("MNO",BondApplication.getInstance().getUser_2().getId());
            map.put("token",BondApplication.getInstance().getUser_2().getToken());
            String json = JsonUtils.mapToJson(map);
            httpPost("https://api.example/teacherAppController.do?myBankCard",MYBANK,json);
        }
    }
    @Override protected void initUi()
    {
        setContentView(R.layout.select_bank_layout);
        bank_reclerview = (RecyclerView) findViewById(R.id.bank_reclerview);
        back_text = (TextView) findViewById(R.id.back_text);
        no_content_text = (TextView) findViewById(R.id.no_content_text);
        titleText = (TextView) findViewById(R.id.titleText);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(new mOnClickListener());
        back_text.setOnClickListener(new mOnClickListener());
    }

    @Override public void onAfterUIRun(ExchangeBean bean)
    {
        dissmissDialog();
        if (bean.getCallBackContent() != null)
        {
            Log.e("backData", bean.getCallBackContent());
            if (bean.getAction().equals(MYBANK))
            {
                // The reply is parsed with MyBankCardBean as the item type, which is what makes
                // the later casts of list items hold.
                ResultBean result = JsonUtils.jsonToObj(bean.getCallBackContent(), MyBankCardBean.class);
                if(result.isSuccess())
                {
                    list.clear();
                    // The field now refers to the list inside the result, replacing the one
                    // cleared above.
                    list = result.getList();
                    Log.e("listsize",""+list.size());
                    // A fresh card_list is built on each success and handed to the adapter, so the
                    // adapter and the click listener both see the same new list.
                    card_list = new ArrayList<MyBankCardBean>();
                    if(list.size() > 0)
                    {
                        bank_reclerview.setVisibility(View.VISIBLE);
                        no_content_text.setVisibility(View.GONE);
                        for (int i = 0; i < list.size(); i++)
                        {
                            card_list.add((MyBankCardBean) list.get(i));
                        }
                    }else
                    {
                        // An empty list hides the RecyclerView and shows the empty message; the
                        // adapter still gets the empty list below.
                        no_content_text.setVisibility(View.VISIBLE);
                        bank_reclerview.setVisibility(View.GONE);
                    }
                    adapter.setmList(card_list);
                    adapter.notifyDataSetChanged();

                }else
                {
                    // "-1" takes the login-error path; any other failure shows the server's
                    // message as a toast.
                    if (result.getCode().equals("-1"))
                    {
                        ViewUtils.showLoginError(SelectBankActivity.this);
                    }else
                    {
                        showToast(result.getMsg());
                    }
                }
            }

        }else
        {
            // A null reply body is treated as a network error, with the empty message shown in
            // place of the list.
            no_content_text.setVisibility(View.VISIBLE);
            bank_reclerview.setVisibility(View.GONE);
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
                default:
                    break;
            }
        }
    }

}
