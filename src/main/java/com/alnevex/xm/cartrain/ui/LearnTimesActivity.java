/*
 * Shows a student's learning-hours records in two tabs, a summary and a detail list, each backed
 * by a fragment built with the student card id from the Intent. Each tab carries its type constant
 * as its tag. Selecting a tab hides both fragments, then shows the chosen one or adds it to
 * R.id.container. Fragments are tagged with their class simple name, so after recreation initData
 * finds existing instances with findFragmentByTag instead of adding duplicates. initControler
 * attaches its listener to the tabLayout that initViews creates.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.ui.fragment.LearnDetailFragment;
import com.alnevex.xm.cartrain.ui.fragment.LearnSummarizeFragmentNew;
import com.google.android.material.tabs.TabLayout;

public class LearnTimesActivity extends MybaseActiviy {
    private static final int LEARN_SUMMARIZE_TYPE = 0;
    private static final int LEARN_DETAIL_TYPE = 1;
    public static final String KEY_STUDENT_CARD_ID = "key_student_card_id";

    /**
     * Parallel arrays: the same index gives one tab's title and the type stored as its tag.
     */
    private String[] tabTitles = {"学时概况","学时明细"};
    private int[] tabTypes = {LEARN_SUMMARIZE_TYPE,LEARN_DETAIL_TYPE};

    private FragmentManager manager;
    private Fragment _learnSummarizeFragment;
    private Fragment _learnDetailFragment;

    /**
     * Updated on every tab selection but not otherwise read in this class.
     */
    private int mCurTpe = LEARN_SUMMARIZE_TYPE;

    /**
     * Null when the Intent lacks the extra; it is passed unchanged to both fragment factories.
     */
    public String mStuCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    private TabLayout tabLayout;

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);


        // TabLayout selects the first tab added. The listener is attached later in initControler,
        // so no selection callback fires here, and initData shows the summary fragment itself.
        for (int i = 0;i<tabTitles.length;i++){
            TabLayout.Tab tab =  tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tab.setTag(tabTypes[i]);
            tabLayout.addTab(tab);
        }

        setTitle("学时记录查询");
        hideLineLayout();

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_learntime;
    }

    @Override
    protected void initData() {

        if (getIntent() != null){
            mStuCardId = getIntent().getStringExtra(KEY_STUDENT_CARD_ID);
        }

        manager = getSupportFragmentManager();
        _learnSummarizeFragment = (LearnSummarizeFragmentNew) manager.findFragmentByTag(LearnSummarizeFragmentNew.class.getSimpleName());
        _learnDetailFragment = (LearnDetailFragment) manager.findFragmentByTag(LearnDetailFragment.class.getSimpleName());
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Hides any fragments restored after recreation before showing the summary, so a restored
        // detail fragment is not left visible beneath it.
        hideFragment(fragmentTransaction);
        if (_learnSummarizeFragment == null){
                _learnSummarizeFragment = LearnSummarizeFragmentNew.getInstance(mStuCardId);
            fragmentTransaction.add(R.id.container,_learnSummarizeFragment,LearnSummarizeFragmentNew.class.getSimpleName());
        }
        else {
            fragmentTransaction.show(_learnSummarizeFragment);
        }
        // commitAllowingStateLoss commits even after the activity state has been saved, at the
        // cost of the change possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
        initControler();

    }

    private void initControler() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Unboxes the Integer tag set in initViews, which is one of the two type
                // constants.
                int tabType = (int)tab.getTag();
                mCurTpe = tabType;
                changeFragment(mCurTpe);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Hides both fragments, then shows the fragment for the type or creates it and adds it under
     * its class-name tag. A type matching neither constant leaves the transaction uncommitted.
     */
    private void changeFragment(int type) {
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        if (type == LEARN_SUMMARIZE_TYPE){
            if (_learnSummarizeFragment != null){
                transaction.show(_learnSummarizeFragment);
            }else {
                _learnSummarizeFragment = LearnSummarizeFragmentNew.getInstance(mStuCardId);
                transaction.add(R.id.container,_learnDetailFragment,LearnSummarizeFragmentNew.class.getSimpleName());
            }
            transaction.commitAllowingStateLoss();
        }else if (type == LEARN_DETAIL_TYPE){
            if (_learnDetailFragment != null){
                transaction.show(_learnDetailFragment);
            }else {
                _learnDetailFragment = LearnDetailFragment.getInstance(mStuCardId);
                transaction.add(R.id.container,_learnDetailFragment,LearnDetailFragment.class.getSimpleName());
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hides whichever fragments already exist; a null reference means that fragment was never
     * added or restored.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (_learnSummarizeFragment != null){
            transaction.hide(_learnSummarizeFragment);
        }
        if (_learnDetailFragment != null){
            transaction.hide(_learnDetailFragment);
        }
    }
}
