/*
 * Hosts the order screen. A radio group swaps the fl_order container between the paid and unpaid
 * order lists, starting on the paid list, and a back button pops the fragment back stack.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;

public class OrderFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_order)
    private RadioGroup rg_order;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, null);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ViewUtils.inject(this, v);

        // The listener is attached before check. So if check changes the selection, the callback
        // also starts an OrderPayedFragment. The explicit start below covers the case where
        // order_payed is already checked and no callback fires.
        rg_order.setOnCheckedChangeListener(this);
        rg_order.check(R.id.order_payed);
        startFragment(new OrderPayedFragment(), R.id.fl_order);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch builds a new fragment, so the chosen list loads its data again. Ids other
        // than these two are ignored.
        switch (checkedId) {
            case R.id.order_payed:
                startFragment(new OrderPayedFragment(), R.id.fl_order);
                break;
            case R.id.order_doing:
                startFragment(new OrderNoPayFragment(), R.id.fl_order);
                break;
        }
    }

    @OnClick(R.id.iv_order_back)
    public void backToMain(View v) {
        // Pops the top back-stack entry. If the back stack is empty, nothing is popped.
        getFragmentManager().popBackStack();
    }
}
