/*
 * Shows the fund custody amounts for an account and the pictures attached to them. getInstance
 * stores a card id in the arguments, and onViewCreated reads it into mStuCardId before calling
 * doGetRequest, so the id is ready when the request is built. doGetRequest sends a
 * QueryCourseAmountInfo request through ZbxcOrderController. On reply it keeps the result in
 * mFundResponse and fills the data-bound views on the UI thread. Errors go to UtilErrorBack, also
 * on the UI thread.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.DensityUtil;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcOrderController;
import com.alnevex.xm.cartrain.databinding.FragmentFundCustodypageBinding;
import com.alnevex.xm.cartrain.http.model.trainstat.FundCustodyPayResponse;
import com.alnevex.xm.cartrain.http.model.trainstat.SendTrainstatBaseModel;
import com.alnevex.xm.cartrain.ui.view.ResizableImageView;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

/**
 * @Desc : 账户资金信息
 */
public class FundCustodyPageFragment extends MyBaseFragment {

    /**
     * Binding for fragment_fund_custodypage, created in onCreateView; the reply callback in
     * doGetRequest writes the totals and pictures into it.
     */
    private FragmentFundCustodypageBinding mDataBinding;
    /**
     * Latest reply, set on the callback thread before the posted UI runnable reads it.
     */
    private FundCustodyPayResponse mFundResponse;
    /**
     * Card id taken from the arguments; the request uses it only when the logged-in user's
     * UserType is not 0.
     */
    public String mStuCardId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the returned root is what the fragment hands
        // back as its view.
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_fund_custodypage, null, false);
        return mDataBinding.getRoot();
    }

    /**
     * The id is passed through the arguments under "key_student_card_id", so it is there again
     * when the system re-creates the fragment.
     */
    public static FundCustodyPageFragment getInstance(String stuCardId) {
        FundCustodyPageFragment fragment = new FundCustodyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_student_card_id", stuCardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments mStuCardId stays null.
        if (getArguments() != null) {
            mStuCardId = getArguments().getString("key_student_card_id");
        }
        // Runs after mStuCardId is set because the request body may need it.
        doGetRequest();
    }


    /**
     * 查询资金托管金额信息并显示图片
     */
    public void doGetRequest() {
        // The session and user come from the logged-in user held by GroupVarManager.
        SendTrainstatBaseModel model = new SendTrainstatBaseModel();
        model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        model.UserId = GroupVarManager.getIntance().loginuser.UserId;
        // With UserType 0 the user's own card id is sent unchanged; with any other type the card
        // id from the arguments is sent encrypted.
        if( GroupVarManager.getIntance().loginuser.UserType == 0)
            model.CardId = GroupVarManager.getIntance().loginuser.CardId;
        else {
            // The key is the first eight characters of UserId, so UserId must have at least eight
            // characters or substring throws.
            String key = GroupVarManager.getIntance().loginuser.UserId.substring(0, 8);
            model.CardId = Des.encrypt(mStuCardId, key);
        }
        // The reply is parsed as FundCustodyPayResponse, and the host activity must be a
        // BaseActivity for the cast to succeed.
        ZbxcOrderController.getInstance().doHttpTask("QueryCourseAmountInfo", model, (BaseActivity) getActivity(), new OnHttpResponse<FundCustodyPayResponse>() {
            @Override
            public void res(FundCustodyPayResponse item, Object tag) {
                mFundResponse = item;
                // A detached fragment has no activity to post to, so the reply is stored but not
                // shown.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the runnable runs later and the fragment may have
                        // detached in the meantime.
                        if (mFundResponse != null && getActivity() != null) {
                            mDataBinding.tvTotalPrice.setText(mFundResponse.DepositTotal);
                            mDataBinding.tvPrice.setText(mFundResponse.Amount);
                            // Only a non-empty list clears the container, so an empty list leaves
                            // any earlier pictures in place.
                            if(mFundResponse.PicUrl.size()>0){
                                mDataBinding.layoutPics.removeAllViews();
                                for (final String finalPicUrl:mFundResponse.PicUrl) {
                                    ResizableImageView imageView = new ResizableImageView(getActivity());
                                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Adds a 16 dp gap below each stacked picture, converted to
                                    // pixels for the device density.
                                    layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(getActivity(), 16.0F));
                                    imageView.setLayoutParams(layoutParams);
                                    // Applies CenterCrop inside a MultiTransformation, and the
                                    // adminlogo mipmap is shown until the image loads.
                                    RequestOptions options = RequestOptions.bitmapTransform(
                                            new MultiTransformation<>(new CenterCrop()));
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping a picture passes its URL to
                                            // ForWardUtils.forwardtoLook.
                                            ForWardUtils.forwardtoLook(getActivity(), finalPicUrl);
                                        }
                                    });
                                    Glide.with(getActivity()).load(finalPicUrl)
                                            .apply(options.placeholder(R.mipmap.adminlogo)).into(imageView);
                                    mDataBinding.layoutPics.addView(imageView);
                                }
                            }

                        }
                    }
                });
            }

            @Override
            public void onBillError(final int errcode, final String errtext, Object TAG) {
                // The error code and text are handed to UtilErrorBack on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilErrorBack.handleUserError(errcode, errtext);
                    }
                });
            }
        }, FundCustodyPayResponse.class, null);
    }

}
