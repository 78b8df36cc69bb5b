/*
 * Shows the stored profile and opens a separate editing activity for each row. onCreate reads the
 * user from UserManager and sends MSG_SHOW_LOADING, and initViews fills the labels and sends
 * MSG_LOAD_SUCCESS; loadData fetches nothing. When an editor returns, onActivityResult re-reads
 * the user and refreshes one label per matching pair of request and result codes: 128/129 school,
 * 130/131 sex, 123/121 ID number, 114/115 year, 118/119 real name. Logout broadcasts
 * "com.add.shopcar", clears the stored user and finishes the host with result 809.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalIdNumActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalNameActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalNewPhoneActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalPassActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalRealNameActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalSchoolActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalSexActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalYearActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAddressesActivity;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * Comments:我的个人信息界面<br>
 *
 */
public class MyAccountPersonalInfoFragment extends CommonFragment implements View.OnClickListener {

    private RelativeLayout usernameItem;
    private RelativeLayout newPhoneItem;
    private RelativeLayout passwordItem;
    private RelativeLayout addressItem;
    private RelativeLayout schoolItem;
    private TextView logoutButton;
    private RelativeLayout sexItem;
    private TextView sexText;
    private TextView schoolText;
    private TextView yearText;
    private TextView idNumText;
    private TextView realNameText;

    /**
     * Taken from UserManager in onCreate and re-read on every onActivityResult; the labels depend
     * on it being non-null.
     */
    private InfoPanel user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the MSG_LOAD_SUCCESS sent at the end of initViews, since this screen loads
        // nothing from the network.
        handler.sendEmptyMessage(MSG_SHOW_LOADING);
        user = UserManager.getInstance(getActivity()).getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account_personal_info,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is set before the views are bound; both need the view to exist, which is why
        // they run in onViewCreated.
        initToolbar();
        initViews(view);
    }

    private void initViews(View view){
        schoolText = (TextView)view.findViewById(R.id.pcenter_info_school_text);
        schoolText.setText(user.getSchoolName());
        sexText = (TextView) view.findViewById(R.id.pcenter_info_tv_sex);
        // setSex needs sexText to be bound first, which the line above does.
        setSex(user.getSex());
        logoutButton = (TextView) view.findViewById(R.id.out_account);
        logoutButton.setOnClickListener(this);
        usernameItem = (RelativeLayout) view.findViewById(R.id.pcenter_info_username);
        usernameItem.setOnClickListener(this);
        addressItem = (RelativeLayout) view.findViewById(R.id.pcenter_info_address);
        addressItem.setOnClickListener(this);
        newPhoneItem = (RelativeLayout) view.findViewById(R.id.pcenter_info_newphone);
        newPhoneItem.setOnClickListener(this);
        passwordItem = (RelativeLayout) view.findViewById(R.id.pcenter_info_password);
        passwordItem.setOnClickListener(this);
        schoolItem = (RelativeLayout) view.findViewById(R.id.pcenter_info_school);
        schoolItem.setOnClickListener(this);
        sexItem = (RelativeLayout) view.findViewById(R.id.pcenter_info_sex);
        sexItem.setOnClickListener(this);
        yearText = (TextView) view.findViewById(R.id.pcenter_info_year_text);
        yearText.setText(user.getJoinYear());
        view.findViewById(R.id.pcenter_info_year).setOnClickListener(this);
        idNumText = (TextView) view.findViewById(R.id.pcenter_info_idnum_text);
        idNumText.setText(user.getIdCard());
        view.findViewById(R.id.pcenter_info_idnum).setOnClickListener(this);
        realNameText = (TextView) view.findViewById(R.id.pcenter_info_realname_text);
        realNameText.setText(user.getTrueName());
        view.findViewById(R.id.pcenter_info_realname).setOnClickListener(this);
        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    private void initToolbar(){
        setTitle(R.string.my_account_personal_info);
        setTitleMode(AppConstants.currentPage);
    }

    @Override
    public void loadData() {
    }

    /**
     * Sends an intent that has only an action and no extras.
     */
    private void sendShopCarBroadcast(){
        Intent intent = new Intent();
        intent.setAction("com.add.shopcar");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pcenter_info_address:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyAddressesActivity.class);
                startActivity(intent);
                break;
            case R.id.pcenter_info_newphone:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), MyAccountPersonalNewPhoneActivity.class);
                // The new-phone and username editors both use request 112, which has no branch in
                // onActivityResult, so their labels are not refreshed on return.
                startActivityForResult(intent2,112);
                break;
            case R.id.pcenter_info_password:
                Intent intent4 = new Intent();
                intent4.setClass(getActivity(), MyAccountPersonalPassActivity.class);
                // The password and address screens are started without a request code, so their
                // result never reaches onActivityResult.
                startActivity(intent4);
                break;
            case R.id.pcenter_info_username:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), MyAccountPersonalNameActivity.class);
                startActivityForResult(intent3, 112);
                break;
            case R.id.pcenter_info_school:
                Intent schoolIntent = new Intent();
                schoolIntent.setClass(getActivity(), MyAccountPersonalSchoolActivity.class);
                startActivityForResult(schoolIntent,128);
                break;
            case R.id.pcenter_info_sex:
                Intent sexIntent = new Intent();
                sexIntent.setClass(getActivity(), MyAccountPersonalSexActivity.class);
                startActivityForResult(sexIntent,130);
                break;
            case R.id.pcenter_info_year:
                startActivityForResult(new Intent(getActivity(), MyAccountPersonalYearActivity.class), 114);
                break;
            case R.id.pcenter_info_idnum:
                startActivityForResult(new Intent(getActivity(), MyAccountPersonalIdNumActivity.class), 123);
                break;
            case R.id.pcenter_info_realname:
                startActivityForResult(new Intent(getActivity(), MyAccountPersonalRealNameActivity.class), 118);
                break;
            case R.id.out_account:
                // The broadcast goes out before the user is cleared, and finish comes after
                // setResult so the host returns 809.
                sendShopCarBroadcast();
                UserManager.getInstance(getActivity()).clearUser();
                getActivity().setResult(809);
                getActivity().finish();
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-read on every return, whatever the codes, so the matching label always shows the
        // latest saved value.
        user = UserManager.getInstance(getActivity()).getUser();
        if(requestCode == 128&&resultCode == 129){
            schoolText.setText(user.getSchoolName());
        }
        if (requestCode == 130&&resultCode == 131){
            setSex(user.getSex());
        }
        if (requestCode == 123&&resultCode == 121) {
            user = UserManager.getInstance(getActivity()).getUser();
            idNumText.setText(user.getIdCard());
        }
        if (requestCode == 114&&resultCode == 115) {
            yearText.setText(user.getJoinYear());
        }
        if (requestCode == 118&&resultCode == 119) {
            realNameText.setText(user.getTrueName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "0" shows "女" and any other value, "1" or "" alike, shows "男"; a null sex throws
     * NullPointerException because equals is called on it.
     */
    public void setSex(String sex){
        if(sex.equals("0")){
            sexText.setText("女");
        } else {
            sexText.setText("男");
        }
    }
}
