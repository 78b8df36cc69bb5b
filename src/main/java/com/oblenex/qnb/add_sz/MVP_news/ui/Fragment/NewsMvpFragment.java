/*
 * Lists the titles of the first page of one news channel. The channel is kept in the arguments so
 * it survives recreation. Once the view exists, a presenter is made, attached and asked for page
 * 1. It calls back showNews or showError, and it is detached when the view goes away.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.News;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter.NewsPresenter;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.NewsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个新闻频道的列表：频道的第一页新闻标题
 */
public class NewsMvpFragment extends Fragment implements NewsView {

    private static final String NEWS_URL = "http://www.campus-shop.example";
    private static final String KEY_CHANNEL = "channel";
    private static final int PAGE_SIZE = 20;

    private NewsPresenter presenter;
    private ArrayAdapter<String> adapter;
    private final List<String> titles = new ArrayList<String>();

    /**
     * Leaves the arguments unset, so onViewCreated can read a channel only if arguments were set
     * some other way.
     */
    public NewsMvpFragment() {
        // 供系统重建时使用，频道从 arguments 读取
    }

    /**
     * Putting the channel in the arguments, not a field, lets the system restore it when it
     * rebuilds the fragment with the empty constructor.
     */
    public NewsMvpFragment(String channel) {
        Bundle args = new Bundle();
        args.putString(KEY_CHANNEL, channel);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_mvp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.lv_news);
        // The adapter wraps the titles list itself, so showNews changes that list in place and
        // then notifies the adapter.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.tv_news_empty));
        presenter = new NewsPresenter(getActivity(), NEWS_URL);
        // init comes before attachView, and both come before loadNews, so the presenter is ready
        // and has its view before any result arrives.
        presenter.init();
        presenter.attachView(this);
        presenter.loadNews(getArguments().getString(KEY_CHANNEL), 1, PAGE_SIZE);
    }

    @Override
    public void onDestroyView() {
        // Detaching first keeps a late result from reaching a fragment whose views are gone.
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void showNews(News news) {
        // Each result replaces the list. A null result or null data leaves it empty, so the empty
        // view shows.
        titles.clear();
        if (news != null && news.getData() != null) {
            for (News.NewsBean item : news.getData()) {
                titles.add(item.getTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        // An error that arrives after detach is dropped instead of shown without a context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
