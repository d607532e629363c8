/*
 * Integer result codes for requests. The positive small numbers are codes returned by the server,
 * grouped by area: 1–8 general, 11–23 users and devices, 31–33 device state, 51–52 missions, 61–66
 * duplicates, 71 messages, 101–154 ICS, then 301, 401–402 and 501–502. The negative numbers and
 * the 10000002–10000099 values are produced on the app side for local and network failures. No
 * ranges overlap, so a single int tells which side produced it.
 */
package com.valravia.intelligent.debug.utils;

/**
 * The fields are static but not final, so they are not compile-time constants. They cannot be used
 * as switch case labels; compare them with == in if statements.
 */
public class ServerErrorCode {
    // #################################################################################################################
    // 服务器返回信息
    public static int SUCCESS = 1;//请求成功
    public static int SERVER_ERROR = 2;//服务器错误
    public static int PARAM_ERROR = 3;//参数错误
    public static int NOT_INTERFACE = 4;// 接口不存在
    public static int USER_OTHER_DEVICE_LOGIN = 5;// 用户在异地登录
    public static int HAVE_NEW_APP_VERSION = 6;
    public static int DATA_EMPTY = 7;
    public static int SMS_SEND_ERROR = 8;// 短信发送错误

    // ################################################################################################################
    // APP请求服务器
    // CURL ERROR，APP返回给请求者的状态码
    public static int PARAM_VERIFY_ERROR = -1;
    public static int CHECK_TIME_ERROR = -2;
    /**
     * 10000002 through 10000007 are consecutive. 10000099 sits apart from them, so a range test on
     * the 100000xx block must extend to 99 to include it.
     */
    public static int RESP_EXCEPTION = 10000002;
    public static int UNKNOWN_HOST_EXCEPTION = 10000003;
    public static int IO_EXCEPTION = 10000004;
    public static int CONNECT_TIMEOUT_EXCEPTION = 10000005;
    public static int CONNECT_EXCEPTION = 10000006;
    public static int SOCKET_TIMEOUT_EXCEPTION = 10000007;
    public static int UNKNOWN_EXCEPTION = 10000099;

    /*************************************************************************************************************
     * 用户请求
     *************************************************************************************************************/
    public static int USER_NOT_EXIST = 11;// 用户不存在
    public static int PASSWORD_ERROR = 12;// 密码错误

    /*************************************************************************************************************
     * 直连设备请求
     *************************************************************************************************************/
    public static int MAINFRAME_NOT_EXIST = 13;// 设备不存在
    public static int NOT_MAINFRAME_ROLE = 14;// 您不具有该设备的业主权限
    public static int NOT_MAINFRAME_ADMIN = 15;// 您不具有该设备的管理员权限
    public static int NOT_MAINFRAME_SECURITY = 16;// 非法用户
    public static int TARGET_NOT_MAINFRAME_ROLE = 17;// 目标用户不具有该设备的业主权限
    public static int MAINFRAME_EXIST = 18;// 该设备已被添加
    public static int MAINFRAME_ADMIN_EXIST = 19;// 该设备已有管理员
    public static int TARGET_USER_NOT_EXIST = 20;// 您要加入的用户不存在
    public static int USER_REGISTER_EXIST = 21;
    public static int VERIFICATION_CODE_CEILING = 22;// 验证码达到上限
    public static int VERIFICATION_CODE_EROR = 23;// 验证码错误

    public static int MAINFRAME_USE_MODE_NOT_NONACTIVATED = 31;// 使用模式不是未启用状态
    public static int MAINFRAME_USE_MODE_NOT_MAINTAIN = 32;// 设备不是维护状态
    public static int MAINFRAME_LOCATION_UNKNOWN = 33;// 未获取到设备的位置

    public static int MISSION_NOT_EXIST = 51;// 任务不存在
    public static int MISSION_NOT_BELONG = 52;// 非此设备的任务

    /**
     * The duplicate codes follow the same IPC, NVR, BGM order twice: 61–63 for names and 64–66 for
     * local addresses.
     */
    public static int IPC_NAME_REPETITION = 61;
    public static int NVR_NAME_REPETITION = 62;
    public static int BGM_NAME_REPETITION = 63;
    public static int IPC_LOCAL_ADDRESS_REPETITION = 64;
    public static int NVR_LOCAL_ADDRESS_REPETITION = 65;
    public static int BGM_LOCAL_ADDRESS_REPETITION = 66;

    public static int PUSH_NOT_EXIST = 71;// 请求的消息不存在

    /*************************************************************************************************************
     * ICS控制
     *************************************************************************************************************/
    public static int ICS_NET_ERROR = 101;// ICS网络错误
    public static int ICS_IO_ERROR = 102;// ICS数据IO错误
    public static int ICS_CONN_ERROR = 103;// ICS连接错误

    /**
     * ICS codes fall in three blocks: 101–103, 111–115 and 151–154.
     */
    public static int ICS_ZONE_LIST_ERROR = 111;

    public static int ICS_ZONE_DEVICES_ERROR = 112;

    public static int ICS_DEVICE_ABILITIES_ERROR = 113;

    public static int ICS_SCENE_LIST_ERROR = 114;

    public static int ICS_SCENE_CONTEXT_ERROR = 115;

    public static int ICS_ADD_SCENE_ERROR = 151;

    public static int ICS_CHANGE_SCENE_ERROR = 152;

    public static int ICS_DEL_SCENE_ERROR = 153;

    public static int ICS_CHANGE_PWD_ERROR = 154;


    /**
     * 301, 401–402 and 501–502 start new hundreds, apart from the ICS block.
     */
    public static int AREA_NOT_EXIST = 301;

    public static int SCENE_NAME_REPETITION = 401;

    public static int SCENE_NOT_EXIST = 402;

    // 天气
    public static int WEATHER_GET_CITY_LIST = 501;

    public static int WEATHER_ADDRESS_ERROR = 502;


}
