/*
 * Declares a contract for objects that expose a Long identifier through getId.
 */
package com.fenlato.nxfaces.model.entity;

public interface Entity {
    public Long getId();
}
