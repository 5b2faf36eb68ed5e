/*
 * CRUD bean for FixtureGroup records that also edits which fixtures belong to the group being
 * edited. edit makes sure the group has a fixture list and works out which fixtures are not yet in
 * it. addFixtures and removeFixtures move the view's selected fixtures into or out of that list
 * and recompute the available ones. Membership changes reach storage only through save, after
 * which the SceneWorker singleton reloads its scheduler and scene lists, as it also does after
 * selected groups are deleted.
 */
package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.model.entity.FixtureGroup;
import com.belvotix.arq.service.dao.FixtureDAO;
import com.belvotix.arq.service.dao.FixtureGroupDAO;
import com.fenlato.nxfaces.dao.AbstractDAO;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Bean gerenciado relacionado ao CRUD de {@link FixtureGroup}
 *
 */
@Named
@ViewScoped
public class FixtureGroupMB extends ArqCRUD<FixtureGroup> {

    /**
     * Fixtures the view picked from the available list; the view fills it through the setter.
     */
    private List<Fixture> fixturesToAdd = new ArrayList<>();
    private List<Fixture> fixturesToRemove = new ArrayList<>();
    /**
     * Null until edit runs, then rebuilt from all stored fixtures after each membership change.
     */
    private List<Fixture> fixturesAvailableToAdd;

    @Inject
    private FixtureGroupDAO dao;

    @Inject
    private FixtureDAO fixtureDAO;

    @Override
    public AbstractDAO<FixtureGroup> getDAO() {
        return dao;
    }

    @Override
    public void edit(FixtureGroup entity) {
        super.edit(entity);
        // A group without a list gets an empty one, so the add, remove and removeAll calls never
        // run on null.
        if (entity.getFixtures() == null) {
            entity.setFixtures(new ArrayList<>());
        }
        updateFixturesAvailableToAdd();
    }

    private void updateFixturesAvailableToAdd() {
        fixturesAvailableToAdd = fixtureDAO.findAll();
        // Example: with fixtures A, B and C stored and the group holding B, the available list
        // becomes A and C; removeAll matches by Fixture equality.
        fixturesAvailableToAdd.removeAll(entity.getFixtures());
    }

    public void addFixtures() {
        // fixturesToAdd is not cleared here, so the view's selection stays as it was.
        entity.getFixtures().addAll(fixturesToAdd);
        updateFixturesAvailableToAdd();
    }

    public void removeFixtures() {
        entity.getFixtures().removeAll(fixturesToRemove);
        updateFixturesAvailableToAdd();
    }

    public List<Fixture> getFixturesToAdd() {
        return fixturesToAdd;
    }

    public void setFixturesToAdd(List<Fixture> fixturesToAdd) {
        this.fixturesToAdd = fixturesToAdd;
    }

    public List<Fixture> getFixturesToRemove() {
        return fixturesToRemove;
    }

    public void setFixturesToRemove(List<Fixture> fixturesToRemove) {
        this.fixturesToRemove = fixturesToRemove;
    }

    public List<Fixture> getFixturesAvailableToAdd() {
        return fixturesAvailableToAdd;
    }
    
    @Override
    public void deleteSelected() {
        super.deleteSelected();
        SceneWorker.getInstance().updateListScheduler();
        SceneWorker.getInstance().updateListScenes();
    }
    
    @Override
    public void save() {
        super.save();
        SceneWorker.getInstance().updateListScheduler();
        SceneWorker.getInstance().updateListScenes();
    }

}
