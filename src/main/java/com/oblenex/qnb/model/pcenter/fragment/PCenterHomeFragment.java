/*
 * Personal-center home screen that shows either a login panel or the logged-in user's name, and
 * sends taps on its entries to other screens. onViewCreated sets up the title bar and binds the
 * views. onResume then reads the stored user into currentUser and swaps the panels through
 * refreshUserInfo. onClick and onActivityResult also read or overwrite currentUser, and several
 * entries send the user to log in when it is null. Results for requests 802 and 810 come back to
 * onActivityResult, which either clears the stored user or rereads it and redraws the panels.
 */
package com.oblenex.qnb.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.AboutUsActivity;
import com.oblenex.qnb.model.pcenter.activities.BussinessCooperationActivity;
import com.oblenex.qnb.model.pcenter.activities.BuyProductActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonCouponActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalInfoActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPointsActivity;
import com.oblenex.qnb.model.pcenter.activities.MyFavoriteActivity;
import com.oblenex.qnb.model.pcenter.activities.PromotionActivity;
import com.oblenex.qnb.model.pcenter.activities.Share2FriendActivity;
import com.oblenex.qnb.model.pcenter.activities.SuggestActivity1;
import com.oblenex.qnb.update.UpdateChecker;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.ArticleActivity;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class PCenterHomeFragment extends CommonFragment implements
		View.OnClickListener {
	private TextView couponView;
	private TextView pointsView;
	private TextView updateView;
	private TextView shareView;
	private TextView suggestView;
	private TextView favoriteView;
	private Button loginButton;
	private TextView aboutUsView;
	private TextView orderView;
	private RelativeLayout infoLayout;
	private RelativeLayout topLayout;
	private TextView userNameText;
	/**
	 * Last user read from UserManager; null means not logged in. It is refreshed in onResume, in
	 * onActivityResult and in most login-gated clicks.
	 */
	private InfoPanel currentUser;
	private TextView employView;
	private TextView businessCoopView;

	@Override
	public void onResume() {
		super.onResume();
		// Rereading on every resume picks up a login or logout made in another screen while this
		// fragment was paused.
		currentUser = UserManager.getInstance(getActivity()).getUser();
		refreshUserInfo();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only switches from the login panel to the info panel and never hides the info panel, so
	 * onActivityResult restores the logged-out layout itself. It needs bindViews to have run,
	 * which holds because onResume comes after onViewCreated.
	 */
	private void refreshUserInfo() {
		if (currentUser != null) {
			userNameText.setText(currentUser.getMemberName());
			topLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {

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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		bindViews(view);

	}

	/**
	 * Looks up each entry by id and registers this fragment as its listener, so every tap lands in
	 * onClick. topLayout and userNameText get no listener because they are only shown, hidden or
	 * filled in.
	 */
	private void bindViews(View view) {
		couponView = (TextView) view.findViewById(R.id.pcenter_coupon);
		couponView.setOnClickListener(this);
		pointsView = (TextView) view.findViewById(R.id.pcenter_points);
		pointsView.setOnClickListener(this);

		topLayout = (RelativeLayout) view.findViewById(R.id.pcenter_top);
		userNameText = (TextView) view.findViewById(R.id.pcenter_userName);

		suggestView = (TextView) view.findViewById(R.id.pcenter_suggest);
		suggestView.setOnClickListener(this);
		orderView = (TextView) view.findViewById(R.id.pcenter_order);
		orderView.setOnClickListener(this);
		updateView = (TextView) view.findViewById(R.id.pcenter_update);
		updateView.setOnClickListener(this);
		favoriteView = (TextView) view.findViewById(R.id.pcenter_favorite);
		favoriteView.setOnClickListener(this);
		shareView = (TextView) view.findViewById(R.id.pcenter_share);
		shareView.setOnClickListener(this);
		aboutUsView = (TextView) view.findViewById(R.id.pcenter_aboutus);
		aboutUsView.setOnClickListener(this);
		loginButton = (Button) view.findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		infoLayout = (RelativeLayout) view.findViewById(R.id.pcenter_info);
		infoLayout.setOnClickListener(this);
		employView = (TextView) view.findViewById(R.id.employ_people);
		employView.setOnClickListener(this);
		businessCoopView = (TextView) view.findViewById(R.id.bussiness_coop);
		businessCoopView.setOnClickListener(this);
	}

	private void initTitleBar() {
		setTitle(R.string.home_pcenter_tab);
		// The gift button on the right of the title bar opens the promotion screen.
		setRightButton(R.drawable.gift1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PromotionActivity.class));
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_home, container,
				false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.login_btn:
			Navigator.openLogin(this);
			break;
		case R.id.pcenter_aboutus:
			Navigator.openClassByName(this, AboutUsActivity.class.getName());
			break;
		case R.id.pcenter_suggest:
			// Rereads the user instead of trusting the cached field, so a logout made since the
			// last resume is honoured.
			currentUser = UserManager.getInstance(getActivity()).getUser();
			if (currentUser == null) {
				showLoginPrompt();
				break;
			}
			Navigator.openClassByName(this, SuggestActivity1.class.getName());
			break;
		case R.id.pcenter_share:
			startActivity(new Intent(getActivity(), Share2FriendActivity.class));
			break;
		case R.id.pcenter_points:
			currentUser = UserManager.getInstance(getActivity()).getUser();
			if (currentUser == null) {
				showLoginPrompt();
				break;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyAccountPointsActivity.class);
			startActivity(intent);
			break;
		case R.id.pcenter_order:
			currentUser = UserManager.getInstance(getActivity()).getUser();
			if (currentUser == null) {
				showLoginPrompt();
				break;
			}
			Navigator.openClassByName(this, BuyProductActivity.class.getName());
			break;
		case R.id.pcenter_coupon:
			// Unlike the neighbouring entries, this case checks the cached currentUser without
			// rereading UserManager.
			if(currentUser == null){
				showLoginPrompt();
				break;
			}
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), MyAccountPersonCouponActivity.class);
			startActivity(intent1);
			break;
		case R.id.pcenter_update:
			UpdateChecker.getInstance(getActivity()).checkUpdate(null, true);
			break;
		case R.id.pcenter_info:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), MyAccountPersonalInfoActivity.class);
			// Started for a result with request code 810, so onActivityResult clears the user when
			// this screen returns 809.
			this.startActivityForResult(intent2, 810);
			break;
		case R.id.pcenter_favorite:
			currentUser = UserManager.getInstance(getActivity()).getUser();
			if (currentUser == null) {
				showLoginPrompt();
				break;
			}
			Navigator.openClassByName(this, MyFavoriteActivity.class.getName());
			break;
		case R.id.employ_people:
			Intent intent3 = new Intent(getActivity(),
					ArticleActivity.class);
			intent3.putExtra("title", "招贤纳士");
			// The URL value is only a query string; ArticleActivity receives it under
			// IntentKeys.urlKey together with a fixed page title.
			intent3.putExtra(
					IntentKeys.urlKey,
					"m=Home&c=Member&a=article&content=employ");
			startActivity(intent3);
			break;
		case R.id.bussiness_coop:
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), BussinessCooperationActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a short toast and then opens the phone login screen through Navigator for a result.
	 */
	private void showLoginPrompt() {
		Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		Navigator.openLoginPhoneForResult(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// && binds tighter than ||, so this reads (request 802 with any result except 801) or
		// (request 810 with result 809). Example: request 802 with result 801 fails both halves
		// and reaches the else branch, while request 810 with result 809 clears the user.
		if (requestCode == 802
				&& resultCode != 801 || (requestCode == 810 && resultCode == 809)) {
			// Show the login panel again and clear the stored user
			topLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			// Once the stored user is cleared, the next onResume also reads null and leaves the
			// login panel showing.
			UserManager.getInstance(getActivity()).clearUser();
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// Any other result rereads the user; a null user needs the explicit panel swap below
			// because refreshUserInfo handles only the logged-in case.
			currentUser = UserManager.getInstance(getActivity()).getUser();
			System.out.println(currentUser);
			if (currentUser == null) {
				topLayout.setVisibility(View.VISIBLE);
				infoLayout.setVisibility(View.GONE);
			} else {
				refreshUserInfo();
			}
		}
	}
}
