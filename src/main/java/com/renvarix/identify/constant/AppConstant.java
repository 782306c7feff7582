package com.renvarix.identify.constant;

/**
 * 运行期间共用的开关和计数，由服务器回复写入
 */
public class AppConstant {
    //待付款订单数（首页角标接口）
    public static int notPayCount;
    //1 显示推荐页，否则显示商品页
    public static int recommendProductController;
    //1 显示招募入口和好评提示
    public static int IsShowRecruit;
}
