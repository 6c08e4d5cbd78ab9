/*
 * Shows the app's standard dialogs and toasts through one shared instance: message boxes,
 * two-button confirmations, a loading box, date and date-time pickers, a download progress box and
 * a list selector. The show methods return at once if the activity is null or finishing. Otherwise
 * they build the dialog inside a BindHandlerCallBack passed to the activity's
 * sendBindMessageCallBack, so construction happens when that callback receives the activity.
 * Message and confirm boxes both go through showAlterBox, which sizes the window from the display
 * and wires the left button to onClickOK and the right to onClickCanl. The instance also holds
 * state shared across activities: optional size fractions, one reused Toast, the current download
 * dialog with its progress views, and a main-looper Handler that closes timed message boxes.
 */
package com.alnevex.nutil.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.BindHandlerCallBack;
import com.alnevex.nutil.base.callbackinterface.OnComfireEditListener;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.control.DialogSelectAdapter;
import com.alnevex.until.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// Dialog 使用单例
public class GciDialogManager {
    /**
     * Created lazily by getInstance; every later call returns this same object, so the size
     * settings, toast and download fields below are shared by all callers.
     */
    private static GciDialogManager _m;
    // 消息框大小
    private DialogSize mMessageBoxSize = null;
    // 加载框大小
    private DialogSize mLoadingBoxSize = null;
    // 确认框大小
    private DialogSize mComFireBoxSize = null;
    // 计数器-messag
    private AtomicInteger integer = new AtomicInteger();

    // Dialog的Size对象
    public class DialogSize {
        /**
         * Fraction of the display width, not a pixel count: callers multiply it by the display
         * width, so 0.8 on a 1080-pixel-wide display gives 864.
         */
        private float w;
        /**
         * Fraction of the display height, used the same way as w.
         */
        private float h;

        /**
         * Only width and height are stored; the two unit flags do not affect the value kept.
         */
        public DialogSize(float width, float height, boolean unitDp, boolean unitSp) {
            this.w = width;
            this.h = height;
        }

        public float getWidth() {
            return w;
        }

        public float getHeight() {
            return h;
        }
    }

    /**
     * The first call creates the instance and later calls return it unchanged.
     */
    public static GciDialogManager getInstance() {
        if (_m == null) {
            _m = new GciDialogManager();
        }
        return _m;
    }

    // 设置消息框大小
    public void setMessageBoxSize(float width, float height, boolean unitDp, boolean unitSp) {
        // Replaces any earlier setting; showMessageBox applies it after showAlterBox, so it
        // overrides the confirm-box size for message boxes; null leaves that sizing as is.
        mMessageBoxSize = new DialogSize(width, height, unitDp, unitSp);
    }

    // 设置加载框大小
    public void setLoadingBoxSize(float width, float height, boolean unitDp, boolean unitSp) {
        // When this stays null, showLoading falls back to 60% of the display height and 90% of its
        // width.
        mLoadingBoxSize = new DialogSize(width, height, unitDp, unitSp);
    }

    // 设置确认框大小
    public void setComfireBoxSize(float width, float height, boolean unitDp, boolean unitSp) {
        // When this stays null, showAlterBox sets only the width, to 70% of the display, and
        // leaves the height as the layout gives it.
        mComFireBoxSize = new DialogSize(width, height, unitDp, unitSp);
    }

    /*------------------------消息框--------------------*/

    // 显示消息框[内容-按钮-活动]
    public void showMessageBox(String message, OnMessageBoxClickListener messageBoxClickListener, BaseActivity context, String messageBoxButtomText) {
        // Delegates with an empty title, centred text and delay 0, so the box stays open until the
        // button is pressed.
        showMessageBox("", message, false, messageBoxClickListener, context, messageBoxButtomText, 0);
    }

    // 显示消息框[标题-内容-活动]
    public void showMessageBox(String title, String message, boolean isLeftGravity,
                               OnMessageBoxClickListener messageBoxClickListener, BaseActivity context, String messageBoxButtomText) {
        // Same as the full overload with delay 0, meaning no automatic close.
        showMessageBox(title, message, isLeftGravity, messageBoxClickListener, context, messageBoxButtomText, 0);
    }

