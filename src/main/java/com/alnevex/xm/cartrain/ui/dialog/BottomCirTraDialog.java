/*
 * Shows a bottom-anchored, full-width dialog that lists strings and reports which row was tapped.
 * The four-argument constructor stores the activity, listener and list. onCreate inflates the
 * layout, moves the window to the bottom and then calls initView, which binds the private adapter
 * and the cancel button. Tapping a row forwards the tap to SelectDialogListener and dismisses the
 * dialog. The cancel button calls the optional SelectDialogCancelListener and then dismisses. The
 * adapter picks a background drawable for each row from its position, with a separate drawable
 * when the list has only one row.
 */
package com.alnevex.xm.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.ConstraintHeightListView;

import java.util.List;

/** @description 选择数据自定义dialog
 */

public class BottomCirTraDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Button mBtnCancel;
    private Activity mActivity;
    private List<String> mList;
    /**
     * While false, getView resets both item colors to black on every call, so the two color fields
     * only take effect when this flag is true.
     */
    private boolean mUseCustomColor = false;
    private int mFirstItemColor;
    private int mOtherItemColor;
    /**
     * Must be non-null by the time a row is tapped, because onItemClick calls it without a check.
     */
    private SelectDialogListener mListener;
    /**
     * Optional; set through setmCancelListener, and skipped when null.
     */
    private SelectDialogCancelListener mCancelListener;

    public BottomCirTraDialog(Context context) {
        super(context);
    }

    /**
     * 自定义样式Dialog
     * @param mActivity     上下文对象
     * @param theme         自定义样式
     * @param onItemClickListener   自定义样式点击接口
     */
    public BottomCirTraDialog(Activity mActivity, int theme, SelectDialogListener onItemClickListener,
                              List<String> mList) {
        super(mActivity, theme);
        this.mActivity = mActivity;
        this.mListener = onItemClickListener;
        this.mList = mList;
        // A tap outside the dialog closes it without calling either listener.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The layout is inflated without a parent, so its size comes from the params passed to
        // setContentView: full width, height wrapping the list.
        View dialogV = inflater.inflate(R.layout.dialog_exam_type, null);
        setContentView(dialogV, params);

        final Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // An offset of the full display height pushes the window to the bottom edge, and an x
        // offset of zero keeps it flush left.
        lp.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the window; the width is match parent so the sheet
        // spans the screen.
        onWindowAttributesChanged(lp);

        // Must run after setContentView, because findViewById only finds views once the layout is
        // in place.
        initView();
    }

    private void initView() {

        DialogAdapter dialogAdapter = new DialogAdapter(mList);
        ConstraintHeightListView theDialogList = (ConstraintHeightListView) findViewById(R.id.dialog_list);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        // Row taps are routed to this dialog's onItemClick.
        theDialogList.setOnItemClickListener(this);
        theDialogList.setAdapter(dialogAdapter);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelClick(v);
                }
                // The listener runs first, while the dialog is still showing.
                BottomCirTraDialog.this.dismiss();
            }
        });
    }

    public void setmCancelListener(SelectDialogCancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and id pass through unchanged, so the listener can index its own copy of
        // the list.
        mListener.onItemClick(parent, view, position, id);
        // One tap selects one row and closes the dialog.
        BottomCirTraDialog.this.dismiss();
    }

    private class DialogAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<String> mStrings;
        /**
         * Reused across getView calls; it holds the holder of whichever row is being bound at the
         * moment.
         */
        private Viewholder viewholder;

        public DialogAdapter(List<String> strings) {
            this.mStrings = strings;
            layoutInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // An empty list shows no rows, but the cancel button still appears.
            return mStrings.size();
        }

        @Override
        public Object getItem(int i) {
            return mStrings.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when the list has no recycled view to offer; the holder is
            // kept in the view's tag, so a recycled row skips findViewById.
            if (convertView == null) {
                viewholder = new Viewholder();
                convertView = layoutInflater.inflate(R.layout.view_dialog_item, null);
                viewholder.dialogItemButton = (TextView) convertView.findViewById(R.id.dialog_item_bt);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }

            viewholder.dialogItemButton.setText(mStrings.get(position));

            if (!mUseCustomColor) {
                mFirstItemColor = mActivity.getResources().getColor(R.color.black);
                mOtherItemColor = mActivity.getResources().getColor(R.color.black);
            }

            // With one item, that row gets the "only" drawable. With three items, row 0 gets the
            // top drawable and the first color, row 1 the center drawable and row 2 the bottom
            // drawable, both with the other color.
            if (1 == mStrings.size()) {
                viewholder.dialogItemButton.setTextColor(mFirstItemColor);
                viewholder.dialogItemButton.setBackgroundResource(R.drawable.dialog_item_bg_only);
            } else {
                if (position == 0) {
                    viewholder.dialogItemButton.setTextColor(mFirstItemColor);
                    viewholder.dialogItemButton.setBackgroundResource(R.drawable
                            .select_dialog_item_bg_top);
                } else if (position == mStrings.size() - 1) {
                    viewholder.dialogItemButton.setTextColor(mOtherItemColor);
                    viewholder.dialogItemButton.setBackgroundResource(R.drawable
                            .select_dialog_item_bg_buttom);
                } else {
                    viewholder.dialogItemButton.setTextColor(mOtherItemColor);
                    viewholder.dialogItemButton.setBackgroundResource(R.drawable
                            .select_dialog_item_bg_center);
                }

            }
            return convertView;
        }
    }

    /**
     * Caches the text view of one row.
     */
    public static class Viewholder {
        public TextView dialogItemButton;
    }

    /**
     * Receives the same arguments the list view passes to onItemClick.
     */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    public interface SelectDialogCancelListener {
        void onCancelClick(View v);
    }

}
