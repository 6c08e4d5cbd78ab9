/*
 * Shows a grid of carrier entries after payment and forwards to the chosen one through
 * RemoteUtils.forwardByCarrierType. initData reads a carrier-type code from the intent, expands it
 * into RemoteModel entries with buildListRemoteModel, and binds them to the grid. A single entry
 * forwards automatically after a short delay. The header is hidden, and the rl_btn_left view acts
 * as the back button.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.ui.adapter.RemoteItemAdapter;
import com.alnevex.xm.cartrain.utils.DialogUtil;
import com.alnevex.xm.cartrain.utils.RemoteModel;
import com.alnevex.xm.cartrain.utils.RemoteUtils;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessActivity extends MybaseActiviy {
    /**
     * Intent extra key for the carrier-type code; initData falls back to 1 when it is absent.
     */
    public static final String KEY_CarrierType = "key_carrierType";
    private ArrayList<RemoteModel> mListRemteModel = new ArrayList<RemoteModel>();
    private RemoteItemAdapter mRemoteAdapter;
    private int mCarrierType;

    private GridView mRemoteGridView;
    private RelativeLayout rl_btn_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        mRemoteGridView = (GridView) GetControl(R.id.gridView);
        rl_btn_left = (RelativeLayout) GetControl(R.id.rl_btn_left);
        hideHeadView();
    }

    @Override
    protected void initData() {
        mCarrierType = getIntent().getIntExtra(KEY_CarrierType, 1);
        // Cleared before refilling so that a repeated initData does not duplicate entries; the
        // adapter holds this same list.
        mListRemteModel.clear();
        mListRemteModel.addAll(buildListRemoteModel(mCarrierType));

        // The adapter is created once and reused on later calls.
        if (mRemoteAdapter == null) {
            mRemoteAdapter = new RemoteItemAdapter(this, this.mListRemteModel);
        }
        mRemoteGridView.setAdapter(mRemoteAdapter);

        mRemoteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RemoteModel remote = (RemoteModel) parent.getItemAtPosition(position);
                // 根据载体类型跳转
                RemoteUtils.forwardByCarrierType(PaySuccessActivity.this, remote.type);
            }
        });

        rl_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySuccessActivity.this.onBack();
            }
        });

        // 只有一个载体时直接跳转
        if (mListRemteModel != null && mListRemteModel.size() == 1) {
            // With exactly one entry, the user is forwarded after 500 ms without having to tap it.
            mRemoteGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemoteUtils.forwardByCarrierType(PaySuccessActivity.this, mListRemteModel.get(0).type);
                }
            }, 500);
        }
    }

    /**
     * Code 0 yields the fixed four entries of types 3, 2, 4 and 1 in that order. Any other code is
     * read digit by digit, so 21 builds entries for type 2 and then type 1 through
     * DialogUtil.buildRemoteModel.
     */
    public static List<RemoteModel> buildListRemoteModel(int carrierType) {
        List<RemoteModel> ls = new ArrayList<RemoteModel>();
        if (carrierType == 0) {
            RemoteModel bb = new RemoteModel();
            bb.type = 3;
            bb.title = "BB";
            bb.iconRes = R.mipmap.banban;
            ls.add(bb);

            RemoteModel cxtcarrier = new RemoteModel();
            cxtcarrier.type = 2;
            cxtcarrier.title = "CXT";
            cxtcarrier.iconRes = R.mipmap.chexuetang;
            ls.add(cxtcarrier);

            RemoteModel ydtnew = new RemoteModel();
            ydtnew.type = 4;
            ydtnew.title = "YDT";
            ydtnew.iconRes = R.mipmap.jxydt_icon;
            ls.add(ydtnew);

            RemoteModel cxttaxin = new RemoteModel();
            cxttaxin.type = 1;
            cxttaxin.title = "TA";
            cxttaxin.iconRes = R.mipmap.tongan;
            ls.add(cxttaxin);
        } else {
            // Each decimal digit of the code names one carrier type.
            char[] carrierTypes = String.valueOf(carrierType).toCharArray();
            for (char c : carrierTypes) {
                ls.add(DialogUtil.buildRemoteModel(Integer.parseInt(String.valueOf(c))));
            }
        }

        return ls;
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_paysuccess;
    }
}
