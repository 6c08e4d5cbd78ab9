/*
 * Full-screen web page for a URL and title passed in the Url and Adstitle extras, with JavaScript
 * on and the base class's clients attached. The title bar's back button and the hardware back key
 * both step back through the page history first, and only leave the screen when there is no
 * history left.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseWebViewActivity;
import com.alnevex.xm.cartrain.R;

public class AdWebviewActivity extends BaseWebViewActivity {

	private ImageView btn_back;
	private TextView txt_title;
	private String Url, Adstitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_detail);
		initController();
		initListener();

	}
	
	private void initController() {
		Url = getIntent().getStringExtra("Url");
		Adstitle = getIntent().getStringExtra("Adstitle");
		btn_back = GetControl(R.id.custom_btn_left);
		txt_title = GetControl(R.id.custom_txt_title);
		webview = GetControl(R.id.wv_ad_detail);
		txt_title.setText(Adstitle);
		initWebView();
	}
	
	private void initListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity is not closed while history remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void initWebView(){
		// webclient and webchromeclient come from BaseWebViewActivity; loadUrl runs after they are
		// set so the first page uses them.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(webclient);
		webview.setWebChromeClient(webchromeclient);
		webview.loadUrl(Url);
	}

}
