/*
 * Storage contract for entities keyed by an id field. Queries are described by a Selector and
 * deletes by a WhereBuilder, and write methods report success as a boolean.
 */
package com.galmevo.wukit.storage;

import com.galaxywind.xutils.sqlite.Selector;
import com.galaxywind.xutils.sqlite.WhereBuilder;

import java.util.List;

/**
 * 实体数据库：每个实体类一张表（表名为类名），列由实体字段得出（mXxxYyy 为 c_xxx_yyy，其它字段用原名），
 * 字段 id/mId 为主键
 */
public interface IDBStore {
    <T> List<T> findAll(Selector selector);

    <T> T findFirst(Selector selector);

    /**
     * Number of rows that match the selector's condition.
     */
    long count(Selector selector);

    /** 插入 */
    boolean save(Object entity);

    /** 有主键且已存在时更新，否则插入 */
    boolean saveOrUpdate(Object entity);

    /**
     * Applies saveOrUpdate to each entity in the list.
     */
    boolean saveOrUpdateAll(List<?> entities);

    /** 删除实体表中满足条件的行 */
    boolean deleteAll(Class<?> entityType, WhereBuilder where);

    /** 给实体表加一列（已有时成功返回） */
    boolean addColumn(Class<?> entityType, String columnName, Object defaultValue);

    /** 清空所有表 */
    boolean clearAll();
}
