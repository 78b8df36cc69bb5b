/*
 * Shows the logged-in member's shopping cart grouped by shop, and lets the member select items,
 * delete them, move them to favorites or check them out. A cart request's listener rebuilds
 * groupData (one map per shop) and childData (one list of item maps per shop, same index), then
 * calls initView, which binds a new CartAdapter to those lists and shows either the list or the
 * empty-cart layout. The static needRefresh flag is set on create and by the broadcast receiver,
 * and decides whether onResume reloads from the server. Every bulk action first calls
 * collectSelected, which fills the id, count and sku buffers from the adapter's selection; the
 * delete, favorite and checkout paths read those buffers.
 */
package com.oblenex.qnb.model.shopcar.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.blehelper.mylibrary.NumberFormatUtil;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.CartOrderItem;
import com.oblenex.qnb.entity.CartProduct;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.entity.Shop;
import com.oblenex.qnb.add_sz.Activity.GBuyNewListActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.bizz.json.AddCartRequest;
import com.oblenex.qnb.model.home.bean.ProductAttrBean;
import com.oblenex.qnb.model.mall.parser.DeleteCartRequest;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;
import com.oblenex.qnb.model.shopcar.adapter.CartAdapter;
import com.oblenex.qnb.model.shopcar.bean.CartItem;
import com.oblenex.qnb.model.shopcar.bean.ShopGroupItem;
import com.oblenex.qnb.model.shopcar.parser.CartResponse;
import com.oblenex.qnb.util.DialogUtil;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.BaseHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopcartActivity extends BaseHomeActivity implements View.OnClickListener {

    /**
     * Replaced by a new instance on every initView call, always over the same groupData and
     * childData lists.
     */
    CartAdapter cartAdapter;
    // --------底部操作栏--------//
    CheckBox selectAllBox;
    /**
     * setEditMode shows exactly one of these two footer layouts and makes the other INVISIBLE.
     */
    LinearLayout normalStateLayout;
    LinearLayout editStateLayout;
    /**
     * 总计金额
     */
    private TextView totalPriceView;
    /**
     * Shows the selected count and also acts as the checkout button.
     */
    private TextView settlementCountView;
    /**
     * 总计金额
     */
    private double totalPrice;
    /**
     * list显示内容
     */
    ExpandableListView cartListView;
    /**
     * Shown in place of the list when there are no shop groups; tapping it opens
     * GBuyNewListActivity.
     */
    RelativeLayout emptyCartLayout;

    RelativeLayout footLayout;
    TextView editButton;
    ImageView backButton;

    //订单
    CartOrderItem cartOrder;
    /**
     * Static so the static ReceiveShopAdd can set it; every instance of this activity shares the
     * one flag.
     */
    private static boolean needRefresh;
    /**
     * Registered at most once, on the first initView call.
     */
    BroadcastReceiver addReceiver;

    private InfoPanel currentUser;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout = null;

    /**
     * id列表
     */
    private StringBuffer selectedIds;
    /**
     * 数量列表
     */
    private StringBuffer selectedStates;
    /**
     * sku列表
     */
    private StringBuffer selectedSkus;
    /**
     * Sent with the login request and matched again in onActivityResult.
     */
    private int requestCode=1;

    /**
     * 店铺列表
     */
    private List<Shop> shopList = new ArrayList<Shop>();
    /**
     * 商品列表
     */
    private List<CartProduct> goodsList = new ArrayList<CartProduct>();

    /**
     * 父项列表
     */
    List<Map<String, Object>> groupData = new ArrayList<Map<String, Object>>();
    /**
     * 子项列表
     */
    List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();

    /**
     * 存放选择列表
     */
    ArrayList<CartItem> selectedItems = new ArrayList<CartItem>();

    //购物车名称表
    private ArrayList<String> selectedNames = new ArrayList<String>();
    //价格列表
    private List<String> selectedPrices = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart);


        currentUser = UserManager.getInstance(this).getUser();


        //下拉刷新监听
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshShop);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped in the cart listener or in the error listener, not here.
                loadCart();

            }
        });

        // Makes the first onResume fetch the cart from the server.
        needRefresh = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on each resume because a login or logout may have happened on
        // another screen.
        currentUser = null;
        currentUser = UserManager.getInstance(this).getUser();

        // Logged in with a refresh pending sends a request, and its listener calls initView later;
        // logged out with a refresh pending empties the groups so the empty layout shows; every
        // other case only rebuilds the views from the data already held.
        if (StringUtils.isLoggedIn(this) && currentUser != null && needRefresh) {
            loadCart();
        } else if (currentUser == null && needRefresh) {//登出后需要刷新
            //清空列表情况用于刷新显示
            groupData.clear();

            initView();
        } else {
            initView();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs before onResume; loadCart clears needRefresh, so that onResume only rebuilds the
        // views from the current data until the response arrives and calls initView again.
        loadCart();

    }


    /**
     * Rebuilds the adapter, every click listener and the footer layout from the current groupData
     * and childData; it is called after each load and on each resume.
     */
    private void initView() {

        //注册广播（只注册一次）
        if (addReceiver == null) {
            addReceiver = new ReceiveShopAdd();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.add.shopcar");
            registerReceiver(addReceiver, intentFilter);
        }


        //商品id列表
        selectedIds = new StringBuffer();
        //商品数量列表
        selectedStates = new StringBuffer();
        //商品规格列表
        selectedSkus = new StringBuffer();

        cartListView = ((ExpandableListView) findViewById(R.id.id_elv_listview));

        cartAdapter = new CartAdapter(this, groupData, childData);

        cartListView.setAdapter(cartAdapter);

        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });

        // 展开所有分组
        for (int i = 0; i < groupData.size(); i++) {
            cartListView.expandGroup(i);
        }

        //全选显示状态
        normalStateLayout = (LinearLayout) findViewById(R.id.id_ll_normal_all_state);
        //编辑显示状态
        editStateLayout = (LinearLayout) findViewById(R.id.id_ll_editing_all_state);
        emptyCartLayout = (RelativeLayout) findViewById(R.id.id_rl_cart_is_empty);
        emptyCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), GBuyNewListActivity.class);
                startActivity(i);
            }
        });

        backButton = (ImageView) findViewById(R.id.id_iv_back);
        // The back button shows only when the launching intent carries the extra "HomeGo" with the
        // value "HomeGo".
        String homeGo = getIntent().getStringExtra("HomeGo");
        if (homeGo != null && homeGo.equals("HomeGo")) {
            // 回退
            backButton.setVisibility(View.VISIBLE);
        } else {
            //隐藏回退
            backButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });


        TextView saveStar = (TextView) findViewById(R.id.id_tv_save_star_all);
        saveStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // collectSelected must run first, because selectedItems and selectedIds are filled
                // only there.
                collectSelected();

                if (selectedItems.size() > 0) {
                    // Sends the comma-joined product ids; the success listener then removes the
                    // same ids from the cart.
                    collectGoods(selectedIds.toString());
                } else {
                    DialogUtil.showToast(getApplicationContext(), "您还没有选择商品呢~");
                }
                Logger.debug("id字符串", selectedIds.toString());

            }
        });
        TextView deleteOne = (TextView) findViewById(R.id.id_tv_delete_all);
        deleteOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectSelected();
                if (selectedItems.size() > 0) {

                    // The adapter is refreshed at once, without waiting for the delete response.
                    deleteGoods(selectedIds + "");

                    cartAdapter.refresh();
                } else {
                    DialogUtil.showToast(getApplicationContext(), "您还没有选择商品呢~");
                }

            }
        });

        editButton = (TextView) findViewById(R.id.id_tv_edit_all);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    final TextView self = (TextView) view;
                    CharSequence text = self.getText();
                    // The button's label holds the mode: "编辑" means normal mode, so a tap switches
                    // to edit mode and relabels the button "完成", and a tap on "完成" switches back.
                    if ("编辑".equals(text)) {
                        cartAdapter.setEditable(true);
                        self.setText("完成");
                        setEditMode(true);
                    } else {
                        cartAdapter.setEditable(false);
                        self.setText("编辑");
                        setEditMode(false);
                    }
                }
            }
        });

        selectAllBox = (CheckBox) findViewById(R.id.id_cb_select_all);
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof CheckBox) {
                    final CheckBox self = (CheckBox) view;
                    // The adapter's OnSelectAllListener reports the resulting state back to this
                    // checkbox.
                    cartAdapter.selectAll(self.isChecked());
                }
            }
        });
        // Reset on each rebuild, because the new adapter starts from the data freshly put into the
        // lists.
        selectAllBox.setChecked(false);

        totalPriceView = (TextView) findViewById(R.id.id_tv_totalPrice);
        settlementCountView = (TextView) findViewById(R.id.id_tv_totalCount_jiesuan);

        settlementCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectSelected();
                if (selectedItems.size() > 0) {
                    // checkout reads totalPrice as the adapter listener last reported it.
                    checkout();
                } else {
                    DialogUtil.showToast(getApplicationContext(), "您还没选择商品呢~");
                }

            }
        });

        cartAdapter.setOnTotalChangeListener(new CartAdapter.OnTotalChangeListener() {
            @Override
            public void onTotalChanged(int selectedCount, double totalPrice) {
                // The total is formatted to two decimals, e.g. 12.5 becomes "12.50", and placed
                // into the R.string.total format.
                totalPriceView.setText(String.format(getString(R.string.total), "" + NumberFormatUtil.format("" + totalPrice, "0.00")));
                settlementCountView.setText(String.format(getString(R.string.jiesuan), "" + selectedCount));
                //结算价格
                ShopcartActivity.this.totalPrice = totalPrice;
                Logger.debug("总价", totalPrice + "");
            }
        });

        cartAdapter.setOnSelectAllListener(new CartAdapter.OnSelectAllListener() {
            @Override
            public void onSelectAll(boolean isAllSelected) {

                // Keeps the select-all box in step when single items are ticked or unticked.
                selectAllBox.setChecked(isAllSelected);
            }
        });

        cartAdapter.setOnEditModeListener(new CartAdapter.OnEditModeListener() {
            @Override
            public void onEditMode(boolean edited) {
                setEditMode(edited);
            }
        });

        cartAdapter.setOnContentListener(new CartAdapter.OnContentListener() {
            @Override
            public void onContent(boolean flag) {
                showContent(flag);
            }
        });
        footLayout = (RelativeLayout) findViewById(R.id.id_rl_foot);
        // Measuring with UNSPECIFIED specs gives the footer's natural height before layout; that
        // height becomes the bottom margin below, so the list ends above the footer.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        footLayout.measure(w, h);
        int r_width = footLayout.getMeasuredWidth();
        int r_height = footLayout.getMeasuredHeight();

        Logger.info("MeasureSpec", "MeasureSpec r_width = " + r_width);
        Logger.info("MeasureSpec", "MeasureSpec r_height = " + r_height);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The top margin of 48dp leaves room for the title bar, and the bottom margin equals the
        // footer height; the same params object is set on both views.
        params.setMargins(0, dpToPx(this, 48f), 0, r_height);
        cartListView.setLayoutParams(params);
        refreshLayout.setLayoutParams(params);
        // A non-empty groupData shows the list, footer and edit button; otherwise only the
        // empty-cart layout shows.
        if (groupData != null && groupData.size() > 0) {
            showContent(true);
        } else {
            showContent(false);
        }

    }


    /**
     * 清空选择
     */
    private void clearSelection() {
        // Empties the buffers in place, so later appends start from an empty string.
        selectedIds.delete(0, selectedIds.length());
        selectedStates.delete(0, selectedStates.length());
        selectedSkus.delete(0, selectedSkus.length());


        selectedPrices.clear();
        selectedItems.clear();
        selectedNames.clear();
    }

    /**
     * 收集选择
     */
    private void collectSelected() {
        // The previous strings are cleared, then selectedItems is replaced by the adapter's
        // current selection.
        clearSelection();
        //从适配器中取出选中的商品存放到selectedItems中
        selectedItems = cartAdapter.getSelectedItems();
        for (int i = 0; i < selectedItems.size(); i++) {

            // Each buffer gets a separator after every item except the last. E.g. two items with
            // ids a and b, product ids p1 and p2, and counts 1 and 2 give skus "a;b", ids "p1,p2"
            // and counts "1,2".
            selectedSkus.append(selectedItems.get(i).getId());
            if (selectedItems.size() - 1 != i) {
                selectedSkus.append(";");
            }
            //把选择的所有商品id存放到字符串selectedIds内
            selectedIds.append(selectedItems.get(i).getProductId());
            if (selectedItems.size() - 1 != i) {
                selectedIds.append(",");
            }
            //把所有商品数量存放到字符串selectedStates内
            selectedStates.append(selectedItems.get(i).getCount());
            if (selectedItems.size() - 1 != i) {
                selectedStates.append(",");
            }


            //把所有商品所对应的价格存放至列表selectedPrices
            selectedPrices.add(selectedItems.get(i).getPriceText());
            //购物车名称表
            selectedNames.add(selectedItems.get(i).getTitle());

        }
        //把全选按钮设置为非选则状态
        selectAllBox.setChecked(false);
        //把结算总金额修改为0
        totalPriceView.setText(String.format(getString(R.string.total), "0"));
        //把结算总数量修改为0
        settlementCountView.setText(String.format(getString(R.string.jiesuan), '0'));
    }

    /**
     * 是否显示商品内容列表视图
     */
    private void showContent(boolean flag) {
        // True shows the list, refresh layout, footer and edit button; false hides all of these
        // and shows only the empty-cart layout.
        if (flag) {
            cartListView.setVisibility(View.VISIBLE);
            emptyCartLayout.setVisibility(View.GONE);

            //footer显示
            footLayout.setVisibility(View.VISIBLE);
            //editButton 显示
            editButton.setVisibility(View.VISIBLE);

            //下拉刷新显示
            refreshLayout.setVisibility(View.VISIBLE);

        } else {
            cartListView.setVisibility(View.GONE);
            emptyCartLayout.setVisibility(View.VISIBLE);

            //下拉刷新隐藏
            refreshLayout.setVisibility(View.GONE);

            //footer隐藏
            footLayout.setVisibility(View.GONE);
            //editButton 隐藏
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean isOder) {
        // True means edit mode; the label is set here too, so a change started by the adapter
        // keeps the button text in step.
        if (isOder) {
            editButton.setText("完成");
            // INVISIBLE rather than GONE keeps the footer's size, so the list margin measured in
            // initView stays valid.
            normalStateLayout.setVisibility(View.INVISIBLE);
            editStateLayout.setVisibility(View.VISIBLE);
        } else {
            editButton.setText("编辑");
            normalStateLayout.setVisibility(View.VISIBLE);
            editStateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole pixel by adding
     * 0.5 before truncating; e.g. 48dp at density 1.33 gives 63.84 + 0.5, so 64.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 加载购物车商品
     */
    public void loadCart() {
        // No request is sent unless the member is logged in and a user object exists.
        if (StringUtils.isLoggedIn(this) && currentUser != null) {
            final RequestBuilder builder = new RequestBuilder();
            final RequestParams params = new RequestParams();
            params.setBaseUrl("http://www.mall.example/jr/?m=home&a=get_cart_goods&c=Index");
            params.addKey("member_id").addValue("" + currentUser.getMemberId());

            // The CartResponse class name goes to the builder, and the listener casts its result
            // to ResultInfo.
            builder.setUrl(CartResponse.class.getName());
            builder.setBuilder(params);
            RequestSender.sendRequest(this,
                    createCartListener(),
                    createErrorListener(),
                    builder);
            Logger.info("" + params);
        }
        // Cleared whether or not a request went out, so later resumes reload only after onCreate
        // or the receiver sets the flag again.
        needRefresh = false;

    }


    private Response.Listener<Object> createCartListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(final Object requstCode) {
                // Both lists are cleared before parsing, so shops from an earlier load disappear;
                // a non-zero code leaves them empty and initView shows the empty cart.
                groupData.clear();
                childData.clear();
                //移除刷新进度条
                refreshLayout.setRefreshing(false);

                ResultInfo result = (ResultInfo) requstCode;

                List<Shop> shops = new ArrayList<Shop>();

                if (result.getCode() == 0) {
                    shops = (ArrayList<Shop>) result.getObject();

                    shopList.clear();
                    if (shops == null) {
                        // Returns before initView, so the views are not rebuilt for this response.
                        return;
                    }

                    shopList.addAll(shops);
                    //遍历所有的店铺，添加父内容
                    for (int j = 0; j < shopList.size(); j++) {
                        Map<String, Object> group = new HashMap<String, Object>();
                        ShopGroupItem shopGroupItem;
                        //添加父项目
                        shopGroupItem = new ShopGroupItem(
                                shopList.get(j).getShopId(),
                                shopList.get(j).getShopName(),
                                false,
                                false);
                        // Each group map has the single key "parentName", holding the shop's id
                        // and name, with both flags false.
                        group.put("parentName", shopGroupItem);
                        groupData.add(group);


                        //获取商品列表
                        goodsList = shopList.get(j).getProducts();

                        List<Map<String, Object>> childWithinGroup = new ArrayList<Map<String, Object>>();

                        final List<ProductAttrBean> attrs = new ArrayList<ProductAttrBean>();
                        //遍历所有的商品，
                        for (int i = 0; i < goodsList.size(); i++) {

                            String spec = "";
                            String attrId = "";

                            List<ProductAttrBean> attrList = goodsList.get(i).getAttrs();

                            if (attrList != null) {
                                for (int z = 0; z < attrList.size(); z++) {
                                    // An attribute is used only when both its category and
                                    // attribute names are non-null. The pairs are concatenated
                                    // without a separator, e.g. Color:Red and Size:L give
                                    // "Color:RedSize:L", while the ids are comma-joined, e.g.
                                    // "3,7".
                                    if (attrList.get(z).getCatName() != null && attrList.get(z).getAttrName() != null) {
                                        spec += attrList.get(z).getCatName() + ":" + attrList.get(z).getAttrName();
                                        if (attrList.size() - 1 != z) {
                                            attrId += attrList.get(z).getId() + ",";
                                        } else {
                                            attrId += attrList.get(z).getId();
                                        }

                                    }

                                }
                                Logger.verbose("attrId:", attrId);
                            }

                            //添加子项目
                            CartItem item = new CartItem(
                                    attrId,
                                    goodsList.get(i).getImg(),
                                    spec,
                                    goodsList.get(i).getWePrice(),
                                    "",
                                    150f,
                                    Double.valueOf(goodsList.get(i).getWePrice()),
                                    1,
                                    1,
                                    false,
                                    false);
                            item.setTitle(goodsList.get(i).getProductName());
                            // The product id read here is what collectSelected joins into
                            // selectedIds.
                            item.setProductId(goodsList.get(i).getProductId());

                            Map<String, Object> child = new HashMap<String, Object>();
                            child.put("childName", item);

                            childWithinGroup.add(child);

                        }
                        // childData index j stays aligned with groupData index j.
                        childData.add(childWithinGroup);
                        //遍历完毕后，添加到子列表中
                    }

                }
                // Rebinds a new adapter to the freshly filled lists.
                initView();

            }
        };
    }


    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shared by the cart load and the delete request: it stops the spinner and shows a
                // network-error toast.
                refreshLayout.setRefreshing(false);
                DialogUtil.showToast(getApplicationContext(), getString(R.string.common_network_error));
            }
        };
    }

    /**
     * 结算
     */
    private void checkout() {
        // 判断登录
        if (StringUtils.isLoggedIn(this)) {

            // Builds the order from the buffers filled by the last collectSelected call and passes
            // it as a Serializable under IntentKeys.productKey to ShopCartOrderInfo.
            cartOrder = new CartOrderItem();
            //总金额
            cartOrder.setTotalPrice(NumberFormatUtil.format("" + totalPrice, "0.00"));
            //商品ID
            cartOrder.setPrice(selectedIds.toString());
            //数量
            cartOrder.setNum(selectedStates.toString());
            //商品ID
            cartOrder.setId(selectedIds.toString());


            //商品规格
            cartOrder.setAttrIds(selectedSkus.toString());
            //商品名称
            cartOrder.setTags(selectedNames);
            //价格
            cartOrder.setImages(selectedPrices);

            Intent intent = new Intent(ShopcartActivity.this, ShopCartOrderInfo.class);

            Bundle bundle = new Bundle();

            bundle.putSerializable(IntentKeys.productKey, cartOrder);
            intent.putExtras(bundle);

            Logger.debug("订单", cartOrder.toString());
            startActivity(intent);

        } else {
            // 没有登录过 中转登录
            Intent intent = new Intent(this, LoginPhoneActivity.class);
            // A logged-out member goes to the login screen; the result comes back to
            // onActivityResult with this request code.
            startActivityForResult(intent, requestCode);  //去登录

        }
    }

    //获取登录后返回的result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 801 with the matching request code reloads currentUser; checkout is not
        // started again.
        if (resultCode == 801 && requestCode == this.requestCode) {
            currentUser = UserManager.getInstance(this).getUser();
        }
    }

    /**
     * Sends the member id and the given joined ids as product_arry; currentUser must be non-null,
     * since its member id is read directly.
     */
    public void deleteGoods(String productId) {

        final RequestBuilder builder = new RequestBuilder();
        final RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=home&a=del_cart_goods&c=Index");
        params.addKey("member_id").addValue("" + currentUser.getMemberId());
        params.addKey("product_arry").addValue(productId);
        builder.setUrl(DeleteCartRequest.class.getName());
        builder.setBuilder(params);
        RequestSender.sendRequest(this,
                createDeleteListener(),
                createErrorListener(),
                builder);

    }

    private Response.Listener<Object> createDeleteListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object requestCode) {

                ResultInfo result = (ResultInfo) requestCode;

                int code = result.getCode();
                if (code != 0) {
                }


            }
        };
    }

    /**
     * Sends the joined product ids and the member id; a successful result triggers a delete of the
     * same ids from the cart.
     */
    public void collectGoods(String productId) {
        final RequestBuilder builder = new RequestBuilder();
        final RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=favorite");
        params.addKey("product_id").addValue(productId);
        params.addKey("member_id").addValue("" + currentUser.getMemberId());
        builder.setBuilder(params);
        builder.setUrl(AddCartRequest.class.getName());
        RequestSender.sendRequest(this,
                createCollectListener(),
                createCollectErrorListener(),
                builder);
    }

    private Response.Listener<Object> createCollectListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object requestCode) {
                Logger.info(requestCode.toString());
                Logger.info(" data success to load" + requestCode.toString());
                ResultInfo result = (ResultInfo) requestCode;
                if (result.getCode() == 0) {
                    DialogUtil.showToast(getApplicationContext(), result.getMessage());
                    // selectedIds is read when the response arrives, so a collectSelected call in
                    // the meantime changes which ids are deleted.
                    deleteGoods(selectedIds.toString());
                }
            }
        };
    }

    private Response.ErrorListener createCollectErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        };
    }

    /**
     * Holds no reference to the activity; it only marks the cart stale.
     */
    public static class ReceiveShopAdd extends BroadcastReceiver {

        public ReceiveShopAdd() {
            IntentFilter f = new IntentFilter();
            f.addAction("com.add.shopcar");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The next onResume with a logged-in user then reloads the cart.
            needRefresh = true;

        }
    }

    @Override
    public void onClick(View view) {

        view.getId();

    }
}
