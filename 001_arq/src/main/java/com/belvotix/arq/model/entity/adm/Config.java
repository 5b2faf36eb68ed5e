/*
 * A persisted name and value, both strings; the unique name column allows at most one row per
 * setting, and any typed reading, such as an int, is left to the caller.
 */
package com.belvotix.arq.model.entity.adm;

import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * One setting: its name is a DefaultConfig name, such as "log-level".
 */
@Entity
public class Config extends AutoIdEntity {

    @Column(unique = true)
    private String name;
    private String value;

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
}
