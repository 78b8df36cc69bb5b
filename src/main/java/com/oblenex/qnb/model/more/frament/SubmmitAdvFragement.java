/*
 * Collects an ad's details (title, position, contact, address, description, gender restriction)
 * and submits them to the server for publishing. The save and commit buttons both run checkInput,
 * set publishFlag to "2" or "1" and call startLoading; loadData then builds the request from the
 * current field values. The position is chosen in AdvPositionActivity and returned through
 * onActivityResult. The response listener returns to MainActivity on success, and both listeners
 * post MSG_LOAD_SUCCESS to the base class's handler. Clicks on FilterImageView children of
 * imageContainer open an animated preview page.
 */
package com.oblenex.qnb.model.more.frament;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.AdvPositionActivity;
import com.oblenex.qnb.util.activities.ArticleActivity;
import com.oblenex.qnb.util.fragment.AdvPositionFragment;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.image.FilterImageView;

import java.util.ArrayList;
import java.util.List;

public class SubmmitAdvFragement extends CommonFragment implements View.OnClickListener {

    private TextView pushRuleView;
    private EditText adTitleEdit;
    private TextView adPositionView;
    private EditText addressEdit;
    private CheckBox agreeCheck;
    private Button commitBtn;
    private CheckBox maleCheck;
    private CheckBox femaleCheck;
    /**
     * "1" for commit and "2" for save; set in onClick just before startLoading and sent by
     * loadData under adInfo_publishFlag.
     */
    private String publishFlag;

    private LinearLayout imageContainer;
    private TextView saveBtn;

    private View previewContainer;
    private View previewView;
    private TextView pageIndexView;

