/*
 * Builds the app's shared dialogs: most go through GciDialogManager.showComfire with two buttons
 * mapped to listener callbacks, while the coupon dialog is inflated from a layout and checks its
 * own fields. showSchoolRolDialog doubles as a check, so callers continue only when it returns
 * true. buildRemoteModel is a plain lookup from a carrier type to a title and icon.
 */
package com.alnevex.xm.cartrain.utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.ui.SchoolRolRegisterActivity;

/**
 * 常用弹框：学籍提示、斑斑驾道选择、支付方式、卡券支付
 */
public class DialogUtil {

    /**
     * 有学籍返回 true；没有则弹框提示去学籍注册，返回 false
     */
    public static boolean showSchoolRolDialog(final BaseActivity activity) {
        if (GroupVarManager.getIntance().hasSchoolRol()) {
            return true;
        }
        // The dialog is only shown, not awaited; the false return tells the caller to stop right
        // away while the user decides.
        GciDialogManager.getInstance().showComfire("提示", "您还没有学籍信息，请先进行学籍注册", new String[]{"去注册", "取消"}, false,
                new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        activity.startActivity(new Intent(activity, SchoolRolRegisterActivity.class));
                    }

                    @Override
                    public void onClickCanl() {
                    }
                }, activity);
        return false;
    }

    /**
     * 学籍在斑斑驾道平台时的选择框，确定后回调 banban()
     */
    public static void showSelectBanbanDialog(BaseActivity activity, final OnBanbanClickListener listener) {
        GciDialogManager.getInstance().showComfire("远程教学", "您的远程理论教学在'斑斑驾道'平台进行，是否前往？", new String[]{"斑斑驾道", "取消"}, false,
                new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        // The cancel button does nothing, so only the first button reaches the
                        // listener.
                        if (listener != null) {
                            listener.banban();
                        }
                    }

                    @Override
                    public void onClickCanl() {
                    }
                }, activity);
    }

    /**
     * 支付方式：在线支付 / 卡券支付；msg 为空时显示默认提示
     */
    public static void showPayWayDialog(BaseActivity activity, String msg, final OnPayWayClickListener listener) {
        String message = TextUtils.isEmpty(msg) ? "请选择支付方式" : msg;
        // Neither choice is a plain cancel: the first button means online payment and the second,
        // reported through onClickCanl, means coupon payment.
        GciDialogManager.getInstance().showComfire("支付方式", message, new String[]{"在线支付", "卡券支付"}, false,
                new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        if (listener != null) {
                            listener.onlinePayClick();
                        }
                    }

                    @Override
                    public void onClickCanl() {
                        if (listener != null) {
                            listener.couponPayClick();
                        }
                    }
                }, activity);
    }

    /**
     * 卡券支付：填身份证号、卡号、卡密。确定时不关闭弹框，由调用方在兑换成功后 dismiss
     */
    public static void showCouponPayDialog(BaseActivity activity, final onCouponSureClick listener) {
        // Nothing is shown for a finishing activity, and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_coupon_pay, null);
        final EditText etCardId = view.findViewById(R.id.et_coupon_card_id);
        final EditText etCardNo = view.findViewById(R.id.et_coupon_card_no);
        final EditText etCardKey = view.findViewById(R.id.et_coupon_card_key);
        // No builder buttons are set; the layout's own buttons handle input, and only cancel
        // dismisses by itself.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        final BaseActivity act = activity;
        view.findViewById(R.id.btn_coupon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_coupon_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are trimmed and checked in order ID, card number, card key; the first
                // empty one gets a toast and the dialog stays open, so a card number of only
                // spaces counts as empty.
                String cardId = etCardId.getText().toString().trim();
                String cardNo = etCardNo.getText().toString().trim();
                String cardKey = etCardKey.getText().toString().trim();
                if (TextUtils.isEmpty(cardId)) {
                    GciDialogManager.getInstance().showTextToast("请输入身份证号", act);
                } else if (TextUtils.isEmpty(cardNo)) {
                    GciDialogManager.getInstance().showTextToast("请输入卡号", act);
                } else if (TextUtils.isEmpty(cardKey)) {
                    GciDialogManager.getInstance().showTextToast("请输入卡密", act);
                } else if (listener != null) {
                    // The dialog is passed along so the caller can dismiss it after a successful
                    // redemption or leave it open for a retry.
                    listener.couponSureClick(cardId, cardNo, cardKey, dialog);
                }
            }
        });
        dialog.show();
        // Added to the activity's message-dialog list after show(), alongside boxes from
        // GciDialogManager, so it is tracked with them; DialogUnit treats the last list entry as
        // the newest box.
        activity.getMessageDialog().add(dialog);
    }

    /**
     * 按载体类型生成一项：1 TA、2 CXT、3 BB、4 YDT，其它类型用通用图标
     */
    public static RemoteModel buildRemoteModel(int type) {
        RemoteModel model = new RemoteModel();
        model.type = type;
        // Type 3 gives title "BB" with the banban icon; 0, 5 or any other value falls to the
        // default title and icon.
        switch (type) {
            case 1:
                model.title = "TA";
                model.iconRes = R.mipmap.tongan;
                break;
            case 2:
                model.title = "CXT";
                model.iconRes = R.mipmap.chexuetang;
                break;
            case 3:
                model.title = "BB";
                model.iconRes = R.mipmap.banban;
                break;
            case 4:
                model.title = "YDT";
                model.iconRes = R.mipmap.jxydt_icon;
                break;
            default:
                model.title = "远程教学";
                model.iconRes = R.mipmap.qushicar;
                break;
        }
        return model;
    }

    public interface OnBanbanClickListener {
        void banban();
    }

    public interface OnPayWayClickListener {
        void onlinePayClick();

        void couponPayClick();
    }

    /**
     * 卡券确认：cardId 为身份证号（RemoteUtils 加密后作 CardId），preCardNo 卡号，preCardKey 卡密
     */
    public interface onCouponSureClick {
        void couponSureClick(String cardId, String preCardNo, String preCardKey, AlertDialog dialog);
    }
}
