/*
 * Hosts the remote teaching fragment with the header hidden and guards every way out of it.
 * initViews reuses the fragment already in the container or creates one, and wires its
 * back-to-main callback. That callback and the Back key both open the same confirm dialog, whose
 * text depends on GroupVarManager's isPlaying flag, and only its OK button finishes the activity.
 * Permission results are passed on to the fragment.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.ui.fragment.RemoteFragment;

public class RemoteActivity extends MybaseActiviy {

    private RemoteFragment remoteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        hideHeadView();
        if (remoteFragment == null) {
            remoteFragment = (RemoteFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (remoteFragment == null) {
            remoteFragment = new RemoteFragment();
        }
        // The listener is attached on every path, including a reused fragment, so the callback
        // always reaches this activity instance.
        remoteFragment.setBackMainListener(new RemoteFragment.BackMainListener() {
            @Override
            public void backMain() {
                showQuitDialog();
            }
        });
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // The fragment is added only when it is not already present. Plain commit() throws if the
        // state has already been saved.
        if (!remoteFragment.isAdded()) {
            beginTransaction.add(R.id.container, remoteFragment).commit();
        }
    }

    private void showQuitDialog() {
        String msg = "";
        String left = "";
        String right = "";
        // While a session is playing, the dialog warns that leaving without signing out makes the
        // study hours invalid and offers exit or continue. Otherwise it warns that coming back
        // requires initialising again.
        if (remoteFragment != null && GroupVarManager.getIntance().isPlaying) {
            msg = "即将退出远程教学系统，请先签退记录学时，否则学时无效。确定要退出吗？";
            left = "确定退出";
            right = "继续学习";
        } else {
            msg = "远程教学系统切换到其他模块时，再次进入远程教学系统需要重新初始化，是否要退出？";
            left = "确定";
            right = "取消";
        }
        GciDialogManager.getInstance().showComfire("提示",
                msg,
                new String[]{left, right}
                , false, new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        // Finishing is the only exit path from this screen, since Back is
                        // intercepted below.
                        finish();
                    }

                    @Override
                    public void onClickCanl() {

                    }
                }, this);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (remoteFragment != null) {
            // Forwarded explicitly so the fragment sees the outcome of permission requests made
            // through this activity.
            remoteFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and never reaches super, so the activity closes only through
                // the dialog's OK.
                showQuitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_remote;
    }


}
