/*
 * A bottom popup where the user picks a payment method, showing the price taken from a
 * course-query response. The constructor builds the whole content in init, and the caller then
 * registers a BtnClickCallBack. Both payment buttons report to that callback and then close the
 * popup, while the close icon only closes it.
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
import com.alnevex.xm.cartrain.http.model.order.ResponseQueryCourseModel;

//选择支付订单方式
public class PayPopWindows extends PopupWindow {

    private TextView tvPrice;
    private DrawableTextView tvWechatPay;
    private DrawableTextView tvAliPay;
    private ImageView ivClose;
    private Context context;
    private ResponseQueryCourseModel mResponse;

    /**
     * This field is read each time a button is clicked, so a callback set after construction,
     * through the setter or directly, still takes effect.
     */
    public BtnClickCallBack btnClickCallBack;

    public PayPopWindows(Context context, ResponseQueryCourseModel mResponse) {
        super(context);
        this.context = context;
        this.mResponse = mResponse;
        init();
    }

    public void setBtnClickCallBack(BtnClickCallBack btnClickCallBack) {
        this.btnClickCallBack = btnClickCallBack;
    }

    private void init() {
        // The view is inflated with no parent, so the popup's own width and height below decide
        // its size.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_bottom_pay_pop, null);
        setAnimationStyle(R.style.AnimationFade);
        context.getResources().getDimension(R.dimen.px800);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a non-null background, outside touch and focus enabled, a tap outside the popup or
        // the back key dismisses it.
        setBackgroundDrawable(new BitmapDrawable());

        setOutsideTouchable(true);
        setFocusable(true);

        tvPrice = view.findViewById(R.id.tvPrice);
        tvWechatPay = view.findViewById(R.id.wechatPay);
        tvAliPay = view.findViewById(R.id.aliPay);
        tvWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional: with none set, the click only closes the popup.
                if (btnClickCallBack != null) {
                    btnClickCallBack.wetchatClick();
                }
                dismiss();
            }
        });
        tvAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickCallBack != null) {
                    btnClickCallBack.aliPayClick();
                }
                dismiss();
            }
        });
        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no response object, the price view keeps the text defined in the layout.
        if (mResponse != null) {
            tvPrice.setText(String.valueOf(mResponse.Price));
        }

        setContentView(view);
    }

    public interface BtnClickCallBack{
        void wetchatClick();
        void aliPayClick();
    }
}
