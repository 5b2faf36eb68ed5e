package com.belvotix.arq.model.entity;

import com.belvotix.arq.model.ArqTypes;
import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

@Entity
public class SceneStep extends AutoIdEntity {

    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT), inverseForeignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private List<SceneItem> sceneItems;
    /**
     * How long the step lasts in a scene of several steps.
     */
    private int stepTime = 0;
    @Enumerated(EnumType.ORDINAL)
    private ArqTypes.TimeType stepTimeType = ArqTypes.TimeType.SECONDS;

    /**
     * Copies the time and the items. The copy gets a list of its own holding the same items, so
     * their progress is shared.
     */
    public void copyTo(SceneStep sceneStep) {
        sceneStep.setStepTime(stepTime);
        sceneStep.setStepTimeType(stepTimeType);
        sceneStep.setSceneItems(sceneItems == null ? null : new ArrayList<>(sceneItems));
    }

    public List<SceneItem> getSceneItems() {
        return sceneItems;
    }

    public void setSceneItems(List<SceneItem> sceneItems) {
        this.sceneItems = sceneItems;
    }

    public int getStepTime() {
        return stepTime;
    }

    public void setStepTime(int stepTime) {
        this.stepTime = stepTime;
    }

    public ArqTypes.TimeType getStepTimeType() {
        return stepTimeType;
    }

    public void setStepTimeType(ArqTypes.TimeType stepTimeType) {
        this.stepTimeType = stepTimeType;
    }
}
