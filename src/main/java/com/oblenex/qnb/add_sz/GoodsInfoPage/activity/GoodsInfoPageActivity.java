/*
 * Shows one product on three swipeable tabs. onCreate binds the header views, makes the back arrow
 * finish the activity, and sends a single product-info request. The pager stays empty until that
 * request succeeds. On success, the ProductDetail in the response goes to three fragments, which
 * the pager and tab strip then display. On failure the error is only logged. The fragments reach
 * this activity by casting their context, so they can only be hosted here.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.GoodsInfoPage.fragment.GoodsCommentFragment;
import com.oblenex.qnb.add_sz.GoodsInfoPage.fragment.GoodsDetailFragment;
import com.oblenex.qnb.add_sz.GoodsInfoPage.fragment.GoodsInfoFragment_new;
import com.oblenex.qnb.add_sz.GoodsInfoPage.adapter.ItemTitlePagerAdapter;
import com.oblenex.qnb.add_sz.widget.NoScrollViewPager;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.ProductDetail;
import com.oblenex.qnb.model.home.parser.ProductInfoParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.UserManager;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoPageActivity extends AppCompatActivity {

    public NoScrollViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public TextView titleView;
    private ImageView backView;
    private InfoPanel user;
    /**
     * Replaced in onCreate by the "id" extra. If that extra is absent, it becomes null, and
     * loadData then sends the text "null".
     */
    private String productId = "";
    private GoodsInfoFragment_new infoFragment;
    private GoodsDetailFragment detailFragment;
    private GoodsCommentFragment commentFragment;
    /**
     * Filled once by the success listener, in the same order as the three titles given to the
     * pager adapter.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsinfopage);
        productId = getIntent().getStringExtra("id");
        // Read only inside the logged-in branch of loadData.
        user = UserManager.getInstance(this).getUser();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsInfoPageActivity.this.finish();
            }
        });
        // Runs last because the success listener needs viewPager and tabStrip to be found already.
        loadData();
    }

    private void loadData() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Index&a=getProductInfo");
        params.addKey("product_id")
                .addValue(productId + "");
        // product_id is always sent; member_id is added only when StringUtils.isLoggedIn returns
        // true.
        if (StringUtils.isLoggedIn(GoodsInfoPageActivity.this)) {
            params.addKey("member_id")
                    .addValue(user.getMemberId() + "");
        }
        builder.setBuilder(params);
        // Takes the parser's class name, not an address. The success listener casts the response
        // to ResultInfo and its object to ProductDetail, so this parser must produce those types.
        builder.setUrl(ProductInfoParser.class.getName());
        RequestSender.sendRequest(this, createSuccessListener(), createErrorListener(), builder);
        Logger.info(">>>>>>>", "requestData: " + params);

    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.error(response.toString());
                Logger.verbose(" data success to load" + response.toString());
                ResultInfo info = (ResultInfo) response;
                // Only code 0 builds the tabs. Any other code leaves the pager with no adapter and
                // the page blank.
                if (info.getCode() == 0) {
                    ProductDetail productDetail = (ProductDetail) info.getObject();
                    // Adding in this order fixes the tab order: index 0 info, 1 detail, 2
                    // comments, matching the titles array.
                    fragments.add(infoFragment = new GoodsInfoFragment_new(productDetail));
                    fragments.add(detailFragment = new GoodsDetailFragment(productDetail));
                    fragments.add(commentFragment = new GoodsCommentFragment(productDetail));
                    viewPager.setAdapter(new ItemTitlePagerAdapter(GoodsInfoPageActivity.this.getSupportFragmentManager(), fragments,
                            new String[]{"商品", "详情", "评价"}));
                    // Keeps all three pages alive, so swiping does not rebuild their views.
                    viewPager.setOffscreenPageLimit(3);
                    // Must follow setAdapter, because the strip builds its tabs from the pager
                    // adapter's page titles.
                    tabStrip.setViewPager(viewPager);
                }

            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is shown to the user; the pager stays empty.
                Logger.verbose(" data failed to load" + error.getMessage());
            }
        };
    }

}
