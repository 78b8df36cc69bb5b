/*
 * Runs the movie search screen with the same flow as the group-buy search, but with history type 2
 * and a film list request. An empty box shows history rows read through HistoryDao; a search from
 * the button or a history tap saves the term, clears movies and calls startLoading, and
 * requestData then sends keyword, the city id and currentPage. Replies are appended to movies and
 * shown by MovieItemAdapter, XListView pulls call refreshData and loadMoreData, and tapping a film
 * opens its detail and records its name in history.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.dao.DaoHolder;
import com.oblenex.qnb.dao.Entity;
import com.oblenex.qnb.dao.HistoryDao;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.entity.SkuKey;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.mall.adapter.MovieItemAdapter;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.model.mall.parser.MovieListParser;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;
import com.oblenex.qnb.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

//电影搜索的实现
public class SearchMovieFragment extends CommonFragment implements View.OnClickListener, XListView.XListViewListener {

    private EditText searchInput;
    private TextView searchButton;
    private ListView historyList;
    private TextView historyClearButton;
    private TextView noDataView;
    private CityInfo2 userInfo;
    /**
     * 1-based page number; refreshData resets it to 1 and loadMoreData raises it before
     * requesting.
     */
    private int currentPage = 1;
    private DaoHolder historyDaoHelper;
    private HistoryDao historyDao;
    /**
     * Replaced as a whole by each loadHistory, so showHistory builds a fresh adapter on the new
     * list.
     */
    private ArrayList<Entity> histories = new ArrayList<Entity>();
    private BaseListAdapter<Entity> historyAdapter;
    /**
     * Separates movie history from other search screens in the type column and in the delete
     * calls.
     */
    private final int fragmentType = 2;
    private ImageView inputClearButton;
    /**
     * Trimmed term sent as seach; filled from the box by the text watcher and cleared by the clear
     * button.
     */
    private String keyword = "";

    private XListView detailsListView;
    /**
     * Activity kept from onAttach; MovieItemAdapter is built with it in initViews.
     */
    private Context context;
    private MovieItemAdapter movieAdapter;
    /**
     * Shared with movieAdapter, which is built once on this list; searches clear and refill it in
     * place, so notifyDataSetChanged is enough.
     */
    private ArrayList<CodeStatusBean> movies = new ArrayList<CodeStatusBean>();

    /**
     * Runs 200 ms after a zero-code reply; with no movies, the list stays visible and noDataView
     * becomes its empty view.
     */
    private Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判断是否有数据
            if (movies.size() == 0) {
                detailsListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.VISIBLE);
                detailsListView.setEmptyView(noDataView);
            }
        }
    };

    public static SearchMovieFragment newInstance() {
        return new SearchMovieFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The area's id is sent as the city parameter of every film request.
        userInfo = UserManager.getInstance(activity).getArea();
        historyDaoHelper = new DaoHolder();
        historyDao = new HistoryDao(activity);
        historyDaoHelper.setDao(historyDao);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //加载历史数据
    private void loadHistory() {
        // The cast expects an ArrayList of SkuKey rows, which convert and the history tap cast
        // back to.
        histories = (ArrayList<Entity>) historyDao.queryByColumn(
                "type", new String[]{String.valueOf(fragmentType)});
        Logger.verbose("电影>>>>>搜索历史总行数为======" + histories.size());
        showHistory();
    }

    private void showHistory() {
        historyAdapter = new BaseListAdapter<Entity>(getActivity(), histories, R.layout.history_item) {
            @Override
            public void convert(ViewHolder viewHolder, Entity h, int position) {
                final SkuKey history = (SkuKey) h;
                viewHolder.setText(R.id.history_text, history.getName());
            }
        };
        historyList.setAdapter(historyAdapter);
        // History and its clear button are shown together only when at least one row exists.
        if (histories.size() == 0) {
            historyList.setVisibility(View.GONE);
            historyClearButton.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            historyClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_history, container, false);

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
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews(v);
    }

    /**
     * Binds views, shows saved history and installs the typing, tap and button listeners.
     */
    private void initViews(View v) {
        //输入框
        searchInput = (EditText) v.findViewById(R.id.inputContent);
        //搜索按钮
        searchButton = (TextView) v.findViewById(R.id.search_btn);
        //搜索记录
        historyList = (ListView) v.findViewById(R.id.history);
        //清空搜索记录
        historyClearButton = (TextView) v.findViewById(R.id.history_clear);

        historyClearButton.setOnClickListener(this);
        loadHistory();
        searchButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box hides the film list and reloads history from the database.
                if (StringUtils.isEmpty(s.toString().trim())) {
                    detailsListView.setVisibility(View.GONE);
                    loadHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //非空判断
                keyword = searchInput.getText().toString().trim();
            }
        });

        showHistory();
        //历史搜索点击事件
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SkuKey history = (SkuKey) parent.getAdapter().getItem(position);
                // setText triggers the text watcher that copies the term into keyword, so it must
                // precede resetSearch.
                searchInput.setText(history.getName());
                resetSearch();
                // 如果之前有相同记录，则删除
                historyDao.deleteByNameAndType(history.getName(), fragmentType);
                // 更新搜索历史
                historyDao.insert(history);
            }
        });

        detailsListView = (XListView) v.findViewById(R.id.appraise_details_listview);
        detailsListView.setXListViewListener(this);
        // Both pull gestures stay off until a non-empty page arrives.
        detailsListView.setPullLoadEnable(false);
        detailsListView.setPullRefreshEnable(false);
        detailsListView.setVisibility(View.GONE);

        movieAdapter = new MovieItemAdapter(context, movies);
        detailsListView.setAdapter(movieAdapter);
        detailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CodeStatusBean status = (CodeStatusBean) parent.getItemAtPosition(position);
                // Besides opening the film, the tap saves its name as a movie history term, after
                // deleting any row with the same name and type.
                Navigator.openMovieDetail(SearchMovieFragment.this, status.getId());
                SkuKey history = new SkuKey();
                history.setType(2);//类型为电影
                history.setName(status.getMovieName());
                // 如果之前有相同记录，则删除
                historyDao.deleteByNameAndType(status.getMovieName(), fragmentType);
                // 更新搜索历史
                historyDao.insert(history);
            }
        });
        inputClearButton = (ImageView) v.findViewById(R.id.inputContent_del);
        inputClearButton.setOnClickListener(this);
        noDataView = (TextView) v.findViewById(R.id.search_no_data);
    }

    //重置搜索内容
    private void resetSearch() {
        // Cleared so the new search does not append to the old films.
        movies.clear();
        currentPage = 1;
        movieAdapter.notifyDataSetChanged();
        historyList.setVisibility(View.GONE);
        historyClearButton.setVisibility(View.GONE);
        detailsListView.setVisibility(View.VISIBLE);
        startLoading(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //请求电影数据
    @Override
    public void loadData() {
        RequestParams params = new RequestParams();
        RequestBuilder builder = new RequestBuilder();
        // Only city, seach and page are sent; setUrl receives the parser class name that turns the
        // reply into a ResultInfo holding a list of CodeStatusBean.
        params.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=getFilmList");
        params.addKey("city").addValue(userInfo.getId() + "");
        params.addKey("seach").addValue(keyword);
        params.addKey("page").addValue(currentPage + "");
        builder.setBuilder(params);
        builder.setUrl(MovieListParser.class.getName());
        RequestSender.sendRequest(getActivity(), createSuccessListener(),
                createErrorListener(), builder);
    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                Logger.error(response.toString());
                Logger.verbose(" data success to load" + response.toString());
                // MSG_LOAD_SUCCESS is removed and re-sent so handler holds one pending copy, and both pull
                // indicators are ended.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                detailsListView.stopRefresh();
                detailsListView.stopLoadMore();

                ResultInfo resultInfo = (ResultInfo) response;
                // Only a zero code reaches the list update and the delayed empty check; any other
                // code just shows the server message.
                if (resultInfo.getCode() == 0) {
                    List<CodeStatusBean> movieList = (List<CodeStatusBean>) resultInfo.getObject();
                    if (movieList != null && movieList.size() > 0) {
                        detailsListView.setPullRefreshEnable(true);
                        // A page under 10 films is the last: 4 films turns load-more off, 10 keeps
                        // it on for the next page.
                        if (movieList.size() < 10) {
                            detailsListView.setPullLoadEnable(false);
                        } else {
                            detailsListView.setPullLoadEnable(true);
                        }
                        movies.addAll(movieList);

                    }
                    movieAdapter.notifyDataSetChanged();
                    localHandler.sendEmptyMessageDelayed(0, 200);
                } else {
                    showMessage(resultInfo.getMessage(), 1);
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.verbose(" data failed to load" + error.getMessage());
                // Returns before touching the list once the fragment has no activity or is
                // detached.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                detailsListView.stopRefresh();
                detailsListView.stopLoadMore();
                if (currentPage > 1) {
                    currentPage--;
                }
                if (!isDetached()) {
                    // After the early return, MSG_LOAD_FAILED is also posted, replacing any pending copy;
                    // movies stay unchanged and a page raised by load-more is stepped back.
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh empties the list and asks for page 1 again.
        movies.clear();
        currentPage = 1;
        movieAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so the reply is appended as the following page.
        currentPage++;
        loadData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Blank text is ignored; otherwise the trimmed term replaces any same-named movie
                // row and the search restarts from an empty list.
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    historyList.setVisibility(View.GONE);
                    historyClearButton.setVisibility(View.GONE);
                    SkuKey history = new SkuKey();
                    history.setType(fragmentType);
                    history.setName(searchInput.getText().toString().trim());
                    // 如果之前有相同记录，则删除
                    historyDao.deleteByNameAndType(searchInput.
                            getText().toString().trim(), fragmentType);
                    // 更新搜索历史
                    historyDao.insert(history);
                    resetSearch();
                }
                break;
            case R.id.inputContent_del:
                // setText empties the box and fires onTextChanged, hiding results and reloading
                // history, before keyword and the no-data view are reset.
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    searchInput.setText("");
                    keyword = "";
                    noDataView.setVisibility(View.GONE);
                }
                break;
            case R.id.history_clear:
                // Deletes every movie history row, and the reload then hides the empty history
                // section.
                historyDao.deleteByType(String.valueOf(fragmentType));
                loadHistory();
                break;
            default:
                break;
        }
    }
}
