/*
 * Startup singleton that runs the lighting background workers once InitService is ready. On
 * creation it sets the JVM default timezone from configuration. It then stops any SceneWorker or
 * KeyInputWorker it tracks and submits new ones to the managed executor, keeping them in a map
 * keyed by ArqDefaults names. On shutdown it asks each tracked worker to terminate. It also
 * creates and cancels calendar timers, whose timeout callback only logs the timer's name.
 */
package com.belvotix.arq.service;

import com.belvotix.arq.model.ArqDefaults;
import com.belvotix.arq.model.DefaultConfig;
import com.belvotix.arq.model.KeyInputWorker;
import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.Worker;
import com.belvotix.arq.service.dao.ACCircuitDAO;
import com.belvotix.arq.service.dao.ColorDAO;
import com.belvotix.arq.service.dao.FixtureDAO;
import com.belvotix.arq.service.dao.FixtureGroupDAO;
import com.belvotix.arq.service.dao.SceneDAO;
import com.belvotix.arq.service.dao.SchedulerDAO;
import com.belvotix.arq.service.dao.adm.ArtNetInterfaceDAO;
import com.pi4j.system.SystemInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.DependsOn;
import javax.ejb.ScheduleExpression;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;
import javax.enterprise.concurrent.ManagedExecutorService;
import javax.inject.Inject;

/**
 * Worker service
 *
 */
@Singleton
@Startup
@DependsOn("InitService")
public class WorkerService {

    private static final Logger LOG = Logger.getLogger(WorkerService.class.getName());

    @Resource
    private ManagedExecutorService executorService;

    @Resource
    private TimerService timerService;

    @Inject
    private ArtNetInterfaceDAO artNetInterfaceDAO;

    @Inject
    private FixtureDAO fixtureDAO;

    @Inject
    private ColorDAO colorDAO;

    @Inject
    private FixtureGroupDAO fixtureGroupDAO;

    @Inject
    private SceneDAO sceneDAO;

    @Inject
    private SchedulerDAO schedulerDAO;

    @Inject
    private ACCircuitDAO aCCircuitDAO;

    @Inject
    private ConfigService configService;

    /**
     * Holds at most one worker per key, because put replaces an earlier entry. The map is a plain
     * HashMap.
     */
    private final Map<String, Worker> workers = new HashMap<>();

    @PostConstruct
    public void init() {
        // Any exception is logged and not rethrown, so a worker failing to start does not stop
        // this bean from being created.
        try {
            LOG.setLevel(Level.ALL);
            LOG.log(Level.FINE, "ExecutorService={0}", executorService);
            startSceneWorker();
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Init error", ex);
        }
    }

    @PreDestroy
    public void terminate() {
        try {
            LOG.info("Terminate workers");
            terminateWorkers();
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Terminate error", ex);
        }
    }

    /**
     * Atualiza a timezone, termina qualquer SceneWorker existente e Inicia um novo
     *
     * @throws java.lang.InterruptedException
     */
    public void startSceneWorker() throws InterruptedException {

        String tz = configService.getValue(DefaultConfig.TIMEZONE);
        // ConfigService falls back to the default only when no Config row exists. An empty stored
        // value is therefore checked here as well.
        if (tz.isEmpty()) {
            tz = DefaultConfig.TIMEZONE.getValue();
        }
        // Changes the default timezone for the whole JVM. TimeZone.getTimeZone returns GMT for an
        // ID it does not recognise.
        TimeZone.setDefault(TimeZone.getTimeZone(tz));

        //Kill Scene Worker
        Worker worker = workers.get(ArqDefaults.SCENE_WORKER);
        // Asks the previous scene worker to stop, then waits one second before the new one is
        // configured and submitted.
        if (worker != null) {
            worker.terminate();
            Thread.sleep(1000);
        }

        //Init scene worker
        SceneWorker sceneWorker = SceneWorker.getInstance();
        // Passes this bean's injected DAOs to the worker through setters. startupSearch runs
        // before the worker is handed to the executor.
        sceneWorker.setACCircuitDAO(aCCircuitDAO);
        sceneWorker.setArtNetInterfaceDAO(artNetInterfaceDAO);
        sceneWorker.setFixtureDAO(fixtureDAO);
        sceneWorker.setFixtureGroupDAO(fixtureGroupDAO);
        sceneWorker.setSceneDAO(sceneDAO);
        sceneWorker.setSchedulerDAO(schedulerDAO);
        sceneWorker.startupSearch();
        workers.put(ArqDefaults.SCENE_WORKER, sceneWorker);
        executorService.execute(sceneWorker);

        //Kill Key Input Worker
        worker = workers.get(ArqDefaults.KEY_INPUT);
        if (worker != null) {
            worker.terminate();
            Thread.sleep(1000);
        }

        //Init Key Input Worker if has installed linux service pi4j (in raspberry)
        try {
            // SystemInfo.getSerial is called first, so if it throws, the catch is reached before
            // any KeyInputWorker is created or registered.
            LOG.log(Level.INFO, "Rodando no raspberry de serial {0}", SystemInfo.getSerial().replaceFirst("^0*", ""));
            KeyInputWorker keyInputWorker = KeyInputWorker.getInstance();
            workers.put(ArqDefaults.KEY_INPUT, keyInputWorker);
            executorService.execute(keyInputWorker);
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Error creating KeyInputWorker", ex);
        }
    }

    /**
     * Terminate workers execution
     */
    public void terminateWorkers() {
        // Only signals termination; the map entries are kept.
        for (Worker worker : workers.values()) {
            worker.terminate();
        }
    }

    /**
     * Add schedule
     *
     * @param name
     * @param expression
     */
    public void addTimer(String name, ScheduleExpression expression) {
        LOG.log(Level.INFO, "TimerService={0}", timerService);
        // The timer is non-persistent, and its info is the given name, which timeout later reads
        // through getInfo.
        TimerConfig config = new TimerConfig(name, false);
        timerService.createCalendarTimer(expression, config);
    }

    /**
     * Cancel existing timers
     */
    public void cancelTimers() {
        // Cancels every timer that getAllTimers returns, not only ones created through addTimer.
        for (Timer timer : timerService.getAllTimers()) {
            timer.cancel();
        }
    }

    /**
     * Timeout from the schedule
     *
     * @param timer not used
     */
    @Timeout
    public void timeout(Timer timer) {
        LOG.log(Level.INFO, "Running timer {0}", timer.getInfo());
    }

}
