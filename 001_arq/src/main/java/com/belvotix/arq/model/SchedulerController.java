/*
 * Finds which schedule entries fall on given minutes, turns them into timed events with scenes,
 * and starts those scenes when their minute arrives. buildEventList fills the event list by having
 * search walk a day on each side of now. For each minute, matchAndAdd tests every Scheduler, and
 * verifyAndAddEvent keeps the higher-priority event when two share a time. matchEventList only
 * fires when the clock's second is zero, so it must be polled more than once a second. When an
 * event matches, it ends the current scenes, queues the event's scenes and prepares AC circuits
 * for the next minute. startupSearch separately looks back for the most recent matching entry, and
 * the two static timestamps are shared by all callers.
 */
package com.belvotix.arq.model;

import com.belvotix.arq.model.entity.ACCircuit;
import com.belvotix.arq.model.entity.FixtureGroup;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.model.entity.SceneStep;
import com.belvotix.arq.model.entity.Scheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class SchedulerController {
    
    private static final Logger LOG = Logger.getLogger(SchedulerController.class.getName());
    
    /**
     * Time in milliseconds of the last rebuild by buildEventList; starting at 0 makes the first
     * call always rebuild.
     */
    private static long lastListUpdate  = 0;   
    /**
     * 0 means matchEventList is armed for the next whole minute; otherwise it holds the last match
     * time less 750 ms and blocks matching until the else branch resets it.
     */
    private static long lastMatchEvent  = 0;   
    
    /**
     * Month is 1-12 here and converted to Calendar's zero-based month; an impossible date such as
     * 2023-02-30 makes the non-lenient calendar throw, giving false.
     */
    public static boolean isDateValid(int year, int month, int day) {

        boolean dateIsValid = true;
        try {
            Calendar cal = new GregorianCalendar();
            cal.setLenient(false);
            cal.set(year, month - 1, day);
            // a non-lenient calendar only validates its fields when they are computed
            cal.getTime();
        } catch (IllegalArgumentException e) {
            dateIsValid = false;
        }
        return dateIsValid;
    }

    /**
     * Tests each minute from baseDate-1 back to baseDate-minutesBefore, then baseDate+1 forward to
     * baseDate+minutesAfter; the base minute itself is never tested because each step moves the
     * calendar before matching. listEvent is appended to, not cleared, and a zero or negative
     * count skips that direction.
     */
    public static void search(Date baseDate, int minutesBefore, int minutesAfter, List<Scheduler> list, List<SchedulerEvent> listEvent) {
        
        Calendar calendar = new GregorianCalendar();
        
        if (minutesBefore > 0) {
            
            calendar.setTime(baseDate);
            
            for (int i = 0; i < minutesBefore; i++) {
                
                calendar.add(Calendar.MINUTE, -1);

                // Calendar months are zero-based, hence +1; DAY_OF_WEEK uses Calendar's numbering,
                // 1 for Sunday to 7 for Saturday, and Scheduler values are compared against it
                // directly.
                matchAndAdd(
                        calendar.get(Calendar.YEAR), 
                        calendar.get(Calendar.MONTH) + 1, 
                        calendar.get(Calendar.DAY_OF_MONTH), 
                        calendar.get(Calendar.DAY_OF_WEEK), 
                        calendar.get(Calendar.HOUR_OF_DAY), 
                        calendar.get(Calendar.MINUTE),
                        list,
                        listEvent);
            }
        }
        
        if (minutesAfter > 0) {
            
            // Resetting to baseDate makes the forward walk start at the base minute rather than
            // where the backward walk stopped.
            calendar.setTime(baseDate);
            
            for (int i = 0; i < minutesAfter; i++) {
                
                calendar.add(Calendar.MINUTE, 1);

                matchAndAdd(
                        calendar.get(Calendar.YEAR), 
                        calendar.get(Calendar.MONTH) + 1, 
                        calendar.get(Calendar.DAY_OF_MONTH), 
                        calendar.get(Calendar.DAY_OF_WEEK), 
                        calendar.get(Calendar.HOUR_OF_DAY), 
                        calendar.get(Calendar.MINUTE),
                        list,
                        listEvent);
            }
        }
    }

    /**
     * Returns true when at least one scheduler matches, even if no event was created because the
     * minute is past or the scheduler has no scenes. Month, day and dayOfWeek of 0 act as
     * wildcards while hour and minute must be equal, so month 0, day 0, dayOfWeek 2 at 18:30
     * matches every Monday at 18:30.
     */
    public static boolean matchAndAdd(int year, int month, int day, int dayOfWeek, int hour, int minute, List<Scheduler> list, List<SchedulerEvent> listEvent) {
        
        boolean result = false;
        
        // An invalid date returns false before any scheduler is checked.
        if (!isDateValid(year, month, day))
            return result;
        
        for (Scheduler scheduler : list) {
            
            if ((scheduler.getMonth() == month || scheduler.getMonth() == 0) &&
                (scheduler.getDay() == day || scheduler.getDay() == 0) &&          
                (scheduler.getDayOfWeek() == dayOfWeek || scheduler.getDayOfWeek() == 0) &&                                
                scheduler.getHour() == hour && 
                scheduler.getMinute() == minute) {
                
                // Only minutes later than the present clock time create events, so a backward
                // search from now reports matches but adds nothing.
                if (isFuture(year, month, day, hour, minute) && scheduler.getScenes() != null) {
                    
                    SchedulerEvent schedulerEventOn = new SchedulerEvent();
                    
                    schedulerEventOn.setName(scheduler.getName());
                    schedulerEventOn.setDay(day);
                    schedulerEventOn.setMonth(month);
                    schedulerEventOn.setYear(year);
                    schedulerEventOn.setHour(hour);
                    schedulerEventOn.setMinute(minute);
                    schedulerEventOn.setPriority(scheduler.getPriority());

                    // The scheduler's Scene objects themselves are added, not copies, so scene
                    // state changes are seen through both lists.
                    schedulerEventOn.getScenes().addAll(scheduler.getScenes());
                                          
                    verifyAndAddEvent(schedulerEventOn, listEvent);
                }

                result = true;
            }
        }
        
        return result;
    }
    static void buildEventList(List<Scheduler> listScheduler, List<SchedulerEvent> listEvents, boolean forceUpdate) {

        // Rebuilds at most once every 1800000 ms (30 minutes) unless forced, refilling the cleared
        // list from the 1440 minutes (24 hours) on each side of now.
        if (System.currentTimeMillis() - lastListUpdate > 1800000 || forceUpdate) {
            
            lastListUpdate = System.currentTimeMillis();

            listEvents.clear();
            SchedulerController.search(new Date(), 1440, 1440, listScheduler, listEvents);
        }
    }
    
    static void matchEventList(List<SchedulerEvent> listEvents, List<Scene> currentScenes, List<ACCircuit> activeACCircuits) {
        
        // Runs only while lastMatchEvent is 0 and the current second is 0, so a caller polling
        // less than once a second can miss a minute.
        if (lastMatchEvent == 0) {

            // try accurate seconds match
            if (Calendar.getInstance().get(Calendar.SECOND) == 0) {

                // restart the blocking match clock
                lastMatchEvent = System.currentTimeMillis() - (1000 - 250); // - 750 ms, discount processing time

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                // Every event matching this minute is applied in list order, so with several
                // matches the last one processed ends the others' scenes and is queued last.
                for (SchedulerEvent schedulerEvent : listEvents) {
                    // test and add current minute events to schedule
                    if (schedulerEvent.Match(year, month, day, hour, minute)) {

                        // Every running scene is asked to end, including those the event goes on
                        // to reuse.
                        for (Scene scene : currentScenes) {
                            
                            scene.endScene();
                        }

                        // A scene already running is moved to the end and keeps its state; a new
                        // scene is set to fade in and appended, so the event's scenes always end
                        // up last in currentScenes.
                        for (Scene scene : schedulerEvent.getScenes()) {
                            // add the current scene in the list
                            if (currentScenes.contains(scene)) {
                                currentScenes.remove(scene);
                            } else {
                                scene.setState(Scene.SceneState.START_FADE_IN);
                            }

                            currentScenes.add(scene);
                        }
                    }
                }
                                        
                // Looking one minute ahead hands the fixtures of upcoming scenes to
                // SceneWorkerACCircuit.activateACCircuit before those scenes start.
                calendar.add(Calendar.MINUTE, 1);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                
                for (SchedulerEvent schedulerEvent : listEvents) {
                    // activate the AC circuits used by the next minute events
                    if (schedulerEvent.Match(year, month, day, hour, minute)) {
                        
                        for (Scene scene : schedulerEvent.getScenes()) {
                            for (SceneStep sceneStep : scene.getSceneSteps()) {
                                for (SceneItem sceneItem : sceneStep.getSceneItems()) {
                                    for (FixtureGroup fixtureGroup : sceneItem.getFixtureGroups()) {
                                        SceneWorkerACCircuit.activateACCircuit(fixtureGroup.getFixtures(), activeACCircuits);
                                    }
                                }
                            }
                        }
                    }
                }                
            }
        } else  {
            // avoid matching the same minute twice
            if (System.currentTimeMillis() - lastMatchEvent > 60000) {
                // Example: a match at 12:00:00.100 stores 11:59:59.350, so the reset comes once
                // now passes 12:00:59.350, in time for 12:01:00 while second 0 of 12:00 cannot
                // fire twice.
                lastMatchEvent = 0;
            }
        }
    }    
    
    /**
     * The target calendar keeps the current seconds and milliseconds because set leaves them; at
     * 10:15:30, minute 10:16 is future and 10:14 is not.
     */
    private static boolean isFuture(int year, int month, int day, int hour, int minute) {
        
        Calendar calendar = Calendar.getInstance();
        Calendar newCalendar = new GregorianCalendar();

        newCalendar.set(year, month - 1, day, hour, minute);
        
        return calendar.before(newCalendar);
    }

    /**
     * Only the first same-time event of lower priority is replaced; a same-time event of equal or
     * higher priority makes the new one be dropped, so existing priority 2 loses to new 5 but
     * stays against new 2. With no same-time event, the new one is appended unless the list
     * already contains it.
     */
    private static void verifyAndAddEvent(SchedulerEvent newEvent, List<SchedulerEvent> listEvent) {
        
        boolean found = false;
        
        Iterator<SchedulerEvent> iter = listEvent.iterator();
        while (iter.hasNext()) {
            
            SchedulerEvent event = iter.next();
            
            if (event.sameTimeAs(newEvent)) {
                found = true;
                
                // a new event of higher priority replaces the existing one
                if (event.getPriority() < newEvent.getPriority()) {
                    
                    iter.remove();
                
                    if (!listEvent.contains(newEvent))
                        listEvent.add(newEvent);

                    // Leaving the loop is required because listEvent.add changed the list outside
                    // the iterator, and further iteration would fail on lists such as ArrayList.
                    break;
                }
            }
        }
        
        if (!found)            
            if (!listEvent.contains(newEvent))
                listEvent.add(newEvent);
    }  
 
    /**
     * Fills event with the entry whose minute most recently passed, searching back up to 518400
     * minutes (60*24*30*12, 360 days) and skipping the current minute. Starting from priority -1
     * lets any entry of priority 0 or more win; if nothing matches, event keeps priority -1 and
     * its other fields.
     */
    static void startupSearch(List<Scheduler> list, SchedulerEvent event) {

        event.setPriority(-1);
        
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());

        for (int i = 0; i < (60 * 24 * 30 * 12); i++) {
            
            calendar.add(Calendar.MINUTE, -1);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            if (isDateValid(year, month, day)) {

                for (Scheduler scheduler : list) {

                    // event on
                    if ((scheduler.getMonth() == month || scheduler.getMonth() == 0)
                            && (scheduler.getDay() == day || scheduler.getDay() == 0)
                            && (scheduler.getDayOfWeek() == dayOfWeek || scheduler.getDayOfWeek() == 0)
                            && scheduler.getHour() == hour
                            && scheduler.getMinute() == minute) {

                        // The first matching scheduler is copied only if it beats the current
                        // priority, which is -1 on the first match.
                        if (scheduler.getPriority() > event.getPriority()) {

                            event.setName(scheduler.getName());
                            LOG.info("Encontado agendamento " + event.getName());
                            event.setDay(day);
                            event.setMonth(month);
                            event.setYear(year);
                            event.setHour(hour);
                            event.setMinute(minute);
                            event.setPriority(scheduler.getPriority());
                            event.getScenes().clear();
                            
                            if (scheduler.getScenes() != null)
                                event.getScenes().addAll(scheduler.getScenes());
                        }

                        // se acaba de ligar o agendamento de maior prioridade
                        for (Scheduler newScheduler : list) {

                            // event on
                            if ((newScheduler.getMonth() == month || newScheduler.getMonth() == 0)
                                    && (newScheduler.getDay() == day || newScheduler.getDay() == 0)
                                    && (newScheduler.getDayOfWeek() == dayOfWeek || newScheduler.getDayOfWeek() == 0)
                                    && newScheduler.getHour() == hour
                                    && newScheduler.getMinute() == minute
                                    && newScheduler.getPriority() > event.getPriority()) {
                                // This logs the name being replaced, since setName follows.
                                LOG.info("Encontado agendamento com prioridade maior " + event.getName());
                                event.setName(newScheduler.getName());
                                event.setDay(day);
                                event.setMonth(month);
                                event.setYear(year);
                                event.setHour(hour);
                                event.setMinute(minute);
                                event.setPriority(newScheduler.getPriority());
                                event.getScenes().clear();
                                
                                if (newScheduler.getScenes() != null)
                                    event.getScenes().addAll(newScheduler.getScenes());
                            }
                        }

                        // The search ends at the first minute with any match; the second pass
                        // leaves event holding that minute's highest priority, with ties going to
                        // the scheduler earlier in the list.
                        return;
                    }
                }
            }
        }
    }
}
