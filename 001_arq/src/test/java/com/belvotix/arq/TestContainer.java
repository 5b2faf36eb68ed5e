/*
 * Stands in for the application server in tests. get builds each class once per container through
 * its no-argument constructor, fills its fields, wraps EJBs in a Mockito spy and runs their public
 * @PostConstruct methods. The entityManager proxies and transactional share two per-thread values:
 * DEPTH counts nested EJB calls, and OPEN holds each unit's manager opened during the outermost
 * call, committed or rolled back when DEPTH returns to 0. The factories, and with them the H2
 * databases, are static and outlive any one container.
 */
package com.belvotix.arq;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Stateless;
import javax.enterprise.concurrent.ManagedExecutorService;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;

import org.mockito.invocation.InvocationOnMock;

import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.model.entity.FixtureGroup;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.model.entity.SceneStep;
import com.belvotix.arq.service.dao.ColorDAO;
import com.belvotix.arq.service.dao.FixtureDAO;
import com.belvotix.arq.service.dao.FixtureGroupDAO;
import com.belvotix.arq.service.dao.SceneDAO;
import com.belvotix.arq.service.dao.SceneItemDAO;
import com.belvotix.arq.service.dao.SceneStepDAO;

/**
 * Wires beans as the server does, on in-memory H2 databases: one instance a type, @Inject and
 * @PersistenceContext fields filled, @PostConstruct run. An EJB's outermost call runs in one
 * transaction a persistence unit, and its entities are detached when it returns.
 */
public class TestContainer {

