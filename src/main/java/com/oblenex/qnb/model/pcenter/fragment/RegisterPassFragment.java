/*
 * Shows the registration-success screen. After the layout is inflated, it sets the title, writes
 * the phone number of the user held by UserManager into a text view, and wires the done button to
 * close the whole activity.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 注册成功提示页面：显示注册的手机号，点击完成返回
 */
public class RegisterPassFragment extends CommonFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pcenter_register_pass, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.register_success);
        TextView phoneView = (TextView) view.findViewById(R.id.register_pass_phone);
        InfoPanel user = UserManager.getInstance(getActivity()).getUser();
        // When UserManager has no user, the text view keeps whatever text the layout gives it.
        if (user != null) {
            phoneView.setText(getString(R.string.register_pass_account, user.getPhone()));
        }
        Button doneButton = (Button) view.findViewById(R.id.register_pass_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes the hosting activity, not just this fragment, so every fragment
                // shown in that activity goes with it.
                getActivity().finish();
            }
        });
    }
}
