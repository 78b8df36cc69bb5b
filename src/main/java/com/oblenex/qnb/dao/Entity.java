package com.oblenex.qnb.dao;

/**
 * 数据库实体类，所有都是该对象的子类
 */
public abstract class Entity {

}
