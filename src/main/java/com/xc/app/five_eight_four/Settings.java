/*
 * Static configuration: the preferences name, intent keys and server addresses. Base addresses are
 * non-final statics filled by setHost. The static initializer calls setHost once with the loopback
 * address on the backend.port port, and a later setHost call rebuilds each of those fields from a
 * new base. The many path constants below are relative. They are joined to a base either by hand
 * or through URL(module, path), which reads HOST at call time. A string a caller read before a
 * later setHost keeps the old base.
 */
package com.xc.app.five_eight_four;

import android.os.Environment;

/**
 * 全局配置：SharedPreferences名称、Intent键、服务器地址与接口路径。
 * Every host is the app's server on this machine (the stand-in in stubs/server); its port is the
 * system property backend.port.
 */
public class Settings {

    public static final String SP_NAME = "five_eight_four";

    /**
     * Keys shared by the sender and the receiver of an Intent; both sides must use the same
     * constant.
     */
    public static final String DATA = "data";
    public static final String TAG_WEB_VIEW = "tag_web_view";
    public static final String INTENT_TYPE = "intent_type";
    /** 个人资料列表中分隔行的标题 */
    public static final String SEPARATOR = "separator";

    private static final String PORT = System.getProperty("backend.port", "18584");
    /** 备用域名 */
    public static final String NWW_HOST = "http://localhost:" + PORT + "/";