    /**
     * Shared by all containers and threads and locked on the map itself in factory, so later tests
     * in the same JVM see the data earlier ones wrote.
     */
    private static final Map<String, EntityManagerFactory> FACTORIES = new HashMap<>();
    /**
     * Managers opened during the current thread's outermost EJB call, keyed by unit name; empty
     * between calls.
     */
    private static final ThreadLocal<Map<String, EntityManager>> OPEN = ThreadLocal.withInitial(HashMap::new);
    /**
     * A one-element array, so the count changes in place; 0 means the thread is outside every EJB
     * call.
     */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private final Map<Class<?>, Object> beans = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) throws Exception {
        if (beans.containsKey(type)) {
            return (T) beans.get(type);
        }
        // The bean enters the cache only after its fields are filled, so a cycle of @Inject fields
        // would recurse without end.
        T instance = type.getDeclaredConstructor().newInstance();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(Inject.class)) {
                    field.set(instance, get(field.getType()));
                } else if (field.getType() == ManagedExecutorService.class) {
                    ExecutorService pool = Executors.newCachedThreadPool();
                    field.set(instance, Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{ManagedExecutorService.class}, (proxy, method, args) -> method.invoke(pool, args)));
                } else if (field.isAnnotationPresent(PersistenceContext.class)) {
                    field.set(instance, entityManager(field.getAnnotation(PersistenceContext.class).unitName()));
                }
            }
        }
        T bean = instance;
        // The spy copies the filled fields, and since real methods then run on the spy, a bean
        // calling its own methods goes through transactional again, raising only DEPTH.
        if (type.isAnnotationPresent(Stateless.class) || type.isAnnotationPresent(Singleton.class)) {
            bean = mock(type, withSettings().spiedInstance(instance).defaultAnswer(TestContainer::transactional));
        }
        // Cached before @PostConstruct runs, so if that throws, later calls still return this bean
        // without running it again.
        beans.put(type, bean);
        // getMethods lists only public methods, inherited ones included, and they are called on
        // the spy, so an EJB's startup method runs in a transaction.
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(PostConstruct.class)) {
                method.invoke(bean);
            }
        }
        return bean;
    }

    /**
     * Saves a scene of one step and one item: the colour r, g, b on one RGB fixture of universe 0
     * (red on dmxChannel + 1), on the circuit given or none.
     */
    public Scene saveScene(String name, int dmxChannel, ACCircuit circuit, int r, int g, int b) throws Exception {
        Color color = new Color();
        color.setName(name);
        color.setR(r);
        color.setG(g);
        color.setB(b);
        color = get(ColorDAO.class).save(color);
        Fixture fixture = new Fixture();
        fixture.setName(name);
        fixture.setDmxChannel(dmxChannel);
        fixture.setaCCircuit(circuit);
        fixture = get(FixtureDAO.class).save(fixture);
        FixtureGroup group = new FixtureGroup();
        group.setName(name);
        // A mutable ArrayList rather than the fixed-size Arrays.asList view, so later code can add
        // to or remove from these lists.
        group.setFixtures(new ArrayList<>(Arrays.asList(fixture)));
        group = get(FixtureGroupDAO.class).save(group);
        SceneItem item = new SceneItem();
        item.setColors(new ArrayList<>(Arrays.asList(color)));
        item.setFixtureGroups(new ArrayList<>(Arrays.asList(group)));
        item = get(SceneItemDAO.class).save(item);
        SceneStep step = new SceneStep();
        step.setSceneItems(new ArrayList<>(Arrays.asList(item)));
        step = get(SceneStepDAO.class).save(step);
        Scene scene = new Scene();
        scene.setName(name);
        scene.getSceneSteps().add(step);
        return get(SceneDAO.class).save(scene);
    }

    /**
     * A FacesContext of the current thread, with the application's message bundle.
     */
    public static FacesContext faces() {
        FacesContext context = mock(FacesContext.class, RETURNS_DEEP_STUBS);
        when(context.getApplication().getMessageBundle()).thenReturn("com.belvotix.arq.messages");
        when(context.getViewRoot().getLocale()).thenReturn(Locale.ENGLISH);
        CurrentFaces.set(context);
        return context;
    }

    /**
     * Never instantiated: setCurrentInstance is protected, so only a subclass can call it.
     */
    private abstract static class CurrentFaces extends FacesContext {

        static void set(FacesContext context) {
            setCurrentInstance(context);
        }
    }

    public static EntityManagerFactory factory(String unit) {
        synchronized (FACTORIES) {
            return FACTORIES.computeIfAbsent(unit, u -> {
                Map<String, String> properties = new HashMap<>();
                properties.put("javax.persistence.transactionType", "RESOURCE_LOCAL");
                // Clearing the JTA source and choosing RESOURCE_LOCAL lets the unit run on plain
                // JDBC to H2; DB_CLOSE_DELAY=-1 keeps each in-memory database alive after its last
                // connection closes.
                properties.put("javax.persistence.jtaDataSource", "");
                properties.put("javax.persistence.jdbc.driver", "org.h2.Driver");
                properties.put("javax.persistence.jdbc.url", "jdbc:h2:mem:" + u + ";DB_CLOSE_DELAY=-1");
                properties.put("eclipselink.logging.level", "WARNING");
                return Persistence.createEntityManagerFactory(u, properties);
            });
        }
    }

    private static EntityManager entityManager(String unit) {
        return (EntityManager) Proxy.newProxyInstance(EntityManager.class.getClassLoader(), new Class<?>[]{EntityManager.class},
                (proxy, method, args) -> {
                    // Inside an EJB call every method reuses the thread's manager for this unit,
                    // opened with a transaction begun; outside one, a fresh manager serves just
                    // this call and is closed after it, so the entities it returns are already
                    // detached.
                    boolean inCall = DEPTH.get()[0] > 0;
                    EntityManager em = inCall ? OPEN.get().computeIfAbsent(unit, u -> {
                        EntityManager opened = factory(u).createEntityManager();
                        opened.getTransaction().begin();
                        return opened;
                    }) : factory(unit).createEntityManager();
                    try {
                        return method.invoke(em, args);
                    } catch (InvocationTargetException ex) {
                        // Rethrows the provider's own exception rather than the reflection
                        // wrapper.
                        throw ex.getCause();
                    } finally {
                        if (!inCall) {
                            em.close();
                        }
                    }
                });
    }

    private static Object transactional(InvocationOnMock invocation) throws Throwable {
        // DEPTH and OPEN are per thread, so an EJB call made on a pool thread gets transactions of
        // its own, not the caller's.
        int[] depth = DEPTH.get();
        depth[0]++;
        boolean done = false;
        try {
            Object result = invocation.callRealMethod();
            done = true;
            return result;
        } finally {
            // Only the outermost call ends the transactions; the map is copied and cleared first,
            // so the thread's next call starts with no managers left over.
            if (--depth[0] == 0) {
                Map<String, EntityManager> open = new HashMap<>(OPEN.get());
                OPEN.get().clear();
                for (EntityManager em : open.values()) {
                    try {
                        // done is set only after a normal return, so an exception from the bean
                        // rolls back every open unit; each unit commits on its own.
                        if (done) {
                            em.getTransaction().commit();
                        } else if (em.getTransaction().isActive()) {
                            em.getTransaction().rollback();
                        }
                    } finally {
                        em.close();
                    }
                }
            }
        }
    }
}
