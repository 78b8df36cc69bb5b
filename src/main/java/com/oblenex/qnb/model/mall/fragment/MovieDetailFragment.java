/*
 * Shows one movie's detail screen. The id arrives in the hosting activity's intent, and loadData
 * fetches the movie for that id. A response with code 0 is stored in movie and written into the
 * views that bindViews found. The buy button reads the ticket count, name and price back out of
 * those views, so it can only go on after a load has filled them. The dial button uses the seller
 * phone of the stored movie.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.model.mall.parser.MovieDetailParser;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.ImageOptions;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.CommonFragment;

/**
 * 轻电影项目详情页面
 */
public class MovieDetailFragment extends CommonFragment implements OnClickListener {

    /**
     * showMovie fills these views, and onClick parses ticketView, movieNameView and moneyView back
     * out to open the order screen.
     */
    private ImageView posterView;
    private TextView movieNameView, startTimeView, placeView, ticketView;
    private TextView moneyView, startMoneyView, addressView;
    private TextView rushBuyButton;
    private ImageButton phoneButton;
    private TextView movieTextView;
    /**
     * Read from the intent extra "id" in onAttach, sent as product_id, and passed on to the order
     * screen.
     */
    private String movieId;
    /**
     * Overwritten from UserManager on each isLoggedIn call.
     */
    private InfoPanel user;
    private int memberId; // 用户id
    /**
     * Set only by a successful load, so it is null until then and the phone button does nothing.
     */
    private CodeStatusBean movie;  //轻电影实体类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoading(this);
        // Fallback that ends loading after one second; both response listeners remove this pending
        // message and send it at once instead.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 1000);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so the id is in place before any later lifecycle step
        // reads it.
        movieId = activity.getIntent().getStringExtra("id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.movie_detail2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before showMovie can run, since it writes straight into these
        // fields.
        bindViews(view);
        setupViews(view);
    }

    public void bindViews(View view) {
        posterView = (ImageView) view.findViewById(R.id.movie_photo2);
        movieNameView = (TextView) view.findViewById(R.id.movieName2);
        startTimeView = (TextView) view.findViewById(R.id.startTime2);
        placeView = (TextView) view.findViewById(R.id.movie_place2);
        ticketView = (TextView) view.findViewById(R.id.ticket);
        moneyView = (TextView) view.findViewById(R.id.movie_money2);
        startMoneyView = (TextView) view.findViewById(R.id.startMoney2);
        addressView = (TextView) view.findViewById(R.id.movie_address2);
        rushBuyButton = (TextView) view.findViewById(R.id.rushBuy);
        phoneButton = (ImageButton) view.findViewById(R.id.phone_contact2);
        movieTextView = (TextView) view.findViewById(R.id.movie_text);

        rushBuyButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    private void setupViews(View view) {
        setTitleMode(AppConstants.currentPage);
        setTitle(R.string.movie_detail);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rushBuy:
                // Checks go in order: empty ticket text (nothing loaded yet) gives no_ticket, a
                // count of 0 or less gives no_ticket2, and a logged-out user or an empty id or
                // name opens the login screen. Example: ticket "3", price "25.0", logged in: the
                // order screen opens with price 25.0 and 3 as the most tickets allowed.
                if (TextUtils.isEmpty(ticketView.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.no_ticket, Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(ticketView.getText().toString()) <= 0) {
                    Toast.makeText(getActivity(), R.string.no_ticket2, Toast.LENGTH_SHORT).show();
                } else if (isLoggedIn()
                        && !TextUtils.isEmpty(movieId) && !TextUtils.isEmpty(movieNameView.getText().toString())) {
                    // Member id is taken fresh from UserManager at click time, not from the user
                    // field.
                    memberId = UserManager.getInstance(getActivity()).getUser().getMemberId();
                    Navigator.openMovieSubmitOrder(this, movieId, memberId, movieNameView.getText().toString(),
                            Double.parseDouble(moneyView.getText().toString()), Integer.parseInt(ticketView.getText().toString()));
                } else
                    startActivity(new Intent(getActivity(), LoginPhoneActivity.class));

                break;
            case R.id.phone_contact2:
                if (movie == null) {
                    break;
                }
                // The seller phone is turned into a tel: URI, and ACTION_DIAL only fills in the
                // dialer without placing the call.
                String number = movie.getMovieSellers().getSellerPhone();
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + number));
                startActivity(intent);
                break;

        }

    }

    /**
     * A stored user with member id 0 or less counts as logged out.
     */
    private boolean isLoggedIn() {
        user = UserManager.getInstance(getActivity()).getUser();
        return (user != null && user.getMemberId() > 0);
    }

    @Override
    public void loadData() {
        RequestBuilder builder = new RequestBuilder();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop-server.example/jr/?m=Home&c=Index&a=getfilmInfo");
        params.addKey("product_id").addValue(movieId + "");
        builder.setBuilder(params);
        // The builder gets the parser's fully qualified class name through setUrl, not an address.
        builder.setUrl(MovieDetailParser.class.getName());
        RequestSender.sendRequest(getActivity(), createSuccessListener(), createErrorListener(), builder);
    }

    public void showMovie(CodeStatusBean movie) {
        ImageLoader.getInstance().displayImage(movie.getImg(), posterView, ImageOptions.defaultOptions);
        movieNameView.setText(movie.getMovieName());
        startTimeView.setText(movie.getStartTime());
        placeView.setText(movie.getPlace());
        // The remaining ticket count is written as plain integer text because onClick parses it
        // with Integer.parseInt.
        ticketView.setText(movie.getRelast() + "");
        moneyView.setText("" + movie.getEndMoney());
        startMoneyView.setText(movie.getStartMoney() + "元");
        // setFlags replaces all paint flags with just strike-through and anti-alias, so the start
        // price shows crossed out beside the end price.
        startMoneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间线
        movieTextView.setText(movie.getMovieSellers().getSellerName());
        addressView.setText(movie.getMovieSellers().getAddress());

    }

    private Response.Listener<Object> createSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger.verbose(response.toString());
                Logger.debug(" data success to load" + response.toString());
                // Cancels the one-second fallback and ends loading now.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                ResultInfo resultInfo = (ResultInfo) response;
                // Only code 0 counts as success; any other code keeps the old views and shows
                // loading_fail.
                if (resultInfo.getCode() == 0) {
                    movie = (CodeStatusBean) resultInfo.getObject();
                    showMovie(movie);
                } else {
                    showMessage(R.string.loading_fail, 1);
                }
            }
        };

    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(" data failed to load" + error.getMessage());
                // Does nothing once the fragment has lost its activity.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // Ends loading first, then posts the failure message.
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                if (!isDetached()) {
                    handler.removeMessages(MSG_LOAD_FAILED);
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }

            }
        };
    }
}
