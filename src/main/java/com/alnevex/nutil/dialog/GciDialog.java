/*
 * Plain holder pairing an AlertDialog with a long mShowtimes value.
 */
package com.alnevex.nutil.dialog;

import androidx.appcompat.app.AlertDialog;

/**
 * 延时关闭的消息框
 */
public class GciDialog {
    public AlertDialog mAlertDialog;
    public long mShowtimes;
}
