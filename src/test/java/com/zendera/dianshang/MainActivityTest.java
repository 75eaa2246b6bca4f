/*
 * Drives MainActivity under Robolectric through a WeChat sign-in round trip. Each test starts the
 * activity, may first register a WeChat package with WeChatStandIn.install, taps the login button,
 * and then checks the status text and whether the button is enabled. WeChatStandIn.answerAuth
 * builds a reply from the last started request intent, and launching WXEntryActivity with that
 * reply updates the MainActivity that is still running. Order matters: install must come before
 * start, and answerAuth consumes the next started activity, so it must follow the tap.
 */
package com.zendera.dianshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.WeChatStandIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zendera.dianshang.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The shadow package manager and started-activity queue of this application are shared by
     * these helpers and by WeChatStandIn.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        // setup() runs create, start and resume, so the layout's views exist before the tests look
        // them up.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    private static Button button(MainActivity activity) {
        return activity.findViewById(R.id.btn_wechat_login);
    }

    /** Starts MainActivity with the stand-in WeChat at the given support level and taps the button. */
    private MainActivity tapWithWeChat(int supportApi) throws Exception {
        // Installing before start() lets the activity's setup already find the package.
        WeChatStandIn.install(app, supportApi);
        MainActivity activity = start();
        button(activity).performClick();
        return activity;
    }

    @Test
    public void startShowsLoginScreen() {
        MainActivity activity = start();
        assertEquals("点击上方按钮进行微信授权登录（需要配置AppID）", status(activity));
        assertTrue(button(activity).isEnabled());
    }

    @Test
    public void tapWithoutWeChatAsksToInstallIt() {
        // Nothing is installed here, so the tap finds no WeChat package and the button stays
        // enabled.
        MainActivity activity = start();
        button(activity).performClick();
        assertEquals("微信未安装，请先安装微信客户端", status(activity));
        assertTrue(button(activity).isEnabled());
    }

    @Test
    public void tapWithWeChatSendsAuthRequest() throws Exception {
        MainActivity activity = tapWithWeChat(0x21020001);
        // The tap's request is the next started activity, addressed to the WeChat package and
        // carrying the scope and state extras checked below.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(WeChatStandIn.PACKAGE, request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("wechat_sdk_demo_test", request.getStringExtra("_wxapi_sendauth_req_state"));
        assertEquals("正在跳转到微信...", status(activity));
        // The button stays disabled while the reply is pending, which blocks a second request.
        assertFalse(button(activity).isEnabled());
    }

    @Test
    public void weChatAnswerReachesStatus() throws Exception {
        MainActivity activity = tapWithWeChat(0x21020001);
        Intent answer = WeChatStandIn.answerAuth(app, BaseResp.ErrCode.ERR_OK, "code-42", "wechat_sdk_demo_test");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // WXEntryActivity finishes itself once it has passed the reply on.
        assertTrue(entry.isFinishing());
        assertEquals("授权成功！Code: code-42", status(activity));
        assertTrue(button(activity).isEnabled());
    }

    @Test
    public void answerCodesAndLowSupportLevel() throws Exception {
        MainActivity activity = tapWithWeChat(0x21020001);
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatStandIn.answerAuth(app, BaseResp.ErrCode.ERR_USER_CANCEL, null, "s")).setup();
        assertEquals("用户取消了授权", status(activity));

        // A reused WXEntryActivity dispatches each new intent again.
        button(activity).performClick();
        entry.newIntent(WeChatStandIn.answerAuth(app, BaseResp.ErrCode.ERR_AUTH_DENIED, null, "s"));
        assertEquals("用户取消了授权", status(activity));
        assertTrue(button(activity).isEnabled());

        button(activity).performClick();
        entry.newIntent(WeChatStandIn.answerAuth(app, BaseResp.ErrCode.ERR_COMM, null, "s"));
        assertEquals("授权失败: 授权失败，错误码: -1", status(activity));

        // This is a new activity whose support level is one below the earlier value, and the
        // failure text appears right after the tap without any reply being delivered.
        MainActivity old = tapWithWeChat(0x21020000);
        assertEquals("授权失败: 微信版本过低，不支持授权登录", status(old));
        assertTrue(button(old).isEnabled());
    }
}
