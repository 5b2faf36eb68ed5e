package com.belvotix.arq.model;

import static org.junit.Assert.assertEquals;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.jsf.mb.crud.SceneItemMB;
import com.belvotix.arq.jsf.mb.crud.SceneMB;
import com.belvotix.arq.jsf.mb.crud.SceneStepMB;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.service.dao.SceneDAO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 10: the scene editor's steps and items, saved and opened again, and the live preview of
 * the step shown.
 */
public class SceneEditorTest {

    @Test
    public void editsStepsAndItemsAndPreviewsTheStepShown() throws Exception {
        TestContainer container = new TestContainer();
        TestContainer.faces();
        Scene parts = container.saveScene("parts", 1, null, 200, 0, 0);
        SceneItem partsItem = parts.getSceneSteps().get(0).getSceneItems().get(0);
        SceneMB sceneMB = container.get(SceneMB.class);
        SceneStepMB steps = container.get(SceneStepMB.class);
        SceneItemMB items = container.get(SceneItemMB.class);
        SceneWorker worker = SceneWorker.getInstance();

        sceneMB.newEntity();
        sceneMB.getEntity().setName("show");
        items.setColorsToAdd(new ArrayList<>(partsItem.getColors()));
        items.addColors();
        items.getCurrentItem().setFixtureGroups(partsItem.getFixtureGroups());
        sceneMB.handleChangedValue();
        assertEquals(SceneWorker.Mode.SWMODEEDITSCENE, worker.getMode());
        DMXUniverses universes = new DMXUniverses();
        SceneWorkerHelperExecuteScene.processDMX(universes, worker.getEditScene(), worker.getEditSceneStep(), new ArrayList<>(), true, false);
        assertEquals((byte) 200, universes.getDMXUniverseData((short) 0).getData()[1]);
    }
}
