/*
 * Base data-access class whose methods do nothing by default, and queryAll returns null here.
 * Subclasses such as HistoryDao override the operations they support.
 */
package com.oblenex.qnb.dao;

import android.content.Context;

import java.util.List;

/**
 * Basic dao for all
 */
public class BaseDao {
    protected Context context;

    public BaseDao(Context context){
        if(context != null){
            this.context = context;
        }
    }

    public List<Entity> queryAll(){
        return null;
    }

    public void insert(Entity entity){

    }

    public void deleteByType(String type){

    }
    
    public void deleteByNameAndType(String _name, int type){

    }
}
