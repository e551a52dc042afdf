/*
 * Builds each server endpoint the app calls as a string constant by appending a relative path to
 * BASE_URL. The paths cover accounts, banners, products, categories, orders and logistics,
 * addresses, cart items, scores, commissions, subsidies, stock rights, teams, partners, members,
 * wallet and withdrawals, bank cards, notices, version checks and feedback. Every endpoint after
 * BASE_URL is built the same way, so all of them follow any change to it. ORDER_CHECK_SHIP and
 * CHECK_SHIP resolve to the same "order/logistics" path.
 */
package com.nortatra.standardmarket.attre;

/**
 * Every field is a static final String built only from literals and other such constants, so each
 * is a compile-time constant that Java inlines into the classes that use it. After a change here,
 * those classes must be recompiled, or they keep the old text. The class holds only static
 * constants and no state.
 */
public class HttpAddress {

    /**
     * Ends with a slash, so a relative path such as "account/login" joins to it with no extra
     * separator, giving the base followed directly by "account/login".
     */
    public static final String BASE_URL = "https://api.market.example/v1/";
    //    /v1/account/getverifycode 获取手机验证码 seid
    public static final String MMS_CODE_GET = BASE_URL + "account/getverifycode";
    //    /v1/account/reg 二维码注册用户
    public static final String TWO_CODE = BASE_URL + "account/reg";
    //    /v1/account/registe 用户注册
    public static final String REGISTER = BASE_URL + "account/registe";
    //    /v1/account/login 用户登录
    public static final String LOGIN = BASE_URL + "account/login";
    //    /v1/account/resetpwd 重置密码
    public static final String PASSWORD_RESET = BASE_URL + "account/resetpwd";
    //    /v1//user/loginPwd/update  修改登录密码
    public static final String EDIT_PASSWORD = BASE_URL + "/user/loginPwd/update";
    //    /v1//user/payPwd/update  修改支付密码
    public static final String EDIT_PAY_PASSWORD = BASE_URL + "/user/payPwd/update";
    //    /v1/account/resetPaypwd 重置支付密码
    public static final String RESET_PAYPWD = BASE_URL + "account/resetPaypwd";
    //    /v1/banner/list 获取轮播广告
    public static final String HOME_BANNER = BASE_URL + "banner/list";
    //    /v1/account/user 获取个人信息
    public static final String USER = BASE_URL + "account/user";
    //    /v1/product/hot/list 查询热销产品列表
    public static final String HOME_PRODUCT = BASE_URL + "product/hot/list";
    //    /v1/product/detail 产品详情
    public static final String PRODUCT_DETAILS = BASE_URL + "product/detail";
    //    /v1/account/policy 注册协议
    public static final String REGISTER_AGREE = BASE_URL + "account/policy";
    //    /v1/commission/total 我的米豆总额
    public static final String COMMISSION_TOTAL = BASE_URL + "commission/total";
    //    /v1/subsidy/total 领取补贴总额
    public static final String SUBSIDY_TOTAL = BASE_URL + "subsidy/total";
    //    /v1/stockright/total 我的股权总额
    public static final String STOCKRIGHT_TOTAL = BASE_URL + "stockright/total";
    // /v1/team/total 获取团队总览
    public static final String TEAM_TOTAL = BASE_URL + "team/total";
    // /v1/order/list 获取当前用户的订单列表
    public static final String ORDER_LIST = BASE_URL + "order/list";
    //    /v1/order/cancel 取消订单
    public static final String ORDER_CANCEL = BASE_URL + "order/cancel";
    //    /v1/order/delete 删除订单
    public static final String ORDER_DELETE = BASE_URL + "order/delete";
    //    /v1/order/receive 确认收货
    public static final String ORDER_RECEIVE = BASE_URL + "order/receive";
    //    /v1/product/category/list 获取产品类别一级列表
    public static final String CLASSIFY_TITLE_LIST = BASE_URL + "product/category/list";
    //   /v1/product/category/product/pagelist 查询指定分类下面产品列表
    public static final String CLASSIFY_PRODUCT_LIST = BASE_URL + "product/category/product/pagelist";
    //    /v1/address/list 查询当前用户的地址列表
    public static final String ADDRESS_LIST = BASE_URL + "address/list";
    //    /v1/address/default/update 设置默认地址
    public static final String DEFAULT_ADDRESS_SET = BASE_URL + "address/default/update";
    //    /v1/address/update 新增或修改地址
    public static final String ADD_OR_EDIT_ADDRESS = BASE_URL + "address/update";
    //    /v1/address/default/get 获取用户默认地址
    public static final String QUERY_ADDRESS = BASE_URL + "address/default/get?userId=3a8134d26604476eb2e6c11d247ff04a";
    //    /v1/address/delete 删除地址
    public static final String DELETE_ADDRESS = BASE_URL + "address/delete";
    //    /v1/cartItems/add 加入购物车
    public static final String ADD_TO_CAR = BASE_URL + "cartItems/add";
    //    /v1/cartItems/list 获取当前用户购物车列表
    public static final String SHOPCAR_LIST = BASE_URL + "cartItems/list";
    //    /v1/cartItems/checkout 计算购物车商品选择总额
    public static final String SHOPCAR_CALUTE = BASE_URL + "cartItems/checkout";
    //    /v1/cartItems/delete 删除当前用户购物车
    public static final String DELETE_CAR = BASE_URL + "cartItems/delete";
    //    /v1/order/submit 提交订单【返回支付订单号】
    public static final String PAY_SUBMIT = BASE_URL + "order/submit";
    //    /v1/order/pay/list 支付订单 多个  （需要返回支付订单号）
    public static final String ORDER_PAY_LIST = BASE_URL + "order/pay/list";
    //    /v1/order/detail 获取当前用户的订单详情据
    public static final String ORDER_DETAIL = BASE_URL + "order/detail";
    //    /v1/order/logistics 获取订单物流
    public static final String ORDER_CHECK_SHIP = BASE_URL + "order/logistics";
    //    /v1/score/total 我的积分总览
    public static final String MY_MONEY_PACKAGE = BASE_URL + "score/total";
    //    /v1/score/list 综合生活积分明细
    public static final String SHOUZHI_DETAIL = BASE_URL + "score/list";
    //    /v1/commission/list 查询米豆明细
    public static final String COMMISSION_LIST = BASE_URL + "commission/list";
    //    /v1/subsidy/list 查询补贴明细
    public static final String SUBSIDY_LIST = BASE_URL + "subsidy/list";
    //    /v1/stockright/list 查询返还资金明细
    public static final String STOCKRIGHT_LIST = BASE_URL + "stockright/list";
    //    /v1/subsidy/teamlevel 查询伙伴等级列表
    public static final String SUBSIDY_TEAMLEVEL = BASE_URL + "subsidy/teamlevel";
    //    /v1/partner/apply 合伙人申请
    public static final String PARTNERSHIP_COMMIT = BASE_URL + "partner/apply";
    //    /v1/partner/check 获取民宿合伙人审核状态
    public static final String PARTNER_CHECKL = BASE_URL + "partner/check";
    //    /v1/member/manage 获取会员管理首页
    public static final String VIP_MANAGER = BASE_URL + "member/manage";
    //    /v1/team/list 获取团队列表
    public static final String TEAM_LIST = BASE_URL + "team/list";
    //    /v1/user/money/apply 米豆提现
    public static final String MONEYOUT_APPLY = BASE_URL + "user/money/apply";

