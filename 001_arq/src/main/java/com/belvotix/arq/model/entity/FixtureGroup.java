/*
 * A named, persisted list of fixtures whose order is stored in an order column, so it reads back
 * as saved; SceneItem concatenates these lists and gives each fixture its position k from that
 * order.
 */
package com.belvotix.arq.model.entity;

import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderColumn;

@Entity
public class FixtureGroup extends AutoIdEntity {

    /**
     * The column gets a unique constraint, so two groups cannot share a name.
     */
    @Column(unique = true)
    private String name;
    /**
     * Loaded with the group, in the order they were added.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT), inverseForeignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    @OrderColumn
    private List<Fixture> fixtures;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Fixture> getFixtures() {
        return fixtures;
    }

    public void setFixtures(List<Fixture> fixtures) {
        this.fixtures = fixtures;
    }
}
