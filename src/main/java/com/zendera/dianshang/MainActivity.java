/*
 * Shows one login button that starts a WeChat authorization request and reports the outcome in a
 * status line. onCreate binds the views, then builds a WXAuthHelper in a static field, where
 * WXEntryActivity later finds it to deliver the response. A click disables the button, checks that
 * the WeChat package is present, and passes this activity to the helper as its callback. The
 * button is re-enabled only when that check fails or one of the three callback methods runs.
 */
package com.zendera.dianshang;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 登录界面Activity
 * 专注于微信授权登录功能
 */
public class MainActivity extends AppCompatActivity implements WXAuthHelper.WXAuthCallback {
    
    private static final String TAG = "MainActivity";
    
    // 界面组件
    private Button btnWechatLogin;
    private TextView tvStatus;
    
    // 微信授权助手
    public static WXAuthHelper wxAuthHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // initViews must run first because initWechatAuth writes to tvStatus and btnWechatLogin,
        // which are null until they are bound.
        initViews();
        initWechatAuth();
    }
    
    /**
     * 初始化界面组件
     */
    private void initViews() {
        btnWechatLogin = findViewById(R.id.btn_wechat_login);
        tvStatus = findViewById(R.id.tv_status);
        
        // 设置按钮点击监听
        btnWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performWechatLogin();
            }
        });
    }
    
    /**
     * 初始化微信授权状态
     */
    private void initWechatAuth() {
        // The helper is kept in the static field so that WXEntryActivity, a separate activity, can
        // reach it; the field stays null until this line runs in the current process.
        wxAuthHelper = new WXAuthHelper(this);
        // 显示提示信息
        tvStatus.setText("点击上方按钮进行微信授权登录（需要配置AppID）");
        btnWechatLogin.setEnabled(true);
    }
    
    /**
     * 执行微信授权登录
     */
    private void performWechatLogin() {
        Log.d(TAG, "开始微信授权登录");
        
        tvStatus.setText("正在跳转到微信...");
        // Disabled here to block repeat requests. After a successful send it stays disabled until
        // a callback arrives.
        btnWechatLogin.setEnabled(false);
        
        // 检查微信是否已安装
        if (!isWeChatInstalled()) {
            tvStatus.setText("微信未安装，请先安装微信客户端");
            btnWechatLogin.setEnabled(true);
            return;
        }
        
        // The helper repeats the install check and adds an SDK support check before it sends
        // anything.
        wxAuthHelper.login(this);
    }
    
    /**
     * 检查微信是否已安装
     * @return 是否已安装微信
     */
    private boolean isWeChatInstalled() {
        try {
            // getPackageInfo throws when the package is absent, and any exception is treated as
            // not installed.
            getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    // WXAuthCallback 接口实现
    @Override
    public void onSuccess(String code) {
        Log.d(TAG, "微信授权成功，code: " + code);
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it there, so the views are always updated on that thread.
        runOnUiThread(() -> {
            tvStatus.setText("授权成功！Code: " + code);
            btnWechatLogin.setEnabled(true);
            Toast.makeText(this, "微信授权成功", Toast.LENGTH_SHORT).show();
        });
    }
    
    @Override
    public void onError(String error) {
        Log.e(TAG, "微信授权失败: " + error);
        runOnUiThread(() -> {
            tvStatus.setText("授权失败: " + error);
            btnWechatLogin.setEnabled(true);
            Toast.makeText(this, "微信授权失败: " + error, Toast.LENGTH_SHORT).show();
        });
    }
    
    @Override
    public void onCancel() {
        Log.d(TAG, "用户取消微信授权");
        runOnUiThread(() -> {
            tvStatus.setText("用户取消了授权");
            btnWechatLogin.setEnabled(true);
            Toast.makeText(this, "已取消微信授权", Toast.LENGTH_SHORT).show();
        });
    }
    
    /**
     * 获取微信用户信息
     * @param code 授权码
     */
    private void getWechatUserInfo(String code) {
        Log.d(TAG, "获取微信用户信息，code: " + code);
    }
}
