/*
 * Wraps the WeChat SDK to start an authorization request and turn its asynchronous result into
 * calls on a WXAuthCallback. The constructor creates the IWXAPI and registers it with the app ID.
 * login stores the callback, checks installation and support, and then sends a SendAuth request.
 * The result does not come back from login: WXEntryActivity receives it and passes it to
 * handleAuthResponse, which maps the error code onto the stored callback. login must therefore run
 * before handleAuthResponse, or the response is ignored.
 */
package com.zendera.dianshang;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权助手类
 * 封装微信授权相关操作
 */
public class WXAuthHelper {
    
    private static final String TAG = "WXAuthHelper";
    private static final String WX_APP_ID = "your_wechat_app_id"; // 与WXEntryActivity保持一致
    
    private Context context;
    private IWXAPI api;
    /**
     * Set by login and kept afterwards, so every later response goes to the most recent caller.
     */
    private WXAuthCallback callback;
    
    /**
     * 微信授权回调接口
     */
    public interface WXAuthCallback {
        void onSuccess(String code);
        void onError(String error);
        void onCancel();
    }
    
    public WXAuthHelper(Context context) {
        this.context = context;
        initWXAPI();
    }
    
    /**
     * 初始化微信API
     */
    private void initWXAPI() {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }
    
    /**
     * 检查微信是否已安装
     * @return 是否已安装
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }
    
    /**
     * 检查微信是否支持授权
     * @return 是否支持
     */
    public boolean isWXAppSupportAPI() {
        // Repeats the install check, so this method also returns false on its own when WeChat is
        // absent. The numeric threshold is compared against the value the SDK reports.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x21020001;
    }
    
    /**
     * 发起微信授权登录
     * @param authCallback 授权回调
     */
    public void login(WXAuthCallback authCallback) {
        this.callback = authCallback;
        
        // 检查微信是否已安装
        if (!isWXAppInstalled()) {
            if (callback != null) {
                callback.onError("微信未安装");
            }
            return;
        }
        
        // 检查微信是否支持授权
        if (!isWXAppSupportAPI()) {
            if (callback != null) {
                callback.onError("微信版本过低，不支持授权登录");
            }
            return;
        }
        
        // 构建授权请求
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";  // 获取用户信息
        // A fixed value; handleAuthResponse does not compare the response's state with it.
        req.state = "wechat_sdk_demo_test";
        
        // 发送授权请求
        boolean result = api.sendReq(req);
        Log.d(TAG, "发送微信授权请求: " + result);
        
        // A true result only means the request was handed over. The real outcome arrives later
        // through handleAuthResponse.
        if (!result && callback != null) {
            callback.onError("发送授权请求失败");
        }
    }
    
    /**
     * 处理微信授权回调
     * 这个方法由WXEntryActivity调用
     * @param response 微信授权响应
     */
    public void handleAuthResponse(SendAuth.Resp response) {
        if (callback == null) {
            return;
        }
        
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 授权成功
                String code = response.code;
                Log.d(TAG, "微信授权成功，code: " + code);
                callback.onSuccess(code);
                break;
                
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                Log.d(TAG, "用户取消微信授权");
                callback.onCancel();
                break;
                
            // A denial is reported through onCancel, the same as a user cancel, so the caller
            // cannot tell the two apart.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 授权被拒绝
                Log.d(TAG, "用户拒绝微信授权");
                callback.onCancel();
                break;
                
            // Every other code, including ones not listed here, becomes onError with the raw
            // number in its message.
            default:
                // 其他错误
                Log.e(TAG, "微信授权失败，错误码: " + response.errCode);
                callback.onError("授权失败，错误码: " + response.errCode);
                break;
        }
    }
    
    /**
     * 获取微信API实例
     * @return IWXAPI实例
     */
    public IWXAPI getWXAPI() {
        return api;
    }
    
    /**
     * 显示Toast消息
     * @param message 消息内容
     */
    private void showToast(String message) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            });
        }
    }
}
