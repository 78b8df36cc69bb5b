/*
 * Lets the user pick a delivery address for an order from the member's saved addresses and hands
 * the choice back to the calling activity. The address preselected by the caller comes from the
 * host activity's intent and is marked in the list. Tapping a row returns that address as a result
 * and finishes the activity. Each onResume resets page and addresses and reloads, and every
 * successful response rebuilds the adapter over the accumulated list. The add-or-edit button opens
 * MyAddressesActivity without asking for a result, so changes made there appear through the
 * onResume reload.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.pcenter.activities.MyAddressesActivity;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.model.pcenter.parser.AddressListParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAddressesFragment extends CommonFragment implements XListView.XListViewListener {
    private Activity activity;
    private XListView addressList;
    private TextView emptyView;
    /**
     * Holds all pages since the last reset. onResume and onActivityResult replace it, while
     * onRefresh clears it in place.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private BaseListAdapter<Address> adapter;
    /**
     * Starts as the caller's address and becomes the tapped one; convert compares ids against it
     * to show the selected mark.
     */
    private Address selectedAddress;
    private InfoPanel userInfo;
    private int page = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserManager.getInstance(getActivity()).getUser();
        // Reads the extra keyed "adress" from the host activity's intent. getExtras() is
        // dereferenced, so the activity must be started with an extras bundle; when the key is
        // absent, the value is null and no row is marked.
        selectedAddress = (Address) getActivity().getIntent().getExtras().get("adress");
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.info("加载地址列表======================");
        // Reloading on every resume also covers returning from MyAddressesActivity. Page and list
        // are reset so the reload starts again from page 1.
        addresses = new ArrayList<>();
        page = 1;
        startLoading(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
        initListView(view);
    }

    private void initHeader(View view) {
        setTitle(R.string.manage_my_address2);
        setTitleMode(AppConstants.currentPage);
    }

    private void initListView(View view) {
        final TextView add_or_edit_address = (TextView) view.findViewById(R.id.add_or_edit_address);
        add_or_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyAddressesActivity.class);
                // Started with startActivity, so no onActivityResult comes back for it; onResume
                // does the refresh.
                startActivity(intent);

            }
        });
        addressList = (XListView) view.findViewById(R.id.my_address_list1);
        emptyView = (TextView) view.findViewById(R.id.my_address_no_data1);
        addressList.setXListViewListener(this);
        addressList.setPullLoadEnable(false);
        addressList.setPullRefreshEnable(false);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is resolved through the list rather than by indexing addresses directly.
                selectedAddress = (Address) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                // The result is put under the key "address", which differs from the "adress" key
                // read in onCreate.
                intent.putExtra("address", selectedAddress);
                getActivity().setResult(Activity.RESULT_OK, intent);
                // Finishing right after setResult delivers RESULT_OK and the chosen address to
                // whoever started the host activity for a result.
                getActivity().finish();
            }
        });
    }

    private void initAdapter() {
        // A fresh adapter is built on every successful response and set on the list, always over
        // the same addresses list that holds all loaded pages.
        adapter = new BaseListAdapter<Address>(activity, addresses, R.layout.item_my_order_address_list) {
            @Override
            public void convert(ViewHolder holder, Address entty, int position) {
                holder.setText(R.id.address_item_name1, entty.getName());

                holder.setText(R.id.address_item_phone, entty.getPhone());
                // Region commas are dropped and the street address is appended directly, so "A,B"
                // plus "No. 5" shows as "ABNo. 5".
                String adress = entty.getRegion().replaceAll(",", "") + entty.getAddress();
                holder.setText(R.id.address_item_address, adress);
                //在此隐藏默认标记。
                holder.getView(R.id.address_default_ic).setVisibility(View.GONE);
                // A lone saved address is marked default on the bean itself, so its default tag
                // always shows.
                if (addresses.size() == 1) {
                    entty.setIsDefault("1");
                }
                if (entty.isDefault()) {
                    holder.getView(R.id.address_item_address2).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.address_item_address2).setVisibility(View.GONE);
                }
                //设置已选中图标隐藏显示
                if (selectedAddress != null) {
                    // Selection is matched by id with equals, not by reference, because the
                    // caller's address arrives through an intent as a separate object. With ids
                    // "12" and "12" the check image shows.
                    if (selectedAddress.getId().equals(entty.getId())) {
                        holder.getView(R.id.address_detail_img).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.address_detail_img).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.address_detail_img).setVisibility(View.GONE);
                }
            }
        };
        addressList.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        final RequestBuilder builder = new RequestBuilder();
        final RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=getAddress");
        params.addKey("member_id").addValue(userInfo.getMemberId() + "");
        params.addKey("page").addValue(page + "");
        builder.setBuilder(params);
        // Same endpoint and AddressListParser as the address management screen, so the result
        // object is again a List<Address>.
        builder.setUrl(AddressListParser.class.getName());
        RequestSender.sendRequest(getActivity(), createSuccessListener(), createErrorListener(), builder);
    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                Logger.debug(response.toString());
                ResultInfo resultInfo = (ResultInfo) response;
                int code = resultInfo.getCode();
                addressList.stopRefresh();
                addressList.stopLoadMore();
                if (!isDetached()) {
                    if (code == 0) {
                        List<Address> list = (List<Address>) resultInfo.getObject();
                        if (list != null && list.size() > 0) {
                            addressList.setPullRefreshEnable(true);
                            // Ten items counts as a full page. A page of 6 disables load-more; a
                            // page of 10 enables it, and the next pull asks for page 2.
                            if (list.size() < 10) {
                                addressList.setPullLoadEnable(false);
                            } else {
                                addressList.setPullLoadEnable(true);
                            }
                            addresses.addAll(list);
                        }
                        // initAdapter runs even when the page was empty, so any code-0 response
                        // leaves the list with an adapter and the empty view attached.
                        initAdapter();
                        handler.removeMessages(MSG_LOAD_SUCCESS);
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        addressList.setEmptyView(emptyView);
                    } else {
                        // A non-zero code still posts MSG_LOAD_SUCCESS to end the loading state,
                        // then shows a toast instead of switching to the failed state.
                        handler.removeMessages(MSG_LOAD_SUCCESS);
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        ToastUtil.showToast(getActivity(), "获取失败，请重试");
                    }
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(" data failed to load" + error.getMessage());
                // Success is posted before the detached check and failure after it. Even a
                // detached fragment therefore leaves its loading state, and an attached one then
                // also receives MSG_LOAD_FAILED.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 124 with result code 125 reloads into a fresh addresses list.
        if (requestCode == 124 && resultCode == 125) {//添加地址区刷新地址列表
            addresses = new ArrayList<>();
            startLoading(this);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing in place makes the current adapter, which wraps this list, show no rows before
        // the reload. This needs an adapter from an earlier successful load.
        addresses.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page. Its rows are appended to addresses, and initAdapter then
        // rebuilds the adapter over all pages.
        page++;
        loadData();
    }


}
