/*
 * A full-width bottom popup offering up to two optional choice buttons plus a cancel button. The
 * constructor inflates the layout, shows only the rows whose flags are set and wires their buttons
 * to this class. Any click is forwarded to the listener with the clicked view and then closes the
 * popup. Touches above the pop_layout area also close it.
 */
package com.oblenex.qnb.add_sz.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.oblenex.qnb.R;

/**地图选择窗口**/
public class SelectTypePopup extends PopupWindow implements View.OnClickListener{

    private OnTypeSelectedListener listener;
    private View contentView;

    public SelectTypePopup(Activity activity, OnTypeSelectedListener listener, boolean isAddGaodeMap, boolean isAddBaiduMap){
        init(activity, listener, isAddGaodeMap, isAddBaiduMap);
    }

    private void init(Activity activity, OnTypeSelectedListener listener, boolean isAddGaodeMap, boolean isAddBaiduMap){
        this.listener = listener;

        // Must run before setContentView, which would otherwise receive a null view.
        buildContent(activity, isAddGaodeMap, isAddBaiduMap);

        setContentView(contentView);
        //设置弹出窗体的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //设置弹出窗体动画效果
        setAnimationStyle(R.style.dialog_style);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        //设置触摸事件，解决点击空白处pop消失问题
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in contentView coordinates. On finger-up, a y of 40 with
                // pop_layout's top at 300 counts as a tap on the dimmed area above it and closes
                // the popup; every touch is consumed.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**构建布局**/
    private void buildContent(Activity activity, boolean isAddGaodeMap, boolean isAddBaiduMap){
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_popwindow_dialog_select_type, null);

        // Rows are made visible only when requested, and an unrequested button gets no listener.
        if(isAddGaodeMap){
            //高德地图按钮
            Button btn_mappop_gaodemap = (Button) contentView
                    .findViewById(R.id.btn_select_gaode);
            contentView.findViewById(R.id.ll_gaode).setVisibility(View.VISIBLE);
            btn_mappop_gaodemap.setOnClickListener(this);
        }
        if(isAddBaiduMap){
            //百度地图按钮
            Button btn_mappop_baidumap = (Button) contentView
                    .findViewById(R.id.btn_select_baidu);
            contentView.findViewById(R.id.ll_baidu).setVisibility(View.VISIBLE);
            btn_mappop_baidumap.setOnClickListener(this);
        }
        Button btn_select_cancal = (Button) contentView
                .findViewById(R.id.btn_select_pic_cancel);
        btn_select_cancal.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Callers tell the choices apart by the view's id; cancel is forwarded too, before the
        // popup closes.
        listener.onSelected(view);
        dismiss();
    }

    public interface OnTypeSelectedListener{
        void onSelected(View v);
    }
}
