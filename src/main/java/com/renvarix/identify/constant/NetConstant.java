/*
 * Builds the xUtils RequestParams for each server call: every public method names a path under
 * BASE_URL and lists its body fields as key/value pairs. All of them end in userParams, which adds
 * uid and token first, then each pair whose value is not null. params takes the uid from stored
 * login data, while a few builders pass a uid of their own. Builders that upload files switch on
 * multipart and append the files after the text fields. Requests are only built here, never sent.
 */
package com.renvarix.identify.constant;

import android.content.Context;

import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.http.RequestParams;

import java.io.File;
import java.util.List;

/**
 * 所有网络请求的参数。每个请求都带上已登录用户的 uid 和 token（未登录时为空）。
 */
public class NetConstant {

    /** 后台地址，可用系统属性 identify.base_url 改写；测试指向自己启动的服务 */
    public static String BASE_URL = System.getProperty("identify.base_url", "http://127.0.0.1:8090/");

    /**
     * Reads the uid from UserInfoUtils at call time, so a request built before login and one built
     * after it carry different values.
     */
    private static RequestParams params(Context context, String path, String... keyValues) {
        return userParams(context, path, UserInfoUtils.getUserId(context), keyValues);
    }

    /**
     * The token always comes from storage, even when the caller supplies its own uid. The URL is
     * BASE_URL and path joined with nothing between, so BASE_URL must end in a slash for
     * "user/login" to land under it. uid and token skip the null check applied to the pairs below.
     */
    private static RequestParams userParams(Context context, String path, String uid, String... keyValues) {
        RequestParams params = new RequestParams(BASE_URL + path);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", UserInfoUtils.getUserToken(context));
        // Reads keyValues as key, value, key, value; the i + 1 < length test drops a trailing key
        // with no value, so five entries add only the first two pairs.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null value leaves its key out of the body entirely rather than sending an empty
            // field.
            if (keyValues[i + 1] != null) params.addBodyParameter(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    // ---------- 用户 ----------

    public static RequestParams getSendParams(Context context, String phone) {
        return params(context, "user/sendCode", "phone", phone);
    }

    /**
     * inviteCode is optional: passing null sends phone, password and code but no invite_code key.
     */
    public static RequestParams getRegisterParams(Context context, String phone, String password, String authCode, String inviteCode) {
        return params(context, "user/register", "phone", phone, "password", password, "code", authCode, "invite_code", inviteCode);
    }

    /**
     * Can be built while logged out, so uid and token are whatever storage holds at that moment.
     */
    public static RequestParams getLoginParams(Context context, String phone, String password) {
        return params(context, "user/login", "phone", phone, "password", password);
    }

    public static RequestParams getGetPasswordParams(Context context, String phone, String code, String password) {
        return params(context, "user/findPassword", "phone", phone, "code", code, "password", password);
    }

    /**
     * uid is the caller's, not the stored one, yet the token is still the stored user's;
     * old_password carries the current password and password the new one.
     */
    public static RequestParams getAlterPasswordParams(Context context, String phone, String uid, String oldPassword, String newPassword) {
        return userParams(context, "user/alterPassword", uid, "phone", phone, "old_password", oldPassword, "password", newPassword);
    }

    public static RequestParams getNickNameParams(Context context, String nickName) {
        return params(context, "user/nickName", "u_name", nickName);
    }

    public static RequestParams getAccountInfoParams(Context context) {
        return params(context, "user/accountInfo");
    }

    public static RequestParams getCollectionCountParams(Context context) {
        return params(context, "user/collectionCount");
    }

    /**
     * Sends only the given uid and the stored token, with no other fields.
     */
    public static RequestParams getEvaluateParams(Context context, String uid) {
        return userParams(context, "user/evaluate", uid);
    }

    public static RequestParams getSignInParams(Context context, String uid) {
        return userParams(context, "user/signIn", uid);
    }

    public static RequestParams getInviteCodeParams(Context context, String uid) {
        return userParams(context, "user/inviteCode", uid);
    }

    /**
     * A null content leaves just uid and token in the body.
     */
    public static RequestParams getAdviceCommitParams(Context context, String uid, String content) {
        return userParams(context, "user/advice", uid, "content", content);
    }

    public static RequestParams getContactInfoParams(Context context) {
        return params(context, "user/contactInfo");
    }

    public static RequestParams getAddContactParams(Context context, String contact) {
        return params(context, "user/addContact", "u_contact", contact);
    }

    /**
     * flag is sent as given; unlike the builders taking a boolean, no conversion to "1" or "0"
     * happens here.
     */
    public static RequestParams getContactSwitchParams(Context context, String flag) {
        return params(context, "user/contactSwitch", "u_contact_switch", flag);
    }

    public static RequestParams getDepositParams(Context context) {
        return params(context, "user/deposit");
    }

    public static RequestParams getAttentionParams(Context context, String toUid) {
        return params(context, "user/attention", "to_uid", toUid);
    }

    /**
     * rechargeType passes through String.valueOf, so it is always sent, e.g. 2 becomes "2";
     * channel and amount drop out when null.
     */
    public static RequestParams getRechargeParams(Context context, String payChannel, String amount, int rechargeType) {
        return params(context, "pay/recharge", "channel", payChannel, "amount", amount, "recharge_type", String.valueOf(rechargeType));
    }

    public static RequestParams getAppUpdateParams(Context context) {
        return params(context, "app/update");
    }

    public static RequestParams getMain2CountParams(Context context) {
        return params(context, "app/main2Count");
    }

    // ---------- 鉴定 ----------

    public static RequestParams getBannersParams(Context context) {
        return params(context, "app/banners");
    }

    /**
     * page and isCollection are primitives, so both always appear: page 3 of collected orders
     * sends page=3 and is_collection=1.
     */
    public static RequestParams getOrderListParams(Context context, int page, boolean isCollection) {
        return params(context, "order/list", "page", String.valueOf(page), "is_collection", isCollection ? "1" : "0");
    }

    public static RequestParams getRecommendParams(Context context, int page) {
        return params(context, "order/recommend", "page", String.valueOf(page));
    }

    public static RequestParams getShowOrderParams(Context context, String orderId) {
        return params(context, "order/show", "order_id", orderId);
    }

    public static RequestParams getOrderDetailParams(Context context, String orderId) {
        return params(context, "order/detail", "order_id", orderId);
    }

    /**
     * userId replaces the stored uid; the type goes out under ordertype, with no underscore.
     */
    public static RequestParams getCommentParams(Context context, String orderId, String userId, String content, String orderType) {
        return userParams(context, "order/comment", userId, "order_id", orderId, "content", content, "ordertype", orderType);
    }

    /**
     * Here is_collection is a caller string sent as given, unlike getOrderListParams which derives
     * it from a boolean.
     */
    public static RequestParams getCollectionOrderParams(Context context, String orderId, String isCollection) {
        return params(context, "order/collection", "order_id", orderId, "is_collection", isCollection);
    }

    public static RequestParams getUpdateContactParams(Context context, String orderId, String wechat, String bid) {
        return params(context, "order/updateContact", "order_id", orderId, "wechat", wechat, "bid", bid);
    }

    /**
     * Text fields come first, then one file part per image named by its list position, so three
     * files become image0, image1 and image2. An empty list gives a multipart body with no files,
     * and a null list throws at size().
     */
    public static RequestParams getCommitIdentifyParams(Context context, String identifyType, String userComment, String expertId, List<File> images) {
        RequestParams params = params(context, "order/commit", "ordertype", identifyType, "user_comment", userComment, "ex_id", expertId);
        // Multipart encoding is what lets File values be sent alongside the text fields.
        params.setMultipart(true);
        for (int i = 0; i < images.size(); i++) {
            params.addBodyParameter("image" + i, images.get(i));
        }
        return params;
    }

    public static RequestParams getUserOrderDetailParams(Context context, String orderId) {
        return params(context, "order/userDetail", "order_id", orderId);
    }

    /**
     * show is an int sent as decimal text, so it is never dropped.
     */
    public static RequestParams getUpdateShowOrderParams(Context context, String orderId, int show) {
        return params(context, "order/updateShow", "order_id", orderId, "show", String.valueOf(show));
    }

    public static RequestParams getUserIdentifyParams(Context context, String type) {
        return params(context, "order/user", "type", type);
    }

    public static RequestParams getDeleteOrderParams(Context context, String orderId) {
        return params(context, "order/delete", "order_id", orderId);
    }

    /**
     * page is a String here, so a null page omits the field instead of sending a number.
     */
    public static RequestParams getCommentUserParams(Context context, String page) {
        return params(context, "comment/user", "page", page);
    }

    public static RequestParams getDeleteCommentParams(Context context, String commentId) {
        return params(context, "comment/delete", "c_id", commentId);
    }

    public static RequestParams getPriceQueryParams(Context context, int page) {
        return params(context, "contact/priceQuery", "page", String.valueOf(page));
    }

    // ---------- 支付 ----------

    public static RequestParams getPayInfoParams(Context context) {
        return params(context, "pay/info");
    }

    /**
     * Same four fields as getCustomPayParams; only the path differs, and each string field drops
     * out when null.
     */
    public static RequestParams getGubiorbalParams(Context context, String orderId, String channel, String useIntegral, String amount) {
        return params(context, "pay/gubiorbal", "order_id", orderId, "channel", channel, "use_integral", useIntegral, "amount", amount);
    }

    public static RequestParams getCustomPayParams(Context context, String orderId, String channel, String useIntegral, String amount) {
        return params(context, "pay/identify", "order_id", orderId, "channel", channel, "use_integral", useIntegral, "amount", amount);
    }

    /**
     * Sends only the order id, with no channel or amount.
     */
    public static RequestParams getGuPayParams(Context context, String orderId) {
        return params(context, "pay/free", "order_id", orderId);
    }

    public static RequestParams getContactToUserParams(Context context, String toUserId) {
        return params(context, "contact/toUser", "to_uid", toUserId);
    }

    /**
     * price goes out under the key amount, matching the other pay builders.
     */
    public static RequestParams getContactPayParams(Context context, String orderId, String channel, String price, String toUserId) {
        return params(context, "pay/contact", "order_id", orderId, "channel", channel, "amount", price, "to_uid", toUserId);
    }

    // ---------- 乐淘 / 转卖 ----------

    public static RequestParams getProductParams(Context context, int page) {
        return params(context, "product/list", "page", String.valueOf(page));
    }

    /**
     * productId is an int, so pro_id is always present, 0 included as "0".
     */
    public static RequestParams getSellDetailParams(Context context, int productId) {
        return params(context, "product/detail", "pro_id", String.valueOf(productId));
    }

    public static RequestParams getCommitProductParams(Context context, String type, String name, String texture, String size, String price,
                                                       String certificate, String certNumber, String certCheck, String introduction, List<File> files) {
        // Text fields follow the same null-dropping rule as elsewhere, so any of the nine pro_
        // fields may be absent.
        RequestParams params = params(context, "product/commit", "pro_type", type, "pro_name", name, "pro_texture", texture, "pro_size", size,
                "pro_price", price, "pro_certificate", certificate, "pro_cert_number", certNumber, "pro_cert_check", certCheck,
                "pro_introduction", introduction);
        params.setMultipart(true);
        // 最后一个文件是头图
        for (int i = 0; i < files.size(); i++) {
            // Other files keep their own index, so three files give image0, image1, head_img, and
            // one file gives only head_img. An empty list adds no parts, and a null list throws at
            // size().
            params.addBodyParameter(i == files.size() - 1 ? "head_img" : "image" + i, files.get(i));
        }
        return params;
    }

    /**
     * page is a String, so null omits it, as in getCommentUserParams.
     */
    public static RequestParams getWebsInfoParams(Context context, String page) {
        return params(context, "web/list", "page", page);
    }

    public static RequestParams getResellParams(Context context, int page) {
        return params(context, "resell/list", "page", String.valueOf(page));
    }

    public static RequestParams getResellDetailParams(Context context, String orderId) {
        return params(context, "resell/detail", "order_id", orderId);
    }

    public static RequestParams getPraiseResellParams(Context context, String orderId) {
        return params(context, "resell/praise", "order_id", orderId);
    }

    public static RequestParams getPublishInfoParams(Context context, String orderId) {
        return params(context, "resell/publishInfo", "order_id", orderId);
    }

    public static RequestParams getResellPublishParams(Context context, int isEdit, String orderId, String name, String size, String price,
                                                       String remark, boolean showExpert, boolean postage, boolean insurance, boolean day7,
                                                       boolean hours48, String wechat, String phone) {
        // isEdit and the five booleans are always sent, the booleans as "1" or "0"; the seven
        // string fields, wechat and phone included, drop out when null.
        return params(context, "resell/publish", "is_edit", String.valueOf(isEdit), "order_id", orderId, "re_name", name, "re_size", size,
                "re_price", price, "re_remark", remark, "re_show_expert", showExpert ? "1" : "0", "re_is_postage", postage ? "1" : "0",
                "re_is_insurance", insurance ? "1" : "0", "re_is_7day", day7 ? "1" : "0", "re_is_48hours", hours48 ? "1" : "0",
                "re_trans_weichat", wechat, "re_trans_tell", phone);
    }

    public static RequestParams getResellUpDownParams(Context context, String orderId, String isPublish) {
        // isPublish is passed through as given and dropped when null.
        return params(context, "resell/upDown", "order_id", orderId, "is_publish", isPublish);
    }

    public static RequestParams getResellCancelParams(Context context, String orderId) {
        return params(context, "resell/cancel", "order_id", orderId);
    }

    public static RequestParams getConsumerPayParams(Context context, String channel, String amount) {
        return params(context, "pay/consumer", "channel", channel, "amount", amount);
    }

    public static RequestParams getPublishParams(Context context, String orderId, String description, String deadline, String startPrice,
                                                 String priceRange, String deposit, String isPost) {
        // All seven fields are strings, and each one drops out when null, so the server may get
        // any subset.
        return params(context, "auction/publish", "order_id", orderId, "au_desc", description, "au_deadline", deadline,
                "au_start_price", startPrice, "au_price_range", priceRange, "au_deposit", deposit, "au_is_post", isPost);
    }

    // ---------- 地址与交易 ----------

    public static RequestParams getFindAddressParams(Context context) {
        return params(context, "address/find");
    }

    public static RequestParams getAddAddressParams(Context context, String consignee, String phone, String address) {
        // address is sent under the key good_site.
        return params(context, "address/add", "consignee", consignee, "phone", phone, "good_site", address);
    }

    public static RequestParams getSubmitBuyProductParams(Context context, String addressId, int productId, String payPrice, String leaveWords,
                                                          String sellerUid) {
        // productId is always sent as text; addressId, payPrice, leaveWords and sellerUid each
        // drop out when null.
        return params(context, "trans/buyProduct", "address_id", addressId, "pro_id", String.valueOf(productId), "pay_price", payPrice,
                "leave_words", leaveWords, "seller_uid", sellerUid);
    }

    public static RequestParams getSubmitBuyResellParams(Context context, String addressId, String orderId, String leaveWords) {
        return params(context, "trans/buyResell", "address_id", addressId, "order_id", orderId, "leave_words", leaveWords);
    }

    /**
     * price is sent as amount and transactionId as tr_id.
     */
    public static RequestParams getProductPayParams(Context context, String payChannel, String price, String transactionId) {
        return params(context, "pay/trans", "channel", payChannel, "amount", price, "tr_id", transactionId);
    }

    /**
     * Same keys as getProductPayParams; only the path differs.
     */
    public static RequestParams getResellPayParams(Context context, String payChannel, String amount, String transactionId) {
        return params(context, "pay/resell", "channel", payChannel, "amount", amount, "tr_id", transactionId);
    }

    public static RequestParams getUserTransactionParams(Context context, String type) {
        return params(context, "trans/user", "type", type);
    }

    public static RequestParams getFindTransDetailParams(Context context, String transactionId) {
        return params(context, "trans/detail", "tr_id", transactionId);
    }

    public static RequestParams getDeleteTransactionParams(Context context, String transactionId) {
        return params(context, "trans/cancel", "tr_id", transactionId);
    }

    public static RequestParams getSubmitDeliveryParams(Context context, String orderId, int productId, String transactionId, String toUid,
                                                        String company, String number, String reason) {
        // productId is always sent; company and number go out as express_company and
        // express_number and, with reason, drop when null.
        return params(context, "trans/delivery", "order_id", orderId, "pro_id", String.valueOf(productId), "tr_id", transactionId,
                "to_uid", toUid, "express_company", company, "express_number", number, "reason", reason);
    }

    public static RequestParams getSubmitReceiveParams(Context context, String orderId, int productId, String sellerUid, String transactionId,
                                                       String payPrice) {
        // Shares order_id, pro_id and tr_id with getSubmitDeliveryParams and adds seller_uid and
        // pay_price.
        return params(context, "trans/receive", "order_id", orderId, "pro_id", String.valueOf(productId), "seller_uid", sellerUid,
                "tr_id", transactionId, "pay_price", payPrice);
    }

    public static RequestParams getApplyRefundParams(Context context, String transactionId, String payPrice, String reason) {
        return params(context, "trans/applyRefund", "tr_id", transactionId, "pay_price", payPrice, "reason", reason);
    }

    /**
     * Same as getApplyRefundParams without a reason field.
     */
    public static RequestParams getGiveRefundParams(Context context, String transactionId, String payPrice) {
        return params(context, "trans/giveRefund", "tr_id", transactionId, "pay_price", payPrice);
    }
}
