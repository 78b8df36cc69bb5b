/*
 * Scans a code by handing off to an installed barcode scanner app through its scan intent. It
 * returns the scanned text to its own caller as RESULT_OK with the "result" extra, or finishes
 * with no result.
 */
package com.oblenex.qnb.add_sz.QRCode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 扫一扫：交给手机上的条码扫描应用扫描，扫到的内容以 RESULT_OK 和 extra "result" 返回
 */
public class BarcodeActivity extends Activity {

    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final int SCAN_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan is started only on first creation; after recreation the pending result still
        // comes back to this activity.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(SCAN_ACTION), SCAN_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "未找到扫码应用", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with data sets a result. A cancel or any other outcome finishes
        // with the default canceled result.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra("result", data.getStringExtra("SCAN_RESULT"));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
