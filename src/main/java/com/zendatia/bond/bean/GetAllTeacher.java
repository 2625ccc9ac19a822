package com.zendatia.bond.bean;

/**
 *  获取老师列表的请求参数
 *
 */
public class GetAllTeacher {

    public String subject;  // 课程分类
    public String sort;     // 排序方式，0默认、1离我最近、2人气最高、3价格最高、4价格最低、5信用等级
    public String order_by; // 是否查询汉语老师，false：是，true：否
    public String current_page;// 当前要获取第几页
    public String user_id;//=个人id

    public String is_visitor; // 来自游客登录

    public String isMap = "0"; // 是否为地图数据

    public String latitude;

    public String longitude;

    public String sex;   // 性别：1：男 2：女
    public String teach_age; // 教龄
    public String teacher_type; // 老师类型:1：普通学术老师 2：活力说教老师 3：名校导师
}
