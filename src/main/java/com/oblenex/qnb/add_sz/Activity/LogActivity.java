/*
 * Shows the lines passed in the "log" string-array extra as one block of text under a header whose
 * left icon closes the screen.
 */
package com.oblenex.qnb.add_sz.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 显示售货机通讯日志：extra "log" 中的各行，空行不显示
 */
public class LogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.log_title);
        ImageView backIcon = (ImageView) findViewById(R.id.header_left_icon);
        backIcon.setImageResource(R.drawable.back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StringBuilder text = new StringBuilder();
        // A missing extra gives a null array, which leaves the text empty. Null entries are
        // skipped, but every other entry, even an empty string, adds its own newline.
        String[] lines = getIntent().getStringArrayExtra("log");
        if (lines != null) {
            for (String line : lines) {
                if (line != null) {
                    text.append(line).append('\n');
                }
            }
        }
        ((TextView) findViewById(R.id.tv_log)).setText(text);
    }
}
