/*
 * Builds the fixed list of payment choices shown to the user, each pairing a display name with a
 * small drawable resource id, in a fixed order.
 */
package com.zendatia.bond.utils;

import com.zendatia.bond.R;
import com.zendatia.bond.bean.BankBean;

import java.util.ArrayList;

public class BankUtils {
    /**
     * Each call allocates a new list and new beans, so a caller can sort, filter or edit its copy
     * without affecting any other caller.
     */
    public static ArrayList<BankBean> getBankList(){
        ArrayList<BankBean> bankBeenList = new ArrayList<BankBean>();
        // The thirteen entries are added one after another, so list position follows this code
        // from index 0 to index 12; an entry's position changes only if entries are inserted or
        // reordered here.
        BankBean bankBean = new BankBean();
        bankBean.setBankName("支付宝");
        bankBean.setPicNum(R.drawable.bank_alipay_small);
        bankBeenList.add(bankBean);
        BankBean bankBean1 = new BankBean();
        bankBean1.setBankName("招商银行");
        bankBean1.setPicNum(R.drawable.bank_merchants_small);
        bankBeenList.add(bankBean1);
        BankBean bankBean2 = new BankBean();
        bankBean2.setBankName("建设银行");
        bankBean2.setPicNum(R.drawable.bank_custruction_small);
        bankBeenList.add(bankBean2);
        BankBean bankBean3 = new BankBean();
        bankBean3.setBankName("工商银行");
        bankBean3.setPicNum(R.drawable.bank_icbc_small);
        bankBeenList.add(bankBean3);
        BankBean bankBean4 = new BankBean();
        bankBean4.setBankName("农业银行");
        bankBean4.setPicNum(R.drawable.bank_agriculturel_small);
        bankBeenList.add(bankBean4);
        BankBean bankBean5 = new BankBean();
        bankBean5.setBankName("交通银行");
        bankBean5.setPicNum(R.drawable.bank_communication_small);
        bankBeenList.add(bankBean5);
        BankBean bankBean6 = new BankBean();
        bankBean6.setBankName("邮储银行");
        bankBean6.setPicNum(R.drawable.bank_savings_small);
        bankBeenList.add(bankBean6);
        BankBean bankBean7 = new BankBean();
        bankBean7.setBankName("平安银行");
        bankBean7.setPicNum(R.drawable.bank_pingan_small);
        bankBeenList.add(bankBean7);
        BankBean bankBean8 = new BankBean();
        bankBean8.setBankName("光大银行");
        bankBean8.setPicNum(R.drawable.bank_eveybright_small);
        bankBeenList.add(bankBean8);
        BankBean bankBean9 = new BankBean();
        bankBean9.setBankName("浦发银行");
        bankBean9.setPicNum(R.drawable.bank_spd_small);
        bankBeenList.add(bankBean9);
        BankBean bankBean10 = new BankBean();
        bankBean10.setBankName("中信银行");
        bankBean10.setPicNum(R.drawable.bank_citicl_small);
        bankBeenList.add(bankBean10);
        BankBean bankBean11 = new BankBean();
        bankBean11.setBankName("民生银行");
        bankBean11.setPicNum(R.drawable.bank_minsheng_small);
        bankBeenList.add(bankBean11);
        BankBean bankBean12 = new BankBean();
        bankBean12.setBankName("兴业银行");
        bankBean12.setPicNum(R.drawable.bank_industrial_small);
        bankBeenList.add(bankBean12);
        // The list is never empty and never null; callers that map a position back to an entry get
        // the same entry on every call.
        return bankBeenList;
    }
}
