/*
 * Hosts the student registration fragment in R.id.container inside a window marked FLAG_SECURE.
 * That flag blocks screenshots and hides the content in the recent-apps preview. initViews reuses
 * a fragment found under its tag, for example after recreation, or adds a new one, so the
 * container holds a single instance.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.ui.dialog.BottomCirTraDialog;
import com.alnevex.xm.cartrain.ui.fragment.StudentRegisterFragment;

import java.util.List;

public class RegisterActivity extends MybaseActiviy {

    private FragmentManager manager;
    private MyBaseFragment mStudentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        Window window = getWindow();
        // Set after setContentView but applied to the whole window, so every screen shown in this
        // activity, including the fragment, is covered.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initViews() {
        setTitle("注册用户");
        this.manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        // mStudentFragment is looked up by tag first; if none exists it is added and tagged with its
        // simple class name. Otherwise the existing or restored fragment is shown.
        if (mStudentFragment == null) {
            mStudentFragment = (MyBaseFragment) manager.findFragmentByTag(StudentRegisterFragment.class.getSimpleName());
        }
        if (mStudentFragment == null) {
            mStudentFragment = new StudentRegisterFragment();
            beginTransaction.add(R.id.container,mStudentFragment, StudentRegisterFragment.class.getSimpleName());
        } else {
            beginTransaction.show(mStudentFragment);
        }

        // commitAllowingStateLoss does not throw when state is already saved, but the change may
        // be lost if the activity is later restored.
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds a bottom selection dialog from the given labels and listener. It is shown only while
     * the activity is not finishing, because showing a dialog on a finishing activity can fail
     * with a window error. The dialog is returned in both cases so the caller can dismiss it.
     */
    private BottomCirTraDialog showDialog(BottomCirTraDialog.SelectDialogListener listener, List<String> names) {
        BottomCirTraDialog dialog = new BottomCirTraDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    @Override
    protected void initData() {
        initCotroler();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_zb_regrister;
    }

    /**
     * Only delegates to the superclass, which also dispatches the result to the hosted fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initCotroler() {

    }
}
