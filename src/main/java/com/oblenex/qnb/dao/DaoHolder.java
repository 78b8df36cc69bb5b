/*
 * Holds one BaseDao reference, replaced on each setDao call.
 */
package com.oblenex.qnb.dao;

/**
 * 持有一个Dao的引用
 */
public class DaoHolder {
    private BaseDao dao;

    public void setDao(BaseDao dao) {
        this.dao = dao;
    }
}
