/*
 * Displays one message passed in the launching intent's extras and, if its Status is 0, tells the
 * server it has been read. initViews binds the two text views. initData reads the MsgModel stored
 * under "mDatas", fills in the content and the push time, and calls setReadMsg without waiting for
 * or using its result. Missing extras show the error layout instead.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.MsgController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.http.model.msg.MsgModel;
import com.alnevex.xm.cartrain.http.model.msg.SendReadMsg;

public class MsgDetailActivity extends MybaseActiviy {

    private TextView textview, texttime;

    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {

        textview = (TextView) GetControl(R.id.textview);
        texttime = (TextView) GetControl(R.id.texttime);

        setTitle("消息详情");
    }

    /**
     * 控制
     */
    @Override
    protected void initData() {
        Intent mIntent = getIntent();
        Bundle newBundle = mIntent.getExtras();
        if (mIntent != null && newBundle != null) {

            MsgModel model = (MsgModel) newBundle.getSerializable("mDatas"); // 获取bundle中的信息并转化成类
            if (model != null) {
                // Only Status 0 triggers the read request, so opening an already-read message
                // sends nothing.
                if (model.Status == 0) {
                    setReadMsg(model.MsgId);//设置消息已读
                }

                textview.setText(model.MsgContent);
                // Replaces the "T" separator in the pushed timestamp with a space for display.
                texttime.setText(model.PushTime.replace("T", " "));
            }


        } else {
            // 显示空数据
            showErrorLayout();
        }

    }

    /**
     * 设置消息已读
     */
    private void setReadMsg(String MsgId) {

        SendReadMsg mode = new SendReadMsg();

        // Reads the login user directly, so the shared loginuser must be set before this screen
        // marks a message read.
        mode.UserId = GroupVarManager.getIntance().loginuser.UserId;
        mode.CardId = GroupVarManager.getIntance().loginuser.CardId;
        mode.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        mode.MsgId = MsgId;
        // Passed a null context and a handler that ignores both success and business errors, so
        // the read mark has no visible effect on this screen.
        MsgController
                .getInstance()
                .doHttpTask(
                        "MsgRead",
                        mode,
                        null,
                        new OnHttpResponse<Object>() {

                            @Override
                            public void res(Object t, Object Param) {
                                // 设置已读不处理返回结果
                            }

                            @Override
                            public void onBillError(int errcode, String error,
                                                    Object param) {

                            }
                        }, null, null);
    }

    /**
     * 返回layoutID
     */
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_msgdetail;
    }
}
