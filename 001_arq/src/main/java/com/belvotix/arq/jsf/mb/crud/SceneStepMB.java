package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.entity.SceneStep;
import com.belvotix.arq.service.dao.SceneStepDAO;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Backing bean de los pasos de escenas en el CRUD de SceneStep
 */
@Named
@ViewScoped
public class SceneStepMB implements Serializable {

    @Inject
    private SceneStepDAO sceneStepDAO;

    @Inject
    private SceneItemMB sceneItemMB;

    private List<SceneStep> steps;
    private SceneStep currentStep;

    /**
     * Constructor default
     */
    public SceneStepMB() {
    }

    /**
     * Fuerza a seleccionar una lista de pasos, preparando la navegación sobre esta lista.
     *
     * @param steps
     */
    public void setSteps(List<SceneStep> steps) {

        // A null or empty input is replaced by a new list holding one persisted step, so a current
        // step always exists.
        if (steps == null || steps.isEmpty()) {
            this.steps = new LinkedList<>();
            add();
        } else {
            this.steps = steps;

            if (steps.isEmpty()) {
                add();
            }

            // Choosing the first step also loads its items into sceneItemMB.
            setCurrentStep(steps.get(0));
        }
    }

    /**
     * Guarda todos los pasos actualmente cargados en componente.
     */
    public void saveAll() {
        for (SceneStep step : steps) {
            sceneStepDAO.save(step);
        }
    }

    /**
     * Agrega un nuevo paso a la lista.
     */
    public void add() {
        SceneStep step = new SceneStep();
        // Each new step is persisted before it is added, so every step in the list already exists
        // in storage.
        sceneStepDAO.persist(step);

        //Agrega el step con los valores por defecto
        steps.add(step);
        setCurrentStep(step);
    }

    /**
     * Remueve el paso actual de la lista
     */
    public void remove() {
        // If this removes the last step, add() creates a replacement, so get(0) below always finds
        // an element.
        steps.remove(currentStep);
        sceneStepDAO.delete(currentStep);
        if (steps.isEmpty()) {
            add();
        }
        setCurrentStep(steps.get(0));
    }

    /**
     * Selecciona el siguiente elemento de la lista.
     */
    public void next() {
        // For example, with 4 steps and index 2, the sequence is 3 < 4, so index 3 is chosen. The
        // last step stays selected.
        if (getStepSequence() < getStepCount()) {
            setCurrentStep(steps.get(getStepIndex() + 1));
        }
    }

    /**
     * Selecciona el paso anterior de la lista.
     */
    public void prior() {
        if (getStepSequence() > 1) {
            setCurrentStep(steps.get(getStepIndex() - 1));
        }
    }

    /**
     * @return Obtiene el indice del paso actual.
     */
    public int getStepIndex() {
        return steps.indexOf(currentStep);
    }

    /**
     * @return Obtiene la secuencia (índice + 1) del paso actual.
     */
    public int getStepSequence() {
        return getStepIndex() + 1;
    }

    /**
     * @return Obtiene el número de pasos en la lista.
     */
    public int getStepCount() {
        return steps.size();
    }

    /**
     * Fuerza a actualizar la información mostrada con los datos de un nuevo paso.
     *
     * @param currentStep Nuevo paso seleccionado
     */
    public void setCurrentStep(SceneStep currentStep) {
        this.currentStep = currentStep;
        //Si el step no tiene lista de items se le asigna una nueva
        if (currentStep.getSceneItems() == null) {
            // sceneItemMB.setItems cannot take a null list, so a missing item list is replaced by
            // an empty one before the call.
            currentStep.setSceneItems(new LinkedList<>());
        }
        // Each step change reloads the item editor, and that editor adds a default item when the
        // step has none.
        sceneItemMB.setItems(currentStep.getSceneItems());
    }

    /**
     * @return El paso actualmente seleccionado.
     */
    public SceneStep getCurrentStep() {
        return currentStep;
    }

    /**
     * @return Obtiene la lista de pasos activa.
     */
    public List<SceneStep> getSteps() {
        return steps;
    }
}
