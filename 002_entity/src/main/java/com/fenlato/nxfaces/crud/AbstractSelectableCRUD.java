package com.fenlato.nxfaces.crud;

import com.fenlato.nxfaces.dao.AbstractDAO;
import com.fenlato.nxfaces.dao.CriteriaGetter;
import com.fenlato.nxfaces.model.entity.Entity;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Logger;

/**
 * State of one CRUD screen: the list with its filter, the selected row and the entity being
 * edited.
 *
 * @param <T> entity type
 */
public abstract class AbstractSelectableCRUD<T extends Entity> implements Serializable {

    private static final Logger LOG = Logger.getLogger(AbstractSelectableCRUD.class.getName());

    /**
     * Entity being edited, null when none is.
     */
    protected T entity;
    private T selected;
    private List<T> list;
    private String filter;

    public abstract AbstractDAO<T> getDAO();

    /**
     * Attributes that the filter text is looked for in.
     */
    protected abstract List<String> getGlobalFilterAttributeNames();

    protected abstract CriteriaGetter.OrderGetter getOrderGetter();

    /**
     * Loaded on first use after each change, restricted by the filter text when there is one.
     */
    public List<T> getList() {
        if (list == null) {
            CriteriaGetter.PredicateGetter predicate = null;
            if (filter != null && !filter.isEmpty()) {
                predicate = getDAO().getCriteriaGetter().getPredicateAnyAttributeContains(getGlobalFilterAttributeNames(), filter);
            }
            list = getDAO().findList(predicate, getOrderGetter());
        }
        return list;
    }

    public void clearList() {
        list = null;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        clearList();
    }

    public T getSelected() {
        return selected;
    }

    public void setSelected(T selected) {
        this.selected = selected;
    }

    public T getEntity() {
        return entity;
    }

    public boolean isEditing() {
        return entity != null;
    }

    /**
     * Starts editing a new entity.
     */
    public void newEntity() throws ReflectiveOperationException {
        edit(getDAO().getEntityClass().newInstance());
    }

    public void edit(T entity) {
        this.entity = entity;
    }

    public void editSelected() {
        edit(selected);
    }

    public void save() {
        getDAO().save(entity);
        entity = null;
        clearList();
    }

    public void delete(T entity) {
        getDAO().delete(entity);
        if (entity.equals(this.entity)) {
            this.entity = null;
        }
        clearList();
    }

    public void deleteSelected() {
        delete(selected);
        setSelected(null);
    }

    public void cancel() {
        entity = null;
        clearList();
    }
}