    /**
     * Base exactly as passed to setHost. The default ends in a slash, and every join in setHost
     * relies on that. Assigning one of these fields directly leaves the others on the old base.
     */
    public static String HOST;
    public static String HOST2;
    /** 充值、支付页面 */
    public static String HOST_SUBMIT;
    /**
     * Base for downloadable files; callers append a file path after files/.
     */
    public static String DOWNLOAD_IMAGE;
    /** 商城应用安装包 */
    public static String MARKET_APK_URL;
    /**
     * A complete .do URL at the current base, unlike the module bases around it, which still need
     * a path.
     */
    public static String DOMAIN_NAME_DETECTION;
    /**
     * Bases for web pages and the portal; the token-taking page paths near the end of the class
     * are appended to these.
     */
    public static String HOST_WEB_PAGE;
    public static String HOST_PORTAL;
    /**
     * HOST_USER, HOST_FINANCIAL and HOST_NEWS equal HOST plus MODULE_USER, MODULE_FINANCIAL and
     * MODULE_NEWS. So HOST_USER + LOGIN and URL(MODULE_USER, LOGIN) give the same string.
     * HOST_UPDATE has no matching module constant.
     */
    public static String HOST_USER;
    public static String HOST_FINANCIAL;
    /** 版本更新 */
    public static String HOST_UPDATE;
    public static String HOST_NEWS;
    /** App下载页，后接宗亲Id（短地址：邀请短信不超过70字时单条发送） */
    public static String APK_DOWNLOAD_URL;
    /**
     * Mall module base. IS_MEMBER and ORDER_BILL are built on this field rather than on host, so
     * setHost must assign it before them.
     */
    public static String HOME_MALL;
    /** 红包零钱服务 */
    public static String HOST_RED_PACKET;
    /** 红包服务的用户token */
    public static String RED_PACKET_TOKEN;
    /** 是否合作方（代理） */
    public static String NO_AGENT;
    /** 二维码名片分享页，后接宗亲Id */
    public static String BUSINESS_CARD_SHARE_NEW;
    /** 是否族谱会员 */
    public static String IS_MEMBER;
    /** 会员账单 */
    public static String ORDER_BILL;
    public static String NEWS_CONTRIBUTE;
    public static String NEWS_SEARCH;
    public static String NEWS_MORE;
    public static String CLAN_HOME;
    public static String CLAN_GONGDEBANG;
    public static String SHOPPING_MALL;
    public static String COMPILATION;
    /**
     * Ends in a bare question mark, as do RESOURCE_SHARING_MAP and SHARE_ELECTRONIC. The caller
     * appends the whole query starting with its first key, e.g. clanId=12 and not &clanId=12.
     */
    public static String Editing_spectrum_sharing;
    /** 姓氏地图分享页 */
    public static String RESOURCE_SHARING_MAP;
    /** 族谱账号搜索 */
    public static String GENEALOGY_ACCOUNT_SEARCH;
    /** 合作方平台：代理列表、下级代理详情与停用、添加下级代理、族谱详情与停用、税费平台费、申请新族谱 */
    public static String PROXY_LIST;
    /**
     * Like PROXY_LIST, these partner-platform entries are complete .do URLs in the genealogy
     * module and take no further path.
     */
    public static String AGENT_DETAILS;
    public static String DISABLE_PROXY;
    public static String ADD_PROXY;
    public static String GENEALOGY_DETAILS;
    public static String DISABLE_GENEALOGY;
    public static String REQUEST_PLATFORM_EXCHANGE;
    public static String Apply_New_Genealogy;
    /** 电子谱（族谱树、人物卡片、关联、修谱、设置）接口与页面 */
    public static String DETECTION;
    /**
     * Every field declared from DETECTION to SHARE_ELECTRONIC is a .do endpoint under
     * cn_xc_genealogy/app/electronic/ at the current base. The exceptions are
     * ELECTRONIC_USE_TUTORIAL and SHARE_ELECTRONIC, which point at web pages.
     */
    public static String QUERY_ELECTRONIC_SPECTRUM;
    public static String GET_DIRECTORY;
    public static String GET_CUSTOM_CONTENT;
    public static String SEARCH_BY_NAME;
    public static String DELETE;
    public static String CULL_ASSOCIATION;
    public static String DETACH_ASSOCIATION;
    public static String DETECTING_MOTHER;
    public static String SAVE_MEMBER;
    public static String SAVE_GENEALOGY_MEMBER;
    public static String ASSOCIATION;
    public static String ELECTRONIC_HANG;
    public static String ELECTRONIC_HANG_PASSWORD;
    public static String QUERY_INFORMATION_SECRET;
    public static String GENEALOGY_CARD;
    public static String STATISTICS;
    public static String AGENT_ENTRY_COLLECTION;
    public static String DRAFT_PAPER_ASSOCIATION;
    public static String DRAFT_PAPER_CULL;
    public static String DRAFT_PAPER_DISCONNECT;
    public static String DRAFT_PAPER_IS;
    public static String DRAFT_PAPER_SEARCH;
    public static String ENTER_GENEALOGY;
    public static String GENEALOGY_DELETION;
    public static String GENEALOGY_IMPORT;
    public static String GENEALOGY_MOTHER_SEARCH;
    public static String GENERAL_QUERY;
    public static String IS_FIRST;
    public static String IS_ORGANIZER;
    public static String OFFICIAL_ENTER_CULL;
    public static String OFFICIAL_ENTER_GENEALOGY;
    public static String QUERY_GENEALOGY;
    /** 总谱信息（分享标题）、族谱目录网址、打印参数与生成吊线谱 */
    public static String SET_CUSTOM_CONTENT;
    public static String SET_DIRECTORY;
    public static String PRINT_PARAMETERS;
    public static String PRINT_GENEALOGY;
    public static String STRING_SETTINGS_QUERY;
    public static String SUBMIT_PRIVACY_SETTINGS;
    public static String ELECTRONIC_USE_TUTORIAL;
    public static String SHARE_ELECTRONIC;

    static {
        // Runs once when the class is first used, so every address field is filled without an
        // explicit setHost call. The default base uses the numeric loopback address, whereas
        // NWW_HOST names localhost.
        setHost("http://127.0.0.1:" + PORT + "/");
    }

