/*
 * Shows the signed-in member's invite code and lets them send a share text through the system
 * share chooser. onCreate wires the views and buttons once. onResume re-reads the user from
 * UserManager each time the screen returns, so inviteCode and its label follow login changes. The
 * share button reads that latest inviteCode when it is clicked.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 邀请好友：显示会员的邀请码，分享给好友，好友注册时填写邀请码可得红包
 */
public class Share2FriendActivity extends BaseActivity {

    private TextView codeView;
    /**
     * Refreshed in onResume; it is null or empty when no user is logged in or the user has no
     * code.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share2friend);
        codeView = (TextView) findViewById(R.id.share_invite_code);
        findViewById(R.id.share_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button shareButton = (Button) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // An empty or null code falls back to the plain share text. Otherwise the code is
                // formatted into the share_text string.
                send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(inviteCode)
                        ? getString(R.string.share_text_plain)
                        : getString(R.string.share_text, inviteCode));
                startActivity(Intent.createChooser(send, getString(R.string.share_to_friend)));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        InfoPanel user = UserManager.getInstance(this).getUser();
        inviteCode = user != null ? user.getInviteCode() : null;
        // With no code the label asks the user to log in first, instead of showing a blank code.
        if (TextUtils.isEmpty(inviteCode)) {
            codeView.setText(R.string.share_login_first);
        } else {
            codeView.setText(getString(R.string.share_invite_code, inviteCode));
        }
    }
}
