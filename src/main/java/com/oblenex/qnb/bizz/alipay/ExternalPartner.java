/*
 * Activity that implements both a view click listener and an item-click listener, but both handler
 * bodies are empty, so neither event does anything.
 */
package com.oblenex.qnb.bizz.alipay;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

public class ExternalPartner extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{




    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3)
    {

    }


}