    /**
     * 切换域名：所有地址随之改变
     */
    public static void setHost(String host) {
        HOST = host;
        // HOST, HOST2 and HOST_SUBMIT hold the same base; they are separate fields reassigned
        // together here.
        HOST2 = host;
        HOST_SUBMIT = host;
        DOWNLOAD_IMAGE = host + "files/";
        MARKET_APK_URL = host + "files/market.apk";
        DOMAIN_NAME_DETECTION = host + "check.do";
        HOST_WEB_PAGE = host + "web/";
        HOST_PORTAL = host + "portal/";
        HOST_USER = host + "cn_xc_user/";
        HOST_FINANCIAL = host + "cn_xc_wallet/";
        HOST_UPDATE = host + "cn_xc_update/";
        HOST_NEWS = host + "cn_xc_news/";
        APK_DOWNLOAD_URL = host + "app?clanId=";
        HOME_MALL = host + "cn_xc_mall/";
        HOST_RED_PACKET = host + "cn_xc_redpacket/";
        // Lies in the wallet module, not under HOST_RED_PACKET. It is spelled out from host
        // instead of joined to HOST_FINANCIAL, which yields the same prefix.
        RED_PACKET_TOKEN = host + "cn_xc_wallet/app/redPacketToken.do";
        NO_AGENT = host + "cn_xc_genealogy/app/noAgent.do";
        BUSINESS_CARD_SHARE_NEW = host + "web/businessCardShare?clanId=";
        // Built from HOME_MALL, which is assigned earlier in this method. Moved above that
        // assignment, these two would use the previous base. On the first call that base is null,
        // giving nullapp/isMember.do.
        IS_MEMBER = HOME_MALL + "app/isMember.do";
        ORDER_BILL = HOME_MALL + "app/orderBill.do";
        NEWS_CONTRIBUTE = host + "web/contribute?clanId=";
        NEWS_SEARCH = host + "web/newsSearch?clanId=";
        NEWS_MORE = host + "web/newsMore?clanId=";
        CLAN_HOME = host + "web/clanHome?clanId=";
        CLAN_GONGDEBANG = host + "web/gongdebang?clanId=";
        SHOPPING_MALL = host + "web/mall?token=";
        COMPILATION = host + "web/compilation";
        Editing_spectrum_sharing = host + "web/spectrumShare?";
        RESOURCE_SHARING_MAP = host + "web/resourceMap?";
        GENEALOGY_ACCOUNT_SEARCH = host + "cn_xc_genealogy/app/accountSearch.do";
        PROXY_LIST = host + "cn_xc_genealogy/app/proxyList.do";
        AGENT_DETAILS = host + "cn_xc_genealogy/app/agentDetails.do";
        DISABLE_PROXY = host + "cn_xc_genealogy/app/disableProxy.do";
        ADD_PROXY = host + "cn_xc_genealogy/app/addProxy.do";
        GENEALOGY_DETAILS = host + "cn_xc_genealogy/app/genealogyDetails.do";
        DISABLE_GENEALOGY = host + "cn_xc_genealogy/app/disableGenealogy.do";
        REQUEST_PLATFORM_EXCHANGE = host + "cn_xc_genealogy/app/platformExchange.do";
        Apply_New_Genealogy = host + "cn_xc_genealogy/app/applyNewGenealogy.do";
        DETECTION = host + "cn_xc_genealogy/app/electronic/detection.do";
        QUERY_ELECTRONIC_SPECTRUM = host + "cn_xc_genealogy/app/electronic/querySpectrum.do";
        GET_DIRECTORY = host + "cn_xc_genealogy/app/electronic/getDirectory.do";
        GET_CUSTOM_CONTENT = host + "cn_xc_genealogy/app/electronic/getCustomContent.do";
        SEARCH_BY_NAME = host + "cn_xc_genealogy/app/electronic/searchByName.do";
        DELETE = host + "cn_xc_genealogy/app/electronic/delete.do";
        CULL_ASSOCIATION = host + "cn_xc_genealogy/app/electronic/cullAssociation.do";
        DETACH_ASSOCIATION = host + "cn_xc_genealogy/app/electronic/detachAssociation.do";
        DETECTING_MOTHER = host + "cn_xc_genealogy/app/electronic/detectingMother.do";
        SAVE_MEMBER = host + "cn_xc_genealogy/app/electronic/saveMember.do";
        SAVE_GENEALOGY_MEMBER = host + "cn_xc_genealogy/app/electronic/saveGenealogyMember.do";
        ASSOCIATION = host + "cn_xc_genealogy/app/electronic/association.do";
        ELECTRONIC_HANG = host + "cn_xc_genealogy/app/electronic/electronicHang.do";
        ELECTRONIC_HANG_PASSWORD = host + "cn_xc_genealogy/app/electronic/electronicHangPassword.do";
        QUERY_INFORMATION_SECRET = host + "cn_xc_genealogy/app/electronic/queryInformationSecret.do";
        GENEALOGY_CARD = host + "cn_xc_genealogy/app/electronic/genealogyCard.do";
        STATISTICS = host + "cn_xc_genealogy/app/electronic/statistics.do";
        AGENT_ENTRY_COLLECTION = host + "cn_xc_genealogy/app/electronic/agentEntryCollection.do";
        DRAFT_PAPER_ASSOCIATION = host + "cn_xc_genealogy/app/electronic/draftPaperAssociation.do";
        DRAFT_PAPER_CULL = host + "cn_xc_genealogy/app/electronic/draftPaperCull.do";
        DRAFT_PAPER_DISCONNECT = host + "cn_xc_genealogy/app/electronic/draftPaperDisconnect.do";
        DRAFT_PAPER_IS = host + "cn_xc_genealogy/app/electronic/draftPaperIs.do";
        DRAFT_PAPER_SEARCH = host + "cn_xc_genealogy/app/electronic/draftPaperSearch.do";
        ENTER_GENEALOGY = host + "cn_xc_genealogy/app/electronic/enterGenealogy.do";
        GENEALOGY_DELETION = host + "cn_xc_genealogy/app/electronic/genealogyDeletion.do";
        GENEALOGY_IMPORT = host + "cn_xc_genealogy/app/electronic/genealogyImport.do";
        GENEALOGY_MOTHER_SEARCH = host + "cn_xc_genealogy/app/electronic/genealogyMotherSearch.do";
        GENERAL_QUERY = host + "cn_xc_genealogy/app/electronic/generalQuery.do";
        IS_FIRST = host + "cn_xc_genealogy/app/electronic/isFirst.do";
        IS_ORGANIZER = host + "cn_xc_genealogy/app/electronic/isOrganizer.do";
        OFFICIAL_ENTER_CULL = host + "cn_xc_genealogy/app/electronic/officialEnterCull.do";
        OFFICIAL_ENTER_GENEALOGY = host + "cn_xc_genealogy/app/electronic/officialEnterGenealogy.do";
        QUERY_GENEALOGY = host + "cn_xc_genealogy/app/electronic/queryGenealogy.do";
        STRING_SETTINGS_QUERY = host + "cn_xc_genealogy/app/electronic/stringSettingsQuery.do";
        SET_CUSTOM_CONTENT = host + "cn_xc_genealogy/app/electronic/setCustomContent.do";
        SET_DIRECTORY = host + "cn_xc_genealogy/app/electronic/setDirectory.do";
        PRINT_PARAMETERS = host + "cn_xc_genealogy/app/electronic/printParameters.do";
        PRINT_GENEALOGY = host + "cn_xc_genealogy/app/electronic/printGenealogy.do";
        SUBMIT_PRIVACY_SETTINGS = host + "cn_xc_genealogy/app/electronic/submitPrivacySettings.do";
        ELECTRONIC_USE_TUTORIAL = host + "web/electronicTutorial";
        SHARE_ELECTRONIC = host + "web/electronicShare?";
    }

