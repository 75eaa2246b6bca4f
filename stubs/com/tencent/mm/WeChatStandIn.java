/*
 * Stand-in for the WeChat app (package com.tencent.mm), the sign-in host that this machine lacks.
 * It is not WeChat: it only puts com.tencent.mm on Robolectric's package manager as WeChat presents
 * itself to the OpenSDK, and answers the app's SendAuth request with WeChat's reply intent, built by the
 * SDK's own MMessageActV2. Error code, code and state come from the caller.
 */
package com.tencent.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

public final class WeChatStandIn {

    public static final String PACKAGE = "com.tencent.mm";

    private WeChatStandIn() {
    }

    /** Installs WeChat, signed with the certificate the SDK checks, at the given support level. */
    public static void install(Application app, int supportApi) throws Exception {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Answers the auth request that the app last sent to WeChat and returns the intent that
     * starts the app's WXEntryActivity.
     */
    public static Intent answerAuth(Application app, int errCode, String code, String state) {
        Intent request = shadowOf(app).getNextStartedActivity();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.content = request.getStringExtra("_mmessage_content").replace("sendreq", "sendresp");
        args.bundle = bundle;
        args.launchMode = 1;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
