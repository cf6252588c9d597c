/*
 * Holds a notice with title, body, author, date, state and display type, stored by ORMLite in
 * t_noticebean. It only stores values.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_noticebean")
public class NoticeBean extends BaseBean {

    private static final long serialVersionUID = -2456494728141223112L;
    @DatabaseField
    private String Author;
    /**
     * String primary key that is not generated, so it must come from the data that fills the bean.
     */
    @DatabaseField(id = true)
    private String ID;
    @DatabaseField
    private String NoticeDate;
    /**
     * These widths set the column sizes: 2048 for the body and 255 for the title. The other
     * strings use the default width.
     */
    @DatabaseField(width = 2048)
    private String NoticeInfo;
    @DatabaseField(width = 255)
    private String NoticeTitle;
    /**
     * ShowType and State are stored as nullable Integer columns, and their codes are not
     * interpreted here.
     */
    @DatabaseField
    private Integer ShowType;
    @DatabaseField
    private Integer State;

    /**
     * No-argument constructor used by ORMLite when loading rows.
     */
    public NoticeBean() {
        super();
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getNoticeInfo() {
        return NoticeInfo;
    }

    public void setNoticeInfo(String noticeInfo) {
        NoticeInfo = noticeInfo;
    }

    public String getNoticeDate() {
        return NoticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        NoticeDate = noticeDate;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public Integer getShowType() {
        return ShowType;
    }

    public void setShowType(Integer showType) {
        ShowType = showType;
    }

}
