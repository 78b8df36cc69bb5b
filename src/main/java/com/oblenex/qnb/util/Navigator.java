/*
 * Static helpers that build Intents for the app's screens and start them from a Fragment, Activity
 * or Context, putting each screen's data into extras under fixed keys. The Fragment variants start
 * through the fragment, and the ForResult variants send their result to that fragment's
 * onActivityResult under fixed request codes. The Context variants add FLAG_ACTIVITY_NEW_TASK,
 * which Android requires when an activity is started from a non-Activity context, together with
 * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
 */
package com.oblenex.qnb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.add_sz.Activity.GBuyNewListActivity;
import com.oblenex.qnb.add_sz.Activity.ProductclassActivity;
import com.oblenex.qnb.add_sz.Food.Activity.FProductOrderDetailsActivity;
import com.oblenex.qnb.add_sz.Food.Activity.MyFoodOrderActivity;
import com.oblenex.qnb.add_sz.MVP_news.ui.Activity.NewsActivity;
import com.oblenex.qnb.dialog.ConfirmDialog2;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.home.activities.AppraiseDetailsActivity;
import com.oblenex.qnb.model.home.activities.BusinessDetailsActivity;
import com.oblenex.qnb.model.home.activities.GBuyDetailsActivity;
import com.oblenex.qnb.model.home.activities.PictureDetailsActivity;
import com.oblenex.qnb.model.home.activities.ProductDetailsActivity;
import com.oblenex.qnb.model.home.activities.ProductInfoActivity;
import com.oblenex.qnb.model.home.activities.ProductOrderDetailsActivity;
import com.oblenex.qnb.model.home.activities.QRCodeActivity;
import com.oblenex.qnb.model.home.activities.SendToFriendActivity;
import com.oblenex.qnb.model.mall.activities.MovieDetailActivity;
import com.oblenex.qnb.model.mall.activities.MovieSubmitDetailActivity;
import com.oblenex.qnb.model.mall.activities.MovieSubmitOrderActivity;
import com.oblenex.qnb.model.mall.activities.MySearchActivity;
import com.oblenex.qnb.model.mall.activities.SendToFriendsActivity;
import com.oblenex.qnb.model.mall.activities.ShowTwoCodeActivity;
import com.oblenex.qnb.model.more.activities.LogisticsActivity;
import com.oblenex.qnb.model.more.activities.MoreHomeActivity;
import com.oblenex.qnb.model.pcenter.activities.BuyPointActivity;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalNewPhoneActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAddressAddOrEditActivity;
import com.oblenex.qnb.model.pcenter.activities.RegisterActivity;
import com.oblenex.qnb.model.pcenter.activities.RegisterPassActivity;
import com.oblenex.qnb.model.pcenter.activities.WuLiuActivity;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.model.shopcar.activities.ShopCartOrderDetail;
import com.oblenex.qnb.util.activities.CitySelectActivity;

import java.util.ArrayList;
import java.util.List;

public class Navigator {

	/**
	 * Opens LoginPhoneActivity, the same target as openLoginPhone.
	 */
	public static void openLogin(Fragment fragment) {
		fragment.startActivity(new Intent(fragment.getActivity(),
				LoginPhoneActivity.class));
	}

	public static void openLoginPhone(Fragment fragment) {
		fragment.startActivity(new Intent(fragment.getActivity(),
				LoginPhoneActivity.class));
	}

	public static void openRegister(Fragment fragment) {
		fragment.startActivity(new Intent(fragment.getActivity(),
				RegisterActivity.class));
	}
	
