/*
 * CRUD bean for ACCircuit records backed by the injected ACCircuitDAO. After each save or each
 * deletion of selected records, it asks the SceneWorker singleton to reload its AC circuit,
 * fixture, scheduler and scene lists, so the running worker sees the change.
 */
package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.service.dao.ACCircuitDAO;
import com.fenlato.nxfaces.dao.AbstractDAO;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Bean gerenciado relacionado ao CRUD de {@link ACCircuit}
 */
@Named(value = "aCCircuitMB")
@ViewScoped
public class ACCircuitMB extends ArqCRUD<ACCircuit> {
    
    @Inject
    private ACCircuitDAO dao;
    
    @Override
    public AbstractDAO<ACCircuit> getDAO() {
        return dao;
    }
    
    @Override
    public void deleteSelected() {
        // The reloads run after super returns, so they read the state the deletion left behind.
        super.deleteSelected();
        SceneWorker.getInstance().updateListACCircuit();
        SceneWorker.getInstance().updateListFixtures();
        SceneWorker.getInstance().updateListScheduler();
        SceneWorker.getInstance().updateListScenes();
    }
    
    @Override
    public void save() {
        // ArqCRUD.save catches exceptions and shows them as messages instead of throwing, so the
        // four reloads run even after a failed save.
        super.save();
        SceneWorker.getInstance().updateListACCircuit();
        SceneWorker.getInstance().updateListFixtures();
        SceneWorker.getInstance().updateListScheduler();
        SceneWorker.getInstance().updateListScenes();
    }
}
