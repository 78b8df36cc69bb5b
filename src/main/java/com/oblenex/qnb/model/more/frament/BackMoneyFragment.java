/*
 * Shows the refund screen: a CommonFragment whose view is inflated from fragment_failed2 and whose
 * title is set to the refund text once the view exists. It loads no data.
 */
package com.oblenex.qnb.model.more.frament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.fragment.CommonFragment;

@SuppressLint("NewApi")
public class BackMoneyFragment extends CommonFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With null as the parent, the layout parameters of the layout's root are not taken from
        // the container.
        return inflater.inflate(R.layout.fragment_failed2, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("退款");
    }

    @Override
    public void loadData() {

    }
}
