/*
 * Holds app-wide constants (service endpoints, storage paths, message, status and payment codes)
 * and two static helpers that build service addresses. address() lets the "soap.server" system
 * property redirect an endpoint. getHttpAddress() adds URL-encoded query parameters to a base
 * address and logs the result. The only mutable state is the public debug and openlog flags.
 */
package com.obvotix.customer.utils;

import android.net.Uri;
import android.os.Environment;

import java.util.Iterator;
import java.util.Map;

public class Common {
    /**
     * These flags are not final, so any code can change them while the app runs.
     */
    public static boolean debug = false;
    public static boolean openlog = true;//控制是否输出日志。true为输出，false为不输出。

    /**
     * Result codes are plain ints whose values overlap COMMON_TYPE0..5 and other families, so a
     * value means something only next to the family its reader compares it against.
     */
    public final static int WEBSERVICE_TYPE0 = 0;
    public final static int WEBSERVICE_TYPE1 = 1;
    public final static int WEBSERVICE_TYPE2 = 2;
    public final static int WEBSERVICE_TYPE3 = 3;
    public final static int WEBSERVICE_TYPE4 = 4;
    public final static int WEBSERVICE_TYPE5 = 5;
    public final static int WEBSERVICE_MINUSTYPE2 = -2;
    public final static int WEBSERVICE_ERROR = 99999;
    public final static int WEBSERVICE_ID_VERIFY_ERROR = -1;

    /**
     * Fixed endpoints; passing them through address() lets the soap.server property replace their
     * scheme, host and port.
     */
    public static final String SERVER_ADDRESS = "http://203.0.113.1:8820/UserClientService.asmx";
    public static final String SERVER_COMMONAPPSERVICEADDRESS = "http://203.0.113.2:8600/AppService.asmx";
    public static final String SERVER_COMMONPHONESERVICE = "http://203.0.113.1:8841/PhoneService.asmx";