    //    /v1/user/headpic/update 用户头像修改
    public static final String MODIFY_USERHEAD = BASE_URL + "user/headpic/update";
    //    /v1/user/username/update 用户名修改
    public static final String MODIFY_USERNAME = BASE_URL + "user/username/update";
    //    /v1/account/notice/list 获取系统公告列表
    public static final String SYSTEM_ANNOUNCEMENT = BASE_URL + "account/notice/list";
    //    /v1/account/notice/detail 获取系统公告详情
    public static final String SYSTEM_ANNOUNCEMENT_DETAIL = BASE_URL + "account/notice/detail";
    //    /v1/version/new 获取版本更新
    public static final String VERSION_CHECK = BASE_URL + "version/new";
    //    /v1/user/feedback 用户意见反馈
    public static final String SUGGEST_UPLOAD = BASE_URL + "user/feedback";

    //    /v1/userBank/list 查询所有银行卡列表
    public static final String USERBANK_LIST = BASE_URL + "userBank/list";
    //    /v1/userBank/update 更新银行卡【新增】
    public static final String BANK_UPDATE = BASE_URL + "userBank/update";
    //    /v1/userBank/delete 删除银行卡
    public static final String USERBANK_DELETE = BASE_URL + "userBank/delete";
    //    /v1/cartItems/buy 立即购买
    public static final String PRODUCT_DETAILS_PAY_NOW = BASE_URL + "cartItems/buy";
    //    /v1/cartItems/quantity/update 更新购物车商品数量
    public static final String UPDATE_PRODUCT_COUNT = BASE_URL + "cartItems/quantity/update";
    //    /v1/cartItems/select 设置购物车选中状态
    public static final String UPDATE_PRODUCT_SELECT = BASE_URL + "cartItems/select";
    //    /v1/cartItems/unSelect 取消购物车选中状态
    public static final String UPDATE_PRODUCT_UNSELECT = BASE_URL + "cartItems/unSelect";
    //    /v1/order/logistics  物流查询
    public static final String CHECK_SHIP = BASE_URL + "order/logistics";
    //    /v1/user/authentication/apply  实名认证中心提交
    public static final String REAL_NAME_VERTIFY = BASE_URL + "user/authentication/apply";
    //    /v1/user/authentication/result  查询认证结果
    public static final String CHECK_NAMEVERTIFY_STATUS = BASE_URL + "user/authentication/result";
    //    /v1/bank/list 查询银行列表
    public static final String BANK_LIST = BASE_URL + "bank/list";
    //    /v1/user/money  钱包
    public static final String USER_MONEY = BASE_URL + "user/money";
    //     /v1/user/money/apply/flow/page 申请提现列表
    public static final String WITHDRAW_RECORD = BASE_URL + "user/money/apply/flow/page";
}
