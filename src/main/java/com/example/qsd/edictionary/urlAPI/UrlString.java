/*
 * Keeps the server base address and the relative paths of server endpoints, grouped into nested
 * static classes by feature: login and codes, profile, payment, memory courses, video comments,
 * account binding, words and web views. Callers build a full address by joining URL with a path,
 * as WXPayEntryActivity does with URL + Pay.wxyanqian. Each path begins with a slash and the
 * default base has no trailing slash, so plain concatenation gives one separator, for example the
 * default base followed by /pay/weixinSignCheck. URL is read once, when the class is first loaded,
 * so changing the system property after that has no effect on it. The paths are fixed literals,
 * and the nested classes hold only static string constants, so they act purely as namespaces.
 */
package com.example.qsd.edictionary.urlAPI;

//  接口
public class UrlString {

    //  域名 (the JVM system property edictionary.url points the app at another server)
    public static final String URL = System.getProperty("edictionary.url", "https://api.dictionary.example/jydsApi/api/v2");



    // 验证码 注册 登录
    public static final class login {
        //发送验证码
        public static final String sendCode = "/sms/sendCode";
        //注册
        public static final String register = "/login/register";
        //手机号密码登陆
        public static final String login = "/login/phonePasswordLogin";
        //手机号验证码登陆
        public static final String Smslogin = "/login/phoneVerifyLogin";
        //忘记密码
        public static final String forgetpw = "/user/findPassword";
        // 微信登录
        public static final String wxlogin = "/login/weixinLogin";
        //微博登录
        public static final String wblogin = "/login/weiboLogin";
        //qq登陆
        public static final String qqlogin = "/login/qqLogin";

        //微信手机绑定
        public static final String sjbinding = "/user/bindingPhone";

    }

    // 个人页面
    public static final class upImage {
        //获取用户信息
        public static final String getUser = "/user/getUser";
        //上传头像
        public static final String upImage = "/user/updateUserImg";
        //修改昵称
        public static final String upname = "/user/updateUser";
        //积分流水
        public static final String pointsList = "/user/pointsList";
        //我的邀请
        public static final String invitationList = "/user/invitationList";
        //获取版本号
        public static final String getAppVersion = "/system/getAppVersion";
        //意见反馈
        public static final String fedBack = "/system/fedBack";
        //修改密码
        public static final String modifyPassword = "/user/modifyPassword";

    }

    // 支付
    public static final class Pay {
        //获取课程价格
        public static final String getOrderPrice = "/pay/getOrderPrice";
        //获取所有讲解视频价格
        public static final String getOrderSumPrice = "/pay/getOrderSumPrice";
        //微信支付
        public static final String wxPay = "/pay/weixinCreateOrder";
        //微信创建单个订单
        public static final String weixinCreateOrderOne = "/pay/weixinCreateOrderOne";

        //微信验签
        public static final String wxyanqian = "/pay/weixinSignCheck";
        //支付宝创建单个订单
        public static final String alipayCreateOrderOne = "/pay/alipayCreateOrderOne";
        //支付宝支付sign
        public static final String aliPay = "/pay/alipayCreateOrder";
        //支付宝验签
        public static final String aliyanqian = "/pay/alipaySignCheck";
    }

    // 记忆课程
    public static final class memory {
        //广告
        public static final String banner = "/common/getIndexImages";
        //首页数据
        public static final String getMemoryList = "/video/getMemoryList";
        //视频页数据
        public static final String getMemoryVideo = "/video/getMemoryVideo";
        //获取分享信息
        public static final String getShare = "/common/getShare";
        //增加播放数量
        public static final String addPlayNum = "/common/addPlayNum";

        //点赞
        public static final String memoryLikes = "/common/memoryLikes";

        //消息通知
        public static final String messagetype = "/common/getNoticeType";

        //系统消息列表
        public static final String message = "/common/getNoticeTypeList";

    }

    // 视频评论
    public static final class Vedio{

        //发表评论
        public static final String userComment = "/common/userComment";

        //获取评论
        public static final String getMemoryCommentList = "/video/getMemoryCommentList";

    }

    /**
     * Groups the paths for linking WeChat, QQ and Weibo accounts to the current user, together
     * with the path for the user's collection list, which sits here rather than with the profile
     * paths; all of them live under /user/. Like every other group, these paths only form a usable
     * address when appended to URL.
     */
    public static final class Banding {
        //绑定微信
        public static final String wxbd = "/user/bindingWeixin";
        //绑定qq
        public static final String qqbd = "/user/bindingQq";
        //绑定微博
        public static final String wbbd = "/user/bindingWeibo";

        //我的收藏
        public static final String getCollectionList = "/user/getCollectionList";

    }

    // 单词
    public static final class words {
        //获取单词版本
        public static final String getVersionList="/study/getVersionList";
        //获取单词年级
        public static final String getGradeList="/study/getGradeList";
        //获取单词单元
        public static final String getUnitList="/study/getUnitList";
        //获取我的记词本
        public static final String getWodeBook="/study/getWodeBook";
        //获取记词本单词目录
        public static final String getWordIndex="/study/getWordIndex";
        //获取单元单词
        public static final String getUnitWordList="/study/getUnitWordList";
        //免费领取我的单词本
        public static final String freeWord="/study/freeWord";
        //查词
        public static final String selectWord="/study/selectWord";
        //同步单词
        public static final String subWordList="/study/subWordList";
        //收藏单词
        public static final String collectionWord="/study/collectionWord";
        //取消收藏单词
        public static final String cancelCollectionWord="/study/cancelCollectionWord";
        //单词翻页
        public static final String wordFlip="/study/wordFlip";

    }


    /**
     * Declares no paths, so no endpoint can be reached through this group.
     */
    public static final class WebView {

    }
}
