/*
 * Declares a contract for objects that expose a String name through getName.
 */
package com.fenlato.nxfaces.model.entity;

public interface Named {
    public String getName();
}
