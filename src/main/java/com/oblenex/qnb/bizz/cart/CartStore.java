/*
 * Caches the cart's products in memory. loadFromDb fills the list from the rows ShopCarDao
 * returns, addProduct appends new items, and updateQuantity changes the count of an item already
 * held. The list stays null until the first product is added or loaded. Every lookup goes through
 * contains or indexOf, so Product.equals decides which items count as the same product.
 */
package com.oblenex.qnb.bizz.cart;

import android.content.Context;

import com.oblenex.qnb.dao.Entity;
import com.oblenex.qnb.dao.ShopCarDao;
import com.oblenex.qnb.model.mall.bean.Product;
import com.oblenex.qnb.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据存储，该数据是一个动态的，所以通知购物车页面进行更新
 */
public class CartStore {
    private List<Product> products;

    /**
     * 添加商品到缓存中，如果当前的商品在缓存中，则返回，否则则进行添加
     */
    public boolean addProduct(Product product){
        if(products == null){
            products = new ArrayList<Product>();
        }

        // Returns true only when the product was appended. False means an equal product is already
        // cached, and the caller should change its quantity instead, as CartManager does.
        if(products.size() == 0 || !products.contains(product)){
            product.setQuantity(product.getQuantity());
            products.add(product);
            return true;
        }
        return false;
    }

    /**
     * 从数据表中读取购物车中已经存在的商品
     * @param context
     */
    public void loadFromDb(Context context){
        for (Entity entity : new ShopCarDao(context).queryAll()) {
            Product product = (Product) entity;
            if(products == null){
                products = new ArrayList<Product>();
            }
            products.add(product);
        }
    }

    /**
     * 根据商品编码移除商品，如果找到商品就移除
     */
    public void removeProductById(String proId){
        if(products != null){
            // The probe holds only the goods id, so an entry is found only if Product.equals
            // treats that probe as equal to it.
            Product product = new Product();
            product.setGoodsId(proId);
            int index = products.indexOf(product);
            if(index != -1){
                products.remove(index);
            }
        }
    }

    /**
     * 通过 商品编码 更新购物车中购物数量，有+1和-1两种操作，或者按传入的数量累加
     */
    public int updateQuantity(boolean isAdd,Product product,boolean isAddOne){
        Logger.error("Fly", "updateproduct=====");
        if(products == null){
            return 0;
        }

        // The caller's quantity is read before product is replaced by the cached instance below,
        // because the non-add branch adds it onto the cached count.
        int quantity = product.getQuantity();
        int index = products.indexOf(product);
        if(index != -1){
            product = products.get(index);
        }

        // Example with a cached quantity of 3: isAdd with isAddOne gives 4; isAdd alone gives 2;
        // from 1, isAdd alone reaches 0, so the item is removed and 0 is returned; isAdd false
        // with a passed quantity of 2 gives 5.
        if(isAdd){
            if(isAddOne){
                product.setQuantity(product.getQuantity()+1);
            }else{
                product.setQuantity(product.getQuantity()-1);
                if(product.getQuantity() <= 0){
                    removeProductById(product.getGoodsId());
                    return 0;
                }
            }
        }else{
            product.setQuantity(product.getQuantity()+quantity);
        }

        products.set(index,product);
        return product.getQuantity();
    }


}
