/*
 * Saves three scenes, A, def1 and B, and steps SceneWorker through next-scene, the DEF toggles,
 * the JSON list and turning all off, then clicks a scene on a new SceneWorkerMB. The current list
 * is fetched once and asserted on repeatedly, so the worker changes that list in place.
 */
package com.belvotix.arq.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.jsf.mb.SceneWorkerMB;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.service.dao.SceneDAO;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/**
 * Jobs 4 and 20: next scene, the DEF toggles and a click on a scene, over the scenes in the
 * database.
 */
public class SceneWorkerTest {

    @Test
    public void nextSceneSkipsDefaultScenesAndWrapsAndDefTogglesByNumber() throws Exception {
        TestContainer container = new TestContainer();
        Scene a = container.saveScene("A", 1, null, 1, 0, 0);
        Scene def1 = container.saveScene("def1", 4, null, 2, 0, 0);
        Scene b = container.saveScene("B", 7, null, 3, 0, 0);
        SceneWorker worker = SceneWorker.getInstance();
        worker.setSceneDAO(container.get(SceneDAO.class));
        List<Scene> current = worker.getCurrentScenes();

        worker.activateNextScene();
        assertEquals(Arrays.asList(a), current);
        worker.toogleDefaultScene(1);
        worker.toogleDefaultScene(7);
        // Next moves the plain scene from A to B, while def1, toggled on by number 1, keeps
        // running. The following call wraps back to A and skips def1.
        worker.activateNextScene();
        assertEquals(Arrays.asList(def1, b), current);
        worker.activateNextScene();
        assertEquals(Arrays.asList(def1, a), current);
        JSONArray json = worker.getListScenesJson();
        assertEquals(a.getId().longValue(), json.getJSONObject(0).getLong("id"));
        assertTrue(json.getJSONObject(1).getBoolean("running"));
        // The second JSON entry is def1, which is running. Its colour was saved as 2, 0, 0, giving
        // #020000.
        assertEquals("#020000", json.getJSONObject(1).getJSONArray("sceneItems").getJSONObject(0)
                .getJSONArray("colors").getJSONObject(0).getString("hexRGB"));
        worker.toogleDefaultScene(1);
        assertEquals(Arrays.asList(a), current);
        worker.turnAllOff();
        assertTrue(current.isEmpty());
        SceneWorkerMB panel = new SceneWorkerMB();
        // Clicking a stopped scene starts it, and clicking it again stops it.
        panel.sceneClick(b);
        assertEquals(Scene.SceneState.RUNNING, b.getState());
        assertTrue(panel.isSceneRunning(b));
        panel.sceneClick(b);
        assertTrue(current.isEmpty());
    }
}
