/*
 * Request parameters: MNO and token, public strings set directly.
 */
package com.zendatia.bond.bean;

public class GetTeacherInv {

    // 老师或学生id（必传）
    public String MNO;

    public String token;
}
