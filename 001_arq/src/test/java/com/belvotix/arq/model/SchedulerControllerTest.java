/*
 * Tests SchedulerController's static helpers with hand-built Scheduler entities: matchAndAdd
 * against one given minute, startupSearch over a list, and buildEventList followed by polling
 * matchEventList until the due event adds its scene. The first test sets its dates in next year's
 * calendar. The last test follows the wall clock and waits up to about a minute for its event.
 */
package com.belvotix.arq.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.Scheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/**
 * Job 12: schedulers matched to minutes, one event a minute by priority, the latest scheduler
 * found at start, and events firing at their minute.
 */
public class SchedulerControllerTest {

    /**
     * This is the year after the current one, read once for each test instance.
     */
    private final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * Builds an unsaved Scheduler. As the first test expects, a dayOfWeek of 0 matches any
     * weekday. The scenes go through Arrays.asList, so the scene list has a fixed size.
     */
    private static Scheduler scheduler(String name, int dayOfWeek, int hour, int minute, int priority, Scene... scenes) {
        Scheduler scheduler = new Scheduler();
        scheduler.setName(name);
        scheduler.setDayOfWeek(dayOfWeek);
        scheduler.setHour(hour);
        scheduler.setMinute(minute);
        scheduler.setPriority(priority);
        scheduler.setScenes(Arrays.asList(scenes));
        return scheduler;
    }

    @Test
    public void matchAndAddTakesZeroAsAnyAndKeepsTheHigherPriorityOfAMinute() {
        Calendar monday = Calendar.getInstance();
        monday.set(nextYear, Calendar.JANUARY, 1);
        // Steps forward from 1 January one day at a time, at most six times, so day ends up
        // between 1 and 7 of January.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, 1);
        }
        int day = monday.get(Calendar.DAY_OF_MONTH);
        Scene scene = new Scene();
        // All four schedulers are set for 10:30. 'tuesday' has the top priority, 9, but the wrong
        // weekday, and 'low' loses with 1. 'high' (Monday, 2) and 'equal' (any day, 2) tie, and
        // the test expects only 'high', the earlier of the two in the list.
        List<Scheduler> list = new ArrayList<>(Arrays.asList(scheduler("low", 0, 10, 30, 1, scene),
                scheduler("tuesday", Calendar.TUESDAY, 10, 30, 9, scene), scheduler("high", Calendar.MONDAY, 10, 30, 2, scene),
                scheduler("equal", 0, 10, 30, 2, scene)));
        List<SchedulerEvent> events = new ArrayList<>();
        // For Monday 10:30 the call reports a match and adds exactly one event for that minute.
        assertTrue(SchedulerController.matchAndAdd(nextYear, 1, day, Calendar.MONDAY, 10, 30, list, events));
        assertEquals(1, events.size());
        assertEquals("high", events.get(0).getName());
        assertEquals(Arrays.asList(scene), events.get(0).getScenes());

        // A minute that no scheduler names returns false, and so does a different month and day at
        // the same weekday and time.
        assertFalse(SchedulerController.matchAndAdd(nextYear, 1, day, Calendar.MONDAY, 10, 31, list, events));
        assertFalse(SchedulerController.matchAndAdd(nextYear, 2, 30, Calendar.MONDAY, 10, 30, list, events));
        // A date two years back still reports a match, yet the list keeps a single event, so a
        // reported match does not always add one.
        assertTrue(SchedulerController.matchAndAdd(nextYear - 2, 1, day, Calendar.MONDAY, 10, 30, list, events));
        assertEquals(1, events.size());
    }

    @Test
    public void startupSearchFindsTheLatestMinuteAndItsHighestPriority() {
        Calendar calendar = Calendar.getInstance();
        // hour and minute are three minutes ago. The calendar then moves back five more minutes,
        // so 'earlier' sits eight minutes ago with the highest priority.
        calendar.add(Calendar.MINUTE, -3);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        calendar.add(Calendar.MINUTE, -5);
        Scene latest = new Scene();
        List<Scheduler> list = Arrays.asList(scheduler("earlier", 0, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), 9, new Scene()), scheduler("low", 0, hour, minute, 1, new Scene()),
                scheduler("high", 0, hour, minute, 3, latest));
        SchedulerEvent event = new SchedulerEvent();
        // startupSearch fills the given event in place. It is expected to take the latest past
        // minute and the higher priority within it, not the top priority overall.
        SchedulerController.startupSearch(list, event);
        assertEquals("high", event.getName());
        assertEquals(Arrays.asList(latest), event.getScenes());

        event = new SchedulerEvent();
        SchedulerController.startupSearch(new ArrayList<>(), event);
        // With no schedulers, a priority of -1 is what the test reads as nothing found.
        assertEquals(-1, event.getPriority());
    }

    /**
     * Seventy seconds leaves room for up to a minute of waiting for the next minute, plus the
     * polling.
     */
    @Test(timeout = 70000)
    public void eventFiresAtItsMinuteEndingTheScenesRunning() throws Exception {
        Calendar next = Calendar.getInstance();
        // The scheduler is due at the next wall-clock minute on any weekday.
        next.add(Calendar.MINUTE, 1);
        Scene running = new Scene();
        Scene scheduled = new Scene();
        List<SchedulerEvent> events = new ArrayList<>();
        SchedulerController.buildEventList(Arrays.asList(scheduler("next", 0, next.get(Calendar.HOUR_OF_DAY),
                next.get(Calendar.MINUTE), 1, scheduled)), events, true);
        List<Scene> current = new ArrayList<>(Arrays.asList(running));
        // Polls every 40 ms until matchEventList grows current beyond the running scene, passing a
        // new empty third list on each pass.
        while (current.size() == 1) {
            SchedulerController.matchEventList(events, current, new ArrayList<>());
            Thread.sleep(40);
        }
        // When it fires, the scheduled scene is appended after the running one, not swapped in.
        // The running scene is set to fade out and the new one to fade in.
        assertEquals(Arrays.asList(running, scheduled), current);
        assertEquals(Scene.SceneState.START_FADE_OUT, running.getState());
        assertEquals(Scene.SceneState.START_FADE_IN, scheduled.getState());
    }
}
