/*
 * Runs the lighting loop as a singleton worker thread that repeats roughly every 40 ms. Each cycle
 * reloads any DAO-backed list flagged as stale, clears the DMX buffer, fills it according to the
 * current mode, applies the AC-circuit pre- and post-processing, and sends the universes to the
 * Art-Net interfaces. Other threads drive it through the updateList flag setters, the edit setters
 * that copy into fixed editColor and editScene objects, and the calls that add, remove or toggle
 * scenes in currentScenes. The DAO setters must be called before startupSearch or run, since the
 * reload methods call the DAOs directly.
 */
package com.belvotix.arq.model;

import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.model.entity.SceneStep;
import com.belvotix.arq.model.entity.Scheduler;
import com.belvotix.arq.model.entity.adm.ArtNetInterface;
import com.belvotix.arq.service.dao.ACCircuitDAO;
import com.belvotix.arq.service.dao.FixtureDAO;
import com.belvotix.arq.service.dao.FixtureGroupDAO;
import com.belvotix.arq.service.dao.SceneDAO;
import com.belvotix.arq.service.dao.SchedulerDAO;
import com.belvotix.arq.service.dao.adm.ArtNetInterfaceDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneWorker implements Worker {

    //Getters e Setters
    public List<Scene> getCurrentScenes() {
        // Returns the synchronized list itself; code that iterates it must hold its lock, as run
        // does.
        return currentScenes;
    }

    public List<Scene> getEditSchedulerScenes() {
        return editSchedulerScenes;
    }
    private static final Logger LOG = Logger.getLogger(SceneWorker.class.getName());
//Singleton
    private static SceneWorker instance;
    private static final String DEFAULT_NAME = "DEF";

//publico interface
    // Modos de operação do SceneWorker
    public static enum Mode {
        SWMODERUNSCHEDULER,
        SWMODEEDITCOLOR,
        SWMODEEDITSCENE,
        SWMODEEDITSCHEDULER,
        SWMODEEXTERNALSWITCH;
    }

    /**
     * Starts in scheduler mode; setMode changes what run draws from the next cycle on.
     */
    private Mode mode = Mode.SWMODERUNSCHEDULER;
    private volatile boolean terminated = false;

    //Contém os dados do universo DMX 
    private final DMXUniverses universes;

    //Envio dos pacotes DMX
    private final ArtNetController artNetController;
    /**
     * Every update flag starts true, so the first pass of run loads each list from its DAO.
     */
    private boolean updateListArtNetInterfaces = true;
    private List<ArtNetInterface> listArtNetInterfaces = new ArrayList<ArtNetInterface>();

    //Cadastro de todas as Fixture
    private boolean updateListFixtures = true;
    private List<Fixture> listFixtures = new ArrayList<Fixture>();

    //Cadastro de todas as Scene
    private boolean updateListScenes = true;
    private List<Scene> listScenes = new ArrayList<Scene>();

    //Cadastro de todos os SchedulerEntity
    private boolean updateListScheduler = true;
    private List<Scheduler> listScheduler = new ArrayList<Scheduler>();

    //Cadastro de todos os ACCircuit
    private boolean updateListACCircuit = true;
    private List<ACCircuit> listACCircuit = new ArrayList<ACCircuit>();

    //Circuitos baseado no switch
    private List<ACCircuit> listActiveACCircuits = new ArrayList<ACCircuit>();

    //color
    private Color editColor = new Color();

    //cena pattern
    private Scene editScene = new Scene();
    private SceneStep editSceneStep = new SceneStep();
    /**
     * Raised by the edit setters; run passes it to processDMX on the next edit-mode cycle and then
     * clears it, so it takes effect once.
     */
    private boolean resetEditSceneCounter = false;

    //Lista das cenas que estão em execução
    // Changed by request threads while the worker draws it, so it is synchronized, and the worker
    // holds its lock while it goes through it.
    private List<Scene> currentScenes = Collections.synchronizedList(new ArrayList<>());

    //Lista das cenas do Agendamento em edição (SWMODEEDITSCHEDULER)
    private List<Scene> editSchedulerScenes = new ArrayList<>();

    //Array contendo as cenas agendadas
    private List<SchedulerEvent> listEvents = new ArrayList<SchedulerEvent>();
    /**
     * Set whenever the scheduler list reloads; the next scheduler-mode cycle passes it as the
     * force argument to buildEventList and then clears it.
     */
    private boolean forceBuildEventList = false;

    private ACCircuitDAO acCircuitDAO;
    private ArtNetInterfaceDAO artNetInterfaceDAO;
    private FixtureDAO fixtureDAO;
    private FixtureGroupDAO fixtureGroupDAO;
    private SceneDAO sceneDAO;
    private SchedulerDAO schedulerDAO;

    private SceneWorker() {

        LOG.setLevel(Level.ALL);

        // The same DMXUniverses object goes to the ArtNetController, so whatever run writes into
        // it is what gets sent.
        universes = new DMXUniverses();
        artNetController = new ArtNetController(universes);
    }

    public static synchronized SceneWorker getInstance() {
        if (instance == null) {
            instance = new SceneWorker();
        }
        return instance;
    }

    //Procurar a cena em execução conforme a data-hora, usado somente no início da aplicação
    public void startupSearch() {
        LOG.log(Level.INFO, "Procurando Cena do scheduler");
        // Loads every list synchronously instead of waiting for run's first pass, so listScheduler
        // is filled before the search.
        doUpdateListArtNetInterfaces();
        doUpdateListACCircuit();
        doUpdateListScenes();
        doUpdateListFixtures();
        doUpdateListScheduler();
        SchedulerEvent event = new SchedulerEvent();
        SchedulerController.startupSearch(listScheduler, event);
        // A priority of -1 or a null scene list leaves currentScenes unchanged; otherwise each
        // scene is reset and set to START_FADE_IN before it is queued.
        if (event.getPriority() != -1 && event.getScenes() != null) {
            for (Scene scene : event.getScenes()) {
                scene.reset();
                scene.setState(Scene.SceneState.START_FADE_IN);
                currentScenes.add(scene);
                LOG.log(Level.INFO, "Cena do scheduler " + scene.getName());
            }
        }
    }

//Implementação da interface Runnable
    @Override
    public void run() {
        long timeout = 0L;
        try {
            while (!terminated) {
                try {
                    //Caso esteja solicitado, atualizar a lista de interfaces ArtNet 
                    if (updateListArtNetInterfaces) {
                        // Each doUpdate method clears its flag before the DAO call, so a request
                        // raised during the load is kept and reloads on the next cycle.
                        doUpdateListArtNetInterfaces();
                    }

                    //Caso esteja solicitado, atualizar a lista de circuitos AC
                    if (updateListACCircuit) {
                        doUpdateListACCircuit();
                    }

                    //Caso esteja solicitado, atualizar a lista de cenas
                    if (updateListScenes) {
                        doUpdateListScenes();
                    }

                    //Caso esteja solicitado, atualizar a lista de fixtures
                    if (updateListFixtures) {
                        doUpdateListFixtures();
                    }

                    //Caso esteja solicitado, atualizar a lista de agendamentos
                    if (updateListScheduler) {
                        doUpdateListScheduler();
                    }

                    //sempre resetar o buffer DMX no inicio do processamento
                    universes.reset();

                    //configurar os circuitos ativos
                    SceneWorkerACCircuit.preProcessACCircuit(listActiveACCircuits);
                    // Only one mode draws per cycle. SWMODEEXTERNALSWITCH has no case, so in that
                    // mode the buffer is touched only by the AC-circuit steps before it is sent.
                    switch (getMode()) {
                        case SWMODEEDITCOLOR:
                            SceneWorkerHelperModeEditColor.processDMX(universes, listFixtures, listActiveACCircuits, editColor);
                            break;
                        case SWMODEEDITSCENE:
                            SceneWorkerHelperExecuteScene.processDMX(universes, getEditScene(), getEditSceneStep(), listActiveACCircuits, resetEditSceneCounter, false);
                            resetEditSceneCounter = false;
                            break;
                        case SWMODEEDITSCHEDULER:
                            // All scenes of the scheduler being edited get the same reset flag in
                            // the same cycle.
                            editSchedulerScenes.forEach(scene -> SceneWorkerHelperExecuteScene.processDMX(universes, scene, null, listActiveACCircuits, resetEditSceneCounter, false));
                            resetEditSceneCounter = false;
                            break;
                        case SWMODERUNSCHEDULER:
                            SchedulerController.buildEventList(listScheduler, getListEvents(), forceBuildEventList);
                            forceBuildEventList = false;
                            // The lock is held across both matching and drawing, so threads adding
                            // or removing scenes wait for the pass to end. The iterator's remove
                            // is what drops scenes that have reached ENDED.
                            synchronized (currentScenes) {
                                SchedulerController.matchEventList(getListEvents(), currentScenes, listActiveACCircuits);
                                Iterator<Scene> iter = currentScenes.iterator();
                                while (iter.hasNext()) {
                                    Scene scene = iter.next();
                                    SceneWorkerHelperExecuteScene.processDMX(universes, scene, null, listActiveACCircuits, false, true);
                                    if (scene.getState() == Scene.SceneState.ENDED) {
                                        iter.remove();
                                    }
                                }
                            }
                            break;
                    }
                    // Runs after drawing, so it sees the buffer that every mode has filled.
                    SceneWorkerACCircuit.postProcessACCircuit(universes, listActiveACCircuits);

                    //Enviar os dados DMX para as interfaces
                    artNetController.send(listArtNetInterfaces);

                    //Aguardar o tempo restante para a próxima vez
                    timeout = System.currentTimeMillis() + ArqDefaults.SCENE_WORKER_INTERVAL;
                    // The deadline is set after the work is done, so one cycle takes its
                    // processing time plus about 40 ms. Polling in 2 ms sleeps lets terminate take
                    // effect quickly.
                    while (!terminated && System.currentTimeMillis() <= timeout) {
                        Thread.sleep(2);
                        //Protecao para dessincronia
                        if (Math.abs(System.currentTimeMillis() - timeout) > 1000) {
                            // If the clock jumps back, the deadline can sit far in the future;
                            // breaking when it is more than a second away keeps the loop from
                            // stalling.
                            break;
                        }
                    }
                } catch (Exception e) {
                    // After an exception the wait is skipped, so the next cycle starts at once.
                    LOG.log(Level.SEVERE, "SceneWorker loop error", e);
                }

            }
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "SceneWorker root error", ex);
        }

    }

    @Override
    public void terminate() {
        terminated = true;
    }

    //Métodos públicos
    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void updateListArtNetInterfaces() {
        this.updateListArtNetInterfaces = true;
    }

    public void updateListFixtures() {
        this.updateListFixtures = true;
    }

    public void updateListScenes() {
        this.updateListScenes = true;
    }

    public void updateListScheduler() {
        this.updateListScheduler = true;
    }

    public void updateListACCircuit() {
        this.updateListACCircuit = true;
    }

    private void doUpdateListArtNetInterfaces() {
        updateListArtNetInterfaces = false;
        // Replaces the list reference rather than changing the old list, so a caller still holding
        // the old list keeps its contents.
        listArtNetInterfaces = artNetInterfaceDAO.findAll();
    }

    private void doUpdateListFixtures() {
        updateListFixtures = false;
        listFixtures = getFixtureDAO().findAll();
    }

    public void doUpdateListScenes() {
        this.updateListScenes = false;
        listScenes = this.sceneDAO.findAll();

        //Limpar o pool de cenas em execução para reconstruir as cenas em execução agendadas
        currentScenes.clear();
    }

    public void doUpdateListScheduler() {
        this.updateListScheduler = false;
        // Forces the event list to be rebuilt against the new scheduler entries.
        forceBuildEventList = true;
        listScheduler = this.schedulerDAO.findAll();
    }

    public void doUpdateListACCircuit() {
        this.updateListACCircuit = false;
        listACCircuit = this.acCircuitDAO.findAll();

    }

