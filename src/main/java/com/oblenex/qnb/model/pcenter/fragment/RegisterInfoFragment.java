/*
 * Collects optional profile details before phone registration by editing the shared
 * AppConstants.currentUser object through userInfo. The user picks sex with two mutually exclusive
 * checkboxes and opens a school picker; on return, onActivityResult shows the school name from the
 * current user. The continue button copies name, ID card and sex onto the current user, opens the
 * registration screen and closes this one.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalSchoolActivity;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class RegisterInfoFragment extends CommonFragment {
    private ImageView backButton;
    private TextView schoolView;
    private CheckBox maleBox;
    private CheckBox femaleBox;
    private RelativeLayout schoolSelectLayout;
    private Button jumpButton;
    private TextView oldView;

    /**
     * Set when the fragment is constructed, so it refers to the same object
     * AppConstants.currentUser held then. initViews writes sex into it at once, so a current user
     * must exist before the view is created.
     */
    InfoPanel userInfo = AppConstants.currentUser;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pcenter_registerinfo, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    private void initViews(final View view) {
        //选择学校
        schoolView = (TextView) view.findViewById(R.id.register_info_school_edit);
        //默认性别
        maleBox = (CheckBox) view.findViewById(R.id.male);
        // Initial sex follows the layout's default male state: 1 if checked, else 0.
        if (maleBox.isChecked()) {
            userInfo.setSex("1");
        } else {
            userInfo.setSex("0");
        }
        //监听复选框
        maleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking or unchecking either box sets the other to the opposite state, so one
                // box stays checked and sex stays 1 for male, 0 for female.
                if (isChecked) {
                    userInfo.setSex("1");
                    femaleBox.setChecked(false);
                } else {
                    femaleBox.setChecked(true);
                    userInfo.setSex("0");
                }
            }
        });

        femaleBox = (CheckBox) view.findViewById(R.id.female);
        femaleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userInfo.setSex("0");
                    maleBox.setChecked(false);
                } else {
                    userInfo.setSex("1");
                    maleBox.setChecked(true);
                }
            }
        });
        // 返回按钮
        backButton = (ImageView) view.findViewById(R.id.registerinfo_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        jumpButton = (Button) view.findViewById(R.id.register_jump_btn);
        //跳转到选择学校界面
        schoolSelectLayout = (RelativeLayout) view.findViewById(R.id.register_School_select);
        schoolSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyAccountPersonalSchoolActivity.class);
                // Request code 111 is not checked; onActivityResult updates the school label for
                // any result.
                startActivityForResult(intent, 111);
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies these fields from userInfo onto whatever object AppConstants.currentUser
                // holds now. It then opens the phone registration step and finishes this activity,
                // so back does not return here.
                AppConstants.currentUser.setTrueName(userInfo.getTrueName());
                AppConstants.currentUser.setIdCard(userInfo.getIdCard());
                AppConstants.currentUser.setSex(userInfo.getSex());
               Navigator.openRegister(RegisterInfoFragment.this);
                getActivity().finish();
                }
        });
            // 已有账号，去登录
            oldView = (TextView) view.findViewById(R.id.register_old);
            oldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the host activity, the same as the back button.
                    getActivity().finish();
                }
            });
        }

        @Override
        public void loadData() {

        }

        /**
         * 处理从其他activity返回来并回调的数据
         */
        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            //显示所选学校名称
            schoolView.setText(AppConstants.currentUser.getSchoolName());
        }
    }