    /** 下载的完整安装包与增量包 */
    public static final String UPDATE_APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/five_eight_four/update.apk";
    /**
     * Both paths are fixed at class load from the primary external storage directory and share the
     * five_eight_four folder, which is not created here.
     */
    public static final String PATCH_PATH = Environment.getExternalStorageDirectory().getPath() + "/five_eight_four/update.patch";

    public static String URL(String module, String path) {
        return HOST + module + path;
    }

    /**
     * Module prefixes for URL(); each ends in a slash so the relative app/ paths below join
     * cleanly. MODULE_CHAT, MODULE_CAST and MODULE_PLAYER have no host field above, so their paths
     * are joined through URL() or HOST plus the prefix.
     */
    public static final String MODULE_USER = "cn_xc_user/";
    public static final String MODULE_CLAN = "cn_xc_genealogy/";
    public static final String MODULE_NEWS = "cn_xc_news/";
    public static final String MODULE_CHAT = "cn_xc_chat/";
    public static final String MODULE_FINANCIAL = "cn_xc_wallet/";
    public static final String MODULE_CAST = "cn_xc_cast/";
    public static final String MODULE_MALL = "cn_xc_mall/";
    public static final String MODULE_PLAYER = "cn_xc_player/";

    // MODULE_USER
    public static final String LOGIN = "app/login.do";
    /**
     * Paths from here to SEARCH_MEMBER go after MODULE_USER. Most are .do endpoints;
     * ADVICE_FEEDBACK is a web page path.
     */
    public static final String UMENG_LONGIN = "app/umengLogin.do";
    public static final String REGISTER = "app/register.do";
    public static final String REGISTER_CODE = "app/registerCode.do";
    public static final String REGISTER_BY_EMAIL = "app/registerByEmail.do";
    public static final String CHECK_CODE = "app/checkCode.do";
    public static final String RESET_PASSWORD = "app/resetPassword.do";
    public static final String UPDATE_TOKEN = "app/updateToken.do";
    public static final String USER_INFO = "app/userInfo.do";
    public static final String CHECK_USER_INFO = "app/checkUserInfo.do";
    public static final String FIND_USER = "app/findUser.do";
    public static final String FINDUSERNAME = "app/findUserName.do";
    public static final String BIND_PHONE = "app/bindPhone.do";
    public static final String CHECK_IF_BIND_PHONE = "app/checkIfBindPhone.do";
    public static final String SET_SHOW_STYLE = "app/setShowStyle.do";
    public static final String CHECK_SETTED_SHOW_STYLE = "app/checkShowStyle.do";
    public static final String GET_UNIT_JOB = "app/getUnitJob.do";
    public static final String ADD_UNIT_JOB = "app/addUnitJob.do";
    public static final String ACTIVITY_CREATE = "app/createActivity.do";
    /** 自己创办和参与的活动 */
    public static final String ACTIVITY_RECORD = "app/activityRecord.do";
    public static final String BUSINESS_CARD_LIST = "app/businessCardList.do";
    public static final String CHECK_UP_QR_CODE = "app/checkUpQrCode.do";
    public static final String UPLOAD_QR_CODE = "app/uploadQrCode.do";
    public static final String VERTIFY_CASHOUT_PASSWORD = "app/verifyCashOutPassword.do";
    public static final String ADVICE_FEEDBACK = "web/feedback";
    public static final String SECRECY_SETTINGS = "app/secrecySettings.do";
    public static final String GET_BINDED_PHONE = "app/getBindedPhone.do";
    public static final String CHANGE_PASSWORD = "app/changePassword.do";
    public static final String BUSINESS_CARD = "app/businessCard.do";
    public static final String BUSINESS_CARD_NEW = "app/businessCardNew.do";
    public static final String INVITE_CODE = "app/inviteCode.do";
    public static final String INVITE_SUCCESS_COUNT = "app/inviteSuccessCount.do";
    public static final String SEARCH_MEMBER = "app/searchMember.do";

