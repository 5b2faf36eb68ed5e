/*
 * JPA entity for a named scene: a list of SceneStep entries plus fade-in, fade-out and fade-step
 * durations, each measured in its own ArqTypes.TimeType unit. It also carries playback position,
 * the step index and counter plus the transient state and fade step, which reset() and endScene()
 * adjust. copyTo duplicates settings and steps into another scene, and getColorBox turns up to
 * four item colors into swatches by index.
 */
package com.belvotix.arq.model.entity;

import com.belvotix.arq.model.ArqTypes;
import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

@Entity
public class Scene extends AutoIdEntity {

    @Column(unique = true)
    private String name;
    /**
     * Eager fetch loads all steps with the scene; PERSIST cascades only saving, so new steps are
     * inserted with the scene but removals and deletes are not cascaded.
     */
    @ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
    @JoinTable(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT), inverseForeignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private List<SceneStep> sceneSteps;

    /**
     * Copies fade settings and a fresh copy of each step into the target, replacing its step list;
     * name, state and playback counters are not copied. The new steps are unsaved and get
     * persisted with the target through the cascade. Passing this scene as the target clears its
     * own list before the loop reads it, leaving it empty.
     */
    public void copyTo(Scene scene) {
        scene.setFadeInTimeType(fadeInTimeType);
        scene.setFadeOutTimeType(fadeOutTimeType);
        scene.setFadeInTime(fadeInTime);
        scene.setFadeOutTime(fadeOutTime);
        scene.setFadeStepTime(fadeStepTime);
        scene.setFadeStepTimeType(fadeStepTimeType);
        scene.getSceneSteps().clear();
        for (SceneStep sceneStep : getSceneSteps()) {
            SceneStep newSceneStep = new SceneStep();
            sceneStep.copyTo(newSceneStep);
            scene.getSceneSteps().add(newSceneStep);
        }


    }

    /**
     * Within this class only endScene assigns a value, START_FADE_OUT; other moves go through
     * setState.
     */
    public enum SceneState {
        START_FADE_IN, FADE_IN, RUNNING, START_FADE_OUT, FADE_OUT, ENDED
    }

    private int fadeInTime = 0;
    /**
     * Stored by ordinal, so reordering or inserting TimeType constants changes how existing rows
     * are read; the same holds for the other two time types.
     */
    @Enumerated(EnumType.ORDINAL)
    private ArqTypes.TimeType fadeInTimeType = ArqTypes.TimeType.MINUTES;
    private int fadeOutTime = 0;
    @Enumerated(EnumType.ORDINAL)
    private ArqTypes.TimeType fadeOutTimeType = ArqTypes.TimeType.MINUTES;
    private int fadeStepTime = 0;
    @Enumerated(EnumType.ORDINAL)
    private ArqTypes.TimeType fadeStepTimeType = ArqTypes.TimeType.SECONDS;

    @Transient
    private SceneState state;

    private int currentStepIndex;

    private int currentStepCounter;

    @Transient
    private int fadeStep;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(int fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public ArqTypes.TimeType getFadeInTimeType() {
        return fadeInTimeType;
    }

    public void setFadeInTimeType(ArqTypes.TimeType fadeInTimeType) {
        this.fadeInTimeType = fadeInTimeType;
    }

    public int getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public ArqTypes.TimeType getFadeOutTimeType() {
        return fadeOutTimeType;
    }

    public void setFadeOutTimeType(ArqTypes.TimeType fadeOutTimeType) {
        this.fadeOutTimeType = fadeOutTimeType;
    }

    public int getFadeStepTime() {
        return fadeStepTime;
    }

    public void setFadeStepTime(int fadeStepTime) {
        this.fadeStepTime = fadeStepTime;
    }


    public ArqTypes.TimeType getFadeStepTimeType() {
        return fadeStepTimeType;
    }

    public void setFadeStepTimeType(ArqTypes.TimeType fadeStepTimeType) {
        this.fadeStepTimeType = fadeStepTimeType;
    }

    public SceneState getState() {
        return state;
    }

    public void setState(SceneState state) {
        this.state = state;
    }

    public void endScene() {
        setState(SceneState.START_FADE_OUT);
    }

    /**
     * Never returns null: a missing list, including after setSceneSteps(null), is replaced by an
     * empty LinkedList that is then kept.
     */
    public List<SceneStep> getSceneSteps() {
        if (sceneSteps == null) {
            sceneSteps = new LinkedList<SceneStep>();
        }
        return sceneSteps;

    }

    public void setSceneSteps(List<SceneStep> sceneSteps) {
        this.sceneSteps = sceneSteps;

    }

    /**
     * Rewinds to the first step and clears each item's cycle and color position; state and
     * fadeStep are untouched, and null lists are skipped.
     */
    public void reset() {
        setCurrentStepIndex(0);
        setCurrentStepCounter(0);
        if (sceneSteps != null) {
            for (SceneStep sceneStep : sceneSteps) {
                if (sceneStep.getSceneItems() != null) {
                    for (SceneItem it : sceneStep.getSceneItems()) {
                        it.setCicleCount(0);
                        it.setCurrentColorOnList(0);
                    }
                }
            }
        }
    }

    public int getFadeStep() {
        return fadeStep;
    }

    public void setFadeStep(int fadeStep) {
        this.fadeStep = fadeStep;
    }

    // Collects at most the first four colors across all steps and items
    private List<String> getHexColors() {
        List<String> result = new ArrayList<String>();
        if (sceneSteps != null) {
            for (SceneStep sceneStep : sceneSteps) {
                if (sceneStep.getSceneItems() != null) {
                    for (SceneItem it : sceneStep.getSceneItems()) {
                        if (it.getColors() != null) {
                            for (Color cl : it.getColors()) {
                                result.add(cl.getHexColor());
                                // Duplicates are kept, so one hex value can fill several swatches.
                                if (result.size() == 4) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps a swatch index, expected 0 to 3, onto the collected colors: one color fills every box;
     * two give 0,1 to the first and 2,3 to the second; three give 0,1 to the first, 2 to the
     * second and 3 to the third. No colors yield an empty string, and with three or four colors an
     * index of 4 or more throws.
     */
    public String getColorBox(int index) {
        List<String> hexColors = getHexColors();
        switch (hexColors.size()) {
            case 1:
                return hexColors.get(0);
            case 2:
                return hexColors.get(index <= 1 ? 0 : 1);
            case 3:
                return hexColors.get(index <= 1 ? 0 : index - 1);
            case 4:
                return hexColors.get(index);
            default:
                return "";
        }
    }

    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    public void setCurrentStepIndex(int currentStepIndex) {
        this.currentStepIndex = currentStepIndex;
    }

    public int getCurrentStepCounter() {
        return currentStepCounter;
    }

    public void setCurrentStepCounter(int currentStepCounter) {
        this.currentStepCounter = currentStepCounter;
    }

}
