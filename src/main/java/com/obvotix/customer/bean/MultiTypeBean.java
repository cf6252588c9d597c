/*
 * Holds a named type entry, stored by ORMLite in t_multitypebean, that pairs a type id and name
 * with the model category it belongs to.
 */
package com.obvotix.customer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_multitypebean")
public class MultiTypeBean extends BaseBean {

    private static final long serialVersionUID = -2456494728141223112L;
    @DatabaseField(generatedId = true)
    private Integer ID;
    @DatabaseField
    private String ModelType;
    @DatabaseField
    private Integer TypeId;
    @DatabaseField
    private String TypeName;

    public MultiTypeBean() {
        super();
    }

    /**
     * Arguments come as modelType, typeName, typeId, which is not the field order. ID is left for
     * the database to assign.
     */
    public MultiTypeBean(String modelType, String typeName, Integer typeId) {
        super();
        ModelType = modelType;
        TypeId = typeId;
        TypeName = typeName;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer iD) {
        ID = iD;
    }

    public String getModelType() {
        return ModelType;
    }

    public void setModelType(String modelType) {
        ModelType = modelType;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public Integer getTypeId() {
        return TypeId;
    }

    public void setTypeId(Integer typeId) {
        TypeId = typeId;
    }
}