    // after HOST_UPDATE
    public static final String GET_NEW_VERSION = "app/getNewVersion.do";
    /**
     * These go after HOST_UPDATE. No MODULE_ constant exists for that module, so HOST_UPDATE +
     * GET_NEW_VERSION is the direct way to build the URL.
     */
    public static final String GET_APK_MD5 = "app/getApkMd5.do";

    // MODULE_CHAT
    public static final String ADD_FRIEND = "app/addFriend.do";
    /**
     * Chat paths join after MODULE_CHAT, so URL(MODULE_CHAT, FRIEND_LIST) ends in
     * cn_xc_chat/app/friendList.do.
     */
    public static final String CHECK_PASS = "app/checkPass.do";
    public static final String DELETE_FRIEND = "app/deleteFriend.do";
    public static final String GET_USER_INFO = "app/getUserInfo.do";
    public static final String IS_FRIEND = "app/isFriend.do";
    public static final String SEE_USER_INFO = "app/seeUserInfo.do";
    public static final String SET_REMARK = "app/setRemark.do";
    public static final String GET_ASSOCIATION = "app/getAssociation.do";
    public static final String GET_CONSUME_HISTORY = "app/getConsumeHistory.do";
    public static final String GET_CASH_OUT = "app/getCashOut.do";
    public static final String ALL_DYNAMIC = "app/allDynamic.do";
    public static final String PUBLISH_DYNAMIC = "app/publishDynamic.do";
    public static final String DELETE_DYNAMIC = "app/deleteDynamic.do";
    public static final String CONTACTS_BY_NAME = "app/contactsByName.do";
    public static final String CONTACT_IS_SEND = "app/contactIsSend.do";
    public static final String UPDATE_SEND_RECORD = "app/updateSendRecord.do";
    public static final String RONG_IM_TOKEN = "app/rongIMToken.do";
    public static final String SEARCH_FRIEND = "app/searchFriend.do";
    public static final String FRIEND_LIST = "app/friendList.do";
    public static final String GETREMARK = "app/getRemark.do";
    public static final String ADD_APPLY_LIST = "app/addApplyList.do";
    public static final String GET_RECOMMEND = "app/getRecommend.do";
    public static final String PHONE_CONTACTS = "app/phoneContacts.do";
    public static final String GROUP_LIST = "app/groupList.do";
    public static final String GROUP_INFO = "app/groupInfo.do";
    public static final String USER_GROUP_INFO = "app/userGroupInfo.do";
    public static final String GROUPMEMBER = "app/groupMember.do";
    public static final String CHECKKING = "app/checkKing.do";
    public static final String GREATE_GROUP = "app/createGroup.do";
    public static final String CHANGE_GROUP_NAME = "app/changeGroupName.do";
    public static final String CHANGE_GROUP_COLLECT = "app/changeGroupCollect.do";
    public static final String JOINGROUP = "app/joinGroup.do";
    public static final String JOINGROUPBATCH = "app/joinGroupBatch.do";
    public static final String QUITGROUP = "app/quitGroup.do";
    public static final String QUITGROUPBATCH = "app/quitGroupBatch.do";
    public static final String DISMISS_GROUP = "app/dismissGroup.do";

