/*
 * Each call draws one frame of this persisted item. The groups are flattened into one fixture
 * list, the change and fade times become frame counts through toFrames, and each fixture gets a
 * colour chosen by sceneType and its interchange offset, which the SceneWorkerApplyColorToFixture
 * helpers write into the universes. The call then advances cicleCount and currentColorOnList,
 * which live on the entity, so every holder of the same instance sees and moves one shared
 * position.
 */
package com.belvotix.arq.model.entity;

import com.belvotix.arq.model.ArqDefaults;
import com.belvotix.arq.model.ArqTypes;
import com.belvotix.arq.model.DMXUniverses;
import com.belvotix.arq.model.SceneWorkerApplyColorToFixture;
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
import javax.persistence.OrderColumn;

/**
 * Colours played on the fixtures of some groups, in one of four ways.
 */
@Entity
public class SceneItem extends AutoIdEntity {

    /**
     * The names are bundle keys.
     */
    public enum SceneType {
        FIXED_COLOR, COLORS_WO_FADE, COLORS_W_FADE, COLORS_GRADIENT
    }

    /**
     * Saved as an ordinal, as are both time types below, so reordering the constants of SceneType
     * or TimeType changes what stored rows mean.
     */
    @Enumerated(EnumType.ORDINAL)
    private SceneType sceneType = SceneType.FIXED_COLOR;
    /**
     * The order is stored, so colour i here is colour i in every index ProcessSceneItem computes.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT), inverseForeignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    @OrderColumn
    private List<Color> colors;
    /**
     * Unlike colors there is no order column, so the fixture position k used for interchange
     * offsets and gradients follows the order in which the groups come back.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT), inverseForeignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private List<FixtureGroup> fixtureGroups;
    /**
     * How long each colour is shown; 0 keeps the colour shown.
     */
    private int changeTime = 0;
    @Enumerated(EnumType.ORDINAL)
    private ArqTypes.TimeType changeTimeType = ArqTypes.TimeType.SECONDS;
    /**
     * How long the blend into the next colour takes, at the end of changeTime.
     */
    private int fadeTime = 0;
    @Enumerated(EnumType.ORDINAL)
    private ArqTypes.TimeType fadeTimeType = ArqTypes.TimeType.SECONDS;
    /**
     * Above 1, fixture k shows the colour k mod interchangeCount places further on.
     */
    private int interchangeCount = 0;
    /**
     * Frames that each fixture runs ahead of the one before it in a gradient.
     */
    private int gradient = 0;
    /**
     * ProcessSceneItem reads none of these; the item passes itself to each
     * SceneWorkerApplyColorToFixture call, which receives them through it.
     */
    private int strobe = 0;
    private int effect = 0;
    private int effectParameter = 0;
    private int effectPixelCount = 0;
    private int outputPixelCount = 0;
    private int speedPosition = 0;
    /**
     * Frames played of the current colour.
     */
    private int cicleCount = 0;
    /**
     * Index of the base colour, to which fixture k adds its interchange offset; it wraps to 0
     * after the last colour and, like cicleCount, is a persistent field saved with the item.
     */
    private int currentColorOnList = 0;

