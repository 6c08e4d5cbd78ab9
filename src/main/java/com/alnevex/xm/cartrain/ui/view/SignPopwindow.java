/*
 * A signature popup two thirds of the screen tall that hosts a SignPaintView. Submit notifies the
 * callback and then dismisses, and the close icon only dismisses. Callers reach the drawing
 * through getmSignPaintView and getSigstatus.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;

public class SignPopwindow extends PopupWindow {

    private Context context;
    SignPaintView mSignPaintView;
    public BtnClickCallBack btnClickCallBack;

    public void setBtnClickCallBack(BtnClickCallBack btnClickCallBack) {
        this.btnClickCallBack = btnClickCallBack;
    }

    public SignPopwindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public interface BtnClickCallBack {
        void clickSureBtn();

        void clickCancelBtn();
    }

    private ImageView ivClose;

    /**
     * 初始化
     */
    private void init() {
        View view = LayoutInflater.from(
                context.getApplicationContext()).inflate(
                R.layout.layout_bottom_sign_pop, null);

        setAnimationStyle(R.style.AnimationFade);
        //屏幕的高
        int h = context.getResources().getDisplayMetrics().heightPixels;
        // Integer arithmetic, so a 1920 px tall display gives 1920 * 2 / 3 = 1280 px.
        int height = h * 2 / 3;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // A background drawable together with outside touch and focus lets a tap outside the
        // window close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        mSignPaintView = (SignPaintView) view.findViewById(R.id.signView);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss sits inside the null check, so with no callback set, tapping submit
                // leaves the popup open.
                if (btnClickCallBack != null) {
                    btnClickCallBack.clickSureBtn();
                    dismiss();
                }
            }
        });

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(view);
    }

    public SignPaintView getmSignPaintView() {
        return mSignPaintView;
    }



    /**
     * Returns false when the signature view was not found in the layout. Otherwise it forwards the
     * view's own status.
     */
    public Boolean getSigstatus() {
        if (mSignPaintView != null) {
            return mSignPaintView.getSigstatus();
        }
        return false;
    }
}