//Getters Settes
    public Color getEditColor() {
        return editColor;
    }

//Outros métodos  

    public void setArtNetInterfaceDAO(ArtNetInterfaceDAO artNetInterfaceDAO) {
        this.artNetInterfaceDAO = artNetInterfaceDAO;
    }

    public void setACCircuitDAO(ACCircuitDAO aCCircuitDAO) {
        this.acCircuitDAO = aCCircuitDAO;
    }

    public FixtureDAO getFixtureDAO() {
        return fixtureDAO;
    }

    public void setFixtureDAO(FixtureDAO fixtureDAO) {
        this.fixtureDAO = fixtureDAO;
    }

    public FixtureGroupDAO getFixtureGroupDAO() {
        return fixtureGroupDAO;
    }

    public void setFixtureGroupDAO(FixtureGroupDAO fixtureGroupDAO) {
        this.fixtureGroupDAO = fixtureGroupDAO;
    }

    public SceneDAO getSceneDAO() {
        return sceneDAO;
    }

    public void setSceneDAO(SceneDAO sceneDAO) {
        this.sceneDAO = sceneDAO;
    }

    public SchedulerDAO getSchedulerDAO() {
        return schedulerDAO;
    }

    public void setSchedulerDAO(SchedulerDAO schedulerDAO) {
        this.schedulerDAO = schedulerDAO;
    }

    //Alterar a lista climpar e fazer a cópia de itens, assim não muda o link
    public void updateEditColor(Color color) {
        // The caller's Color is left unchanged; only its values reach the object that run draws.
        color.copyTo(getEditColor());
    }

    public void updateEditScene(Scene scene, SceneStep sceneStep) {
        scene.copyTo(getEditScene());
        sceneStep.copyTo(getEditSceneStep());
        // The reset flag makes the next SWMODEEDITSCENE cycle pass true to processDMX exactly
        // once.
        resetEditSceneCounter = true;
    }

    public void updateEditScheduler(Scheduler scheduler) {
        editSchedulerScenes.clear();
        // addAll adds the scheduler's own Scene objects, not copies, so changes to them show in
        // the edit preview.
        editSchedulerScenes.addAll(scheduler.getScenes());
        resetEditSceneCounter = true;
    }

    public void setModeScheduler() {
        setMode(Mode.SWMODERUNSCHEDULER);
    }

    //Dados sobre todos os eventos
    public List<SchedulerEvent> getSchedulerEvents() {
        return getListEvents();
    }

    public List<SchedulerEvent> getListEvents() {
        return listEvents;
    }

    public List<Scene> getListScenes() {
        return listScenes;
    }

    public Scene findSceneById(long id) throws Exception {
        // A linear search of the cached list that takes the first match; a missing id becomes a
        // checked Exception.
        Scene result = listScenes.stream().filter((scene) -> scene.getId().equals(id)).findFirst().orElse(null);

        if (result == null) {
            throw new Exception(String.format("Scene id %d not found", id));
        }
        return result;
    }

    /**
     * Each scene's steps are flattened into one sceneItems array, and items with null colors are
     * skipped; two steps of three colored items each give six entries. "running" depends on Scene
     * equality through contains.
     */
    public JSONArray getListScenesJson() {
        JSONArray result = new JSONArray();

        for (Scene scene : listScenes) {
            JSONObject jsonScene = new JSONObject();
            //Props
            jsonScene.put("id", scene.getId());
            jsonScene.put("name", scene.getName());
            jsonScene.put("running", currentScenes.contains(scene));

            //sceneItems
            JSONArray jsonItems = new JSONArray();

            for (SceneStep sceneStep : scene.getSceneSteps()) {
                for (SceneItem sceneItem : sceneStep.getSceneItems()) {
                    if (sceneItem.getColors() != null) {
                        JSONArray jsonColors = new JSONArray();
                        for (Color color : sceneItem.getColors()) {
                            JSONObject jsonColor = new JSONObject();
                            jsonColor.put("hexRGB", color.getHexColor());
                            jsonColors.put(jsonColor);
                        }
                        JSONObject jsonItem = new JSONObject();
                        jsonItem.put("colors", jsonColors);
                        jsonItems.put(jsonItem);
                    }
                }
            }
            jsonScene.put("sceneItems", jsonItems);
            result.put(jsonScene);
        }
        return result;
    }

    public void addSceneToRunningList(Scene scene) {
        //Excluir para não duplicar depois incluir a nova solicitação
        currentScenes.remove(scene);
        currentScenes.add(scene);
    }

    public void removeSceneFromRunningList(Scene scene) {
        currentScenes.remove(scene);
    }

    public void turnAllOff() {
        currentScenes.clear();
    }

    public void activateNextScene() {
        //Carregar a lista com base no banco de dados
        listScenes = sceneDAO.findAll();
        if (listScenes.isEmpty()) {
            return;
        }
        int nextSceneId = 0;

        //procurar a cena ativa atual, que não seja defaultScene
        for (int i = listScenes.size() - 1; i >= 0; i--) {
            // Scans from the end, so the highest-indexed running non-default scene decides. The
            // next index is one past it and wraps to 0; if no such scene is running, the search
            // starts at 0.
            String name = listScenes.get(i).getName();
            if (name.toUpperCase().startsWith(DEFAULT_NAME)) {
                continue;
            }
            if (currentScenes.contains(listScenes.get(i))) {
                nextSceneId = i + 1;
                if (nextSceneId == listScenes.size()) {
                    nextSceneId = 0;
                }
                break;
            }
        }

        //Remover todas as cenas que não sejam defaultScene
        for (int i = 0; i < listScenes.size(); i++) {
            String name = listScenes.get(i).getName();
            if (!name.toUpperCase().startsWith(DEFAULT_NAME)) {
                // Default scenes stay running; only the named cycle scenes are stopped.
                currentScenes.remove(listScenes.get(i));
            }
        }

        //procurar a próxima cena que não seja defaultScene, dando no máximo uma volta na lista
        boolean primeiraVolta = true;
        // The search wraps at most once, so if every scene is a default scene nothing is added.
        while (listScenes.get(nextSceneId).getName().toUpperCase().startsWith(DEFAULT_NAME)) {
            // Example: for scenes [DEF1, A, B, C] with C running, the next index 4 wraps to 0,
            // DEF1 is skipped, and A is chosen. The search wraps at most once, so if every scene
            // is a default scene nothing is added.
            nextSceneId++;
            if (nextSceneId == listScenes.size()) {
                if (primeiraVolta) {
                    primeiraVolta = false;
                    nextSceneId = 0;
                } else {
                    return;
                }
            }
        }

        //Adicionar a próxima a ser executada
        currentScenes.add(listScenes.get(nextSceneId));
    }

    public void toogleDefaultScene(int index) {
        // Index 3 builds "DEF3", which matches a scene named def3 in any letter case.
        String sceneName = DEFAULT_NAME.concat(Integer.toString(index));
        listScenes = sceneDAO.findAll();

        for (int i = 0; i < listScenes.size(); i++) {
            Scene scene = listScenes.get(i);
            // Only the first matching scene is toggled; if no name matches, currentScenes is
            // unchanged.
            if (scene.getName().compareToIgnoreCase(sceneName) == 0) {
                if (currentScenes.contains(scene)) {
                    currentScenes.remove(scene);
                } else {
                    currentScenes.add(scene);
                }
                break;
            }
        }
    }

    public SceneStep getEditSceneStep() {
        return editSceneStep;
    }

    public Scene getEditScene() {
        return editScene;
    }
}
