/*
 * Receives WeChat SDK callbacks and relays login results to Unity before closing. On creation or
 * re-launch, the API held by MainActivity.shared() parses the intent and calls back onReq or
 * onResp on this activity. onResp forwards results to the Unity "Global" object through
 * UnitySendMessage. Both callbacks finish the activity, and MainActivity's api must already be set
 * when WeChat returns here.
 */
package qm.tqq.q1.master.plinko.vip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import club.lannoria.pinball.AppApplication;
import club.lannoria.pinball.MainActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent dispatches to onReq or onResp below with this activity as the handler.
        MainActivity.shared().api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer intent rather
        // than the original launch intent.
        setIntent(intent);
        MainActivity.shared().api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: //请求认证信息回调
                // The COMMAND_SENDAUTH type is what makes this cast to SendAuth.Resp valid.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    Log.d(AppApplication.TAG, "微信登录成功Code：" + authResp.code);
                    // Concatenating with "" turns a null code into the text "null" instead of
                    // throwing.
                    UnityPlayer.UnitySendMessage("Global", "OnAndroidWeChatLoginSucc", "" + authResp.code);
                } else
                {
                    Log.d(AppApplication.TAG, "微信登录失败Code：" + authResp.errCode);
                    // A null errStr likewise reaches Unity as the text "null".
                    UnityPlayer.UnitySendMessage("Global", "OnAndroidWeChatLoginFail", "" + authResp.errStr);
                }
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX://微信支付回调
                Log.d(AppApplication.TAG, "微信登录失败Type：" + resp.getType());
                // Payment responses go to the login-failure handler, with the numeric type sent as
                // text.
                UnityPlayer.UnitySendMessage("Global", "OnAndroidWeChatLoginFail", "" + resp.getType());
                break;
            default:
                Log.d(AppApplication.TAG, "微信登录失败，未知状态");
                break;
        }
        // Every response type reaches this call, so the activity does not stay open after a
        // callback.
        finish();
    }
}
