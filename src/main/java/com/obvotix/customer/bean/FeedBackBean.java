/*
 * Holds a complaint or feedback entry together with its customer-service reply, stored by ORMLite
 * in t_feedbackbean. A caller creates one from contact details, content and a type id. The reply
 * fields, state and flags are filled later, through setters or from loaded rows. toMap turns the
 * fields into a name-to-value map and leaves out any names given as keys in an ignore map.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "t_feedbackbean")
public class FeedBackBean extends BaseBean {

    private static final long serialVersionUID = -2456494728141223112L;
    @DatabaseField
    private Integer Flag;
    /**
     * String primary key that is not generated. Neither constructor sets it, so it stays null
     * until setID is called or a row is loaded.
     */
    @DatabaseField(id = true)
    private String ID;
    /**
     * 投诉时间
     */
    @DatabaseField
    private String PublishDate;
    /**
     * 客服回复
     */
    @DatabaseField
    private String ReplyContent;
    /**
     * 回复时间
     */
    @DatabaseField
    private String ReplyDate;
    @DatabaseField
    private Integer ReplyFlag;
    /**
     * 回复人
     */
    @DatabaseField
    private String ReplyMan;
    /**
     * 投诉状态
     */
    @DatabaseField
    private Integer State;
    /**
     * 联系方式
     */
    @DatabaseField
    private String ContactWay;
    /**
     * Content：内容
     */
    @DatabaseField(width = 2048)
    private String Content;
    /**
     * Contact: 联系人姓名
     */
    @DatabaseField
    private String Contact;
    /**
     * Phone: 联系人电话
     */
    @DatabaseField
    private String Phone;
    /**
     * 类型
     */
    @DatabaseField
    private Integer TypeId;


    /**
     * Sets the five values a new submission needs. The parameter order (contact, contactWay,
     * phone, content, TypeId) differs from the field order. ID, the dates, state and reply fields
     * stay null.
     */
    public FeedBackBean(String contact, String contactWay, String phone,
                        String content, Integer TypeId) {
        super();
        ContactWay = contactWay;
        Content = content;
        Contact = contact;
        Phone = phone;
        this.TypeId = TypeId;
    }

    /**
     * No-argument constructor used when ORMLite loads rows. It sets nothing.
     */
    public FeedBackBean() {
        super();
    }

    public String getContactWay() {
        return ContactWay;
    }

    public void setContactWay(String contactWay) {
        ContactWay = contactWay;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getReplyMan() {
        return ReplyMan;
    }

    public void setReplyMan(String replyMan) {
        ReplyMan = replyMan;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public String getReplyDate() {
        return ReplyDate;
    }

    public void setReplyDate(String replyDate) {
        ReplyDate = replyDate;
    }

    public Integer getFlag() {
        return Flag;
    }

    public void setFlag(Integer flag) {
        Flag = flag;
    }

    public Integer getTypeId() {
        return TypeId;
    }

    public void setTypeId(Integer typeId) {
        TypeId = typeId;
    }

    public Integer getReplyFlag() {
        return ReplyFlag;
    }

    public void setReplyFlag(Integer replyFlag) {
        ReplyFlag = replyFlag;
    }

    /**
     * Maps each declared field name to its value and stores nulls as empty strings. Only the keys
     * of ignores are checked, so their values can be anything, and a null ignores map keeps every
     * field. For example, passing {"ID": null} gives a map with no ID entry that still holds
     * serialVersionUID, because getDeclaredFields also returns static fields.
     */
    public Map<String, Object> toMap(Map<String, Object> ignores) {
        Map<String, Object> map = new HashMap<>();
        for (Field f : getClass().getDeclaredFields()) {
            try {
                Object obj = f.get(this);
                if (ignores == null || !ignores.containsKey(f.getName())) {
                    if (obj != null) {
                        map.put(f.getName(), obj);
                    } else {
                        map.put(f.getName(), "");
                    }
                }
            } catch (IllegalArgumentException e) {
                // A read failure is printed and that field is left out. The other fields are still
                // mapped.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
