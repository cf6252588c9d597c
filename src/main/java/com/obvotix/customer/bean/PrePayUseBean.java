package com.obvotix.customer.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 预付费用气明细记录
 */
@DatabaseTable(tableName = "t_prepayusebean")
public class PrePayUseBean extends BaseBean {

}
