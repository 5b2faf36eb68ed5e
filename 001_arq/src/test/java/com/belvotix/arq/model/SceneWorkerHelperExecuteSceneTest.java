/*
 * Draws frames of hand-built scenes through SceneWorkerHelperExecuteScene.processDMX and checks
 * the six colour channels of two fixtures after given frame counts. There is one test per scene
 * type, plus one for step changes and fades. Each test shares one DMXUniverses instance and one
 * Scene, so frame counts add up across the assertions within a test.
 */
package com.belvotix.arq.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.model.entity.FixtureGroup;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.model.entity.SceneStep;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 2: a running scene of each type drawn into the universes, with its fades. Two RGB fixtures:
 * red, green, blue on channels 2-4 and 5-7 of universe 0.
 */
public class SceneWorkerHelperExecuteSceneTest {

    private final DMXUniverses universes = new DMXUniverses();
    private final Color red = color(200, 0, 0);
    private final Color blue = color(0, 0, 100);

    private static Color color(int r, int g, int b) {
        Color color = new Color();
        color.setR(r);
        color.setG(g);
        color.setB(b);
        return color;
    }

    /**
     * Builds one item over a group of two fixtures, the second at DMX channel 4, with the given
     * type, change time in seconds and colours.
     */
    private static SceneItem item(SceneItem.SceneType type, int changeSeconds, Color... colors) {
        Fixture first = new Fixture();
        Fixture second = new Fixture();
        second.setDmxChannel(4);
        FixtureGroup group = new FixtureGroup();
        group.setFixtures(Arrays.asList(first, second));
        SceneItem item = new SceneItem();
        item.setSceneType(type);
        item.setChangeTime(changeSeconds);
        item.setColors(Arrays.asList(colors));
        item.setFixtureGroups(Arrays.asList(group));
        return item;
    }

    /**
     * Each item becomes a step lasting one second. The scene starts RUNNING unless a test changes
     * its state.
     */
    private static Scene scene(SceneItem... itemsOfEachStep) {
        Scene scene = new Scene();
        for (SceneItem item : itemsOfEachStep) {
            SceneStep step = new SceneStep();
            step.setStepTime(1);
            step.setSceneItems(Arrays.asList(item));
            scene.getSceneSteps().add(step);
        }
        scene.setState(Scene.SceneState.RUNNING);
        return scene;
    }

    /**
     * Draws frames and returns channels 2 to 7 of the last one.
     */
    private int[] frames(Scene scene, int count) {
        for (int i = 0; i < count; i++) {
            // Clearing the universes before each frame leaves only that frame's output. Bytes are
            // masked with 0xff so that 200 reads as 200, not -56.
            universes.reset();
            SceneWorkerHelperExecuteScene.processDMX(universes, scene, null, new ArrayList<>(), false, true);
        }
        byte[] data = universes.getDMXUniverseData((short) 0).getData();
        int[] result = new int[6];
        for (int i = 0; i < 6; i++) {
            result[i] = data[i + 1] & 0xff;
        }
        return result;
    }

    @Test
    public void fixedColourFadesInRunsAndFadesOut() {
        Scene scene = scene(item(SceneItem.SceneType.FIXED_COLOR, 0, red, blue));
        scene.setFadeInTime(1);
        scene.setFadeInTimeType(ArqTypes.TimeType.SECONDS);
        scene.setFadeOutTime(1);
        scene.setFadeOutTimeType(ArqTypes.TimeType.SECONDS);
        scene.setState(Scene.SceneState.START_FADE_IN);
        // With a one-second fade in, the first frame is black, red is at 95 after 13 more frames,
        // and it reaches 200 after 13 more with the state RUNNING. Only the first colour, red, is
        // shown on both fixtures.
        assertArrayEquals(new int[6], frames(scene, 1));
        assertArrayEquals(new int[]{95, 0, 0, 95, 0, 0}, frames(scene, 13));
        assertArrayEquals(new int[]{200, 0, 0, 200, 0, 0}, frames(scene, 13));
        assertEquals(Scene.SceneState.RUNNING, scene.getState());
        // After endScene the next frame still shows 200. Red then falls to 104 and reaches 0 with
        // the state ENDED, and later frames stay at 0.
        scene.endScene();
        assertArrayEquals(new int[]{200, 0, 0, 200, 0, 0}, frames(scene, 1));
        assertArrayEquals(new int[]{104, 0, 0, 104, 0, 0}, frames(scene, 12));
        assertArrayEquals(new int[6], frames(scene, 13));
        assertEquals(Scene.SceneState.ENDED, scene.getState());
        assertArrayEquals(new int[6], frames(scene, 1));
    }

