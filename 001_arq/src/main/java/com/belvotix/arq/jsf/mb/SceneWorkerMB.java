/*
 * View-scoped bridge between pages and the SceneWorker singleton, where each action delegates to
 * SceneWorker.getInstance(), so all views act on the same scene state. sceneClick toggles a scene
 * by checking whether it is in the worker's current scenes. handleWebsocket re-renders the
 * form:table component when a request carries a websocket message.
 */
package com.belvotix.arq.jsf.mb;

import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Scene;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
public class SceneWorkerMB implements Serializable {

    private static final Logger LOG = Logger.getLogger(SceneWorkerMB.class.getName());

    public boolean isSceneRunning(Scene scene) {
        // contains compares by Scene equality against the worker's current scenes list.
        return SceneWorker.getInstance().getCurrentScenes().contains(scene);
    }

    public List<Scene> getListScenes() {
        return SceneWorker.getInstance().getListScenes();
    }

    public void addSceneToRunningList(Scene scene) {
        SceneWorker sw = SceneWorker.getInstance();
        // The scene is marked RUNNING before the worker receives it.
        scene.setState(Scene.SceneState.RUNNING);
        sw.addSceneToRunningList(scene);
    }

    public void removeSceneFromRunningList(Scene scene) {
        SceneWorker.getInstance().removeSceneFromRunningList(scene);
    }

    public void sceneClick(Scene scene) {
        // Example: clicking a scene already among the current scenes removes it; clicking any
        // other scene adds it as RUNNING.
        if (isSceneRunning(scene)) {
            removeSceneFromRunningList(scene);
        } else {
            addSceneToRunningList(scene);
        }
    }

    public void setMode() {
        SceneWorker.getInstance().setModeScheduler();
    }

    public void turnAllOff() {
        SceneWorker.getInstance().turnAllOff();
    }

    public void activateNextScene() {
        SceneWorker.getInstance().activateNextScene();
    }

    public void toogleDefaultScene(int index) {
        SceneWorker.getInstance().toogleDefaultScene(index);
    }

    public void handleWebsocket() {
        Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String webSocketMessage = params.get("websocketmessage");
        // Requests without the websocketmessage parameter cause no update.
        if (webSocketMessage != null) {
            LOG.info(webSocketMessage);
            // Asks PrimeFaces to re-render the component "table" inside "form" in the ajax
            // response, so the view shows the worker's changes.
            PrimeFaces.current().ajax().update("form:table");
        }
    }
}