	/**
	 * Reuses MyAccountPersonalNewPhoneActivity and marks the request with the action extra set to
	 * forget.
	 */
	public static void openForgetPassword(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(),
				MyAccountPersonalNewPhoneActivity.class);
		intent.putExtra("action", "forget");
		fragment.startActivity(intent);
	}
	public static void openNews(Fragment fragment) {
		fragment.startActivity(new Intent(fragment.getActivity(),
				NewsActivity.class));
	}
	/**
	 * The address goes under the key adress exactly as spelled, and the result comes back to the
	 * fragment with request code 124.
	 */
	public static void openAddressEdit(Fragment fragment, int flag, Address adress) {
		Intent intent = new Intent(fragment.getActivity(),
				MyAddressAddOrEditActivity.class);
		intent.putExtra(IntentKeys.flagKey, flag);
		intent.putExtra("adress", adress);
		fragment.startActivityForResult(intent, 124);
	}
	
	
	/**
	 * The tag is put as an int under the key tag.
	 */
	public static void openSearch(Fragment fragment, int tag){
		Intent intent = new Intent(fragment.getActivity(), MySearchActivity.class);
		intent.putExtra("tag", tag);
		fragment.startActivity(intent);
	}
	
	/**
	 * The product id goes under the key id.
	 */
	public static void openMovieDetail(Fragment fragment, String productId){
		Intent intent = new Intent(fragment.getActivity(), MovieDetailActivity.class);
		intent.putExtra("id", productId);
		fragment.startActivity(intent);
	}
	
	/**
	 * num is stored under the key memberId and price is put as a double, so the receiver must read
	 * it with a double getter.
	 */
	public static void openMovieSubmitOrder(Fragment fragment, String productId, int num, String movieName, double price, int ticketNum){
		Intent intent = new Intent(fragment.getActivity(), MovieSubmitOrderActivity.class);
		intent.putExtra("id", productId);
		intent.putExtra("memberId", num);
		intent.putExtra("price", price);
		intent.putExtra("movieName", movieName);
		intent.putExtra("ticket", ticketNum);
		fragment.startActivity(intent);
	}
	
	/**
	 * productType goes under action and movieID goes under price, so the receiver reads the movie
	 * id from the price key.
	 */
	public static void openMovieSubmitDetail(Fragment fragment, String order,int productType,String state,String movieID){
		Intent intent = new Intent(fragment.getActivity(), MovieSubmitDetailActivity.class);
		intent.putExtra("orderId", order);
		intent.putExtra("action", productType);
		intent.putExtra("price", movieID);
		intent.putExtra("state", state);
		fragment.startActivity(intent);
	}
	
	/**
	 * code goes under phone, movieName under cinima and cinema under address; codes must actually
	 * be an ArrayList, or the cast throws ClassCastException.
	 */
	public static void openSendToFriends(Fragment fragment, String code, List<String> codes,String movieName,String cinema){
		Intent intent = new Intent(fragment.getActivity(), SendToFriendsActivity.class);
		intent.putExtra("phone", code);
		intent.putStringArrayListExtra("code",(ArrayList<String>) codes);
		intent.putExtra("cinima", movieName);
		intent.putExtra("address", cinema);
		fragment.startActivity(intent);
	}
	
	/**
	 * The code goes under the key code.
	 */
	public static void openTwoCode(Fragment fragment, String code){
		Intent intent = new Intent(fragment.getActivity(), ShowTwoCodeActivity.class);
		intent.putExtra("code", code);
		fragment.startActivity(intent);
	}
	
	
	/**
	 * The title is passed under the key state.
	 */
	public static void openQrCode(Fragment fragment, String code, String title){ 
		Intent intent = new Intent(fragment.getActivity(), QRCodeActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("state", title);
		fragment.startActivity(intent);
	}
	
	/**
	 * This starts from a plain Context, so the new-task flag is required here.
	 */
	public static void openQrCodeFromContext(Context context, String code, String title){
		Intent intent = new Intent(context, QRCodeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("code", code);
		intent.putExtra("state", title);
		context.startActivity(intent);
	}
	
	
	/**
	 * Resolves the target from a fully qualified class name; if the class cannot be found, the
	 * exception is printed and nothing is started.
	 */
	public static void openClassByName(Fragment fragment, String className){
		Intent intent = null;
		try {
			intent = new Intent(fragment.getActivity(), Class.forName(className));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if(intent != null){
			fragment.startActivity(intent);
		}
	}
	
	
	/**
	 * Opens MainActivity with the tab id extra set to 2.
	 */
	public static void openMainTab(Fragment fragment){
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		intent.putExtra(IntentKeys.tabIdKey, 2);
		fragment.startActivity(intent);
	}
	
	/**
	 * The caller's requestCode is handed back to the fragment's onActivityResult.
	 */
	public static void openCitySelect(Fragment fragment, int requestCode){
		fragment.startActivityForResult(new Intent(fragment.getActivity(), CitySelectActivity.class),requestCode);
	}
	
	/**
	 * Takes a Context, so it can be called outside an activity; the id goes under the key id.
	 */
	public static void openProductInfo(Context context, String id){
		Intent intent = new Intent(context, ProductInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	
	public static void openSendToFriend(Fragment fragment, String id){
		Intent intent = new Intent(fragment.getActivity(), SendToFriendActivity.class);
		intent.putExtra(IntentKeys.productKey, id);
		fragment.startActivity(intent);
	}
	
	public static void openGroupBuyList(Fragment fragment){
		fragment.startActivity(new Intent(fragment.getActivity(), GBuyNewListActivity.class));
	}
	
	/**
	 * Builds the same Intent as openGroupBuyList.
	 */
	public static void openGroupBuyListAgain(Fragment fragment){
		fragment.startActivity(new Intent(fragment.getActivity(), GBuyNewListActivity.class));
	}
	
	// getActivity() is an Activity, so this resolves to openGroupBuyDetail
	public static void openProductInfoFromFragment(Fragment fragment, String id){
		openGroupBuyDetail(fragment.getActivity(), id);
	}
	
	/**
	 * The new-task and exclude-from-recents flags are set even though the start comes from an
	 * Activity.
	 */
	public static void openGroupBuyDetail(Activity activity, String id){
		Intent intent = new Intent(activity, GBuyDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}
	
	public static void openFoodOrder(Activity activity){
		Intent intent = new Intent(activity, MyFoodOrderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
	}
	
	public static void openGroupBuyDetailFromContext(Context context, String id){
		Intent intent = new Intent(context, GBuyDetailsActivity.class);
		intent.putExtra("id", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}
	
	public static void openBusinessDetail(Fragment fragment, String id){
		Intent intent = new Intent(fragment.getActivity(), BusinessDetailsActivity.class);
		intent.putExtra("id", id);
		fragment.startActivity(intent);
	}
	
	public static void openBusinessDetailFromContext(Context context, String id){
		Intent intent = new Intent(context, BusinessDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	
	/**
	 * The product object goes into the extras under productKey, so Product2 must match one of the
	 * putExtra overloads.
	 */
	public static void openAppraise(Fragment fragment, Product2 product){
		Intent intent = new Intent(fragment.getActivity(), AppraiseDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra(IntentKeys.productKey, product);
		fragment.startActivity(intent);
	}
	
	public static void openRegisterPass(Fragment fragment){
		fragment.startActivity(new Intent(fragment.getActivity(), RegisterPassActivity.class));
	}
	
	/**
	 * The result comes back to the fragment with request code 0x322.
	 */
	public static void openLoginPhoneForResult(Fragment fragment){
		fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginPhoneActivity.class), 0x322);
	}
	
	/**
	 * The id goes under the key id, which the hosted GBuyDetailsFragment reads.
	 */
	public static void openProductDetail(Fragment fragment, String id){
		fragment.startActivity(
				new Intent(fragment.getActivity(),
                      ProductDetailsActivity.class).putExtra(
						  "id", id));
	}
	
	
	/**
	 * The boolean goes under flagKey, next to the id under productKey; openFoodProductOrder uses the
	 * same two keys, openShopCartOrder puts the id under id, where ShopCartOrderDetail reads it.
	 */
	public static void openProductOrder(Fragment fragment,String id, boolean onOfit) {
		Intent intent = new Intent(fragment.getActivity(), ProductOrderDetailsActivity.class);
		intent.putExtra(IntentKeys.productKey, id);
		intent.putExtra(IntentKeys.flagKey, onOfit);
		
		fragment.startActivity(intent);
	}
	
	public static void openFoodProductOrder(Fragment fragment, String id,boolean onOfit) {
		Intent intent = new Intent(fragment.getActivity(), FProductOrderDetailsActivity.class);
		intent.putExtra(IntentKeys.productKey, id);
		intent.putExtra(IntentKeys.flagKey, onOfit);
		
		fragment.startActivity(intent);
	}
	
	
	public static void openShopCartOrder(Activity act,String id, boolean onOfit) {
		Intent intent = new Intent(act, ShopCartOrderDetail.class);
		intent.putExtra("id", id);
		intent.putExtra(IntentKeys.flagKey, onOfit);
		
		act.startActivity(intent);
	}
	
	public static void openBuyPoint(Fragment fragment){
		fragment.startActivity(new Intent(fragment.getActivity(),
				BuyPointActivity.class));
	}
	
	/**
	 * pictures must be an ArrayList, or the cast throws ClassCastException; the list goes under
	 * productKey.
	 */
	public static void openPictureDetails(Fragment fragment, List<String> pictures){
    	Intent intent = new Intent(fragment
                .getActivity(), PictureDetailsActivity.class).putStringArrayListExtra(IntentKeys.productKey, (ArrayList<String>)pictures);
    	fragment.startActivity(intent);
	}
	
	/**
	 * The result comes back to the fragment with request code 0x82.
	 */
	public static void openGroupBuyDetailForResult(Fragment fragment, String id){
		Intent intent = new Intent(fragment.getActivity(), GBuyDetailsActivity.class);
		intent.putExtra("id", id);
		fragment.startActivityForResult(intent,0x82);
	}
	
	/**
	 * Marks the launch with the extra HomeGo, whose value is the same string.
	 */
	public static void openMoreHome(Fragment fragment){
		Intent intent= new Intent(fragment.getActivity(), MoreHomeActivity.class);
		intent.putExtra("HomeGo", "HomeGo");
		fragment.startActivity(intent);
	}
	
	/**
	 * path is sent under the key title, and id under class_id.
	 */
	public static void openProductClass(Fragment fragment, String id, String path){
		Intent in=new Intent(fragment.getActivity(),ProductclassActivity.class);
		in.putExtra("class_id", id);
		in.putExtra("title", path);
		fragment.startActivity(in);
	}

	/**
	 * Shows a web page (a banner link, a product's picture-and-text page) in LogisticsActivity,
	 * which loads the url extra.
	 */
	public static void openLink(Context context, String url){
		Intent intent = new Intent(context, LogisticsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * The order's logistics page; it reads only order_id, whatever the order state.
	 */
	public static void openExpressTracking(Fragment fragment, String orderNo, String state){
		Intent intent = new Intent(fragment.getActivity(), WuLiuActivity.class);
		intent.putExtra("order_id", orderNo);
		fragment.startActivity(intent);
	}

	/**
	 * Asks to open the network settings, as the splash screen does when the network fails.
	 */
	public static void showNetworkDialog(final Fragment fragment){
		new ConfirmDialog2(fragment.getActivity(), "网络异常", "前往设置网络").setListener(new ConfirmDialog2.ConfirmListener() {
			@Override
			public void onConfirm() {
				fragment.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
			}

			@Override
			public void onCancel() {
			}
		}).show();
	}
}
