/*
 * Builds scenes through the SceneMB, SceneStepMB and SceneItemMB editors, and a scheduler through
 * SchedulerMB. It checks that the edit in progress is handed to SceneWorker while editing, and
 * that save returns the worker to running the scheduler. Scenes saved with TestContainer.saveScene
 * supply the colours and fixture groups. The step and item beans work on the scene opened in
 * SceneMB and move between its steps and items with add, prior, next and remove.
 */
package com.belvotix.arq.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.jsf.mb.crud.SceneItemMB;
import com.belvotix.arq.jsf.mb.crud.SceneMB;
import com.belvotix.arq.jsf.mb.crud.SceneStepMB;
import com.belvotix.arq.jsf.mb.crud.SchedulerMB;
import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.service.dao.SceneDAO;
import com.belvotix.arq.service.dao.SceneStepDAO;
import com.belvotix.arq.service.dao.SchedulerDAO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Jobs 10 and 11: the scene editor's steps and items and the scheduler's scenes, each played
 * live while edited.
 */
public class EditorTest {

    private final TestContainer container = new TestContainer();
    private final SceneWorker worker = SceneWorker.getInstance();

    @Test
    public void sceneStepsAndItemsAreEditedSavedAndRemovedWhilePlayed() throws Exception {
        // Only the FacesContext setup is needed here; the returned mock is not checked.
        TestContainer.faces();
        SceneItem parts = container.saveScene("parts", 1, null, 200, 0, 0).getSceneSteps().get(0).getSceneItems().get(0);
        Color later = container.saveScene("later", 2, null, 0, 200, 0).getSceneSteps().get(0).getSceneItems().get(0).getColors().get(0);
        SceneMB scenes = container.get(SceneMB.class);
        SceneStepMB steps = container.get(SceneStepMB.class);
        SceneItemMB items = container.get(SceneItemMB.class);
        scenes.newEntity();
        scenes.getEntity().setName("show");
        // This builds two steps of two items each. newEntity already gives the first step and
        // item, so add is only called for the later ones. Strobe 10*step+item tags the items 0, 1,
        // 10 and 11.
        for (int step = 0; step < 2; step++) {
            if (step > 0) {
                steps.add();
            }
            for (int item = 0; item < 2; item++) {
                if (item > 0) {
                    items.add();
                }
                // Each item gets the colour of "later" first and that of "parts" second, and this
                // order is kept through to the saved item.
                items.setColorsToAdd(new ArrayList<>(Arrays.asList(later, parts.getColors().get(0))));
                items.addColors();
                items.getCurrentItem().setFixtureGroups(parts.getFixtureGroups());
                items.getCurrentItem().setStrobe(10 * step + item);
            }
        }
        // Moving back puts step 0 in front, so the worker's edit step shows strobes 0 and 1.
        steps.prior();
        items.prior();
        scenes.handleChangedValue();
        assertEquals(SceneWorker.Mode.SWMODEEDITSCENE, worker.getMode());
        assertEquals(Arrays.asList(0, 1), Arrays.asList(worker.getEditSceneStep().getSceneItems().get(0).getStrobe(),
                worker.getEditSceneStep().getSceneItems().get(1).getStrobe()));
        scenes.save();
        assertEquals(SceneWorker.Mode.SWMODERUNSCHEDULER, worker.getMode());

        scenes.setFilter("show");
        scenes.setSelected(scenes.getList().get(0));
        scenes.editSelected();
        assertEquals(Arrays.asList(2, 2), Arrays.asList(steps.getStepCount(), items.getItemCount()));
        // Reopened, the scene starts at step 0. Removing that step leaves the one with strobes 10
        // and 11, and next followed by remove drops 11.
        steps.remove();
        assertEquals(10, items.getCurrentItem().getStrobe());
        items.next();
        items.remove();
        scenes.save();
        Scene other = container.get(SceneDAO.class).findFirstByAttributeEqual("name", "later");
        scenes.setSelected(other);
        // Deleting a scene removes its steps too, so the step id of "later" is no longer found.
        scenes.deleteSelected();
        assertNull(container.get(SceneStepDAO.class).findFirstByAttributeEqual("id", other.getSceneSteps().get(0).getId()));
        Scene saved = container.get(SceneDAO.class).findFirstByAttributeEqual("name", "show");
        assertEquals(1, saved.getSceneSteps().size());
        assertEquals(10, saved.getSceneSteps().get(0).getSceneItems().get(0).getStrobe());
        assertEquals(1, saved.getSceneSteps().get(0).getSceneItems().size());
        assertEquals(Arrays.asList(later, parts.getColors().get(0)), saved.getSceneSteps().get(0).getSceneItems().get(0).getColors());

        scenes.setSelected(saved);
        scenes.editSelected();
        scenes.deleteSelected();
        assertNull(container.get(SceneDAO.class).findFirstByAttributeEqual("name", "show"));
    }

    @Test
    public void schedulerScenesAreAddedRemovedAndPlayed() throws Exception {
        Scene warm = container.saveScene("warm", 1, null, 200, 0, 0);
        Scene cool = container.saveScene("cool", 4, null, 0, 0, 200);
        SchedulerMB mb = container.get(SchedulerMB.class);
        // addScenes shows the scheduler's scene list on the worker before anything is saved, and
        // removeScenes updates that list at once.
        mb.newEntity();
        mb.getEntity().setName("evening");
        mb.setScenesToAdd(Arrays.asList(warm, cool));
        mb.addScenes();
        assertEquals(SceneWorker.Mode.SWMODEEDITSCHEDULER, worker.getMode());
        assertEquals(Arrays.asList(warm, cool), worker.getEditSchedulerScenes());
        mb.setScenesToRemove(Arrays.asList(warm));
        mb.removeScenes();
        assertEquals(Arrays.asList(cool), worker.getEditSchedulerScenes());
        // save stores the remaining scene and hands the worker back to the scheduler.
        mb.save();
        assertEquals(SceneWorker.Mode.SWMODERUNSCHEDULER, worker.getMode());
        assertEquals(Arrays.asList(cool), container.get(SchedulerDAO.class).findAll().get(0).getScenes());
        assertTrue(mb.getList().get(0).getScenes().contains(cool));
    }
}