    /**
     * Draws one frame on the fixtures of the groups, in order, at the fade level given, then moves
     * on one frame. With no colours nothing is written.
     */
    public void ProcessSceneItem(DMXUniverses universes, int fade0to255) {
        // Returning before the counter step below means an item without colours also never
        // advances.
        if (colors == null || colors.isEmpty()) {
            return;
        }
        // Groups are joined in list order and fixtures are not de-duplicated, so a fixture in two
        // groups is drawn twice and takes two positions k.
        List<Fixture> fixtures = new ArrayList<>();
        if (fixtureGroups != null) {
            for (FixtureGroup fixtureGroup : fixtureGroups) {
                if (fixtureGroup.getFixtures() != null) {
                    fixtures.addAll(fixtureGroup.getFixtures());
                }
            }
        }
        int size = colors.size();
        int changeFrames = toFrames(changeTime, changeTimeType);
        // The fade can never outlast the change period: a 10 s fade against a 4 s change fades
        // over all 4 s, and a change of 0 forces a fade of 0.
        int fadeFrames = Math.min(toFrames(fadeTime, fadeTimeType), changeFrames);
        for (int k = 0; k < fixtures.size(); k++) {
            Fixture fixture = fixtures.get(k);
            // With interchangeCount 3 and currentColorOnList 0, fixtures k = 0 to 4 get indexes 0,
            // 1, 2, 0, 1, and with 2 colours the modulo below turns these into colours 0, 1, 0, 0,
            // 1; an interchangeCount of 0 or 1 gives every fixture the same index.
            int index = currentColorOnList + (interchangeCount > 1 ? k % interchangeCount : 0);
            switch (sceneType) {
                case FIXED_COLOR:
                    SceneWorkerApplyColorToFixture.ApplyColorToFixture(universes, colors.get(0), fixture, true, fade0to255, this);
                    break;
                case COLORS_WO_FADE:
                    SceneWorkerApplyColorToFixture.ApplyColorToFixture(universes, colors.get(index % size), fixture, true, fade0to255, this);
                    break;
                case COLORS_W_FADE:
                    // The blend fills the last fadeFrames frames of each period: with 100 change
                    // frames and 20 fade frames the progress stays 0 through frame 80, then reads
                    // 1 to 19 over frames 81 to 99, going from colour index toward index + 1.
                    SceneWorkerApplyColorToFixture.ApplyColorToFixtureWFade(universes, colors.get(index % size),
                            colors.get((index + 1) % size), Math.max(cicleCount - (changeFrames - fadeFrames), 0), fadeFrames,
                            fixture, true, fade0to255, this);
                    break;
                case COLORS_GRADIENT:
                    // The gradient helper never leaves its loop when its total is 0 and its step
                    // positive, so with no change time every fixture gets the current colour.
                    SceneWorkerApplyColorToFixture.ApplyColorToFixtureGradient(universes, fixture, currentColorOnList, k,
                            fixtures.size(), changeFrames > 0 ? cicleCount : 0, changeFrames,
                            changeFrames > 0 ? gradient : 0, colors, true, fade0to255, this);
                    break;
            }
        }
        // Only a positive change period moves anything, so with changeFrames 0 one colour is held
        // indefinitely; the counter advances even when there were no fixtures to draw.
        if (changeFrames > 0 && ++cicleCount >= changeFrames) {
            cicleCount = 0;
            currentColorOnList = (currentColorOnList + 1) % size;
        }
    }

    /**
     * Frames are CICLES_IN_A_SECCOND per second, and every type except MINUTES counts as seconds,
     * so 2 MINUTES gives 2 × 60 × CICLES_IN_A_SECCOND frames.
     */
    private static int toFrames(int time, ArqTypes.TimeType timeType) {
        int frames = time * ArqDefaults.CICLES_IN_A_SECCOND;
        return timeType == ArqTypes.TimeType.MINUTES ? frames * 60 : frames;
    }

    public SceneType getSceneType() {
        return sceneType;
    }

    public void setSceneType(SceneType sceneType) {
        this.sceneType = sceneType;
    }

    public List<Color> getColors() {
        return colors;
    }

    public void setColors(List<Color> colors) {
        this.colors = colors;
    }

    public List<FixtureGroup> getFixtureGroups() {
        return fixtureGroups;
    }

    public void setFixtureGroups(List<FixtureGroup> fixtureGroups) {
        this.fixtureGroups = fixtureGroups;
    }

    public int getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(int changeTime) {
        this.changeTime = changeTime;
    }

    public ArqTypes.TimeType getChangeTimeType() {
        return changeTimeType;
    }

    public void setChangeTimeType(ArqTypes.TimeType changeTimeType) {
        this.changeTimeType = changeTimeType;
    }

    public int getFadeTime() {
        return fadeTime;
    }

    public void setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
    }

    public ArqTypes.TimeType getFadeTimeType() {
        return fadeTimeType;
    }

    public void setFadeTimeType(ArqTypes.TimeType fadeTimeType) {
        this.fadeTimeType = fadeTimeType;
    }

    public int getInterchangeCount() {
        return interchangeCount;
    }

    public void setInterchangeCount(int interchangeCount) {
        this.interchangeCount = interchangeCount;
    }

    public int getGradient() {
        return gradient;
    }

    public void setGradient(int gradient) {
        this.gradient = gradient;
    }

    public int getStrobe() {
        return strobe;
    }

    public void setStrobe(int strobe) {
        this.strobe = strobe;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getEffectParameter() {
        return effectParameter;
    }

    public void setEffectParameter(int effectParameter) {
        this.effectParameter = effectParameter;
    }

    public int getEffectPixelCount() {
        return effectPixelCount;
    }

    public void setEffectPixelCount(int effectPixelCount) {
        this.effectPixelCount = effectPixelCount;
    }

    public int getOutputPixelCount() {
        return outputPixelCount;
    }

    public void setOutputPixelCount(int outputPixelCount) {
        this.outputPixelCount = outputPixelCount;
    }

    public int getSpeedPosition() {
        return speedPosition;
    }

    public void setSpeedPosition(int speedPosition) {
        this.speedPosition = speedPosition;
    }

    public int getCicleCount() {
        return cicleCount;
    }

    public void setCicleCount(int cicleCount) {
        this.cicleCount = cicleCount;
    }

    public int getCurrentColorOnList() {
        return currentColorOnList;
    }

    public void setCurrentColorOnList(int currentColorOnList) {
        this.currentColorOnList = currentColorOnList;
    }
}
