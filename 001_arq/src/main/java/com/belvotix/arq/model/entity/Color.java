package com.belvotix.arq.model.entity;

import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * A colour as six levels from 0 to 255: red, green, blue, white, amber and ultraviolet.
 */
@Entity
public class Color extends AutoIdEntity {

    @Column(unique = true)
    private String name;
    private int r;
    private int g;
    private int b;
    private int w;
    private int a;
    private int u;

    /**
     * Copies the six levels, not the name or id.
     */
    public void copyTo(Color color) {
        color.setR(r);
        color.setG(g);
        color.setB(b);
        color.setW(w);
        color.setA(a);
        color.setU(u);
    }

    /**
     * @return "#rrggbb" from red, green and blue
     */
    public String getHexColor() {
        return String.format("#%02x%02x%02x", r, g, b);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getU() {
        return u;
    }

    public void setU(int u) {
        this.u = u;
    }
}