    // MODULE_CLAN
    public static final String ADD_FRIEND_SHOW_ZUPU = "app/addFriendShowZupu.do";
    /**
     * Genealogy paths: URL(MODULE_CLAN, ...) yields the same cn_xc_genealogy/ prefix that setHost
     * writes out by hand for the electronic endpoints.
     */
    public static final String GONGDE_ZHISHU = "app/gongdeZhishu.do";
    public static final String ADD_RULE_OF_SHOW_GDB = "app/addRuleOfShowGdb.do";
    public static final String GET_RULE_OF_SHOW_GDB = "app/getRuleOfShowGdb.do";
    public static final String GET_GDB_DATA = "app/getGdbData.do";
    public static final String GET_GDB_NEAR_PEOPOE_DATA = "app/getGdbNearPeople.do";
    public static final String GONGDE_BANGDAN = "app/gongdeBangdan.do";
    public static final String GONGDE_SHARE = "app/gongdeShare.do";
    public static final String GONGDE_MINE_SHARE = "app/gongdeMineShare.do";
    public static final String BIND_ZUPU_INFO = "app/bindZupuInfo.do";
    public static final String DONATE_TYPE = "app/donateType.do";
    public static final String COMMIT_DONATE = "app/commitDonate.do";
    public static final String GET_GDB_LIST = "app/getGdbList.do";
    public static final String GET_GDB_DETAIL = "app/getGdbDetail.do";
    public static final String GET_BOOKKEEPER_DETAIL = "app/getBookkeeperDetail.do";
    public static final String DIANZIPU_SEARCH = "app/dianzipuSearch.do";
    public static final String CLAN_PERSONAL_INFO = "app/clanPersonalInfo.do";
    public static final String CLAN_UPDATE_INFO = "app/clanUpdateInfo.do";
    public static final String CLAN_UPDATE_PHOTO_OR_ADDRESS = "app/clanUpdatePhotoOrAddress.do";
    public static final String DEFAULT_WORSHIP_PEOPLE = "app/defaultWorshipPeople.do";
    public static final String SAVE_BUY_RECORD = "app/saveBuyRecord.do";
    public static final String BUY_ORATION = "app/buyOration.do";
    public static final String CHANGE_ORATION = "app/changeOration.do";
    public static final String WORSHIP_RECORD = "app/worshipRecord.do";
    public static final String MY_WORSHIP_RECORD = "app/myWorshipRecord.do";
    public static final String WORSHIP_DETAIL_RECORD = "app/worshipDetailRecord.do";
    public static final String XINGSHI_STORE_LIST = "app/xingshiStoreList.do";
    public static final String XINGSHI_STORE_LIST_SEARCH = "app/xingshiStoreListSearch.do";
    public static final String CLAN_MAP_BY_ID = "app/clanMapById.do";
    public static final String STORE_TYPE = "app/storeType.do";
    public static final String STORE_DETAILS = "app/storeDetails.do";
    public static final String CHANGE_STORE_ADDRESS = "app/changeStoreAddress.do";
    public static final String UPLOAD_STORE_INFO = "app/uploadStoreInfo.do";
    public static final String CLAN_MAP_EDIT_STORE = "app/clanMapEditStore.do";
    public static final String CLAN_EDIT_ZUPU = "app/clanEditZupu.do";

