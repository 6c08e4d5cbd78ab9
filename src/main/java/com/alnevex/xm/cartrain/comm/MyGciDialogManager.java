/*
 * Shows a custom confirm dialog with one or two buttons on a BaseActivity. showComfire skips a
 * null or finishing activity and hands the work to the activity's bound callback, where
 * showAlterBox builds, shows and sizes the dialog. The result is then added to the activity's
 * dialog list. Each button closes the dialog first and then calls the listener's OK or cancel
 * method.
 */
package com.alnevex.xm.cartrain.comm;

import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.BindHandlerCallBack;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.xm.cartrain.R;

public class MyGciDialogManager {
    private static MyGciDialogManager instance;

    /**
     * Lazy singleton without locking; it holds no state, so a second instance would behave the
     * same.
     */
    public static MyGciDialogManager getInstance(){
        if(instance == null){
            instance = new MyGciDialogManager();
        }
        return instance;
    }
    private Display getDisplayInfo(Activity con){
        WindowManager wm = con.getWindowManager();
        Display display = wm.getDefaultDisplay();
        return display;
    }

    /**
     * btns supplies the button labels: a one-entry array shows only the left button, while null or
     * longer arrays show both.
     */
    public void showComfire(final String title, final String message,
                            final String[] btns, final boolean gravityleft,
                            final OnComfireListener listener, final BaseActivity con){
        if(con == null ||con.isFinishing()){
            return;
        }

        con.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity activity) {
                AlertDialog alertDialog = showAlterBox(title, message, btns, gravityleft,listener,con);
                activity.getMessageDialog().add(alertDialog);
            }
        });
    }

    private AlertDialog showAlterBox(String title, String message,String[] btns, boolean gravityleft,final OnComfireListener listener, BaseActivity con) {
        // The window is edited only after show(), since the dialog installs its own content when
        // first shown and would otherwise replace the custom layout. The width becomes 70% of the
        // display, e.g. 1080 px gives 756.
        AlertDialog.Builder builder = new AlertDialog.Builder(con, R.style.default_dialog);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The back key closes the dialog, but touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        //修改dialog显示位置
        window.setGravity(Gravity.CENTER);


        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值

        p.width = (int) (getDisplayInfo(con).getWidth() * 0.7);    //宽度为屏幕的70%

        dialog.getWindow().setAttributes(p);     //设置生效


        //设置布局
        window.setContentView(R.layout.custom_dialog_temp);
        //设置消息
        TextView dlg_title = (TextView) window.findViewById(R.id.dialog_message);
        if(gravityleft){
            dlg_title.setGravity(Gravity.LEFT);
        }
        //设置消息的内容
        dlg_title.setText(message);

        //设置确定按钮
        Button btn_posi = (Button) window.findViewById(R.id.dialog_btn_left);
        // A null array or empty first label keeps the left button's text from the layout; a
        // non-null array must hold at least one entry.
        if(btns!=null&&!"".equals(btns[0])){
            btn_posi.setText(btns[0]);
        }
        //设置按钮点击事件
        btn_posi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before the callback means the listener runs with the dialog already
                // closed.
                dialog.cancel();
                if(listener!=null){
                    listener.onClickOK();
                }
            }
        });

        //设置取消按钮
        Button btn_canl = (Button) window.findViewById(R.id.dialog_btn_right);

        View line = window.findViewById(R.id.dia_custom_line);
        // With btns null the right button stays visible with empty text and still fires
        // onClickCanl.
        if(btns!=null&&btns.length ==1){
            btn_canl.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            btn_canl.setText(btns!=null?btns[1]:"");
            btn_canl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if(listener!=null){
                        listener.onClickCanl();
                    }
                }
            });
        }

        return dialog;
    }
}