    @Test
    public void coloursWithoutFadeAlternateOnNeighbouringFixturesAndChange() {
        SceneItem item = item(SceneItem.SceneType.COLORS_WO_FADE, 1, red, blue);
        item.setInterchangeCount(2);
        Scene scene = scene(item);
        // With two interchanged colours, neighbouring fixtures differ. After 25 frames the first
        // fixture is red and the second blue, and frame 26 swaps them.
        assertArrayEquals(new int[]{200, 0, 0, 0, 0, 100}, frames(scene, 25));
        assertArrayEquals(new int[]{0, 0, 100, 200, 0, 0}, frames(scene, 1));
        assertArrayEquals(new int[]{200, 0, 0, 0, 0, 100}, frames(scene, 25));
    }

    @Test
    public void coloursWithFadeBlendIntoTheNextOverTheFadeTime() {
        SceneItem item = item(SceneItem.SceneType.COLORS_W_FADE, 2, red, blue);
        item.setFadeTime(1);
        Scene scene = scene(item);
        assertArrayEquals(new int[]{200, 0, 0, 200, 0, 0}, frames(scene, 26));
        // Red holds for 26 frames, then blends toward blue over the one-second fade. It reads 104,
        // 0, 48 midway and is fully blue 13 frames later.
        assertArrayEquals(new int[]{104, 0, 48, 104, 0, 48}, frames(scene, 12));
        assertArrayEquals(new int[]{0, 0, 100, 0, 0, 100}, frames(scene, 13));
    }

    /**
     * The timeout fails the test rather than letting it hang.
     */
    @Test(timeout = 5000)
    public void gradientRunsEachFixtureAheadAndZeroChangeTimeHolds() {
        SceneItem item = item(SceneItem.SceneType.COLORS_GRADIENT, 1, red, blue);
        item.setGradient(5);
        Scene scene = scene(item);
        // Gradient 5 sets the second fixture a fifth of the way ahead toward blue: 200*4/5 = 160
        // red and 100/5 = 20 blue. 25 frames later it is a fifth back toward red, at 40 and 80,
        // while the first fixture is blue.
        assertArrayEquals(new int[]{200, 0, 0, 160, 0, 20}, frames(scene, 1));
        assertArrayEquals(new int[]{0, 0, 100, 40, 0, 80}, frames(scene, 25));
        // With a change time of 0, both fixtures show blue after 3 frames.
        item.setChangeTime(0);
        assertArrayEquals(new int[]{0, 0, 100, 0, 0, 100}, frames(scene, 3));
    }

    @Test
    public void stepsFollowEachOtherWithStepFadesAndAnItemWithoutColoursWritesNothing() {
        Scene scene = scene(item(SceneItem.SceneType.FIXED_COLOR, 0, red), item(SceneItem.SceneType.FIXED_COLOR, 0));
        // This is a step fade of one second over two one-second steps. Red rises to 99 and then
        // 200, and falls to 100 and then 0 as the second step comes in. That step has no colours,
        // so it writes nothing for 10 frames, and then the scene returns to red.
        scene.setFadeStepTime(1);
        assertArrayEquals(new int[6], frames(scene, 1));
        assertArrayEquals(new int[]{99, 0, 0, 99, 0, 0}, frames(scene, 6));
        assertArrayEquals(new int[]{200, 0, 0, 200, 0, 0}, frames(scene, 6));
        assertArrayEquals(new int[]{100, 0, 0, 100, 0, 0}, frames(scene, 7));
        assertArrayEquals(new int[6], frames(scene, 6));
        assertEquals(1, scene.getCurrentStepIndex());
        assertArrayEquals(new int[6], frames(scene, 10));
        assertArrayEquals(new int[]{200, 0, 0, 200, 0, 0}, frames(scene, 29));
    }
}