    /**
     * The setting that points a named service address at another machine: the system property
     * "soap.server" (e.g. http://127.0.0.1:8600) replaces its scheme, host and port.
     */
    public static String address(String named) {
        String server = System.getProperty("soap.server");
        // The regex strips a leading http or https scheme and everything up to the first slash, so
        // only the path is appended to the property value. A named value without that prefix is
        // appended whole. With the property unset, the named value is returned unchanged.
        return server == null ? named : server + named.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * Evaluated once when the class loads, so the storage location read at that moment is kept
     * afterwards; the two temp paths below extend it with no trailing slash.
     */
    public static final String DIR_PATH = Environment
            .getExternalStorageDirectory() + "/acmeMeters/";
    public static final String UNPIC_TEMP_PATH = DIR_PATH + "unPicTemp";
    public static final String UNMIC_TEMP_PATH = DIR_PATH + "unMicTemp";

    public final static int COMMON_TYPEMINUS1 = -1;

    public final static int COMMON_TYPE0 = 0;
    public final static int COMMON_TYPE1 = 1;
    public final static int COMMON_TYPE2 = 2;
    public final static int COMMON_TYPE3 = 3;
    public final static int COMMON_TYPE4 = 4;
    public final static int COMMON_TYPE5 = 5;


    /**
     * Message codes are BASEINT plus an offset, for example SHOWPROGRESS is 123124 and ERROR is
     * 123126, which keeps them apart from the small status values. Offsets 1 to 15 are each used
     * once, and GETNOTICEINFO_FLAG sits at offset 1000.
     */
    public static final int BASEINT = 123123;

    public final static int LOAD_DATA_COMPLETE = BASEINT + 15;
    public final static int GETNOTICEINFO_FLAG = BASEINT + 1000;
    public final static int HIDEPROGRESS = BASEINT + 2;
    /**
     * A literal rather than a BASEINT offset, and larger than every offset code here.
     */
    public final static int REDIRECT_LOGIN_ACTIVITY = 9888456;
    /**
     * 附件上传类型 1是图片，2语音文件，3其他文件
     */
    public static final int UPLOADFILE_TYPE1 = 1;
    public static final int UPLOADFILE_TYPE2 = 2;
    public static final int UPLOADFILE_TYPE3 = 3;
    public static final int UPLOADFILE_TYPE4 = 4;
    public final static int NETWORK_STATE_AVAILABLE = BASEINT + 10;
    public final static int NETWORK_STATE_UNAVAILABLE = BASEINT + 11;

    public final static int SHOWPROGRESS = BASEINT + 1;
    public final static int REFRESH = BASEINT + 5;
    public final static int SUCCESS = BASEINT + 4;
    public final static int ERROR = BASEINT + 3;
    public final static int LISTVIEW_DATA_COMPLETE = BASEINT + 14;

    public final static int LVCANCEL = BASEINT + 7;

    public final static int HIDEMORE = BASEINT + 6;

    public final static int LISTVIEW_SHOWPROGRESS = BASEINT + 8;
    public final static int LISTVIEW_HIDEPROGRESS = BASEINT + 9;

    public final static int INPUT_CANNOT_EMPTY = BASEINT + 12;
    public final static int PHONE_INPUT_ERROR = BASEINT + 13;

    public final static String FAULTTYPE_EN = "FaultType";    //故障类型枚举类
    public final static String REGISTQUESTION_EN = "RegistType"; // 初次登陆注册验证类型枚举类
    public final static String FEEDBACKTYPE_EN = "FeedBackType"; // 工单反馈类型

    public final static String PAY_TYPE = "PAY_TYPE"; //购电类型
    public final static String PAY_Money = "PAY_Money"; //购电金额
    public final static String Least_Money = "Lmoney"; //最小包量
    public final static String GETNOTICEINFO = "GetNoticeInfo";
    public final static String dosage = "dosage";//购电量


    public final static String INPUT_ZIFUCHUAN = "string";
    public final static String INPUT_SHUZI = "number";

    // ////////////////////////////////读取上传文件record的任务状态标识/////////////////////////////////////////////////
    public final static int GPRSCENTER_OPERATE = 20;
    /**
     * Each task family takes its own block of ten, with OPERATE on the multiple of ten and its
     * follow-up states on the next values, so a code identifies its family among these blocks; a
     * new family needs an unused block to keep that true.
     */
    public final static int GPRSCENTER_DOWNLOAD = 21;
    public final static int GPRSCENTER_QUERY = 22;

    public final static int SMSCODE_OPERATE = 10;
    public final static int SMSCODE_DOWNLOAD = 11;
    public final static int SMSCODE_QUERY = 12;

    /**
     * TERMINALID breaks the usual order, putting DOWNLOAD at 1 before QUERY at 2.
     */
    public final static int TERMINALID_OPERATE = 0;
    public final static int TERMINALID_QUERY = 2;
    public final static int TERMINALID_DOWNLOAD = 1;

    public final static int FAMEN_OPERATE = 100;
    public final static int FAMENSTATE_CLOSE = 101;
    public final static int FAMENSTATE_OPEN = 102;
    public final static int FAMENSTATE_CHECK_FINISH = 103;

    public final static int BLUETOOTHSTATE_OPERATE = 160;
    public final static int BLUETOOTHSTATE_CLOSE = 161;
    public final static int BLUETOOTHSTATE_OPEN = 162;
    public final static int BLUETOOTHSTATE_CHECK_FINISH = 163;

    public final static int RESETTIME_OPERATE = 30;
    public final static int RESETTIME_QUERY = 31;
    public final static int RESETTIME_READTIMER = 32;

    public final static int DISHU_OPERATE = 60;
    public final static int DISHU_QUERY = 61;
    public final static int DISHU_SETTING = 62;
    public final static int DISHU__CHECK_FINISH = 63;

    public final static int TERMINALVAR_OPERATE = 70;
    public final static int TERMINALVAR_QUERY = 71;
    public final static int TERMINALVAR_SETTING = 72;
    public final static int TERMINALVAR__CHECK_FINISH = 73;

    public final static int LIULIANGBYDATE_OPERATE = 80;
    public final static int LIULIANGBYDATE_QUERY = 81;

    public final static int GUANWANGDATA_OPERATE = 90;
    public final static int GUANWANGDATA_QUERY = 91;

    public final static int WATERPRICE_OPERATE = 110;
    public final static int WATERPRICE_QUERY = 111;
    public final static int WATERPRICE_DOWNLOAD = 112;

    public final static int JIFEIMODEL_OPERATE = 130;
    public final static int JIFEIMODEL_QUERY = 131;
    public final static int JIFEIMODEL_DOWNLOAD = 132;

    public final static int RECHARGE_OPERATE = 120;
    public final static int RECHARGE_QUERY = 121;
    public final static int RECHARGE_DOWNLOAD = 122;

    public final static int DINGSHIUPLOAD_OPERATE = 140;
    public final static int DINGSHIUPLOAD_QUERY = 141;
    public final static int DINGSHIUPLOAD_DOWN_FINISH = 142;

    public final static int RESET_OPERATE = 150;
    public final static int RESET_QUERY = 151;

    public final static int SECRETKEY_OPERATE = 170;
    public final static int SECRETKEY_QUERY = 171;
    public final static int SECRETKEY_SET = 172;

    public final static int NETREGIST_OPERATE = 180;
    public final static int NETREGIST_QUERY = 181;
    public final static int NETREGIST_REGIST = 182;

    public final static int READCCID_OPERATE = 190;
    public final static int READCCID_QUERY = 191;
    public final static int READCCID_REGIST = 192;

    public final static int FROZENMONTHDATA_OPERATE = 200;
    public final static int FROZENMONTHDATA_QUERY = 201;

    /**
     * 操作
     */
    public final static int READTERMINALTIMER_OPERATE = 40;
    /**
     * 查询
     */
    public final static int READTERMINALTIMER_QUERY = 41;


    /**
     * APP版本检查信息
     */
    public final static int APP_NOT_NEED_UPDATE = 0;
    public final static int APP_NEED_UPDATE = 1;
    public final static int APP_FIND_NEW_VERSION = 2;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * PAYTYPE and PAYWAY values are not disjoint: PAYTYPE_PREPAY and PAYWAY_ZHIFUBAO are both 5,
     * so a reader must already know which kind of value it holds.
     */
    public final static int PAYTYPE_AFTERPAY = 1;// 激活后付费
    public final static int PAYTYPE_PREPAY = 5; // 库存预付费
    public final static int PAYTYPE_REMOTEPREPAY = 3;// 远程预付费
    public final static int PAYWAY_WEIXIN = 4;  //微信
    public final static int PAYWAY_ZHIFUBAO = 5;//阿里
    public final static int PAYWAY_YINLIAN = 6;  //银联

    /**
     * 抄表缴费
     */

    public final static int READTYPE_TYPE0 = 0;
    public final static int READTYPE_TYPE1 = 1;//借款
    public final static int READTYPE_TYPE3 = 3;//购电
    public final static int READTYPE_TYPE2 = 2;
    /**
     * 蓝牙状态操作
     */
    public final static int MESSAGE_STATE_CHANGE = 1;
    /**
     * These codes 1 to 5 reuse the values of COMMON_TYPE1..5 and the WEBSERVICE types, so one
     * switch over an int cannot tell these families apart.
     */
    public final static int MESSAGE_READ = 2;
    public final static int MESSAGE_WRITE = 3;
    public final static int MESSAGE_DEVICE_NAME = 4;
    public final static int MESSAGE_TOAST = 5;


    public static String getHttpAddress(String method, Map<String, Object> params) {
        // A null or empty method yields an empty string, and the check below then skips all
        // parameters.
        String url = method == null || method.equals("") ? "" : method;
        String key = null;
        int index = 0;

        // 地址为空时不拼接参数
        if (!url.equals("") && params != null && !params.isEmpty()) {
            // Parameters follow the map's iteration order, with '?' before the first and '&'
            // before later ones. Keys go in as given, non-null values are encoded with Uri.encode,
            // and a null value leaves "key=". With a LinkedHashMap {a=1, b="x y"} and method
            // "/api", the result is "/api?a=1&b=x%20y".
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                key = entry.getKey();
                if (index == 0) {
                    if (entry.getValue() != null) {
                        url = url + "?" + key + "=" + Uri.encode(String.valueOf(entry.getValue()));
                    } else {
                        url = url + "?" + key + "=";
                    }
                } else {
                    if (entry.getValue() != null) {
                        url = url + "&" + key + "=" + Uri.encode(String.valueOf(entry.getValue()));
                    } else {
                        url = url + "&" + key + "=";
                    }
                }
                index++;
            }
        }
        // The URL is logged on every call, including when it is empty.
        Logger.i("", "-------getHttpAddress------------");
        Logger.e("getHttpAddress", url);
        return url;
    }
}
