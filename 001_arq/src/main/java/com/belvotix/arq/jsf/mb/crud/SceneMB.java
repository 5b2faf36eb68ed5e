package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.ArqTypes;
import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.model.entity.SceneStep;
import com.belvotix.arq.service.dao.SceneDAO;
import com.belvotix.arq.service.dao.SceneItemDAO;
import com.belvotix.arq.service.dao.SceneStepDAO;
import com.fenlato.nxfaces.dao.AbstractDAO;
import com.fenlato.nxfaces.util.FacesUtil;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class SceneMB extends ArqCRUD<Scene> {

    @Inject
    private SceneDAO sceneDAO;

    @Inject
    private SceneStepDAO sceneStepDAO;

    @Inject
    private SceneItemDAO sceneItemDAO;

    @Inject
    private SceneStepMB sceneStepMB;

    public SceneMB() {
    }

    @Override
    public AbstractDAO<Scene> getDAO() {
        return sceneDAO;
    }

    @Override
    public void edit(Scene entity) {
        // setSteps(null) builds a new list with one persisted step. That list is then put on the
        // entity so the scene saves it.
        super.edit(entity);
        if (entity.getSceneSteps() == null) {
            sceneStepMB.setSteps(entity.getSceneSteps());
            //La lista que se genera cuando no hay una lista en la escena es
            //nueva, de tal forma que debe ser añadida a la escena para que sea
            //persistida
            entity.setSceneSteps(sceneStepMB.getSteps());
        } else {
            sceneStepMB.setSteps(entity.getSceneSteps());
        }
    }

    @Override
    public void save() {
        //Guarda todos los pasos editados y sus items
        for (SceneStep step : sceneStepMB.getSteps()) {
            // Items are saved before their step, and steps before the scene, so each parent is
            // saved after its children.
            if (step.getSceneItems() != null) {
                //Persiste e almacena los items que fueron creados en los steps
                for (SceneItem item : step.getSceneItems()) {
                    sceneItemDAO.save(item);
                }
            }
            //Persiste e almacena los nuevos steps creados
            sceneStepDAO.save(step);
        }
        //Asigna los nuevos steps a la escena actual
        entity.setSceneSteps(sceneStepMB.getSteps());

        // The worker lists are refreshed only after the scene has been saved, so they read the
        // stored state.
        super.save();
        SceneWorker.getInstance().updateListScheduler();
        SceneWorker.getInstance().updateListScenes();
        SceneWorker.getInstance().setModeScheduler();
    }

    @Override
    public void deleteSelected() {
        //Borra los registros de step asociados a la escena
        for (SceneStep step : getSelected().getSceneSteps()) {
            // The steps deleted here are the selected scene's. They are removed before the scene
            // itself.
            sceneStepDAO.delete(step);
        }
        super.deleteSelected();
        SceneWorker.getInstance().updateListScenes();
        SceneWorker.getInstance().updateListScheduler();
        SceneWorker.getInstance().setModeScheduler();
    }

    public SelectItem[] getSceneTypes() {
        SelectItem[] items = new SelectItem[SceneItem.SceneType.values().length];
        for (SceneItem.SceneType sceneType : SceneItem.SceneType.values()) {
            // Each option goes at its enum ordinal, so the options follow the order in which the
            // constants are declared.
            items[sceneType.ordinal()] = new SelectItem(sceneType, getSceneTypeBundle(sceneType));
        }
        return items;
    }

    public String getSceneTypeBundle(SceneItem.SceneType sceneType) {
        // The bundle key is the constant's name, for example "FIXED_COLOR".
        return FacesUtil.getBundleString(sceneType.name());
    }

    public SelectItem[] getTimeTypes() {
        SelectItem[] items = new SelectItem[ArqTypes.TimeType.values().length];
        for (ArqTypes.TimeType timeType : ArqTypes.TimeType.values()) {
            items[timeType.ordinal()] = new SelectItem(timeType, getTimeTypeBundle(timeType));
        }
        return items;
    }

    public String getTimeTypeBundle(ArqTypes.TimeType timeType) {
        return FacesUtil.getBundleString(timeType.name());
    }

    @Override
    public void cancel() {
        super.cancel();
        SceneWorker.getInstance().setModeScheduler();
    }

    @Override
    public void editSelected() {
        super.editSelected();
        // After loading, the worker is switched to edit mode with this scene and its first step.
        handleChangedValue();
    }

    public void handleChangedValue() {
        //Mueve el modo actual del SceneWorker al modo en el que se está editando una escena
        SceneWorker sw = SceneWorker.getInstance();
        // The scene being edited and its current step are sent together, so the worker follows the
        // step shown on screen.
        sw.setMode(SceneWorker.Mode.SWMODEEDITSCENE);
        //Obtiene la escena que se esta editando y la manda al SceneWorker
        sw.updateEditScene(entity, sceneStepMB.getCurrentStep());
    }
}
