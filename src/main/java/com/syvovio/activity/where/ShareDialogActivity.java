/*
 * Shares a web link to WeChat, either to a chat (scene 0) or to the timeline (scene 1). An
 * optional address from the intent's "address" extra is built into the title. onCreate10 registers
 * the WeChat API before the buttons are wired. The activity finishes after any tap, whether or not
 * anything was sent.
 */
package com.syvovio.activity.where;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareDialogActivity extends NetworkActivity implements View.OnClickListener {
    private IWXAPI wxApi;
    /**
     * Null when the intent has no address extra; sendWebpage then falls back to a fixed title.
     */
    private String address = null;
    @ViewId(id = R.id.share_to_weixin)
    private TextView shareWeixinView;
    @ViewId(id = R.id.share_to_timeline)
    private TextView shareTimelineView;

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        onStart(savedInstanceState);
    }

    protected void onStart(Bundle savedInstanceState) {
        shareWeixinView.setOnClickListener(this);
        shareTimelineView.setOnClickListener(this);
    }

    //点击事件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_weixin:
            /**
             *判断第三方程序是否已经安装
             */
            if (isWxAvailable(0)) {
                sendWebpage(0, address);
            }else{
                Toast.makeText(this,getResources().getString(R.string.wechat_not_installed), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.share_to_timeline:
            /**
             * 判断是否已经安装了微信
             */
            if(isWxAvailable(1)){
                sendWebpage(1, address);
            }else{
                /**
                 * 没有安装微信
                 */
                Toast.makeText(this,getResources().getString(R.string.wechat_not_installed), Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
        // Reached for every click ID, including unmatched ones, so the dialog closes after a
        // single tap.
        finish();
    }

    /**
     * 分享链接
     */
    private void sendWebpage(int scene, String address) {
        WXWebpageObject wxObject = new WXWebpageObject();
        wxObject.webpageUrl = "app.example/share";
        WXMediaMessage msg = new WXMediaMessage(wxObject);
        if(null != address)
        {
            msg.title = getResources().getString(R.string.little_life) + address;//title不能是空的，不然不会调用分享结果;
        }else{
            msg.title = getResources().getString(R.string.about_us_message_one);//title不能是空的，不然不会调用分享结果;
        }
        String info = getResources().getString(R.string.about_us_message_one);
        msg.description = info;
        // The thumbnail is decoded from a drawable bundled with the navigation SDK.
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(),
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view);
        msg.setThumbImage(thumb);
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as this request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // scene为0发送给朋友,scene为1发送到朋友圈;
        req.scene = (scene == 0) ? 0 : 1;
        // Any scene value other than 0 goes to the timeline.
        wxApi.sendReq(req);
    }


    /**
     * 判断微信是否可用
     */
    private boolean isWxAvailable(int scene) {
        boolean ret = true;
        // The checks run in order and stop at the first failure: not installed, API not supported,
        // then, for the timeline only, a supported API level below the required minimum.
        if(!wxApi.isWXAppInstalled()) {
            Toast.makeText(this,R.string.install_wx, Toast.LENGTH_SHORT).show();
            ret = false;
        }else{
            if(!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(this, R.string.update_wx, Toast.LENGTH_SHORT).show();
                ret = false;
            } else{
                if(scene == 1 && wxApi.getWXAppSupportAPI() < 0x21020001) {
                    Toast.makeText(this, R.string.update_wx, Toast.LENGTH_SHORT).show();
                    ret = false;
                }
            }
        }
        return ret;
    }

}
