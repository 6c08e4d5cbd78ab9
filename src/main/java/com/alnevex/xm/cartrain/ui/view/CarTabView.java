/*
 * A horizontal strip of nine feature tiles inflated from maintabview, each opening a feature when
 * tapped. setdate reads a permission string whose characters, position by position, show or hide
 * each tile. init binds the tiles, wires their click handlers and adds overscroll bounce to the
 * scroll container. Seven of the nine handlers cast the view's context to BaseActivity, so the
 * view must be created with such an Activity as its context.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.PerfectClickListener;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CarTabView extends LinearLayout {
    private  Context mct;
    private  LinearLayout ll_ycll;
    private  LinearLayout ll_kcfz;
    private  LinearLayout ll_xsjl;
    private  LinearLayout ll_bmzx;
    private  LinearLayout ll_smlc;
    private  LinearLayout ll_yyxc;
    private  LinearLayout ll_xcll;
    private  LinearLayout ll_xftg;
    private  LinearLayout ll_tk;
    private  HorizontalScrollView horizontal_sroll;

    public CarTabView(Context context) {
        super(context);
        init(context);
    }

    public CarTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CarTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Each of the first nine characters controls one tile, '1' meaning visible and anything else
     * gone, in the order ycll, kcfz, xsjl, yyxc, smlc, xftg, xcll, bmzx, tk, which differs from
     * the field order. For example, "110000001" shows ll_ycll, ll_kcfz and ll_tk and hides the
     * other six. A null or empty string returns early and leaves visibility as it was. A non-empty
     * string shorter than nine characters throws StringIndexOutOfBoundsException at the first
     * missing index, after the earlier tiles have already been set.
     */
    public void  setdate(String authority)
    {
        setVisibility();
        if (TextUtils.isEmpty(authority))
            return;
         /*远程练车  */
        ll_ycll.setVisibility(authority.charAt(0)=='1'?VISIBLE:GONE);
         /*科目辅助 */
        ll_kcfz.setVisibility(authority.charAt(1)=='1'?VISIBLE:GONE);
        /*学时记录 */
        ll_xsjl.setVisibility(authority.charAt(2)=='1'?VISIBLE:GONE);
         /*预约学车 */
        ll_yyxc.setVisibility(authority.charAt(3)=='1'?VISIBLE:GONE);
         /*申办流程 */
        ll_smlc.setVisibility(authority.charAt(4)=='1'?VISIBLE:GONE);
         /*学费退改 */
        ll_xftg.setVisibility(authority.charAt(5)=='1'?VISIBLE:GONE);
         /*学车流程 */
        ll_xcll.setVisibility(authority.charAt(6)=='1'?VISIBLE:GONE);
         /*报名咨询 */
        ll_bmzx.setVisibility(authority.charAt(7)=='1'?VISIBLE:GONE);
         /*题库 */
        ll_tk.setVisibility(authority.charAt(8)=='1'?VISIBLE:GONE);
    }


    public void setVisibility() {
    }

    /**
     * Returns ll_ycll, the tile driven by character 0 of the authority string; getThreeView
     * returns ll_xsjl, driven by character 2.
     */
    public View getFirstView()
    {
        return ll_ycll;
    }

    public View getThreeView()
    {
        return ll_xsjl;
    }

    private void init(Context context) {
        mct = context;
        View view = inflate(getContext(), R.layout.maintabview, this);
        horizontal_sroll = view.findViewById(R.id.horizontal_sroll);
        ll_ycll = view.findViewById(R.id.ll_ycll);
        ll_kcfz = view.findViewById(R.id.ll_kcfz);
        ll_xsjl = view.findViewById(R.id.ll_xsjl);
        ll_bmzx = view.findViewById(R.id.ll_bmzx);
        ll_smlc = view.findViewById(R.id.ll_smlc);
        ll_yyxc = view.findViewById(R.id.ll_yyxc);
        ll_xcll = view.findViewById(R.id.ll_xcll);
        ll_xftg = view.findViewById(R.id.ll_xftg);
        ll_tk   = view.findViewById(R.id.ll_tk);

        /*远程练车  */
        ll_ycll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException when the context passed to the constructor is
                // not a BaseActivity.
                ForWardUtils.forwardToRemoteLearn((BaseActivity) mct);
            }
        });
    /*科目辅助 */
        ll_kcfz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.forwardToKJVideo((BaseActivity)mct);
            }
        });

    /*学时记录 */
        ll_xsjl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.forwardToClassRecord((BaseActivity) mct);

            }
        });

   /*报名咨询 */
        ll_bmzx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile passes the plain context, so it does not depend on the BaseActivity
                // cast.
                ForWardUtils.forwardToBMZX(mct);
            }
        });
    /*预约学车 */
        ll_yyxc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.forwardToYYLC((BaseActivity) mct);
            }
        });

         /*学车流程 */
        ll_xcll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebviewActivity with the page address HtmlManager.xclc under "Url" and the
                // tile's title under "Adstitle".
                Intent intent = new Intent(mct, WebviewActivity.class);
                intent.putExtra("Url", HtmlManager.xclc);
                intent.putExtra("Adstitle", "学车流程");
                mct.startActivity(intent);
            }
        });

      /*学费退改 */
        ll_xftg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.doQueryCourseStatus((BaseActivity) mct, false);
            }
        });

       // Unlike the other tiles, ll_tk is handled through PerfectClickListener.onNoDoubleClick and
       // casts getContext(), which is the same context stored in mct.
       ll_tk.setOnClickListener(new PerfectClickListener() {
           @Override
           protected void onNoDoubleClick(View v) {
               ForWardUtils.forwardToTiKu((BaseActivity) getContext());
           }
       });

        // Attaches the overscroll library's decorator to the horizontal scroll view, so dragging
        // past either end bounces.
        OverScrollDecoratorHelper.setUpOverScroll(horizontal_sroll);

    }



}
