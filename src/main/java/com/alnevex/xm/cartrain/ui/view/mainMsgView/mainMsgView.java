/*
 * Cycles news headlines in a ViewFlipper, one page per NewsListModel showing its title and
 * bracketed time. A tap on a page opens that item's NewsUrl in WebviewActivity. Each constructor
 * calls init, which inflates main_msg_view into this layout and keeps the context and the flipper.
 * setdate fills the flipper and starts it.
 */
package com.alnevex.xm.cartrain.ui.view.mainMsgView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.main.NewsListModel;
import com.alnevex.xm.cartrain.ui.WebviewActivity;

import java.util.List;

public class mainMsgView extends LinearLayout {

    private Context mct;
    private ViewFlipper viewFlipper;
    private List<NewsListModel> dataList;
    /**
     * Reassigned on every loop pass, so after setdate these hold the views of the last page.
     */
    private TextView txtContent,txtTime;
    private LinearLayout ll_item;

    public mainMsgView(Context context) {
        super(context);
        init(context);
    }

    public mainMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public mainMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public mainMsgView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Expects a non-null list whose items each have a non-null NewsTime.
     */
    public void setdate(List<NewsListModel> dataList) {
        this.dataList = dataList;
        for (int i = 0; i < this.dataList.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.childviewflipper, null);
            txtContent = (TextView) view.findViewById(R.id.txt_content);
            txtTime = (TextView) view.findViewById(R.id.txt_time);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            txtContent.setText(this.dataList.get(i).NewsTitle);
            // Every T becomes a space, so a value of the form dateTtime is shown as [date time].
            txtTime.setText("["+this.dataList.get(i).NewsTime.replace("T"," ")+"]");
            // The anonymous listener can only capture an effectively final local, so the index is
            // copied; the item itself is read from the field when the tap happens.
            final int finalI = i;
            ll_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item's URL and title go under the keys Url and Adstitle.
                    Intent intent=new Intent(mct, WebviewActivity.class);
                    intent.putExtra("Url",mainMsgView.this.dataList.get(finalI).NewsUrl);
                    intent.putExtra("Adstitle",mainMsgView.this.dataList.get(finalI).NewsTitle);
                    mct.startActivity(intent);
                }
            });
            viewFlipper.addView(view);
        }
        // Starts flipping regardless of how many pages were added.
        viewFlipper.startFlipping();
    }


    private void init(Context context) {
        mct=context;
        View view = inflate(getContext(), R.layout.main_msg_view, this);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.vf);

    }

}
