/*
 * CRUD bean for Fixture records that adds duplication: duplicateMany copies the first selected
 * fixture duplicateCount times, and duplicate calls FixtureService.duplicate once per copy. After
 * duplicating, saving or deleting selected records, it asks the SceneWorker singleton to reload
 * its scheduler and fixture lists. Duplication errors are shown through ArqCRUD.addErrorMessage
 * under the ErrorOnDuplicate key.
 */
package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.service.FixtureService;
import com.belvotix.arq.service.dao.FixtureDAO;
import com.fenlato.nxfaces.dao.AbstractDAO;
import com.fenlato.nxfaces.util.FacesUtil;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Bean gerenciado relacionado ao CRUD de {@link Fixture}
 *
 */
@Named
@ViewScoped
public class FixtureMB extends ArqCRUD<Fixture> {

    @Inject
    private FixtureDAO dao;

    @Inject
    private FixtureService fixtureService;

    public List<Fixture> getFixturesSelected() {
        return fixturesSelected;
    }

    public void setFixturesSelected(List<Fixture> fixturesSelected) {
        this.fixturesSelected = fixturesSelected;
    }

    public int getDuplicateCount() {
        return duplicateCount;
    }

    public void setDuplicateCount(int count) {
        this.duplicateCount = count;
    }


    @Override
    public AbstractDAO<Fixture> getDAO() {
        return dao;
    }

    /**
     * Number of copies entered in the view; it starts at 1 and reaches duplicate as text.
     */
    private int duplicateCount = 1;
    /**
     * Fixtures chosen in the view; duplicateMany copies only the first one.
     */
    private List<Fixture> fixturesSelected = new ArrayList<>();

    public void duplicateMany() {
        // An empty selection does nothing.
        if (!fixturesSelected.isEmpty()) {
            duplicate(getFixturesSelected().get(0), String.valueOf(duplicateCount));
        }
    }

    public void duplicate(Fixture fixture, String count) {

        // quantidade limitada entre 1 e 200 cópias
        int c = Integer.parseInt(count);
        // Clamping example: "0" becomes 1, "500" becomes 200 and "37" is kept.
        if (c < 1) {
            c = 1;
        }
        if (c > 200) {
            c = 200;
        }

        try {
            // Copies are made one at a time. An exception ends the loop and jumps to the error
            // message, skipping the success message and the list reloads.
            for (int i = 0; i < c; i++) {
                this.fixtureService.duplicate(fixture);
            }
            clearList();
            FacesUtil.addMsgInfoBundle("SuccessOnDuplicate");
            SceneWorker sw = SceneWorker.getInstance();
            sw.updateListScheduler();
            sw.updateListFixtures();
        } catch (Exception ex) {
            addErrorMessage("ErrorOnDuplicate", ex);
        }
    }

    public List<Fixture> getFixturesToDuplicate() {
        // Reads every fixture from the DAO on each call.
        return dao.findAll();
    }
    
    @Override
    public void deleteSelected() {
        super.deleteSelected();
        SceneWorker.getInstance().updateListScheduler();
        SceneWorker.getInstance().updateListFixtures();
    }
    
    @Override
    public void save() {
        super.save();
        SceneWorker.getInstance().updateListScheduler();
        SceneWorker.getInstance().updateListFixtures();
    }
}
