/*
 * Wraps each page layout in a shared frame with a title bar, a divider, and error and empty
 * placeholders. setContentView(int) inflates the subclass layout into the frame and finds the
 * frame views. It then wires the back and retry buttons and calls initViews and initData inside
 * that call. The title, error and empty helpers rely on those views and work only afterwards.
 */
package com.alnevex.xm.cartrain.base;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;

/**
 * 页面基类：标题栏 + 内容 + 网络异常/无数据提示。
 * 子类 setContentView(getActivityLayoutId()) 后依次执行 initViews()、initData()
 */
public abstract class MybaseActiviy extends BaseActivity {

    private View mTitleLayout;
    private View mTitleLine;
    private TextView mTitleText;
    private TextView mRightText;
    private View mErrorLayout;
    private View mEmptyLayout;

    protected abstract int getActivityLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public void setContentView(int layoutResID) {
        // The frame layout is set instead of the requested one; the requested layout goes inside
        // base_content.
        super.setContentView(R.layout.activity_mybase);
        ViewGroup content = findViewById(R.id.base_content);
        // attachToRoot true adds the inflated views to the container, so the subclass layout root
        // takes the container's layout params.
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        mTitleLayout = findViewById(R.id.base_title_layout);
        mTitleLine = findViewById(R.id.base_title_line);
        mTitleText = findViewById(R.id.base_title_text);
        mRightText = findViewById(R.id.base_title_right);
        mErrorLayout = findViewById(R.id.base_error_layout);
        mEmptyLayout = findViewById(R.id.base_empty_layout);
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        findViewById(R.id.base_failure_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFailureResetButton(v);
            }
        });
        // Runs after all frame views are found, so initViews can use the title helpers; calling
        // setContentView(int) again repeats both steps.
        initViews();
        initData();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Checked because setTitle may run before setContentView has found the title view.
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    /** 子类的点击处理先交给基类；基类自身没有要处理的点击 */
    public void onClick(View v) {
    }

    /** 标题栏返回 */
    public void onBack() {
        // Closes the page by default; MybaseWebActivity overrides this to do nothing.
        finish();
    }

    public void hideTitleLayout() {
        mTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both the bar and its divider, unlike hideTitleLayout, which leaves the divider.
     */
    public void hideHeadView() {
        mTitleLayout.setVisibility(View.GONE);
        mTitleLine.setVisibility(View.GONE);
    }

    public void hideLineLayout() {
        mTitleLine.setVisibility(View.GONE);
    }

    public void setTitleBg(int color) {
        mTitleLayout.setBackgroundColor(color);
    }

    public void setRightStr(String text) {
        mRightText.setText(text);
        // Setting the text also makes the right-hand label visible.
        mRightText.setVisibility(View.VISIBLE);
    }

    public void setRightStrClickListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    protected void showErrorLayout() {
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    protected void hideErrorLayout() {
        mErrorLayout.setVisibility(View.GONE);
    }

    protected void showEmptyLayout() {
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyLayout() {
        mEmptyLayout.setVisibility(View.GONE);
    }

    /** 网络异常页的重新加载 */
    protected void onClickFailureResetButton(View view) {
        // By default retry only hides the error view; reloading is left to overrides.
        hideErrorLayout();
    }

    /** 屏幕高宽比不超过 16:9 */
    protected boolean isLowPixRate() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Cross-multiplied to avoid division: 1920 high by 1080 wide gives 17280 <= 17280, true;
        // 2340 by 1080 gives 21060 > 17280, false.
        return dm.heightPixels * 9 <= dm.widthPixels * 16;
    }

    /** 设置窗口背景透明度 */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha runs from 0 (transparent) to 1 (opaque); the attributes must be set back to
        // take effect.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
