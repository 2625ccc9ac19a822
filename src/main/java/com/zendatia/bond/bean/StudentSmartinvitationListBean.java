package com.zendatia.bond.bean;
public class StudentSmartinvitationListBean {
}
