/*
 * Inflates the fragment_test layout without attaching it to the container and does nothing else.
 * newInstance returns a plain instance with no arguments.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;

public class TestFragment extends MyBaseFragment {

    private TextView tvName;

    public static TestFragment newInstance() {
        TestFragment testFragment = new TestFragment();
        return testFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

}
