/*
 * Shows a device-error screen with a customer service number, and tapping the call row dials that
 * number. It sends no requests and keeps no state beyond its views and the number string.
 */
package com.oblenex.qnb.model.more.frament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenex.qnb.JuLongApplication;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.utils.PhoneUtil;
import com.oblenex.qnb.add_sz.utils.app.AppContext;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.fragment.CommonFragment;

@SuppressLint("NewApi")
public class FailedFragment2 extends CommonFragment {

    private TextView phoneNumberText;
    private RelativeLayout callPhoneLayout;
    private String customerPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_failed2, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("设备异常");
        setTitleMode(AppConstants.currentPage);

        phoneNumberText = (TextView) view.findViewById(R.id.phone_number);
        callPhoneLayout = (RelativeLayout) view.findViewById(R.id.call_phone);

        // The same string feeds both the customer_phone text format and the dialer, so changing it
        // here updates both.
        customerPhone = "0000-00000000";

        phoneNumberText.setText(String.format(
                JuLongApplication.getInstance().getString(R.string.customer_phone), customerPhone));
        callPhoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AppContext is initialised with this fragment's context on every tap, right
                // before PhoneUtil.dial uses it.
                AppContext.init(getContext());
                PhoneUtil.dial(customerPhone);
            }
        });
    }

    @Override
    public void loadData() {
    }

}
