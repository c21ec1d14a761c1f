/*
 * Receives WeChat SDK callbacks and passes their outcome to the JavaScript callbacks held by the
 * login and share plugins. On creation or on a new intent, it hands the intent to
 * SharePlugin.wxAPI, which then calls onResp or onReq. Both of those close the activity once they
 * have handled the call.
 */
package com.elnevex.hahaparking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnevex.plugins.login.LoginPlugin;
import com.elnevex.plugins.share.SharePlugin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharePlugin.wxAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest launch before that intent is handled.
		setIntent(intent);
		SharePlugin.wxAPI.handleIntent(intent, this);
	}
			
	@Override
	public void onResp(BaseResp resp) {
		// 类型 1：授权登录，2：分享消息
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// A successful login sends the auth code and state as a JSON object to LoginPlugin's
			// stored callback. A successful share sends a text message to SharePlugin's callback.
			switch (resp.getType()) {
				case 1:
					SendAuth.Resp res = (SendAuth.Resp) resp;
					JSONObject response = new JSONObject();
					try {
						response.put("code", res.code);
						response.put("state", res.state);
					} catch (JSONException e) {}
					LoginPlugin.cbContext.success(response);
					break;
				case 2:
					SharePlugin.cbContext.success("分享成功");
					break;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://取消
			// Only share responses (type 2) get a reply on cancel or failure.
			switch (resp.getType()) {
				case 2:
					SharePlugin.cbContext.error("分享取消");
					break;
			}
			break;
		default:
			switch (resp.getType()) {
			case 2:
				SharePlugin.cbContext.error("分享失败");
				break;
			}
			break;
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}
}
