/*
 * The take-out food and news calls of the campus server (ThinkPHP style: jr/?m=&c=&a=).
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.FoodEvaluate;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foodorder;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.News;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface FoodService {

    @GET("jr/?m=Home&c=Index&a=news_list")
    Observable<News> getNews(@Query("cat") String cat, @Query("page") int page,
                             @Query("pNumber") int pNumber);

    @GET("jr/?m=Home&c=Member&a=news_list_add")
    Observable<Foods> getFoods(@Query("member_id") String memberId, @Query("latitude") String latitude,
                               @Query("longitude") String longitude, @Query("cat") int cat);

    @FormUrlEncoded
    @POST("jr/?m=Home&c=Member&a=wmOrder")
    Observable<Foodorder> getFoodOrders(@Field("member_id") String memberId, @Field("news_id") String newsId,
                                        @Field("tel") String tel, @Field("amount") int amount,
                                        @Field("payjifen") int payjifen);

    @GET("jr/?m=home&c=member&a=comment_return")
    Observable<FoodEvaluate> getFoodEvaluate(@Query("news_id") String news_id, @Query("startpage") String startpage,
                                             @Query("prestartpage") String preStartpage, @Query("id") int newsId);

    /** One page of a food list, the action named by m/c/a. */
    @GET("jr/")
    Observable<Foods> getFoodPage(@Query("m") String m, @Query("c") String c, @Query("a") String a,
                                  @Query("page") int page);

    /** One page of a member's food orders, the action named by m/c/a. */
    @GET("jr/")
    Observable<Foodorder> getOrderPage(@Query("m") String m, @Query("c") String c, @Query("a") String a,
                                       @Query("member_id") int memberId, @Query("page") int page);

    /** The comments on one food, the action named by m/c/a. */
    @GET("jr/")
    Observable<FoodEvaluate> getComments(@Query("m") String m, @Query("c") String c, @Query("a") String a,
                                         @Query("news_id") int newsId);
}
