/*
 * Shows a quantity control for one product with a fixed unit price and keeps a total-price label
 * in step with the quantity. A listener on the control's count field recomputes the label after
 * each text change.
 */
package com.oblenex.qnb.add_sz.Food.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.util.activities.BaseActivity;
import com.oblenex.qnb.util.view.ProductUpdateView;

public class OrderActivity extends BaseActivity {
    private ProductUpdateView productView;
    private Product2 product;
    private TextView priceText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        productView = (ProductUpdateView) findViewById(R.id.mProductCount);
        priceText = (TextView) findViewById(R.id.food_pricecount);

        product = new Product2();
        // The unit price is fixed at 0.99, and the quantity starts at 1, so the control opens at
        // one unit.
        product.setPrice(0.99);
        if (product!=null){
            product.setQuantity(1);
            productView.setProduct(product);
        }

        productView.countView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The total is formatted to two decimals after the currency sign, e.g. 0.99 × 3
                // gives 2.97. The label is set only when the text differs, which avoids redundant
                // updates.
                String priceLabel = "￥"+String.format("%.2f", product.getPrice() * product.getQuantity());
                if (!priceLabel.equals(priceText.getText().toString())) {
                    priceText.setText(priceLabel);
                }
            }
        });
    }

}
