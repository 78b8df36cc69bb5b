/*
 * Shows the signed-in member's saved addresses in a paged XListView and opens the address editor
 * to add or change one. loadData sends the member id and the current page to the getAddress
 * endpoint. The success listener appends the parsed Address list to addresses, then builds a new
 * adapter on page 1 or notifies the existing one on later pages. page and addresses are shared by
 * loadData, the listeners, onRefresh, onLoadMore and onActivityResult. Each reset path sets page
 * back to 1 and gives addresses a fresh list before reloading, so the page-1 branch must rebuild
 * the adapter around that new list.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.model.pcenter.parser.AddressListParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyAddressesFragment extends CommonFragment implements XListView.XListViewListener {
    /**
     * Host activity stored in onAttach; the list adapter is built with it as its context.
     */
    private Activity activity;
    private XListView addressList;
    private TextView emptyView;
    private RelativeLayout headerLayout;
    /**
     * Accumulates every page loaded since the last reset. Reset paths replace it with a new list
     * rather than clearing it, so an adapter built earlier keeps pointing at the old list until it
     * is rebuilt.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private BaseListAdapter<Address> adapter;
    /**
     * Address last tapped in the list. The header's right text passes it to the editor, so it
     * stays null until an item has been clicked.
     */
    private Address selectedAddress;
    private InfoPanel userInfo;
    /**
     * 1-based page number sent with each request; onLoadMore advances it and the reset paths set
     * it back to 1.
     */
    private int page = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The member is read before any load because loadData dereferences userInfo to build the
        // member_id parameter.
        userInfo = UserManager.getInstance(getActivity()).getUser();
        startLoading(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
        initListView(view);
    }

    private void initHeader(View view) {
        setTitle(R.string.my_address);
        setTitleMode(AppConstants.currentPage);
        // The right title button opens the editor with 0 and a null address, while a tapped row
        // opens it with 1 and that row's address.
        setRightButton(R.string.my_address_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAddressEdit(MyAddressesFragment.this, 0, null);
            }
        });
        // Digs into the common header layout to make its right-hand text view visible and
        // clickable. It opens the editor with 0 and whatever selectedAddress holds at click time.
        headerLayout = (RelativeLayout) view.findViewById(R.id.fragment_common);
        RelativeLayout headerRela = (RelativeLayout) headerLayout.findViewById(R.id.fragment_header);
        TextView headerText = (TextView) headerRela.findViewById(R.id.header_rignt_text);
        headerText.setVisibility(View.VISIBLE);
        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAddressEdit(MyAddressesFragment.this, 0, selectedAddress);
            }
        });
    }

    private void initListView(View view) {
        addressList = (XListView) view.findViewById(R.id.my_address_list);
        emptyView = (TextView) view.findViewById(R.id.my_address_no_data);
        addressList.setXListViewListener(this);
        // Both pull gestures start disabled. The success listener enables refresh once a non-empty
        // page arrives, and enables load-more only for full pages.
        addressList.setPullLoadEnable(false);
        addressList.setPullRefreshEnable(false);
    }

    @Override
    public void loadData() {
        final RequestBuilder builder = new RequestBuilder();
        final RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=Home&c=Member&a=getAddress");
        params.addKey("member_id").addValue(userInfo.getMemberId() + "");
        params.addKey("page").addValue(page + "");
        builder.setBuilder(params);
        // setUrl receives the parser class name, not an address; the endpoint itself is carried by
        // params through setBaseUrl.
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
                // Both indicators are stopped before the detached check, so the pull animations
                // end even when the result is then ignored.
                addressList.stopRefresh();
                addressList.stopLoadMore();
                if (!isDetached()) {
                    if (code == 0) {
                        // Unchecked cast: the AddressListParser named in loadData is expected to
                        // put a List<Address> into the result object.
                        List<Address> list = (List<Address>) resultInfo.getObject();
                        if (list != null && list.size() > 0) {
                            addressList.setPullRefreshEnable(true);
                            // Ten items counts as a full page. A page of 7 disables load-more as
                            // the last page. A page of 10 enables it, so the next pull calls
                            // onLoadMore with page 2.
                            if (list.size() < 10) {
                                addressList.setPullLoadEnable(false);
                            } else {
                                addressList.setPullLoadEnable(true);
                            }
                            addresses.addAll(list);
                        } else {
                            // A null or empty page disables load-more and leaves addresses as it
                            // was.
                            addressList.setPullLoadEnable(false);
                        }
                        // Page 1 needs a new adapter because every reset path swaps in a fresh
                        // addresses list. Later pages only append to the same list, so notifying
                        // the existing adapter is enough.
                        if (adapter == null || page == 1) {
                        adapter = new BaseListAdapter<Address>(activity, addresses, R.layout.item_my_address_list) {
                            @Override
                            public void convert(ViewHolder holder, Address entty, int position) {
                                holder.setText(R.id.address_item_name1, entty.getName());
                                holder.setText(R.id.address_item_phone, entty.getPhone());
                                // Region parts are joined by dropping their commas, and the street
                                // address is appended with no separator. A region "A,B" with
                                // address "No. 5" shows as "ABNo. 5".
                                String adress = entty.getRegion().replaceAll(",", "") + entty.getAddress();
                                holder.setText(R.id.address_item_address, adress);
                                // With a single saved address, that entry is marked default on the
                                // bean itself, so the default tag shows even if the response did
                                // not flag it.
                                if (addresses.size() == 1) {
                                    entty.setIsDefault("1");
                                }
                                if (entty.isDefault()) {
                                    holder.getView(R.id.address_item_address2).setVisibility(View.VISIBLE);
                                } else {
                                    holder.getView(R.id.address_item_address2).setVisibility(View.GONE);
                                }
                            }
                        };
                        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedAddress = addresses.get(position - 1);// XListView has a header view
                                // Posts the loading message before opening the editor in mode 1
                                // with the tapped address.
                                handler.sendEmptyMessage(MSG_SHOW_LOADING);
                                Navigator.openAddressEdit(MyAddressesFragment.this, 1, selectedAddress);
                            }
                        });

                        addressList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Success is reported and the empty text attached only after code 0. A
                        // non-zero code shows a toast and posts no handler message.
                        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        emptyView.setText("还没有收货地址，点击右上角添加");
                        addressList.setEmptyView(emptyView);
                    } else {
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
                // Only an attached fragment reaches the failed state. Removing any queued
                // MSG_LOAD_FAILED first leaves a single copy pending.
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
        // When the editor returns request code 124 with result code 125, the list is reloaded from
        // page 1 into a fresh list.
        if (requestCode == 124 && resultCode == 125) {//添加地址区刷新地址列表
            addresses = new ArrayList<>();
            page = 1;
            startLoading(this);
        }
    }

    @Override
    public void onRefresh() {
        // A new list with page 1 makes the success listener take its rebuild branch, so the
        // adapter is recreated around the fresh list.
        addresses = new ArrayList<Address>();
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page. Because page is now above 1, the response is appended to
        // addresses and shown through notifyDataSetChanged.
        page++;
        loadData();
    }
}
