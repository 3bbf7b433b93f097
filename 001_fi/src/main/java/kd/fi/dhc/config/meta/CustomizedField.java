/*
 * Value object that links a field on a customized form, given by its name and id, to the id of the
 * "我的报账" field it maps to. The constructors set every value they are not given to an empty string
 * rather than null. The setters store whatever they receive, including null. toString prints all
 * three values for logging.
 */
package kd.fi.dhc.config.meta;

/**
 * 自定义表单里面的字段与我的报账的字段对应关系实体
 */
public class CustomizedField {

    /**
     * 自定义表单里面的字段名字
     */
    private String customizedFieldName;
    /**
     * 自定义表单里面的字段值
     */
    private String customizedFieldId;
    /**
     * 映射的我的报账的字段值
     */
    private String mappingFieldId;

    /**
     * Sets all three values to empty strings until the setters fill them.
     */
    public CustomizedField() {
        this.customizedFieldId = "";
        this.customizedFieldName = "";
        this.mappingFieldId = "";
    }

    /**
     * Sets the mapping id to an empty string for a field that is not yet mapped.
     */
    public CustomizedField(String customizedFieldName, String customizedFieldId) {
        this.customizedFieldName = customizedFieldName;
        this.customizedFieldId = customizedFieldId;
        this.mappingFieldId = "";
    }

    public CustomizedField(String customizedFieldName, String customizedFieldId, String mappingFieldId) {
        this.customizedFieldName = customizedFieldName;
        this.customizedFieldId = customizedFieldId;
        this.mappingFieldId = mappingFieldId;
    }

    public String getCustomizedFieldName() {
        return customizedFieldName;
    }

    public void setCustomizedFieldName(String customizedFieldName) {
        this.customizedFieldName = customizedFieldName;
    }

    public String getCustomizedFieldId() {
        return customizedFieldId;
    }

    public void setCustomizedFieldId(String customizedFieldId) {
        this.customizedFieldId = customizedFieldId;
    }

    public String getMappingFieldId() {
        return mappingFieldId;
    }

    public void setMappingFieldId(String mappingFieldId) {
        this.mappingFieldId = mappingFieldId;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an empty string prints as '' and a null
        // prints as 'null'.
        return "CustomizedField{" +
                "customizedFieldName='" + customizedFieldName + '\'' +
                ", customizedFieldId='" + customizedFieldId + '\'' +
                ", mappingFieldId='" + mappingFieldId + '\'' +
                '}';
    }
}
