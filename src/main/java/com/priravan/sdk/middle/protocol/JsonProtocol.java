/*
 * Base for the SDK's JSON requests. request() builds an envelope with fixed service fields, a
 * header block from CPInfo and version data, and a device block. It then wraps the subclass-filled
 * params, set in creatDataJson, with the user ID and channel, encrypts that with Des3Util using
 * the CP secret, and posts it through HttpEngine to getHeaderUrl() + getURL(). The reply's code
 * and msg are stored, and its data field is decrypted with the same secret and passed to
 * onResponse, whose result becomes getData(). An instance keeps the results of its last call, so
 * the getters are read after request() returns.
 */
package com.priravan.sdk.middle.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.priravan.sdk.middle.manage.CPInfo;
import com.priravan.sdk.middle.manage.DataControl;
import com.priravan.sdk.middle.sdk.net.HttpEngine;
import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.LogUtils;
import com.priravan.sdk.middle.util.SysUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议类
 */
public abstract class JsonProtocol<T> {
    protected static final String TAG = "JsonProtocol";
    private static final String SERVICEID = "serviceId";
    private static final String SERVICEVERSION = "serviceVersion";
    private static final String SERVICETYPE = "serviceType";
    private static final String HEADER = "header";
    private static final String DEVICE = "device";
    private static final String PARAMS = "params";


    // head
    private static final String APPKEY = "appkey";
    private static final String VER = "ver";
    private static final String VERCODE = "vercode";
    private static final String PACKAGENAME = "packagename";
    private static final String APPVER = "appver";
    private static final String APPVERCODE = "appvercode";
    // device
    private static final String DEVICEID = "deviceid";
    private static final String DEVICETYPE = "devicetype";
    private static final String OS = "os";
    private static final String OSVER = "osver";
    private static final String NETTYPE = "nettype";
    private static final String NETSERVER = "netserver";
    private static final String SCREEN = "screen";
    private static final String MAC = "mac";
    private static final String IMSI = "imsi";
    private static final String ABI = "abi";
    // response
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String TIME = "time";
    public static final String MDATA = "data";
    // msg
    private static final String DATA = "data";
    public static final String UID = "cUid";
    private static final String APP_CHANNEL = "cAppchannel";
    private static final String SID = "sid";
    protected CPInfo mCPInfo;
    protected JSONObject mResponse;
    private T mData;
    /**
     * Stays empty unless set from the reply msg or from the network error text.
     */
    private String mCodeDesc = "";
    /**
     * Stays -1 until a reply code is parsed. -1 is also what request() returns when CP info is
     * missing, the network is off, or something throws before a code is read on a first call.
     */
    public int mCode = -1;
    private String mTime;
    public Context mContext;

    public JsonProtocol(Context context, CPInfo cpInfo) {
        this.mContext = context;
        this.mCPInfo = cpInfo;
    }

    /**
     * 获取返回的错误信息
     * 
     * @return
     */
    public String getCodeDesc() {
        return mCodeDesc;
    }

    /**
     * 获取返回的错误码
     * 
     * @return
     */
    public int getCode() {
        return mCode;
    }

    /**
     * 获取返回的时间参数
     * 
     * @return
     */
    public String getTime() {
        return mTime;
    }

    /**
     * 获取返回的数据信息
     * 
     * @return
     */
    public T getData() {
        return mData;
    }

    /**
     * 请求接口方法
     */
    public int request() {
        // Header and device go in as plain JSON, while the msg block is stored under data only
        // after encryption. If any step throws, the exception is logged and the current mCode is
        // returned.
        JSONObject reqJson = new JSONObject();

        try {
            reqJson.put(SERVICEID, "022");
            reqJson.put(SERVICEVERSION, "1");
            reqJson.put(SERVICETYPE, "sdk4.0");
            reqJson.put(HEADER, getHeadJson());
            reqJson.put(DEVICE, getDeviceJson());
            String msg = getMsgJson().toString();

            // The same CP secret is used later in executePost to decrypt the reply's data field.
            String desmsg = Des3Util.encrypt(msg, mCPInfo.getSecret());
            reqJson.put(MDATA, desmsg);
            mCode = executePost(reqJson);

        } catch (Exception e) {
            LogUtils.e("", e);
        }
        return mCode;
    }

    /**
     * 获取有效数据
     * 
     * @return
     */
    protected JSONObject getMsgJson() {
        // params holds only what the subclass writes in creatDataJson. Any exception while adding
        // the uid, channel or params is ignored, so the returned object may lack those keys.
        JSONObject msgJson = new JSONObject();
        JSONObject reqJson = new JSONObject();
        creatDataJson(reqJson);
        try {
            // data-cUid
            msgJson.put(UID, DataControl.getInstance(mContext).getUid());

            // data-cAppchannel
            msgJson.put(APP_CHANNEL, SysUtils.getAzAppChannel(mContext));
            // data-params
            msgJson.put(PARAMS, reqJson);
        } catch (Exception e) {
        }
        LogUtils.e("请求参数     ：" + msgJson);
        return msgJson;
    }

