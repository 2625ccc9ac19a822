package com.zendatia.bond.pay;
public class PayUtil {
}