    // MODULE_MALL
    public static final String OBLATION_TYPE = "app/oblationType.do";
    /**
     * Offering paths go after MODULE_MALL or the equal HOME_MALL base.
     */
    public static final String OBLATION_DETAILS = "app/oblationDetails.do";
    public static final String OBLATION_SCREEN_DATA = "app/oblationScreenData.do";
    public static final String OBLATION_ORATION_PRICE = "app/orationPrice.do";
    public static final String OBLATION_MUSIC_LIST = "app/musicList.do";
    public static final String OBLATION_GIF_MUSIC = "app/gifMusic.do";

    // MODULE_PLAYER
    public static final String IS_HAVE_USER = "app/isHaveUser.do";

    // MODULE_NEWS
    public static final String NEWS_TYPE = "app/newsType.do";
    /**
     * News paths join after MODULE_NEWS or HOST_NEWS, which hold the same module string.
     */
    public static final String NEWS_BANNER = "app/newsBanner.do";
    public static final String NEWS_GET_MORE = "app/newsGetMore.do";
    public static final String COUNT_TOP_RANK = "app/countTopRank.do";
    /** 是否广告主 */
    public static final String IF_ADVERTISER = "app/ifAdvertiser.do";
    public static final String NEWS_MY_ARTICLE = "app/myArticle.do";
    public static final String NEWS_FRIEND_ARTICLE = "app/friendArticle.do";
    public static final String NEWS_DELETE_ARTICLE = "app/deleteArticle.do";
    public static final String NEWS_SHARE_DATA = "app/shareData.do";
    public static final String SAVE_SHARE_RECORD = "app/saveShareRecord.do";
    public static final String WEB_ARTICLE_COUNT = "app/articleCount.do";
    public static final String PROVINCE_LIST = "app/provinceList.do";
    public static final String CITY_LIST = "app/cityList.do";
    public static final String BRIEF_KEYWORDS = "app/briefKeywords.do";
    public static final String CREATE_DATA_FOR_BRIEF = "app/createDataForBrief.do";
    public static final String SEARCH_NEWS_FOR_BRIEF = "app/searchNewsForBrief.do";
    public static final String CREATE_BRIEF = "app/createBrief.do";
    /**
     * Ends in path=, so the caller appends the image path; nothing here URL-encodes it.
     */
    public static final String NEWS_DOWNLOAD_IMG = "app/downloadImg.do?path=";
    public static final String NEWS_BGM = "app/newsBgm.do";
    public static final String GET_INFO_ADD_TO_CAST = "app/getInfoAddToCast.do";
    public static final String SEARCH_NEWS = "app/searchNews.do";
    public static final String NEWS_SORT = "app/newsSort.do";
    public static final String COUNT_MY_INFO = "app/countMyInfo.do";
    public static final String COUNT_RANK = "app/countRank.do";
    public static final String COUNT_READ = "app/countRead.do";
    public static final String COUNT_LIKE = "app/countLike.do";

