/*
 * Holds a shop product for listings and the cart. Fields tagged Expose and SerializedName map to
 * JSON keys for Gson, for example originalPrice to ogPrice and expressFee to expFee. Parcelable
 * copies the product between Android components, and Comparable orders products by sortOrder.
 * equals rests on goodsId alone, while hashCode mixes quantity, belong, goodsId, imgUrl and
 * goodsName.
 */
package com.oblenex.qnb.model.mall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.oblenex.qnb.dao.Entity;
import com.oblenex.qnb.entity.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础商品基本信息类
 */
public class Product extends Entity implements Parcelable, Cloneable, Comparable {
    /**
     * Read only by compareProduct. It is never assigned in this class and is not written to the
     * parcel, so a parcelled copy always has 0.
     */
    private long sortOrder;

    @Expose
    @SerializedName("goodsId")
    private String goodsId;

    @Expose
    @SerializedName("goodsName")
    private String goodsName;

    @Expose
    @SerializedName("price")
    private double price;
    private String imgUrl;

    private String sold;

    @Expose
    @SerializedName("quantity")
    private int quantity = 1;

    private String belong;

    private String remark;

    private boolean collect;

    @Expose
    @SerializedName("gift")
    private String gift;
    
	/**
	 * Starts true, so a new product is checked until changed.
	 */
	private boolean checked = true;

	@Expose
	@SerializedName("ogPrice")
	private double originalPrice;// 原价

	private float weight;

	private ArrayList<BannerInfo> options;
	
	private int stock;// 库存

	private String brand;

	private ArrayList<String> tags;
	
	private int rank;// 排名

	@Expose
	@SerializedName("cateName")
	private String categoryName;
	
	@Expose
	@SerializedName("expFee")
	private double expressFee;// 快递费
    
    public Product() {
        super();
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String id) {
        this.goodsId = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String name) {
        this.goodsName = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int amount) {
        this.quantity = amount;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int ret = 1;


        // Uses the usual multiplier of 31 on goodsId alone, the field equals compares, so equal
        // products hash alike; a null goodsId adds 0.
        ret = prime * ret + (goodsId == null ? 0 : goodsId.hashCode());

        return ret;
    }

    @Override
    public boolean equals(Object other) {

        Product product = (Product) other;

        // Equality needs a non-null goodsId, so a product whose goodsId is null equals nothing,
        // not even itself.
        return goodsId != null && goodsId.equals(product.getGoodsId());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The labels use m-prefixed names, and the value shown as mDesc is gift.
        builder.append("product [mId=");
        builder.append(goodsId);
        builder.append(", mName=");
        builder.append(goodsName);
        builder.append(", mPrice=");
        builder.append(price);
        builder.append(", mImgUrl=");
        builder.append(imgUrl);
        builder.append(", mSold=");
        builder.append(sold);
        builder.append(", mAmount=");
        builder.append(quantity);
        builder.append(", mBelong=");
        builder.append(belong);
        builder.append(", mCollect=");
        builder.append(collect);
        builder.append(", mDesc=");
        builder.append(gift);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeDouble(price);
        dest.writeString(imgUrl);
        dest.writeString(sold);
        dest.writeInt(quantity);
        dest.writeString(belong);
        dest.writeString(remark);
        // Booleans travel as one byte, 1 for true and 0 for false, and are read back as "not 0".
        dest.writeByte((byte) (collect ? 1 : 0));
        dest.writeString(gift);
        dest.writeByte((byte) (checked? 1: 0));
        dest.writeDouble(originalPrice);
        dest.writeFloat(weight);
        // writeList must stay at the same position as its readList in the parcel constructor. Any
        // reordering shifts every later field.
        dest.writeList(options);
        dest.writeInt(stock);
        dest.writeString(brand);
        dest.writeList(tags);
        dest.writeInt(rank);
        dest.writeString(categoryName);
        dest.writeDouble(expressFee);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        // createProduct and createProductArray only back the two Creator callbacks below.
        public Product createProduct(Parcel source) {
            return new Product(source);
        }

        public Product[] createProductArray(int size) {
            return new Product[size];
        }

        @Override
        public Product createFromParcel(Parcel source) {
            return createProduct(source);
        }

        @Override
        public Product[] newArray(int size) {
            return createProductArray(size);
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. options and tags are read into fresh lists,
     * and sortOrder is not in the parcel.
     */
    private Product(Parcel in) {
        goodsId = in.readString();
        goodsName = in.readString();
        price = in.readDouble();
        imgUrl = in.readString();
        sold = in.readString();
        quantity = in.readInt();
        belong = in.readString();
        remark = in.readString();
        collect = in.readByte() != 0;
        gift = in.readString();
        checked = in.readByte() != 0;
        originalPrice = in.readDouble();
        weight = in.readFloat();
        options = new ArrayList<>();
        in.readList(options, List.class.getClassLoader());
        stock = in.readInt();
        brand = in.readString();
        tags = new ArrayList<>();
        in.readList(tags, List.class.getClassLoader());
        rank = in.readInt();
        categoryName = in.readString();
        expressFee = in.readDouble();
    }
    
    
    public double getPrice() {
		return price;
	}


	public void setPrice(double price) {
		this.price = price;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// Declaring Cloneable lets the superclass chain reach Object.clone without throwing.
		return super.clone();
	}


	public long getSortOrder() {
		return sortOrder;
	}
	

	@Override
	public int compareTo(Object another) {
		return compareProduct((Product) another);
	}
	
	public int compareProduct(Product another) {
		// Sorts ascending by sortOrder: 3 against 5 gives -1, 5 against 3 gives 1, and equal
		// values give 0. Explicit comparisons avoid the overflow that subtracting longs can cause.
		return (sortOrder > another.getSortOrder()) ? 1 : (sortOrder < another.getSortOrder()) ? -1 : 0;
	}

}
