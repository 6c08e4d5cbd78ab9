/*
 * Pages through a caller-supplied fragment list with matching titles and lets one page's fragment
 * be swapped at runtime. updateAdapterPosition stores the new fragment and flags its position;
 * because getItemPosition always returns POSITION_NONE, notifyDataSetChanged makes the pager
 * re-instantiate every page, and instantiateItem then replaces the fragment at the flagged
 * position.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class BaseFragmentPageAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private List<Fragment> fragmentList;
    private List<String> titleList;

    public BaseFragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titleList must be at least as long as fragmentList.
        return titleList.get(position);
    }

    private int changePosition;
    private boolean fragmentsUpdateFlag;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The old tag is reused so later lookups by super.instantiateItem find the replacement
        // fragment.
        String fragmentTag = fragment.getTag();
        if (fragmentsUpdateFlag && changePosition == position) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            fragment = fragmentList.get(position);
            transaction.add(container.getId(), fragment, fragmentTag);
            transaction.attach(fragment);
            transaction.commit();
            // Cleared so only one swap happens per update call.
            fragmentsUpdateFlag = false;
        }
        return fragment;
    }

    public void updateAdapterPosition(Fragment fragment, int position) {
        changePosition = position;
        fragmentList.set(position, fragment);
        fragmentsUpdateFlag = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        //强行更新
        return POSITION_NONE;
    }
}
