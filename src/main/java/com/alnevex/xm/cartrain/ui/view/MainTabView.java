/*
 * Builds a horizontally scrolling row of nine shortcut entries, with over-scroll bounce added
 * through OverScrollDecoratorHelper. init inflates maintabview, binds each entry and gives most of
 * them a click handler that navigates through ForWardUtils. setdate then shows or hides each entry
 * by character position in a flag string. Most handlers cast the context to BaseActivity, so the
 * view has to be created with a BaseActivity context.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.PerfectClickListener;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * describe : 首页的
 */

public class MainTabView extends LinearLayout {

    /**
     * The constructor context. getContext() returns the same object, so handlers that use either
     * one behave alike.
     */
    private Context mct;
    private HorizontalScrollView horizontal_sroll;
    /**
     * Some fields bind to ids with other names: ll_yylc binds to ll_yyxc and ll_xcst binds to
     * ll_tk.
     */
    private LinearLayout ll_ycll, ll_kcfz, ll_xsjl, ll_bmzx, ll_smlc, ll_yylc, ll_xcll, ll_xftg,ll_xcst;


    public MainTabView(Context context) {
        super(context);
        init(context);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 设置是否可见的
     * <p>
     * * @param s
     */
    public void setdate(String s) {
        setVisibility();
        // A null or empty string leaves every entry as it is. Any other string needs at least nine
        // characters, or charAt throws. Only the character '1' shows an entry, and anything else
        // hides it with GONE. Positions do not follow the field declaration order: 3 is ll_yylc, 4
        // is ll_smlc, 5 is ll_xftg, 6 is ll_xcll, 7 is ll_bmzx and 8 is ll_xcst. For example,
        // "110000001" shows only ll_ycll, ll_kcfz and ll_xcst.
        if (!TextUtils.isEmpty(s)) {
            ll_ycll.setVisibility(s.charAt(0) == '1' ? VISIBLE : GONE);
            ll_kcfz.setVisibility(s.charAt(1) == '1' ? VISIBLE : GONE);
            ll_xsjl.setVisibility(s.charAt(2) == '1' ? VISIBLE : GONE);
            ll_yylc.setVisibility(s.charAt(3) == '1' ? VISIBLE : GONE);
            ll_smlc.setVisibility(s.charAt(4) == '1' ? VISIBLE : GONE);
            ll_xftg.setVisibility(s.charAt(5) == '1' ? VISIBLE : GONE);
            ll_xcll.setVisibility(s.charAt(6) == '1' ? VISIBLE : GONE);
            ll_bmzx.setVisibility(s.charAt(7) == '1' ? VISIBLE : GONE);
            ll_xcst.setVisibility(s.charAt(8) == '1' ? VISIBLE : GONE);
        }
    }

    /**
     * Returns the entry at flag position 0 itself, so its visibility follows setdate.
     */
    public View getFirstView() {
        return ll_ycll;
    }

    /**
     * Returns the entry at flag position 2, which is ll_xsjl.
     */
    public View getThreeView() {
        return ll_xsjl;
    }

    private void init(final Context context) {
        mct = context;
        View v = inflate(getContext(), R.layout.maintabview, this);
        horizontal_sroll = v.findViewById(R.id.horizontal_sroll);
        ll_ycll = v.findViewById(R.id.ll_ycll);
        ll_kcfz = v.findViewById(R.id.ll_kcfz);
        ll_xsjl = v.findViewById(R.id.ll_xsjl);
        ll_bmzx = v.findViewById(R.id.ll_bmzx);
        ll_smlc = v.findViewById(R.id.ll_smlc);
        ll_yylc = v.findViewById(R.id.ll_yyxc);
        ll_xcll = v.findViewById(R.id.ll_xcll);
        ll_xftg = v.findViewById(R.id.ll_xftg);
        ll_xcst=v.findViewById(R.id.ll_tk);

        ll_ycll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to BaseActivity throws ClassCastException if the view was inflated with
                // any other kind of context.
                ForWardUtils.forwardToRemoteLearn((BaseActivity) mct);
            }
        });
        ll_kcfz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.forwardToKJVideo((BaseActivity) mct);
            }
        });
        ll_xsjl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.forwardToClassRecord((BaseActivity) mct);

            }
        });
        ll_bmzx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // forwardToBMZX and forwardToXCLC take a plain Context, so these two entries need
                // no cast.
                ForWardUtils.forwardToBMZX(context);
            }
        });
        ll_smlc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ll_yylc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.forwardToYYLC((BaseActivity) getContext());
            }
        });
        ll_xcll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.forwardToXCLC(mct);
            }
        });
        ll_xftg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ForWardUtils.doQueryCourseStatus((BaseActivity) mct, false);
            }
        });
        // Unlike the other entries, this one uses PerfectClickListener and does its work in
        // onNoDoubleClick rather than onClick.
        ll_xcst.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ForWardUtils.forwardToTiKu((BaseActivity) getContext());
            }
        });

        OverScrollDecoratorHelper.setUpOverScroll(horizontal_sroll);
    }

    public void setVisibility() {

    }
}
