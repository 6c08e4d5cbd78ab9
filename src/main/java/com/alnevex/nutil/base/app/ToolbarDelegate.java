/*
 * Wraps an activity's toolbar: it installs the toolbar as the support action bar, then sets the
 * navigation icon, background, title text and color, and custom views placed in a RelativeLayout
 * on the toolbar. The title goes to a separate TextView when one is available, otherwise to the
 * toolbar's own title. setupNavCrossIcon relies on the action bar that the constructor installs.
 */
package com.alnevex.nutil.base.app;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alnevex.until.R;

/**
 * toolbar  代理
 * 提供 1、统一的icon
 * 2、统一颜色
 */
public final class ToolbarDelegate {
    /**
     * NAV_ICON limits navType in setupNavCrossIcon to NONE, UP and CLOSE.
     */
    @IntDef({NONE, UP, CLOSE})
    public @interface NAV_ICON {
    }
    public static final int NONE = 0;
    /**return*/
    public static final int UP = 1;
    /**X*/
    public static final int CLOSE = 2;

    /**
     * BAR_COLOR lists the values accepted by setTitle's color argument.
     */
    @IntDef({COLOR_WHILT, COLOR_BLACK, COLOR_GREEN})
    public @interface BAR_COLOR {
    }
    /**白色*/
    public static final int COLOR_WHILT = 1;
    /**黑色*/
    public static final int COLOR_BLACK = 2;
    /**绿色*/
    public static final int COLOR_GREEN = 3;

    private final AppCompatActivity mAppCompatActivity;
    private final Toolbar mToolbar;
    private final TextView mTitleTextView;
    private final RelativeLayout rela;

    /**
     *
     * @param appCompatActivity  activity
     * @param toolbar toolbar
     */
    public ToolbarDelegate(@NonNull AppCompatActivity appCompatActivity, @NonNull Toolbar toolbar) {
        mAppCompatActivity = appCompatActivity;
        mToolbar = toolbar;
        // findViewById returns null when the activity layout has no view with that id, so
        // mTitleTextView and rela may be null; setTitle and the custom-view methods check for
        // this.
        mTitleTextView = appCompatActivity.findViewById(R.id.toolbar_title);
        rela = appCompatActivity.findViewById(R.id.toolbar_rela);
        setUpToolbar();
    }

    /**
     *
     * @param appCompatActivity  activity
     * @param toolbar toolbar
     * @param textView 标题
     * @param rela view可以显示在标题两边
     */
    public ToolbarDelegate(@NonNull AppCompatActivity appCompatActivity, @NonNull Toolbar toolbar,
                           @NonNull TextView textView, @NonNull RelativeLayout rela) {
        mAppCompatActivity = appCompatActivity;
        mToolbar = toolbar;
        mTitleTextView = textView;
        this.rela = rela;
        setUpToolbar();
    }

    private void setUpToolbar() {
        mAppCompatActivity.setSupportActionBar(mToolbar);
    }

    /**
     * 设置返回按钮样式
     * @param navType  UP 返回，CLOSE 使用自定义 icon
     * @param navIcon  自定义 icon
     */
    public void setupNavCrossIcon(@NAV_ICON int navType, @DrawableRes int navIcon) {
        // The action bar's own title is always hidden. NONE changes nothing else, UP shows the
        // default up arrow, and CLOSE shows it with navIcon as the image.
        checkNotNull(mAppCompatActivity.getSupportActionBar()).setDisplayShowTitleEnabled(false);
        if (navType == UP) {
            checkNotNull(mAppCompatActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }else if (navType ==CLOSE){
            checkNotNull(mAppCompatActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(navIcon);
        }
    }

    public void setToolBarBackground(@ColorInt int color) {
        mToolbar.setBackgroundColor(color);
    }

    public void setCustomView(View view) {
        if (rela == null) {
            return;
        }
        rela.addView(view);
    }

    public void setCustomView(View view,int gray) {
        if (rela == null) {
            return;
        }
        // The cast needs rela's layout params to be Toolbar.LayoutParams, otherwise a
        // ClassCastException is thrown. gravity takes a Gravity constant such as Gravity.END.
        Toolbar.LayoutParams layoutlp= (Toolbar.LayoutParams) rela.getLayoutParams();
        layoutlp.gravity = gray;
        rela.setLayoutParams(layoutlp);
        rela.addView(view);
    }

    public void setCustomViewGravity(int gray) {
            // Like setCustomView, this does nothing if rela was not found.
            if (rela == null) {
                return;
            }
            Toolbar.LayoutParams  layoutlp= (Toolbar.LayoutParams) rela.getLayoutParams();
            layoutlp.gravity = gray;
            rela.setLayoutParams(layoutlp);
    }


    public void removeCustomView() {
        // This also does nothing if rela was not found.
        if (rela == null) {
            return;
        }
        rela.removeAllViews();
    }


    public void setTitle(CharSequence string) {
        if (mTitleTextView == null) {
            mToolbar.setTitle(string);
        } else {
            // The toolbar's own title is cleared so the text shows only once, in the title view.
            mToolbar.setTitle(null);
            mTitleTextView.setText(string);
        }
    }

    /**
     *
     * @param string 设置标题
     * @param color 可以设置 title颜色
     */
    public void setTitle(CharSequence string,@BAR_COLOR int color) {
        setTitle(string);
        // The text is set in every case, but COLOR_GREEN or any other value leaves the colors
        // unchanged.
        if (color == COLOR_WHILT){
            // Without a title view, only the toolbar's own title color is set.
            mToolbar.setTitleTextColor(mToolbar.getResources().getColor(R.color.color_ffffff));
            if (mTitleTextView != null)
                mTitleTextView.setTextColor(mTitleTextView.getResources().getColor(R.color.color_ffffff));
        }else if (color == COLOR_BLACK){
            mToolbar.setTitleTextColor(mToolbar.getResources().getColor(R.color.color_333333));
            if (mTitleTextView != null)
                mTitleTextView.setTextColor(mTitleTextView.getResources().getColor(R.color.color_333333));
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Returns reference unchanged, or throws a NullPointerException with no message when it is
     * null. setupNavCrossIcon uses it on getSupportActionBar().
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
