/*
 * Lets a member submit feedback text and lists their earlier feedback with replies. onCreate reads
 * the current user, wires the list and the back and commit buttons, then starts loadSuggestions.
 * submit posts the text and, on a success code, clears the box and reloads the list. Both requests
 * are built by memberParams, which adds member_id from the user read once in onCreate, and both
 * share errorListener, which re-enables the commit button and shows a network error toast.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.beans.Suggestion;
import com.oblenex.qnb.model.pcenter.parser.CodeParser;
import com.oblenex.qnb.model.pcenter.parser.CommentListParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.BaseActivity;

import java.util.List;

/**
 * 意见反馈：提交意见，并列出会员提交过的意见和回复
 */
public class SuggestActivity1 extends BaseActivity {

    private EditText contentEdit;
    private Button commitButton;
    private ArrayAdapter<String> adapter;
    /**
     * Read once in onCreate. memberParams dereferences it, so every request here expects a
     * logged-in user to be present when the screen opens.
     */
    private InfoPanel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        user = UserManager.getInstance(this).getUser();
        contentEdit = (EditText) findViewById(R.id.suggest_content);
        commitButton = (Button) findViewById(R.id.suggest_commit);
        ListView listView = (ListView) findViewById(R.id.suggest_list);
        // The empty view is shown while the adapter has no rows, both before the first load
        // returns and when the member has no feedback.
        listView.setEmptyView(findViewById(R.id.suggest_empty));
        adapter = new ArrayAdapter<String>(this, R.layout.item_suggest, R.id.suggest_item_text);
        listView.setAdapter(adapter);
        findViewById(R.id.suggest_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and only
                // shows the prompt toast.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(SuggestActivity1.this, "请输入您的意见");
                } else {
                    // Disabled until the response or error listener re-enables it, so one tap
                    // sends one submission.
                    commitButton.setEnabled(false);
                    submit(content);
                }
            }
        });
        loadSuggestions();
    }

    /**
     * Builds the params shared by both requests. The action name is appended as the value of the
     * base URL's last query parameter, and member_id is added as text; for example, "getSuggest"
     * is used for the list and "suggest" for submitting.
     */
    private RequestParams memberParams(String action) {
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=" + action);
        params.addKey("member_id").addValue("" + user.getMemberId());
        return params;
    }

    private void loadSuggestions() {
        RequestBuilder builder = new RequestBuilder();
        builder.setBuilder(memberParams("getSuggest"));
        // setUrl is given the parser class name here. onResponse casts the result to List of
        // Suggestion, so the parser named here has to produce that type.
        builder.setUrl(CommentListParser.class.getName());
        RequestSender.sendRequest(this, new Response.Listener<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                // Clears before refilling, so a reload after a submit replaces the rows instead of
                // appending duplicates.
                adapter.clear();
                for (Suggestion suggestion : (List<Suggestion>) response) {
                    // Each row is three lines built from getName, getEmail and getPhone, with the
                    // last line being the reply. An empty getPhone is replaced by the no-reply
                    // placeholder; for example, name "A", email "B" and phone "" give "A", "B" and
                    // the reply prefix followed by that placeholder.
                    String reply = TextUtils.isEmpty(suggestion.getPhone()) ? "暂无回复" : suggestion.getPhone();
                    adapter.add(suggestion.getName() + "\n" + suggestion.getEmail() + "\n回复：" + reply);
                }
            }
        }, errorListener(), builder);
    }

    private void submit(String content) {
        // Same member params plus the trimmed content, sent as POST and parsed with CodeParser.
        RequestParams params = memberParams("suggest");
        params.addKey("content").addValue(content);
        RequestBuilder builder = new RequestBuilder();
        builder.setBuilder(params);
        builder.setUrl(CodeParser.class.getName());
        builder.usePost();
        RequestSender.sendRequest(this, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                commitButton.setEnabled(true);
                // Success holds only when the parsed response equals Integer 0. Any other value,
                // including null or a different type, counts as failure. On success the box is
                // cleared and the list reloaded to show the new entry.
                if (Integer.valueOf(0).equals(response)) {
                    ToastUtil.showToast(SuggestActivity1.this, "提交成功，感谢您的意见");
                    contentEdit.setText("");
                    loadSuggestions();
                } else {
                    ToastUtil.showToast(SuggestActivity1.this, "提交失败，请重试");
                }
            }
        }, errorListener(), builder);
    }

    /**
     * Shared by both requests. It also re-enables the commit button when a list load fails, which
     * leaves the button enabled as before.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                commitButton.setEnabled(true);
                ToastUtil.showToast(SuggestActivity1.this, "网络错误");
            }
        };
    }
}