    /**
     * 填充数据参数
     * 
     * @param json
     */
    protected abstract void creatDataJson(JSONObject json);

    public String getDeviceLable() {
        return DEVICE;
    }

    /**
     * 获取header里面的数据
     * 
     * @return
     */
    public JSONObject getHeadJson() {
        JSONObject headJson = new JSONObject();
        try {
            headJson.put(APPKEY, mCPInfo.getAppKey());
            headJson.put(VER, SysUtils.getVersionName());
            headJson.put(VERCODE, SysUtils.getVersion());
            // packagename is always sent as an empty string.
            headJson.put(PACKAGENAME, "");
            headJson.put(APPVER, SysUtils.getAppVersionName(mContext));
            headJson.put(APPVERCODE, SysUtils.getAppVersionCode(mContext));
        } catch (JSONException e) {
            LogUtils.e("", e);
            // A null header makes request() store no header entry, since JSONObject.put with a
            // null value removes the key.
            headJson = null;
        }
        return headJson;
    }

    /**
     * 获取device里面的数据
     * 
     * @return
     */
    protected JSONObject getDeviceJson() {
        // On a JSONException this returns whatever device fields were filled before the failure.
        JSONObject headJson = new JSONObject();
        try {
            headJson.put(DEVICEID, SysUtils.getIMEI(mContext));
            headJson.put(OS, "android");
            headJson.put(OSVER, Build.VERSION.RELEASE);
            headJson.put(NETTYPE, SysUtils.getNetType(mContext));
            headJson.put(NETSERVER, SysUtils.getNetOP(mContext));
            headJson.put(SCREEN, SysUtils.getScreenSize(mContext));
            headJson.put(MAC, SysUtils.getMAC(mContext));
            headJson.put(IMSI, SysUtils.getIMSI(mContext));
            headJson.put(ABI, SysUtils.getABI());
            headJson.put(DEVICETYPE, SysUtils.getDeviceInfo(mContext));
        } catch (JSONException e) {
            LogUtils.e("", e);

        }
        return headJson;
    }

    /**
     * 通过协议里面的请求方法进行访问
     * 
     * @param reqJson
     * @return
     * @throws JSONException
     */
    protected int executePost(JSONObject reqJson) throws JSONException {
        // Returns -1 before any network use when CP info is missing or the network is off. Only
        // the network case sets a message.
        if (mCPInfo == null) {
            return -1;
        }

        if (SysUtils.isNetworkDisabled(mContext)) {
            mCodeDesc = "网络连接异常，请稍后重试";
            return -1;
        }

        HttpEngine engine = HttpEngine.getInstance(mContext);
        // The full address is the base from getHeaderUrl with getURL appended, for example the pay
        // address + "decryption" for an order.
        String res = engine.executePost(reqJson.toString(), mCPInfo.getAppKey(),
                mCPInfo.getSecret(), getHeaderUrl() + getURL());
        if (!TextUtils.isEmpty(res)) {
            mResponse = new JSONObject(res);
            // optInt gives 0 when code is missing or not numeric, so a reply without a code reads
            // as 0.
            mCode = mResponse.optInt(CODE);
            mCodeDesc = mResponse.optString(MSG);

            String mdata = mResponse.optString(MDATA);
            // Decryption runs only when data is present, and onResponse runs only when the
            // decrypted text is non-empty. On any error it is logged and mData keeps its earlier
            // value, null at first.
            if (!TextUtils.isEmpty(mdata)) {
                try {
                    String data = Des3Util.decrypt(mdata, mCPInfo.getSecret());
                    LogUtils.e("用户中心 " + getURL() + "  返回数据  MSG: " + data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject msgJs = new JSONObject(data);
                        mData = onResponse(mCode, msgJs);
                    }
                    LogUtils.e("mData" + mData);
                } catch (Exception e) {
                    LogUtils.e("", e);
                }
            }

        } else {
            // An empty response sets the network error text and returns mCode unchanged, -1 on a
            // first call.
            mCodeDesc = "网络连接异常，请稍后重试";
        }
        return mCode;
    }

    /**
     * 获取请求完后的数据
     * 
     * @param code
     * @param response
     * @return
     */
    public abstract T onResponse(int code, JSONObject response);

    /**
     * 获取URL
     * 
     * @return
     */
    public abstract String getURL();

    /**
     * 获取请求头的URL
     * 
     * @return
     */
    protected abstract String getHeaderUrl();

}