    // MODULE_CAST
    public static final String COMMIT_DATA_FOR_CAST = "app/commitDataForCast.do";
    public static final String UPDATE_DATE_FOR_GDB = "app/updateDataForGdb.do";

    // MODULE_FINANCIAL
    public static final String RED_PACKET_URL = "app/redPacket.do";
    /**
     * These red-packet paths go after MODULE_FINANCIAL, not after HOST_RED_PACKET, which the paths
     * further down use.
     */
    public static final String RED_PACKET_ISABLE = "app/redPacketIsAble.do";
    public static final String RED_PACKET_SAVE_RECORD = "app/redPacketSaveRecord.do";
    /** 赏金记录 */
    public static final String RP_RECORD = "app/redPacketRecord.do";
    /** 红包接口签名所用的共享串，服务器以同一串验签 */
    public static final String RED_PACKET_SECKEY = "five_eight_four";

    // after HOME_MALL
    public static final String CHECK_IF_CASH_OUT = "app/checkIfCashOut.do";
    /** 二维码名片是否长期有效 */
    public static final String SHOE_CODE_STATE = "app/showCodeState.do";
    // after HOST_RED_PACKET
    public static final String CHANGE_BALANCE = "app/changeBalance.do";
    public static final String SHOP_USER_INFO = "app/shopUserInfo.do";
    // after HOST_NEWS
    public static final String PERSONAL_INFO_STYLE = "web/personalInfoStyle";
    public static final String CASH_OUT = "app/cashOut.do";
    public static final String CASH_OUT_HISTORY = "app/cashOutHistory.do";

    // web pages, after HOST_WEB_PAGE / HOST_PORTAL / HOST_FINANCIAL / HOME_MALL; the token follows
    public static final String PERSONAL_DETAILS = "personalDetails?token=";
    /**
     * These page paths have no leading slash and end in token=. So HOST_WEB_PAGE +
     * PERSONAL_DETAILS followed by the token gives .../web/personalDetails?token= and then the
     * token.
     */
    public static final String EXCHANGE_BUSINESS_CARD = "businessCard?token=";
    public static final String WRITEUSERINFO = "writeUserInfo?token=";
    public static final String SEARCH_RESOURCE = "searchResource?token=";
    /**
     * AGREEMENT and HOME_PAGE take no query, so nothing is appended after them.
     */
    public static final String AGREEMENT = "agreement";
    public static final String HOME_PAGE = "homePage";
    /**
     * INTEGRAL, BANK_FUND and LOTTERY already carry the web/ segment, so they join to a module
     * base such as HOST_FINANCIAL. Joined to HOST_WEB_PAGE, which ends in web/, they would give
     * web/web/.
     */
    public static final String INTEGRAL = "web/integral?token=";
    /** 壹元基金，after HOST_FINANCIAL */
    public static final String BANK_FUND = "web/bankFund?token=";
    public static final String LOTTERY = "web/lottery?token=";
}
