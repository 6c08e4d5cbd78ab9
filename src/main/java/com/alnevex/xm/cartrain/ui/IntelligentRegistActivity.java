/*
 * Runs a four-step enrollment wizard. All four step fragments share one container and are switched
 * by hiding the others and then showing or adding the target. Nothing appears until the
 * "EnrollContent" request returns, which fills mFactor and mVehicleType and adds step 1. The
 * single bottom button moves forward and the back area moves backward, with currentFramentId
 * recording the visible step. The selections (_Factor, _VehicleType) and the login user's id
 * (_MobilePhone) are gathered along the way. Step 3 is only reached when nobody is logged in, and
 * a login, whether from that step or from LoginActivity, jumps to step 4.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZBAppCenterController;
import com.alnevex.xm.cartrain.http.model.Intelligentregist.EnrollConsultKeysResponse;
import com.alnevex.xm.cartrain.ui.fragment.IntelligentStep1Fragment;
import com.alnevex.xm.cartrain.ui.fragment.IntelligentStep2Fragment;
import com.alnevex.xm.cartrain.ui.fragment.IntelligentStep3Fragment;
import com.alnevex.xm.cartrain.ui.fragment.IntelligentStep4Fragment;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

public class IntelligentRegistActivity extends MybaseActiviy{

    /**
     * Tags the LoginActivity launch so onActivityResult can recognise its return; it is public and
     * not final, so other code can read or reassign it.
     */
    public  static int REQUEST_CODE = 1000;
    private RelativeLayout intel_back,intel_login ;
    private Button btn_intelligent;
    private IntelligentStep1Fragment _intelligentStep1Fragment;
    private IntelligentStep2Fragment _intelligentStep2Fragment;
    private IntelligentStep3Fragment _intelligentStep3Fragment;
    private IntelligentStep4Fragment _intelligentStep4Fragment;
    private FragmentManager manager;
    /**
     * Holds the visible step, always 1 to 4 in this class; both click handlers switch on it.
     */
    private int currentFramentId = 1;
    /**
     * The server's Factor and VehicleType values, handed to the step 1 and step 2 fragments when
     * they are created.
     */
    public String mFactor;
    public String mVehicleType;
    public String _MobilePhone;
    /**
     * Selections the user has made, read from the step fragments when the button is pressed;
     * _MobilePhone is the logged-in user's UserId once step 4 is reached.
     */
    public String _Factor;
    public String _VehicleType;
    public LinearLayout ll_line;
    /**
     * Turns true only after the enrollment data arrives; until then the forward button does
     * nothing.
     */
    private boolean isGetDataOK = false;

    /**
     * Only the LoginActivity result is handled here; the login area is re-shown or hidden to match
     * the current login state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE){
            if(GroupVarManager.getIntance().loginuser == null){
                intel_login.setVisibility(View.VISIBLE);
            }else{
                intel_login.setVisibility(View.GONE);
                // At step 3 a successful login skips straight to step 4, as the step 3 callback
                // does; at any other step only the login area changes.
                if(currentFramentId == 3){
                    _MobilePhone = GroupVarManager.getIntance().loginuser.UserId;
                    //加载第四个界面
                    FragmentTransaction ft = manager.beginTransaction();
                    // Everything is hidden first so that only step 4 stays visible once it is
                    // shown or added.
                    hideFragment(ft);
                    currentFramentId = 4;

                    if(_intelligentStep4Fragment != null ){
                        ft.show(_intelligentStep4Fragment);
                    }else{
                        _intelligentStep4Fragment = new IntelligentStep4Fragment();
                        ft.add(R.id.layout_intelligent_fragment, _intelligentStep4Fragment, "IntelligentStep4Fragment");
                    }
                    ft.commit();
                }
            }
        }
    }

    /**
     * Restores the saved step and selections; mFactor, mVehicleType and isGetDataOK are not saved,
     * so they stay empty and false until the enrollment data arrives again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        manager = getSupportFragmentManager();
        // Without the tag lookups the fields would stay null, and the data callback would add a
        // second step 1 on top of the restored one.
        if(savedInstanceState != null){
            // Steps restored by the fragment manager are picked up again by tag.
            currentFramentId = savedInstanceState.getInt("currentFramentId", 1);
            _Factor = savedInstanceState.getString("_Factor");
            _VehicleType = savedInstanceState.getString("_VehicleType");
            _MobilePhone = savedInstanceState.getString("_MobilePhone");
            _intelligentStep1Fragment = (IntelligentStep1Fragment) manager.findFragmentByTag("IntelligentStep1Fragment");
            _intelligentStep2Fragment = (IntelligentStep2Fragment) manager.findFragmentByTag("IntelligentStep2Fragment");
            _intelligentStep3Fragment = (IntelligentStep3Fragment) manager.findFragmentByTag("IntelligentStep3Fragment");
            _intelligentStep4Fragment = (IntelligentStep4Fragment) manager.findFragmentByTag("IntelligentStep4Fragment");
        }
    }

    /**
     * Only the step number and the three selection strings are saved; the fragment references are
     * rebuilt from their tags in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFramentId", currentFramentId);
        outState.putString("_Factor", _Factor);
        outState.putString("_VehicleType", _VehicleType);
        outState.putString("_MobilePhone", _MobilePhone);
    }

    /**
     * Both layouts must provide the ids looked up in initViews and the
     * R.id.layout_intelligent_fragment container.
     */
    @Override
    protected int getActivityLayoutId() {
        if(isLowPixRate()){
            return R.layout.activity_intelligentregist_low_16_9;
        }else{
            return R.layout.activity_intelligentregist;
        }
    }

    /**
     * The activity's own back and login areas replace the shared header, which is why the head
     * view is hidden.
     */
    @Override
    protected void initViews() {
        intel_back = (RelativeLayout) GetControl(R.id.intel_back);
        intel_login = (RelativeLayout) GetControl(R.id.intel_login);
        btn_intelligent = (Button) GetControl(R.id.btn_intelligent);
        ll_line = (LinearLayout) GetControl(R.id.ll_line);
        hideHeadView();
    }

    /**
     * The login area is shown only while no user is logged in; listeners are attached before the
     * request starts.
     */
    @Override
    protected void initData() {
        if(GroupVarManager.getIntance().loginuser == null){
            intel_login.setVisibility(View.VISIBLE);
        }else{
            intel_login.setVisibility(View.GONE);
        }
        initControler();
        getDataRequest();
    }

    /**
     * Sends "EnrollContent" with an empty body; each outcome clears the loading indicator on the
     * UI thread.
     */
    private void getDataRequest(){
        ZBAppCenterController.getInstance().doHttpTask("EnrollContent", new Object(), this, new OnHttpResponse<Object>() {

            @Override
            public void res(Object responseModel, Object OtherModel) {
                // The response arrives as a plain Object, so it is turned into JSON with Gson and
                // parsed back as EnrollConsultKeysResponse to reach its typed fields.
                String json = CommonTool.gson.toJson(responseModel);
                final EnrollConsultKeysResponse responseModels = CommonTool.gson.fromJson(json, EnrollConsultKeysResponse.class);
                // The fields and fragments are changed on the UI thread, because the callback's
                // thread is not assumed to be the main one.
                IntelligentRegistActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canelLoading();
                        isGetDataOK = true;
                        mFactor = responseModels.Factor;
                        mVehicleType = responseModels.VehicleType;
                        // Step 1 is added only if none exists yet, for example when it was
                        // restored by tag after recreation.
                        if(_intelligentStep1Fragment == null){
                            _intelligentStep1Fragment = IntelligentStep1Fragment.getInstance(mFactor);
                            manager.beginTransaction().add(R.id.layout_intelligent_fragment, _intelligentStep1Fragment, "IntelligentStep1Fragment").commit();
                        }
                    }
                });

            }

            // A business error from the server: the loading indicator is cleared, and the error
            // code and message go to UtilErrorBack.
            @Override
            public void onBillError(int errno, String message, Object Otherdata) {
                IntelligentRegistActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canelLoading();
                    }
                });
                // This call runs on the callback's own thread, not inside the runOnUiThread block
                // above.
                UtilErrorBack.handleUserError(errno, message);
            }

            // A transport failure; after the loading indicator is cleared, the base handler's
            // result is returned unchanged.
            @Override
            public boolean onError(int errno, Exception e) {
                IntelligentRegistActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canelLoading();
                    }
                });
                return super.onError(errno, e);
            }
        },null,null);

    }

    /**
     * Wires the back area, the login area and the forward button, all of which read and change
     * currentFramentId.
     */
    private void initControler(){

        intel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the data never arrived the activity finishes, but the handler goes on to the
                // switch below and still commits the transaction.
                if(!isGetDataOK){
                    finish();
                }
                //fragment的切换
                FragmentTransaction ft = manager.beginTransaction();
                //判断当前是第几个界面
                switch (currentFramentId){
                    // From step 1, back closes the wizard and removes this activity from
                    // GciActivityManager's list.
                    case 1:
                        hideFragment(ft);
                        finish();
                        GciActivityManager.getInstance().removeActivity(IntelligentRegistActivity.this);
                        break;
                    case 2:
                        hideFragment(ft);
                        if(_intelligentStep1Fragment != null){
                            ft.show(_intelligentStep1Fragment);
                        }else{
                            _intelligentStep1Fragment = IntelligentStep1Fragment.getInstance(mFactor);
                            ft.add(R.id.layout_intelligent_fragment, _intelligentStep1Fragment, "IntelligentStep1Fragment");
                        }
                        // Going back to step 1 discards the earlier step 1 selection, so it must
                        // be chosen again.
                        _Factor = "";
                        currentFramentId = 1;
                        break;
                    case 3:
                        hideFragment(ft);
                        if(_intelligentStep2Fragment != null){
                            ft.show(_intelligentStep2Fragment);
                        }else{
                            _intelligentStep2Fragment = IntelligentStep2Fragment.getInstance(mFactor);
                            ft.add(R.id.layout_intelligent_fragment, _intelligentStep2Fragment, "IntelligentStep2Fragment");
                        }
                        currentFramentId = 2;
                        break;
                    // Back from step 4 returns to step 2 and skips step 3, since a login has
                    // already happened by then.
                    case 4:
                        hideFragment(ft);
                        if(_intelligentStep2Fragment != null){
                            ft.show(_intelligentStep2Fragment);
                        }else{
                            _intelligentStep2Fragment = IntelligentStep2Fragment.getInstance(mVehicleType);
                            ft.add(R.id.layout_intelligent_fragment, _intelligentStep2Fragment, "IntelligentStep2Fragment");
                        }
                        currentFramentId = 2;
                        break;
                }
                ft.commit();
            }
        });

        intel_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntelligentRegistActivity.this,LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        btn_intelligent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward is ignored until the enrollment data is in, because step 1 does not
                // exist before that.
                if(!isGetDataOK){
                    return;
                }
                //fragment的切换
                final FragmentTransaction ft = manager.beginTransaction();
                //判断当前是第几个界面
                switch (currentFramentId){
                    case 1:
                        if(_intelligentStep1Fragment != null){
                            // The selection is stored before it is checked, so _Factor may hold a
                            // partial choice when the three-bubble toast appears.
                            _Factor = _intelligentStep1Fragment.getChooseStr();
                            if(!_intelligentStep1Fragment.isChooseMatch()){
                                Toast.makeText(IntelligentRegistActivity.this, "请您选择三个泡泡", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        hideFragment(ft);
                        currentFramentId = 2;
                        if(_intelligentStep2Fragment != null ){
                            ft.show(_intelligentStep2Fragment);
                        }else{
                            _intelligentStep2Fragment = IntelligentStep2Fragment.getInstance(mVehicleType);
                            ft.add(R.id.layout_intelligent_fragment, _intelligentStep2Fragment, "IntelligentStep2Fragment");
                        }
                        ft.commit();

                        break;
                    case 2:
                        if(_intelligentStep2Fragment != null){
                            _VehicleType = _intelligentStep2Fragment.getChooseStr();
                            // An empty vehicle type keeps the user on step 2; no transaction is
                            // committed on this path.
                            if(TextUtils.isEmpty(_VehicleType)){
                                Toast.makeText(IntelligentRegistActivity.this, "请选择一个", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        //登录用户如果已经登录则直接跳到第四个界面
                        if(GroupVarManager.getIntance().loginuser == null){
                            hideFragment(ft);
                            currentFramentId = 3;
                            if(_intelligentStep3Fragment != null ){
                                ft.show(_intelligentStep3Fragment);
                            }else{
                                _intelligentStep3Fragment = new IntelligentStep3Fragment();
                                ft.add(R.id.layout_intelligent_fragment, _intelligentStep3Fragment, "IntelligentStep3Fragment");
                            }
                        }else{
                            // Already logged in: the user id is taken as the phone value and the
                            // wizard goes straight from step 2 to step 4.
                            _MobilePhone = GroupVarManager.getIntance().loginuser.UserId;
                            //加载第四个界面
                            hideFragment(ft);
                            currentFramentId = 4;

                            if(_intelligentStep4Fragment != null ){
                                ft.show(_intelligentStep4Fragment);
                            }else{
                                _intelligentStep4Fragment = new IntelligentStep4Fragment();
                                ft.add(R.id.layout_intelligent_fragment, _intelligentStep4Fragment, "IntelligentStep4Fragment");
                            }
                        }
                        ft.commit();
                        break;
                    case 3:
                        // The transaction begun above is committed only inside this callback, once
                        // step 3 reports completion; it then assumes loginuser is set.
                        _intelligentStep3Fragment.NextStep(new IntelligentStep3Fragment.ItemClickCallBack() {
                            @Override
                            public void click() {
                                IntelligentRegistActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        intel_login.setVisibility(View.GONE);
                                        _MobilePhone = GroupVarManager.getIntance().loginuser.UserId;
                                        //加载第四个界面
                                        hideFragment(ft);
                                        currentFramentId = 4;

                                        if(_intelligentStep4Fragment != null){
                                            ft.show(_intelligentStep4Fragment);
                                        }else{
                                            _intelligentStep4Fragment = new IntelligentStep4Fragment();
                                            ft.add(R.id.layout_intelligent_fragment, _intelligentStep4Fragment, "IntelligentStep4Fragment");
                                        }
                                        // Step 4 is reached here with the same hide, show-or-add
                                        // and commit sequence used in onActivityResult.
                                        ft.commit();
                                    }
                                });

                            }
                        });
                        break;
                    case 4:
                        // At step 4 the button opens the driving school list with its title passed
                        // as "key_title_str"; the wizard stays at step 4.
                        Intent intent = new Intent(IntelligentRegistActivity.this,SearchDriverSchoolActivity.class);
                        intent.putExtra("key_title_str","驾校列表");
                        startActivity(intent);
                        break;
                }
            }
        });
    }



    /**
     *隐藏fragment
     * @param ft
     */
    private void hideFragment(FragmentTransaction ft){
        //如果不为空，就先隐藏起来
        if(_intelligentStep1Fragment != null){
            // Each existing step is hidden in the caller's transaction; the caller must still show
            // or add the target and commit.
            ft.hide(_intelligentStep1Fragment);
        }
        if(_intelligentStep2Fragment != null){
            ft.hide(_intelligentStep2Fragment);
        }
        if(_intelligentStep3Fragment != null){
            ft.hide(_intelligentStep3Fragment);
        }
        if(_intelligentStep4Fragment != null){
            ft.hide(_intelligentStep4Fragment);
        }

    }

    /**
     * 设置btn文字
     * @param str
     */
    public void setButtonText(String str){
        // Sets the label of the one forward button shared by all four steps.
        btn_intelligent.setText(str);
    }
}
