/*
 * Shows a two-level category browser: a list of top categories fetched from the server, plus a
 * sub-category panel for the selected one. onActivityCreated reads the user's area, creates and
 * attaches the presenter, binds the views and sends the product-list request through Volley. A
 * successful response with code 0 is posted to the handler as message 1. handleMessage fills the
 * adapter and auto-selects the first row, which shows that category's sub-categories. Failures
 * show a retry toast unless the fragment is no longer attached.
 */
package com.oblenex.qnb.add_sz.Fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.presenter.CategoryPresenter;
import com.oblenex.qnb.add_sz.adapter.CategoryAdapter;
import com.oblenex.qnb.add_sz.utils.Base.BaseFragment;
import com.oblenex.qnb.add_sz.utils.SubCategoryView;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.HotOrderList;
import com.oblenex.qnb.model.home.bean.ParentClass;
import com.oblenex.qnb.model.home.parser.ProductListResponse;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GBuyNewListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public List<ParentClass> productList;
    private ListView listView;
    private Button searchButton;
    private ImageView backButton;
    private CategoryAdapter categoryAdapter;
    private CategoryPresenter categoryPresenter;
    private SubCategoryView subCategoryView;
    private CityInfo2 userInfo;
    /**
     * Each successful HotOrderList is appended here.
     */
    private ArrayList<HotOrderList> responses = new ArrayList<HotOrderList>();
    /**
     * Filter, search and paging values sent with every request, as the class_id, seach, sort and
     * page parameters.
     */
    private String categoryId = "";
    private String keyword = "";
    private String sortOrder = "";
    private int pageNumber = 1;
    
    @Override
    protected void handleMessage(Message msg) {
        // Message 1 carries the List<ParentClass> posted by the success listener.
        switch (msg.what) {
            case 1:
            	productList = (List<ParentClass>) msg.obj;
                showProducts(productList);
                break;
            default:
                break;
        }      
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {   	
        return inflater.inflate(R.layout.fragment_category, parent, false);
    }
    @Override
    protected void initViews() {  
    	// Lookups go through the activity, so they find these ids anywhere in its hierarchy. This
    	// works because onActivityCreated runs after the fragment's view is attached.
    	backButton = (ImageView) getActivity().findViewById(R.id.iv_back);
    	backButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		getActivity().finish();
        	}
        });
        searchButton = (Button) getActivity().findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Navigator.openSearch(GBuyNewListFragment.this, 0);
        	}
        });
    	listView = (ListView) getActivity().findViewById(R.id.top_lv);
    	categoryAdapter = new CategoryAdapter(getContext());
    	listView.setAdapter(categoryAdapter);
    	listView.setOnItemClickListener(this);
    	subCategoryView = (SubCategoryView) getActivity().findViewById(
    			R.id.subcategory);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);    
        // userInfo must be set before requestProductList, which reads its id for the city
        // parameter.
        userInfo = UserManager.getInstance(getActivity()).getArea();
        initData();
        initViews();
        requestProductList();
    }

    @Override
    protected void initData() {
    	categoryPresenter = new CategoryPresenter(getActivity());
    	categoryPresenter.attachView(this);    
    }

    private void showProducts(List<ParentClass> products) {
    	categoryAdapter.setData(products);
    	categoryAdapter.notifyDataSetChanged();
    	// A synthetic click on row 0 selects the first category so its sub-categories show without
    	// a tap; the view argument is null.
    	listView.performItemClick(null, 0, 0);
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// selectedPosition is set before notifyDataSetChanged so that the redraw shows the new
		// selection.
		categoryAdapter.selectedPosition = position;
		categoryAdapter.notifyDataSetChanged();
		ParentClass p= (ParentClass) categoryAdapter.getItem(position);
		
		subCategoryView.showSubCategories(p);

	}
	
    /**
     * 通过网络请求获取商品列表
     */
    public void requestProductList() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?m=home&c=Index&a=getProductList_android");
        // The city id is turned into a string by concatenation; the other parameters come from the
        // fields above.
        params.addKey("city").addValue(
            userInfo.getId() + "");
        params.addKey("class_id").addValue(categoryId);
        params.addKey("sort").addValue(sortOrder);
        params.addKey("seach").addValue(keyword);
        params.addKey("page").addValue(pageNumber + "");
        // The builder receives the ProductListResponse class name, and the success listener later
        // casts the result to ResultInfo.
        builder.setUrl(ProductListResponse.class.getName());
        builder.setBuilder(params);

        Logger.info(params + "");
        RequestSender.sendRequest(getActivity(), createSuccessListener(),
            createErrorListener(), builder);
    }


    /**
     * Replaced by each successful response's top-level classes before being posted.
     */
    List<ParentClass> resultList = new ArrayList<ParentClass>();

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {

                Logger.debug(response.toString());
                Logger.info(" data success to load"+response.toString());
                ResultInfo resultInfo = (ResultInfo) response;
                // Non-zero codes are dropped without any message to the user.
                if (resultInfo.getCode() == 0) {
                    HotOrderList results = (HotOrderList) resultInfo.getObject();
                    responses.add(results);
                    resultList = results.getSupClasses();         
                    // what = 1 matches the case in handleMessage, and the list travels in msg.obj.
                    Message msg=handler.obtainMessage(1);
            		msg.obj = resultList;
            		handler.sendMessage(msg);
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error may arrive after the fragment has left its activity; without this
                // guard getActivity() would be null for the Toast.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                Logger.info(" data failed to load" + error);
                Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
