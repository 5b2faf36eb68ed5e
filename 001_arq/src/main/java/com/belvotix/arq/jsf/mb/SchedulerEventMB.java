/*
 * Gives views the scheduler event list held by the SceneWorker singleton, reading it on every
 * getEvents call; the bean keeps no state of its own.
 */
package com.belvotix.arq.jsf.mb;

import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.SchedulerEvent;

import java.io.Serializable;
import java.util.List;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

@Named
@SessionScoped
public class SchedulerEventMB implements Serializable {

    public List<SchedulerEvent> getEvents() {
        return SceneWorker.getInstance().getListEvents();
    }
    
}
