/*
 * JSF view-scoped backing bean for editing Scheduler entities, built on the generic ArqCRUD flow
 * with SchedulerDAO as its DAO. The view fills scenesToAdd and scenesToRemove, and addScenes and
 * removeScenes apply them to the entity's scene list. editSelected, addScenes and removeScenes put
 * the shared SceneWorker into scheduler-editing mode with the current entity. save and
 * deleteSelected refresh the worker's scheduler list, and save, cancel and deleteSelected return
 * it to scheduler mode. The bean also builds option arrays for day, month, weekday and time-type
 * selectors.
 */
package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.ArqTypes;
import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Scene;
import com.belvotix.arq.model.entity.Scheduler;
import com.belvotix.arq.service.dao.SchedulerDAO;
import com.fenlato.nxfaces.dao.AbstractDAO;
import com.fenlato.nxfaces.util.FacesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class SchedulerMB extends ArqCRUD<Scheduler> {

	private static final Logger LOG = Logger.getLogger(SchedulerMB.class.getName()); 	
	private List<Scene> scenesToAdd = new ArrayList<>();
    private List<Scene> scenesToRemove = new ArrayList<>();

   
    @Inject
    private SchedulerDAO dao;

   
    public SchedulerMB() {
    }

	@Override
	public AbstractDAO<Scheduler> getDAO() {
		return dao;
	}

	@Override
	public void edit (Scheduler entity) {
		super.edit (entity);
		// A null scene list is replaced with an empty ArrayList, so addScenes and removeScenes can
		// change it without a null check.
		if (entity.getScenes() == null) { 
			entity.setScenes(new ArrayList<Scene>());
		}
	}

    @Override
    public void editSelected() {
        super.editSelected();
        handleChangedValue();
    }

	public void addScenes() {
		// The selection lists are not cleared after being applied, so the same choice stays
		// selected in the view.
		entity.getScenes().addAll(getScenesToAdd());
		handleChangedValue();
	}

	public void removeScenes() {
		entity.getScenes().removeAll(getScenesToRemove());
		handleChangedValue();
	}

	@Override
	public void save() {
		// The parent save runs first, and only then is the worker's scheduler list refreshed and
		// its mode reset.
		super.save();
		SceneWorker.getInstance().updateListScheduler();
		SceneWorker.getInstance().setModeScheduler();
	}
	
	  /**
     * Retorna un array con los números del 1 al 31 con una opcion(0) que indica todos
     *
     * @return
     */
    public SelectItem[] getDays() {
        // Index 0 is the "all" option with value 0, and indices 1 to 31 hold the day numbers, so
        // items[i] has value i.
        SelectItem[] items = new SelectItem[32];
        items[0] = new SelectItem(0, FacesUtil.getBundleString("SchedulerAll"));
        for (int i = 1; i < 32; i++) {
            items[i] = new SelectItem(i, Integer.toString(i));
        }
        return items;
    }

    /**
     * Retorna un array con los 12 meses con una opcion(0) que indica todos
     *
     * @return
     */
    public SelectItem[] getMonths() {
        SelectItem[] items = new SelectItem[13];
        items[0] = new SelectItem(0, FacesUtil.getBundleString("SchedulerAll"));
        for (int i = 1; i < 13; i++) {
            // Month names are read at i - 1, so value 1 takes the first name in the array and
            // value 12 takes the twelfth.
            items[i] = new SelectItem(i, Scheduler.DATE_FORMAT_SYMBOLS.getMonths()[i - 1]);
        }
        return items;
    }

    /**
     * Retorna un array con los dias de la semana con una opcion(0) que indica todos
     *
     * @return
     */
    public SelectItem[] getDaysOfWeek() {
        SelectItem[] items = new SelectItem[8];
        items[0] = new SelectItem(0, FacesUtil.getBundleString("SchedulerAll"));
        for (int i = 1; i < 8; i++) {
            // Weekday names are read at index i, unlike months, so values 1 to 7 take array
            // entries 1 to 7.
            items[i] = new SelectItem(i, Scheduler.DATE_FORMAT_SYMBOLS.getWeekdays()[i]);
        }
        return items;
    }

    public SelectItem[] getTimeTypes() 
    {
        SelectItem[] items = new SelectItem[ArqTypes.TimeType.values().length];
        for(ArqTypes.TimeType timeType : ArqTypes.TimeType.values())
        {
            // Each entry is stored at its constant's ordinal, so the array follows the enum's
            // declaration order.
            items[timeType.ordinal()] = new SelectItem(timeType, getTimeTypeBundle(timeType));
        }
        return items;
    }
    
    public String getTimeTypeBundle(ArqTypes.TimeType timeType)
    {
        return FacesUtil.getBundleString(timeType.name());
    }

    @Override
    public void cancel() {
        super.cancel();
        SceneWorker.getInstance().setModeScheduler();
    }

	/**
	 * Moves the shared SceneWorker into scheduler-editing mode and passes it the entity being
	 * edited.
	 */
	public void handleChangedValue() {
		SceneWorker sw = SceneWorker.getInstance();
		sw.setMode(SceneWorker.Mode.SWMODEEDITSCHEDULER);
		sw.updateEditScheduler(entity);
	}

	@Override
	public void deleteSelected() {
		super.deleteSelected();
		SceneWorker.getInstance().updateListScheduler();
		SceneWorker.getInstance().setModeScheduler();
	}

	public List<Scene> getScenesToAdd() {
		return scenesToAdd;
	}

	public void setScenesToAdd(List<Scene> scenesToAdd) {
		this.scenesToAdd = scenesToAdd;
	}

	public List<Scene> getScenesToRemove() {
		return scenesToRemove;
	}

	public void setScenesToRemove(List<Scene> scenesToRemove) {
		this.scenesToRemove = scenesToRemove;
	}

}
