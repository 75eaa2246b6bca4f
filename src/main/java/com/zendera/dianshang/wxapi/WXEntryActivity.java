/*
 * Receives the results WeChat sends back to the app and forwards authorization results to the
 * shared WXAuthHelper. Both onCreate and onNewIntent pass the incoming intent to handleIntent,
 * which calls onReq or onResp on this activity. onResp forwards only SendAuth responses, then
 * closes the activity whatever the response type.
 */
package com.zendera.dianshang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendera.dianshang.MainActivity;

/**
 * 微信授权回调Activity
 * 处理微信授权登录的结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    private static final String TAG = "WXEntryActivity";
    
    // 请将此处的 your_wechat_app_id 替换为您在微信开放平台申请的 AppID
    private static final String WX_APP_ID = "your_wechat_app_id";
    
    private IWXAPI api;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 初始化微信API
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest one, not the one that
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    @Override
    public void onReq(BaseReq req) {
        // 微信发起的请求，仅记录日志
        Log.d(TAG, "onReq: " + req.toString());
    }
    
    @Override
    public void onResp(BaseResp resp) {
        // 微信返回的授权结果
        Log.d(TAG, "onResp: " + resp.toString());
        
        // Only auth responses are cast to SendAuth.Resp; other response types are only logged
        // before finish.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 授权登录的回调
            handleAuthResponse((SendAuth.Resp) resp);
        }
        
        // 关闭当前Activity
        finish();
    }
    
    /**
     * 处理授权登录的回调结果
     * @param authResp 授权回调
     */
    private void handleAuthResponse(SendAuth.Resp authResp) {
        // 将授权结果传递给WXAuthHelper处理
        if (MainActivity.wxAuthHelper != null) {
            // If MainActivity has not created a helper in this process, this call is skipped and
            // the response is dropped without any callback.
            MainActivity.wxAuthHelper.handleAuthResponse(authResp);
        }
    }
}