    /**
     * Recomputed from the two gender checkboxes on every loadData call.
     */
    private int genderFlag = 0;
    private InfoPanel userInfo;
    /**
     * Only its size is read here, for the preview page counter.
     */
    private List<Object> images = new ArrayList<Object>();
    private EditText contactsEdit;
    private EditText addressPhoneEdit;
    private EditText descEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submmit_adv, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
    private void initViews(View view) {
        setTitleMode(AppConstants.currentPage);
        setTitle("发布广告");
        // The user is read once, when the views are created; loadData sends its member id.
        userInfo =UserManager.getInstance(getActivity()).getUser();

        maleCheck = (CheckBox) view.findViewById(R.id.mael);
        femaleCheck = (CheckBox) view.findViewById(R.id.femael);
        adTitleEdit = (EditText) view.findViewById(R.id.ad_title);
        descEdit = (EditText) view.findViewById(R.id.desc);
        contactsEdit = (EditText) view.findViewById(R.id.contacts);
        addressEdit = (EditText) view.findViewById(R.id.address);
        addressPhoneEdit = (EditText) view.findViewById(R.id.phone);
        agreeCheck = (CheckBox) view.findViewById(R.id.agree);

        pushRuleView = (TextView) view.findViewById(R.id.push_rule);
        pushRuleView.setOnClickListener(this);
        commitBtn = (Button) view.findViewById(R.id.commit);
        commitBtn.setOnClickListener(this);
        adPositionView = (TextView) view.findViewById(R.id.ad_position);
        adPositionView.setOnClickListener(this);
        saveBtn = (TextView) view.findViewById(R.id.save);
        saveBtn.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure: the rules checkbox, then contact name and
     * phone after trimming. Title, description, address and position are not checked.
     */
    private boolean checkInput() {

       if (!agreeCheck.isChecked()) {
            Toast.makeText(getActivity(), "请先阅读平台发布规范", Toast.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(contactsEdit.getText().toString().trim()) || TextUtils.isEmpty(addressPhoneEdit.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入联系人和联系电话", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void loadData() {

        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.portal.example/jr/?m=Home&c=Carton&a=submmit_adv&member_id=1");
        // Example: both boxes checked gives 3, male only 1, female only 2, neither 0; the value is
        // sent as advInfo_sex.
        if (maleCheck.isChecked() && femaleCheck.isChecked()) {
            // 男女限制
            genderFlag = 3;
        } else if (maleCheck.isChecked()) {

            //男限制
            genderFlag = 1;
        } else if (femaleCheck.isChecked()) {
            //女限制
            genderFlag = 2;
        } else {
            genderFlag = 0;
        }
        // Field values are sent untrimmed; the position text goes under both advInfo_category and
        // adInfo_Category.
        params.addKey("advInfo_memberId").addValue(userInfo.getMemberId() + "");
        params.addKey("advInfo_category").addValue(adPositionView.getText() + "");
        params.addKey("advInfo_title").addValue(adTitleEdit.getText().toString());
        params.addKey("advInfo_phone").addValue(addressPhoneEdit.getText().toString());
        params.addKey("advInfo_name").addValue(contactsEdit.getText().toString());
        params.addKey("advInfo_address").addValue(addressEdit.getText().toString());
        params.addKey("advInfo_content").addValue(descEdit.getText().toString());
        params.addKey("advInfo_sex").addValue(String.valueOf(genderFlag));
        params.addKey("adInfo_publishFlag").addValue(publishFlag);
        params.addKey("adInfo_Category").addValue(adPositionView.getText().toString());
        builder.setBuilder(params);
        // The builder is given ResultInfo's class name, and the success listener casts the
        // returned object to ResultInfo.
        builder.setUrl(ResultInfo.class.getName());
        RequestSender.sendRequest(getActivity(), createSubmitListener(), createSubmitErrorListener(), builder);
    }

    private Response.Listener<Object> createSubmitListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                Logger.error(object.toString());
                Logger.verbose(" data success to " + object.toString());
                ResultInfo resultInfo = object!=null?(ResultInfo) object : null;
                if (!isDetached()) {
                    // Only code 0 shows the success message and opens MainActivity; other codes
                    // show nothing and fall through to the load-finished message.
                    if (resultInfo.getCode()==0) {

                        showMessage("发布成功", 2);
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }
                }
                // Sent whether or not the fragment is detached; removing first keeps a single
                // MSG_LOAD_SUCCESS queued.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

            }

        };
    }

    private Response.ErrorListener createSubmitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDetached()) {
                    showMessage("发布失败", 2);
                }
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }
        };
    }

    /**
     * Request code for the position picker, checked again in onActivityResult.
     */
    private static final int ADV_POSITION_REQUEST = 340;



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Save and commit differ only in the publishFlag value they set before loading.
                if (checkInput()) {
                    publishFlag = "2";
                    startLoading(this);
                }
                break;
            case R.id.ad_position:
                Intent intent = new Intent();
                intent.setClass(getActivity(), AdvPositionActivity.class);
                startActivityForResult(intent, ADV_POSITION_REQUEST);
                break;

            case R.id.push_rule:
                Intent intent1 = new Intent(getActivity(), ArticleActivity.class);
                Bundle bundle = new Bundle();
                // ArticleActivity receives a title extra and a query-string value under
                // IntentKeys.urlKey that names the publishing-rules article.
                intent1.putExtra("title", "发布规范");
                intent1.putExtra(IntentKeys.urlKey, "m=home&c=Member&a=article&content=publish_rule");
                startActivity(intent1);
                break;
            case R.id.commit:
                if (checkInput()) {
                    publishFlag = "1";
                    startLoading(this);
                }
                break;
            default:
                // Any other clicked view that is a FilterImageView is matched by identity against
                // imageContainer's children, and its position becomes the preview page index.
                if (v instanceof FilterImageView) {
                    for (int index = 0;
                         index < imageContainer.getChildCount();
                         index++) {

                        if (v == imageContainer.getChildAt(index)) {
                            showPreview(index);
                        }
                    }

                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and AdvPositionFragment.RESULT_POSITION_SELECTED must match; the
        // "category" extra is shown and later sent by loadData.
        if (requestCode == ADV_POSITION_REQUEST && resultCode == AdvPositionFragment.RESULT_POSITION_SELECTED) {
            String category = data.getExtras().getString("category");
            adPositionView.setText(category);
        }
    }

    /**
     * Shows the preview overlay in place of the container and labels it with a one-based page
     * number, e.g. index 0 of 3 images gives "1/3".
     */
    private void showPreview(int index) {
        previewView.setVisibility(View.VISIBLE);
        previewContainer.setVisibility(View.GONE);
        pageIndexView.setText((index + 1) + "/" + images.size());

        // The shared-interpolator set runs both 200 ms animations together: a scale from 90% to
        // full size pivoting on the view's centre in pixels, and a fade from 0.1 to full opacity.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                previewView.getWidth() / 2, previewView.getHeight() / 2);
        scaleAnim.setDuration(200);

        animationSet.addAnimation(scaleAnim);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);

        previewView.startAnimation(animationSet);

    }

}