    // 显示消息框[标题-内容-按钮-活动-延时时间[毫秒]-- delaytimes不为0时，消息框在该时间后自动关闭]
    public void showMessageBox(final String title, final String message, final boolean isLeftGravity, final OnMessageBoxClickListener messageBoxClickListener, final BaseActivity context,
                               final String messageBoxButtomText, final int delaytimes) {
        // Returning here shows nothing and fires no listener callback.
        if (context == null || context.isFinishing()) {
            return;
        }
        // The dialog is built only when the activity runs this callback, not during the call to
        // showMessageBox.
        context.sendBindMessageCallBack(new BindHandlerCallBack() {
            // Holds the id of the delayed close message; it stays 0 when no delay is requested.
            private int mMessageId = 0;

            @Override
            public void callBack(BaseActivity activity) {
                // A one-element button array makes showAlterBox hide the right button, so only the
                // left button is shown and onClickCanl is never reached; a blank or null button
                // text falls back to "确定".
                AlertDialog mAlertDialog = showAlterBox(title, message, new String[]{CommonTool.isNullOrSpace(messageBoxButtomText) ? "确定" : messageBoxButtomText}, false, new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        if (messageBoxClickListener != null) {
                            messageBoxClickListener.onClickOK();
                        }
                    }

                    @Override
                    public void onClickCanl() {
                    }
                }, context);

                // Overrides whatever size showAlterBox already set, both height and width, with
                // the message-box fractions.
                if (mMessageBoxSize != null) {
                    Window window = mAlertDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Display mDisplay = getDisplayInfo(activity);
                    // The display size is multiplied by the fraction and truncated; for example, a
                    // height of 0.3 on a 1920-pixel display gives 576.
                    lp.height = (int) (mDisplay.getHeight() * mMessageBoxSize.getHeight());
                    lp.width = (int) (mDisplay.getWidth() * mMessageBoxSize.getWidth());
                    window.setAttributes(lp);
                }

                // Registers the dialog in the activity's message-dialog collection, so the
                // activity can reach it later.
                activity.getMessageDialog().add(mAlertDialog);

                // A delay of 0 skips the timer entirely, and the box closes only from its button
                // or by back-cancel, since showAlterBox leaves it cancelable.
                if (delaytimes != 0) {
                    // 延时机制处理
                    mMessageId = integer.incrementAndGet();
                    GciDialog mGciDialog = new GciDialog();
                    mGciDialog.mAlertDialog = mAlertDialog;
                    // The show time is stored with the dialog, but the handler below only checks
                    // whether the dialog is still showing.
                    mGciDialog.mShowtimes = new Date().getTime();
                    Message message = new Message();
                    message.what = mMessageId;
                    message.obj = mGciDialog;
                    // mHandler runs on the main looper, so the timed close happens on the UI
                    // thread whichever thread posted it.
                    mHandler.sendMessageDelayed(message, delaytimes);
                }
            }
        });
    }

    /**
     * 显示确认框
     * *
     */

    public void showComfire(final String title, final String message, final String[] lefrightText, final boolean isGravityLeft, final OnComfireListener onComfireListener, final BaseActivity con) {
        // Returning here means no dialog is shown and the listener is never called.
        if (con == null || con.isFinishing()) {
            return;
        }
        // Unlike showMessageBox, no size override is applied afterwards, so the confirm-box size
        // or the 70% default stands.
        con.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity activity) {
                // Uses the two-entry text array as given: entry 0 labels the OK button and entry 1
                // labels the cancel button.
                AlertDialog mAlertDialog = showAlterBox(title, message, lefrightText, isGravityLeft, onComfireListener, con);
                // Registered in the same collection as message boxes, so the activity tracks both
                // kinds together.
                activity.getMessageDialog().add(mAlertDialog);
            }
        });
    }

    /**
     * 显示确认框
     * 消息-请选择-[确认-取消]-上下文对象
     */

    public void showComfire(final String message, final String[] lefrightText, final OnComfireListener onComfireListener, BaseActivity con) {
        // Shortcut with no title and centred message text.
        showComfire("", message, lefrightText, false, onComfireListener, con);
    }

    /**
     * @param title           弹框标题
     * @param message         消息内容
     * @param lefrightText    [按钮左]-[按钮右]
     * @param isGravityLeft   左对齐[true] 剧中[false]
     * @param onComfireListener     点击按钮监听
     * @param context         Activity类对象
     * @return 已显示的对话框
     */
    private AlertDialog showAlterBox(String title, String message, String[] lefrightText, boolean isGravityLeft,
                                     final OnComfireListener onComfireListener, final BaseActivity context) {
        // The default_dialog style is applied through the builder, before any of the window
        // changes below.
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.default_dialog).create();
        // Shown before the window is configured; the size and custom layout set below are applied
        // to the window of the already-visible dialog.
        alertDialog.show();
        // Back can close the box without firing either listener callback; tapping outside cannot.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        Display mDisplay = getDisplayInfo(context);
        // The confirm-box fractions, when set, fix both dimensions; otherwise only the width is
        // forced.
        if (mComFireBoxSize == null) {
            // For example, a 1080-pixel-wide display gives a width of 756 pixels here.
            lp.width = (int) (mDisplay.getWidth() * 0.7);
        } else {
            lp.height = (int) (mDisplay.getHeight() * mComFireBoxSize.getHeight());
            lp.width = (int) (mDisplay.getWidth() * mComFireBoxSize.getWidth());
        }
        window.setAttributes(lp);
        // Replaces the dialog's content with the custom layout, whose views are looked up by id
        // below.
        window.setContentView(R.layout.custom_dialog);
        TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        // A null, empty or blank title hides the title view, so the message sits at the top.
        tvTitle.setVisibility(CommonTool.isNullOrSpace(title) ? View.GONE : View.VISIBLE);
        TextView tvMessage = (TextView) window.findViewById(R.id.dialog_message);
        // Only left alignment is set explicitly; otherwise the gravity from the layout stays.
        if (isGravityLeft) {
            tvMessage.setGravity(Gravity.LEFT); // 左对齐
        }
        tvMessage.setText(message);

        Button btn_left = (Button) window.findViewById(R.id.dialog_btn_left);
        // With a null array, or an empty first entry, the left button keeps the text defined in
        // the layout.
        if (lefrightText != null) {
            if (!"".equals(lefrightText[0])) {
                btn_left.setText(lefrightText[0]);
            }
        }
        // The dialog is cancelled before onClickOK runs, so the listener sees it already closing.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (onComfireListener != null) {
                    onComfireListener.onClickOK();
                }
            }
        });
        Button btn_right = (Button) window.findViewById(R.id.dialog_btn_right);
        View linetiew = (View) window.findViewById(R.id.dia_custom_line);
        // A single entry hides both the right button and the divider line, turning the box into a
        // one-button message box.
        if (lefrightText != null && lefrightText.length == 1) {
            btn_right.setVisibility(View.GONE);
            linetiew.setVisibility(View.GONE);
        } else {
            // With a null array the right button is still shown, but with empty text; its click
            // cancels the dialog and calls onClickCanl.
            btn_right.setText(lefrightText == null ? "" : lefrightText[1]);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    if (onComfireListener != null) {
                        onComfireListener.onClickCanl();
                    }
                }
            });
        }
        // Returned already showing, so callers only adjust size or register it.
        return alertDialog;
    }

    //=======================Toast推送===========================//
    private Toast _toast = null;
    //推送Toast
    public void showTextToast(final String msg, final BaseActivity context) {
        // Returns without touching the shared toast.
        if (context == null||context.isFinishing()) {
            return;
        }
        context.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity activity) {
                // One Toast is created with the application context and reused afterwards, so it
                // is not tied to the activity that first showed it.
                if (_toast == null) {
                    _toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    // Later calls change the text of that same toast and show it again.
                    _toast.setText(msg);
                }
                _toast.show();
            }
        });
    }

    //=======================Loading===========================//
    //显示LoadingDialog
    public void showLoading(final String msg, final BaseActivity context) {
        // Returns without affecting any loading dialog already stored on the activity.
        if (context == null||context.isFinishing()) {
            return;
        }
        context.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity activity) {
                // Any visible loading dialog is dismissed first, so at most one from this method
                // is left showing for that activity.
                if (activity.getLoadDialog() != null && activity.getLoadDialog().isShowing()) {
                    activity.getLoadDialog().dismiss();
                }
                // Built without the default_dialog style, unlike the confirm box.
                Dialog mLoadDialog = new AlertDialog.Builder(activity).create();
                mLoadDialog.setCanceledOnTouchOutside(false);
                mLoadDialog.show();
                Window window = mLoadDialog.getWindow();
                // The transparent background leaves only the loading layout visible.
                window.setBackgroundDrawableResource(R.drawable.shape_transparent);
                WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
                Display mDisplay = getDisplayInfo(activity);
                // Default size is 60% of the display height by 90% of its width; for example, 1920
                // by 1080 gives 1152 by 972.
                if (mLoadingBoxSize == null) {
                    lp.height = (int) (mDisplay.getHeight() * 0.6);
                    lp.width = (int) (mDisplay.getWidth() * 0.9);
                } else {
                    lp.height = (int) (mDisplay.getHeight() * mLoadingBoxSize.getHeight());
                    lp.width = (int) (mDisplay.getWidth() * mLoadingBoxSize.getWidth());
                }
                // Makes the whole window 90% opaque.
                lp.alpha = 0.9f;
                window.setAttributes(lp);
                window.setContentView(R.layout.loading);
                TextView txt_loading = (TextView) window.findViewById(R.id.txt_loading);
                txt_loading.setText(msg);
                // Stored on the activity so setLoadText and the next showLoading call can find it.
                activity.setLoadDialog(mLoadDialog);
            }
        });
    }



    /*---------------------时间选择器-----------------------*/


    /**
     * 打开只有日期时间 选择框  2018-1-1
     * @param context  上下文对象
     * @param isShowCalendar 是否显示日历
     * @param onComfireEditListener  监听接口，返回选择的时间
     * @param year  设置初始化年
     * @param month  设置初始化月(从0开始)
     * @param day  设置初始化天
     */
    public void showOnlyDatePicker(final BaseActivity context,final boolean isShowCalendar, final OnComfireEditListener onComfireEditListener,int year,int month,int day) {
        // Returns without showing anything or calling the listener.
        if (context == null||context.isFinishing()) {
            return;
        }
        context.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity activity) {
                // Plain AlertDialog with a fixed 70% by 80% size; the size settings of this class
                // do not apply.
                final AlertDialog mAlertDialog = new AlertDialog.Builder(activity).create();
                mAlertDialog.show();
                Window window = mAlertDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
                Display mDisplay = getDisplayInfo(activity);

                lp.height = (int) (mDisplay.getHeight() * 0.7);
                lp.width = (int) (mDisplay.getWidth() * 0.8);

                window.setAttributes(lp);
                window.setContentView(R.layout.date_only_picker);
                DatePicker date_only_picker = (DatePicker) window.findViewById(R.id.date_only_picker);
                // DatePicker is a FrameLayout, so this cast holds; it narrows each inner
                // NumberPicker column to a fixed width.
                resizePikcer((FrameLayout) date_only_picker);
                date_only_picker.setCalendarViewShown(isShowCalendar);

                // 设置选择的时间值
                class SetDate{public int year; public int month; public int day;
                 }
                // A mutable holder is needed because the anonymous listeners can only capture
                // effectively final locals; they share this one instance.
                final SetDate setDate = new SetDate();
                setDate.year=year;
                setDate.month=month;
                setDate.day=day;
                // The starting values also seed the holder, so pressing OK without any change
                // returns the initial date.
                date_only_picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setDate.year = year;
                        setDate.month = monthOfYear;
                        setDate.day = dayOfMonth;

                    }
                });
                // The left button confirms the choice, the right one cancels it.
                Button dialog_btn_left = (Button) window.findViewById(R.id.dialog_btn_left);
                dialog_btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes first, then reports the date.
                        mAlertDialog.cancel();
                        if (onComfireEditListener != null) {
                            // Picker months count from 0, so 1 is added: month index 0 becomes "1"
                            // in the text.
                            int mmonth = setDate.month + 1;
                            // Parts are not zero-padded; year, month 5 and day 3 give "year-5-3".
                            String dateText = setDate.year + "-" + mmonth + "-" + setDate.day;
                            onComfireEditListener.onClickOK(dateText);
                        }
                    }
                });
                // Cancel calls onCanel before closing, the reverse order of the OK button.
                Button dialog_btn_right = (Button) window.findViewById(R.id.dialog_btn_right);
                dialog_btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener still lets the dialog close.
                        if (onComfireEditListener != null) {
                            onComfireEditListener.onCanel();
                        }
                        mAlertDialog.cancel();
                    }
                });

            }
        });


    }

    // 打开时间选择器 2018-1-1  00:00
    public void showDatePicker(final BaseActivity context, final boolean isShowCalendar, final OnComfireEditListener onComfireEditListener) {
        // Returns without showing anything or calling the listener.
        if (context == null||context.isFinishing()) {
            return;
        }
        context.sendBindMessageCallBack(new BindHandlerCallBack() {
            // These fields live in the anonymous callback so the picker listeners can update them;
            // they start from the current time set below.
            private int year;
            private int month;
            private int day;
            private int hour;
            private int minute;

            @Override
            public void callBack(BaseActivity activity) {
                final AlertDialog mAlertDialog = new AlertDialog.Builder(activity).create();
                mAlertDialog.show();
                Window window = mAlertDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
                Display mDisplay = getDisplayInfo(activity);

                lp.height = (int) (mDisplay.getHeight() * 0.7);
                lp.width = (int) (mDisplay.getWidth() * 0.8);

                window.setAttributes(lp);
                window.setContentView(R.layout.date_picker);
                DatePicker date_picker = (DatePicker) window.findViewById(R.id.date_picker);
                TimePicker time_picker = (TimePicker) window.findViewById(R.id.time_picker);
                date_picker.setCalendarViewShown(isShowCalendar);
                time_picker.setIs24HourView(true);
                // The default time zone and locale decide the values read here.
                Calendar instance = Calendar.getInstance();
                year = instance.get(Calendar.YEAR);
                month = instance.get(Calendar.MONTH);
                day = instance.get(Calendar.DAY_OF_MONTH);
                hour = instance.get(Calendar.HOUR_OF_DAY);
                minute = instance.get(Calendar.MINUTE);
                // Only the hour is pushed to the time picker; the minute field still starts from
                // the current time and changes only when the picker reports a change.
                time_picker.setCurrentHour(hour);
                date_picker.init(year, month, day, new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int selectedYear, int monthOfYear,
                                              int dayOfMonth) {
                        year = selectedYear;
                        month = monthOfYear;
                        day = dayOfMonth;

                    }
                });
                // Date and time changes are tracked separately, and OK combines whatever each last
                // reported.
                time_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {

                        hour = hourOfDay;
                        minute = minuteOfHour;

                    }
                });
                // OK closes the dialog, then builds the text from the tracked fields.
                Button dialog_btn_left = (Button) window.findViewById(R.id.dialog_btn_left);
                dialog_btn_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mAlertDialog.cancel();
                        if (onComfireEditListener != null) {
                            int mmonth = month + 1;
                            // Hour and minute are padded to two digits, but date parts are not;
                            // hour 9 and minute 5 give "09:05".
                            String shour = hour < 10 ? "0" + hour : "" + hour;
                            String sminute = minute < 10 ? "0" + minute : "" + minute;
                            // Two spaces separate the date from the time.
                            String dateText = year + "-" + mmonth + "-" + day + "  " + shour + ":" + sminute;
                            onComfireEditListener.onClickOK(dateText);
                        }
                    }
                });
                // Cancel reports onCanel, then closes.
                Button dialog_btn_right = (Button) window.findViewById(R.id.dialog_btn_right);
                dialog_btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onComfireEditListener != null) {
                            onComfireEditListener.onCanel();
                        }
                        mAlertDialog.cancel();
                    }
                });

            }
        });


    }

    // 设置正在加载对话框内容
    public void setLoadText(BaseActivity context, String text) {
        // Runs directly on the calling thread, unlike showLoading, and any exception from the view
        // update is silently ignored.
        try {
            if (context == null||context.isFinishing()) {
                return;
            }
            // Changes only a loading dialog that is currently showing; otherwise the text is
            // dropped.
            if (context.getLoadDialog() != null && context.getLoadDialog().isShowing()) {
                Dialog loadDialog = context.getLoadDialog();
                Window window = loadDialog.getWindow();
                TextView txt_loading = (TextView) window.findViewById(R.id.txt_loading);
                txt_loading.setText(text);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only one download dialog exists at a time for the whole singleton, whichever activity showed
     * it.
     */
    private Dialog downloadDialog; // 下载进度条框
    /**
     * Bound when the dialog is built; setDownloadDialog checks both views for null before using
     * them.
     */
    private ProgressBar pb_down; // 进度条
    private TextView tv_down; // 进度显示
    /*---下载框-------*/
    public void showDownloadDialog(BaseActivity activity, final String title, final String message, final OnMessageBoxClickListener downloadOnclickListener) {
        // Returns without closing any download dialog that is already open.
        if (activity == null||activity.isFinishing()) {
            return;
        }
        // The old dialog is dismissed right away on the calling thread, which also fires its own
        // dismiss listener, before the new one is built in the callback.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        activity.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity activity) {
                // Replaces the field, so later progress updates and canelDownloadDialo act on this
                // new dialog.
                downloadDialog = new AlertDialog.Builder(activity, R.style.default_dialog).create();
                downloadDialog.show();
                // Neither back nor an outside tap closes it; only the cancel button or
                // canelDownloadDialo does.
                downloadDialog.setCancelable(false);
                downloadDialog.setCanceledOnTouchOutside(false); // 设置点击空白区域不能取消对话框
                Window downloadWindow = downloadDialog.getWindow();
                WindowManager.LayoutParams lp = downloadWindow.getAttributes(); // 获取对话框当前的参数值
                Display mDisplay = getDisplayInfo(activity);
                // 此处可通过修改lp.height与lp.width修改对话框大小
                lp.height = (int) (mDisplay.getHeight() * 0.8);
                lp.width = (int) (mDisplay.getWidth() * 0.9);
                lp.alpha = 0.9f; // 透明度 0.0f-1.0f 从完全透明到不透明
                downloadWindow.setAttributes(lp);
                downloadWindow.setContentView(R.layout.custom_download);
                TextView title_view = (TextView) downloadWindow.findViewById(R.id.download_title);
                title_view.setText(title); // 设置提示标题
                pb_down = (ProgressBar) downloadWindow.findViewById(R.id.pb_download);
                // Progress is read as a percentage from 0 to 100.
                pb_down.setMax(100); // 设置进度条最大值为100
                tv_down = (TextView) downloadWindow.findViewById(R.id.tv_download);
                tv_down.setText("0%");
                Button dialog_btn_cancel = (Button) downloadWindow.findViewById(R.id.download_btn_cancel);
                dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel() also leads to dismissal, so one press calls onClickOK here and
                        // then onBoxDimss from the dismiss listener.
                        downloadDialog.cancel();
                        if (downloadOnclickListener != null) {
                            downloadOnclickListener.onClickOK();
                        }
                    }
                });
                // Runs on every dismissal, including canelDownloadDialo and replacement by a new
                // download dialog.
                downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (downloadOnclickListener != null) {
                            downloadOnclickListener.onBoxDimss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置下载进度 0-100 [可在子线程中调用，更新在UI线程执行]
     * **/
    public void setDownloadDialog(BaseActivity activity, final int progress) {
        // Posts to the UI thread, so progress may be reported from a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates are skipped while no download dialog is showing or before its views are
                // bound.
                if (downloadDialog != null && downloadDialog.isShowing() && pb_down != null && tv_down != null) {
                    pb_down.setProgress(progress);
                    tv_down.setText(progress + "%");
                }
            }
        });
    }

    /** 隐藏取消下载对话框 **/

    public void canelDownloadDialo(BaseActivity context) {
        // Returns without closing the dialog when the activity is null or finishing.
        if (context == null||context.isFinishing()) {
            return;
        }
        // Dismissal triggers the dialog's onBoxDimss listener, if one was supplied.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /*---选择框-------*/
    public void showSelectDialog(BaseActivity context, final String title, final List<String> selectList,final DialogSelectAdapter.OnListViewSelectListener<String> onListViewSelectListener) {
        // Returns without showing a dialog.
        if (context == null||context.isFinishing()) {
            return;
        }
        context.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity activity) {
                // No size is applied, so the dialog keeps its default width and its height from
                // the layout.
                AlertDialog selectDialog = new AlertDialog.Builder(activity).create();
                selectDialog.show();
                Window window = selectDialog.getWindow();
                // Content is replaced after show(), as in the other dialogs here.
                window.setContentView(R.layout.custom_select_dialog);

                ListView lv = (ListView) window.findViewById(R.id.lv_dialog_select); // 列表框
                TextView tv_title = (TextView) window.findViewById(R.id.dialog_title); // 标题
                tv_title.setText(title);

                // 初始化选择框
                DialogSelectAdapter mDialogSelectAdapter = new DialogSelectAdapter(lv, activity, selectDialog);
                // The data and listener are set on the adapter before refash, so the first refresh
                // already has the items.
                mDialogSelectAdapter.addDataList(selectList);
                mDialogSelectAdapter.setOnListViewSelectListener(onListViewSelectListener);
                mDialogSelectAdapter.refash();
            }
        });
    }


    /**
     * ====================== 辅助类 ==========================================
     **/

    /**
     * 获取默认显示屏
     **/
    private Display getDisplayInfo(Activity context) {
        // Display width and height from this object are pixel counts, and every size fraction in
        // this class is multiplied by them.
        return context.getWindowManager().getDefaultDisplay();
    }


    /*---------------------改造picker大小-----------------------*/

    private void resizePikcer(FrameLayout tp)
    {
        // Applies the same fixed width to every picker column found.
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList)
        {
            resizeNumberPicker(np);
        }
    }

    /**
     * 得到viewGroup里面的numberpicker组件
     *
     * @param viewGroup
     * @return
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup)
    {
        // Pickers found directly at this level collect here.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup)
        {
            // A null group yields an empty list.
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                child = viewGroup.getChildAt(i);
                // Only NumberPicker children and LinearLayout subtrees are searched; other
                // ViewGroups are not entered.
                if (child instanceof NumberPicker)
                {
                    npList.add((NumberPicker) child);
                }
                else if (child instanceof LinearLayout)
                {
                    // Recursive search; for example, a picker whose inner LinearLayout holds three
                    // NumberPickers returns those three.
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0)
                    {
                        // The first non-empty nested result is returned at once, dropping pickers
                        // gathered earlier at this level and skipping later siblings.
                        return result;
                    }
                }
            }
        }
        // Empty when no picker was found.
        return npList;
    }

    /*
     * 调整numberpicker大小
     */
    private void resizeNumberPicker(NumberPicker np)
    {
        // Width in pixels, not dp, so the on-screen size varies with screen density.
        int w=150;
        // LinearLayout params fit here because findNumberPicker only returns pickers that sit
        // directly inside a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        // Replaces the picker's existing layout params, dropping any margins or weight it had.
        np.setLayoutParams(params);
    }


    /*---------------------显示框-handler-----------------------*/
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Each message carries one timed message box from showMessageBox in obj.
        @Override
        public void handleMessage(android.os.Message msg) {
            GciDialog mGciDialog = (GciDialog) msg.obj;
            // A box already closed by its button is skipped, so the delayed close does nothing in
            // that case.
            if (mGciDialog.mAlertDialog != null && mGciDialog.mAlertDialog.isShowing()) {
                mGciDialog.mAlertDialog.dismiss();
            }
        }
    };


}
