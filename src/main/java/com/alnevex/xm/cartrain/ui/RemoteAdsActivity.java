/*
 * Portrait, title-less ad page with a countdown. startActivity passes an ad place, and onCreate
 * asks AdsController for that ad's details. On success it loads the returned URL in the web view
 * and starts a one-second countdown from the returned duration. At zero it sets the static
 * isAdsFinish flag and closes. A failed request closes the page immediately, and the Back key is
 * swallowed.
 */
package com.alnevex.xm.cartrain.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.controller.AdsController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.http.model.user.ResponseNewAdsDetail;
import com.alnevex.xm.cartrain.http.model.user.SendNewAdsDetail;
import com.alnevex.xm.cartrain.ui.view.GciX5WebView;

public class RemoteAdsActivity extends BaseActivity {
    private GciX5WebView wv;
    private static final String INTENT_REMOTE_ADS_PLACE = "intent_remote_ads_place";


    private String mPlace = "";
    private TextView tv_remote_ads_close;
    private int adsTime;
    private Handler handler_ads_time = new Handler();
    /**
     * Static and never reset in this class, so once any ad completes it stays true for the process
     * unless other code clears it.
     */
    public static boolean isAdsFinish = false;

    public static void startActivity(Activity activity, String place) {
        Intent intent = new Intent(activity, RemoteAdsActivity.class);
        intent.putExtra(INTENT_REMOTE_ADS_PLACE, place);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards the saved state, so after recreation nothing is restored and the
        // ad request runs again.
        super.onCreate(null);
        // Must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_remote_ads);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mPlace = getIntent().getStringExtra(INTENT_REMOTE_ADS_PLACE);
        initControler();
        showRemoteAds();
    }

    private void initControler() {
        wv = (GciX5WebView) GetControl(R.id.wv_remote_ads);
        tv_remote_ads_close = (TextView) GetControl(R.id.tv_remote_ads_close);
    }

    private void showRemoteAds() {
        SendNewAdsDetail mSendNewAdsDetail = new SendNewAdsDetail();
        mSendNewAdsDetail.AdsPlace = mPlace;
        mSendNewAdsDetail.AdsId = "AdsId";

        AdsController.getInstance().doHttpTask("NewAdsDetail",
                mSendNewAdsDetail, this, new OnHttpResponse<ResponseNewAdsDetail>() {
                    @Override
                    public void res(final ResponseNewAdsDetail json_back, Object extra) {
                        // The web view and handler are touched only on the UI thread, so the
                        // callback's work is posted there with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String postData = json_back.adsindexurl.replace("=", "=").replace("&", "&");
                                String url = postData;
                                wv.loadUrl(url);
                                adsTime = json_back.adsvideotime;
                                // The first tick fires one second later, and the close label stays
                                // hidden until then.
                                handler_ads_time.postDelayed(runnable_ads_time, 1000);
                            }
                        });
                    }

                    @Override
                    public void onBillError(int idCmd, String error_msg, Object extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed request ends the page at once and leaves isAdsFinish
                                // unchanged.
                                finish();
                            }
                        });
                    }
                }, ResponseNewAdsDetail.class, null);
    }

    /**
     * Each tick shows the close label with the seconds left, counts down and reschedules itself.
     * With adsvideotime 3 the label reads 3, 2 and 1 at one, two and three seconds, and the fourth
     * tick finishes the page. A zero or negative time finishes on the first tick.
     */
    Runnable runnable_ads_time = new Runnable() {
        @Override

        public void run() {
            tv_remote_ads_close.setVisibility(View.VISIBLE);
            if (adsTime > 0) {
                tv_remote_ads_close.setText(adsTime + "秒后結束");
                adsTime--;
                handler_ads_time.postDelayed(this, 1000);
            } else {
                isAdsFinish = true;
                finish();
                // No further tick is posted on this branch, so removing callbacks just clears
                // anything still queued for this runnable.
                handler_ads_time.removeCallbacks(runnable_ads_time);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true swallows Back, so the ad runs until the countdown or an error
                // ends it.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
