/*
 * Lets the user pick a join year from a list of the current year and the fourteen years before it,
 * then records that year. A click stores the chosen value in selectedYear. With no stored user,
 * the year goes onto AppConstants.currentUser and the activity finishes at once with result 115;
 * otherwise startLoading is called and loadData sends the member id and year to the modify
 * endpoint. The success listener reads an Integer status and finishes with 115 or 116, and load
 * messages go through the inherited handler.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.pcenter.beans.TypedValue;
import com.oblenex.qnb.model.pcenter.parser.CodeParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyAccountPersonalYearFragment extends CommonFragment {

  private ListView listView;
  private BaseListAdapter<TypedValue> yearAdapter;
  private List<TypedValue> yearItems = new ArrayList<TypedValue>();
  private TypedValue selectedItem;
  private String selectedYear;

  /**
   * Read once when the fragment object is constructed, not on each view creation. Whether it is
   * null alone decides which branch the item click takes.
   */
  private InfoPanel userAccount = UserManager.getInstance(getActivity()).getUser();
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pcenter_year, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  private void initViews(View view) {

    setTitle(R.string.select_year);
    setTitleMode(AppConstants.currentPage);
    listView = (ListView) view.findViewById(R.id.pcenter_year_list);

    populateYears();
    createAdapter();
    listView.setAdapter(yearAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes yearItems directly because the adapter is built over that same list, so
        // row 0 is the current year.
        selectedItem = yearItems.get(position);
        selectedYear = selectedItem.getValue();
        if (userAccount == null) {
          AppConstants.currentUser.setJoinYear(selectedYear);
          getActivity().setResult(115);
          getActivity().finish();
        } else {
          startLoading(MyAccountPersonalYearFragment.this);
        }
      }
    });
  }

  /**
   * Fills yearItems with fifteen entries, newest first: for a current year Y, index 0 holds Y and
   * index 14 holds Y - 14. The subtraction runs before the string concatenation because the
   * expression is evaluated left to right.
   */
  private void populateYears() {
    for (int i = 0; i < 15; i++) {
      TypedValue val = new TypedValue();
      val.setType(R.drawable.ic_pcenter_detail);
      val.setValue(Calendar.getInstance().get(Calendar.YEAR) - i + "");
      yearItems.add(val);
    }
  }

  public void createAdapter() {
    yearAdapter = new BaseListAdapter<TypedValue>(getActivity(), yearItems, R.layout.item_year) {
      @Override public void convert(ViewHolder holder, TypedValue item, int position) {
        // selectedItem is overwritten here for every bound row, so the click handler reassigns it
        // from yearItems before reading the year.
        selectedItem = item;
        holder.setText(R.id.item_year_text, item.getValue());
        holder.setImageResource(R.id.item_year_img, R.drawable.ic_pcenter_detail);
      }
    };
  }

  @Override public void loadData() {
    RequestBuilder builder = new RequestBuilder();
    RequestParams params = new RequestParams();
    params.setBaseUrl("http://www.service.example/jr/?m=Home&c=Member&a=modify");
    params.addKey("member_id").addValue("" + userAccount.getMemberId());
    params.addKey("join_year").addValue(selectedYear);
    builder.setBuilder(params);
    // The parser class name is passed to setUrl. The success listener casts the parsed response to
    // Integer, so the parser named here has to produce an Integer status.
    builder.setUrl(CodeParser.class.getName());
    RequestSender.sendRequest(getActivity(), createSuccessListener(), createErrorListener(), builder);
  }

  private Response.Listener<Object> createSuccessListener() {
    return new Response.Listener<Object>() {
      @Override public void onResponse(Object response) {
        Logger.info(response.toString());
        Integer status = (Integer) response;
        // Removing pending success messages first keeps only one queued, including the delayed one
        // posted from onCreate.
        handler.removeMessages(MSG_LOAD_SUCCESS);
        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
        if (!isDetached() && getActivity() != null) {
          // Zero means the change was accepted: the local user copy is updated and persisted
          // before finishing with 115. Any other status finishes with 116 and leaves the stored
          // user unchanged.
          if (status == 0) {
            userAccount.setJoinYear(selectedYear);
            UserManager.getInstance(getActivity()).saveUser(userAccount);
            getActivity().setResult(115);
            getActivity().finish();
          } else {
            getActivity().setResult(116);
            getActivity().finish();
          }
        }
      }
    };
  }

  private Response.ErrorListener createErrorListener() {
    return new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        Logger.error(" data failed to load" + error.getMessage());
        if (!isDetached()) {
          handler.removeMessages(MSG_LOAD_FAILED);
          handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
      }
    };
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Posts MSG_LOAD_SUCCESS one second after creation, whether or not a request has been sent.
    handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 1000l);

  }
}
