/*
 * Holds one bank list entry: a name and an int picNum, stored and returned unchanged, and
 * Serializable.
 */
package com.zendatia.bond.bean;

import java.io.Serializable;

/**
 * 银行List单元
 *
 */
public class BankBean implements Serializable {
    private String bankName;
    private int picNum;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }
}
