/*
 * Carries what the server returns after registration: phone, nickname, avatar link and company
 * name. initPreference copies the nickname and the avatar path into the app-wide preference store
 * held by AppAplication.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.table.DatabaseTable;
import com.obvotix.customer.AppAplication;

/**注册返回的信息
 */
@DatabaseTable(tableName = "t_registerinfobean")
public class RegisterInfoBean extends BaseBean {

    private static final long serialVersionUID = 6116027275186729235L;
    private String RegistPhone;//电话
    private String RegistName;//昵称
    private String HeadImgPath;//头像链接
    private String Company;//公司名称

    public RegisterInfoBean() {
        super();
    }

    public String getRegistPhone() {
        return RegistPhone;
    }

    public void setRegistPhone(String registPhone) {
        RegistPhone = registPhone;
    }

    public String getRegistName() {
        return RegistName;
    }

    public void setRegistName(String registName) {
        RegistName = registName;
    }

    public String getHeadImgPath() {
        return HeadImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        HeadImgPath = headImgPath;
    }

    /**
     * Stores the nickname and avatar path in the shared preferences. The regex matches one
     * backslash each time and replaces it, so a path like img\head.jpg is saved as img/head.jpg.
     */
    public void initPreference() {
        AppAplication.preferenceProvider.setRegistName(RegistName);
        AppAplication.preferenceProvider.setHeadImgPath(HeadImgPath.replaceAll("\\\\", "/"));
    }
}
