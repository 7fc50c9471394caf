package com.dalrator.sdk.ormdb.entities.CoreData;

/**
 * Entity mapped to table varsetting: a named value within a domain (the domain column is read and
 * written as group).
 */
public class VarSetting {

    private Long varid;
    private String name;
    private String value;
    private String group;

    public VarSetting(Long varid, String name, String value, String group) {
        this.varid = varid;
        this.name = name;
        this.value = value;
        this.group = group;
    }

    public Long getVarid() {
        return varid;
    }

    public void setVarid(Long varid) {
        this.varid = varid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

}
