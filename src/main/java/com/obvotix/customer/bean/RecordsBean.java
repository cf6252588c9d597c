/*
 * Maps one local record to a row of t_recordsbean through ORMLite, with the string id as primary
 * key and content and date as text columns. Because date is stored as a String, ordering or
 * comparing rows by it follows text order, not time.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地记录
 */
@DatabaseTable(tableName = "t_recordsbean")
public class RecordsBean extends BaseBean {
    private static final long serialVersionUID = -4127536902875542610L;
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String content;
    @DatabaseField
    private String date;

    public RecordsBean() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
