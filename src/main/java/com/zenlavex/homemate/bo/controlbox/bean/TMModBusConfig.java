/*
 * Carries one product configuration record as a flat set of fields: ids and names for category and
 * class, a version, a delete flag, the protocol type, and three configuration payloads held as
 * plain strings. It also holds page, rows, orderBy and proxySn, all as Strings with no numeric or
 * format check. It implements Serializable directly rather than extending BaseBo, and every member
 * is a plain getter or setter except toString, which prints all twenty-one fields in its own
 * order.
 */
package com.zenlavex.homemate.bo.controlbox.bean;

import java.io.Serializable;

/**
 * 存储在TM的产品信息
 */

public class TMModBusConfig implements Serializable {
    /**
     * The int fields read 0 until set, so an unset id and a record whose id really is 0 look
     * alike.
     */
    private int id;
    private int categoryId;
    private int classId;
    private int version;
    /**
     * Stored as an int with no check; this class gives no meaning to particular values.
     */
    private int delFlag;
    private String category;
    private String className;
    private String protocolType;
    /**
     * These three are kept as raw strings; nothing in this class parses them into ProductCfg or
     * ProtocolCfg, so malformed content only surfaces in whatever code reads them.
     */
    private String productCfg;
    private String protocolCfg;
    private String classCfg;
    private String company;
    /**
     * Times are Strings rather than date types, so any format is accepted as it stands.
     */
    private String createTime;
    private String updateTime;
    private String proxySn;
    /**
     * page and rows are Strings, so a value such as "10" must be parsed by the reader and a
     * non-number is stored unchanged.
     */
    private String page;
    private String rows;
    private String pid;
    private String productName;
    private String endProductType;
    private String orderBy;

    public String getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getClassCfg() {
        return classCfg;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getCompany() {
        return company;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public String getEndProductType() {
        return endProductType;
    }

    public int getId() {
        return id;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getPage() {
        return page;
    }

    public String getPid() {
        return pid;
    }

    public String getProductCfg() {
        return productCfg;
    }

    public String getProductName() {
        return productName;
    }

    public String getProtocolCfg() {
        return protocolCfg;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public String getProxySn() {
        return proxySn;
    }

    public String getRows() {
        return rows;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setClassCfg(String classCfg) {
        this.classCfg = classCfg;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setEndProductType(String endProductType) {
        this.endProductType = endProductType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * pid and productName are stored as given; nothing here checks them against the productCfg
     * string.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProductCfg(String productCfg) {
        this.productCfg = productCfg;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProtocolCfg(String protocolCfg) {
        this.protocolCfg = protocolCfg;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public void setProxySn(String proxySn) {
        this.proxySn = proxySn;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints the fields in an order different from their declaration, starting with id, page,
        // rows and orderBy; each String is wrapped in quotes, so a null one prints as 'null'.
        return "TMModBusConfig{" +
                "id=" + id +
                ", page='" + page + '\'' +
                ", rows='" + rows + '\'' +
                ", orderBy='" + orderBy + '\'' +
                ", pid='" + pid + '\'' +
                ", productName='" + productName + '\'' +
                ", version=" + version +
                ", company='" + company + '\'' +
                ", endProductType='" + endProductType + '\'' +
                ", categoryId=" + categoryId +
                ", category='" + category + '\'' +
                ", classId=" + classId +
                ", className='" + className + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", productCfg='" + productCfg + '\'' +
                ", protocolCfg='" + protocolCfg + '\'' +
                ", classCfg='" + classCfg + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", delFlag=" + delFlag +
                ", proxySn='" + proxySn + '\'' +
                '}';
    }
}
