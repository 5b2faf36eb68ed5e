package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.SceneItem;
import com.belvotix.arq.service.dao.SceneItemDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Backing bean de los itemes en el CRUD de SceneStep y SceneItem
 */
@Named
@ViewScoped
public class SceneItemMB implements Serializable {

    /**
     * Each new item is persisted here as soon as it is created, before the item is put into the
     * list.
     */
    @Inject
    private SceneItemDAO sceneItemDAO;

    private List<SceneItem> items;
    private SceneItem currentItem;
    private List<Color> colorsToAdd = new ArrayList<>();
    private List<Color> colorsToRemove = new ArrayList<>();

    public SceneItemMB() {
    }

    /**
     * Selecciona una lista de Items, preparando la navegación sobre esta lista.
     *
     * @param items
     */
    public void setItems(List<SceneItem> items) {
        // The list is assigned before add() runs, because add() appends to this field. A null list
        // fails on isEmpty().
        this.items = items;

        // An empty list always gets one default item, so there is always a current item to show.
        if (items.isEmpty()) {
            add();
        } else {
            setCurrentItem(items.get(0));
        }
    }

    /**
     * Guarda todos los Items actualmente cargados en componente.
     */
    public void saveAll() {
        for (SceneItem item : items) {
            sceneItemDAO.save(item);
        }
    }

    /**
     * Agrega un nuevo item a la lista.
     */
    public void add() {
        // Persisting first means every item in the list already exists in storage when saveAll()
        // or remove() handles it.
        SceneItem item = new SceneItem();
        sceneItemDAO.persist(item);

        //Agrega el item con los valores por defecto
        items.add(item);
        setCurrentItem(item);
    }

    /**
     * Remueve el item actual de la lista
     */
    public void remove() {
        // If this removes the last item, add() creates a replacement. Then get(0) always finds an
        // element.
        items.remove(currentItem);
        sceneItemDAO.delete(currentItem);
        if (items.isEmpty()) {
            add();
        }
        setCurrentItem(items.get(0));
    }

    /**
     * Selecciona el siguiente elemento de la lista.
     */
    public void next() {
        // For example, with 3 items and index 1, the sequence is 2 < 3, so the selection moves to
        // index 2. An item not in the list gives sequence 0, so the selection moves to index 0.
        if (getItemSequence() < getItemCount()) {
            setCurrentItem(items.get(getItemIndex() + 1));
        }
    }

    /**
     * Selecciona el elemento anterior de la lista.
     */
    public void prior() {
        // The first item, and an item not in the list, give a sequence of at most 1, so the
        // selection stays where it is.
        if (getItemSequence() > 1) {
            setCurrentItem(items.get(getItemIndex() - 1));
        }
    }

    /**
     * @return Obtiene el indice del item actual.
     */
    public int getItemIndex() {
        return items.indexOf(currentItem);
    }

    /**
     * @return Obtiene la secuencia (indice +1) del item actual.
     */
    public int getItemSequence() {
        return getItemIndex() + 1;
    }

    /**
     * @return Obtiene el número de items en la lista.
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fuerza a actualizar la información mostrada con los datos de un nuevo item.
     *
     * @param currentItem Nuevo Item seleccionado.
     */
    public void setCurrentItem(SceneItem currentItem) {
        this.currentItem = currentItem;
        //Limpia la lista al cambiar de item
        colorsToAdd.clear();
        // The pending color selections belong to the previous item and must not be applied to the
        // new one.
        colorsToRemove.clear();
    }

    /**
     * @return El item actualmente seleccionado.
     */
    public SceneItem getCurrentItem() {
        return currentItem;
    }

    /**
     * @return Obtiene la lista de items activa.
     */
    public List<SceneItem> getItems() {
        return items;
    }

    public void addColors() {
        // The color list is created on first use so that addAll has a target.
        if (currentItem.getColors() == null) {
            currentItem.setColors(new ArrayList<>());
        }
        currentItem.getColors().addAll(colorsToAdd);
        colorsToAdd.clear();
    }

    public void removeColors() {
        // No list is created here, so the current item's colors must already be non-null.
        currentItem.getColors().removeAll(colorsToRemove);
        colorsToRemove.clear();
    }

    public List<Color> getColorsToAdd() {
        return colorsToAdd;
    }

    public void setColorsToAdd(List<Color> colorsToAdd) {
        this.colorsToAdd = colorsToAdd;
    }

    public List<Color> getColorsToRemove() {
        return colorsToRemove;
    }

    public void setColorsToRemove(List<Color> colorsToRemove) {
        this.colorsToRemove = colorsToRemove;
    }

    public boolean isVisibleChangeTime() {
        // A null scene type also counts as visible, because FIXED_COLOR.equals(null) is false.
        return !SceneItem.SceneType.FIXED_COLOR.equals(currentItem.getSceneType());
    }

    public boolean isVisibleGradient() {
        return SceneItem.SceneType.COLORS_GRADIENT.equals(currentItem.getSceneType());
    }

    public boolean isVisibleFadeTime() {
        return SceneItem.SceneType.COLORS_W_FADE.equals(currentItem.getSceneType());
    }

    public boolean isVisibleInterchangeCount() {
        return SceneItem.SceneType.COLORS_W_FADE.equals(currentItem.getSceneType())
                || SceneItem.SceneType.COLORS_WO_FADE.equals(currentItem.getSceneType());
    }

    public boolean isVisibleSceneTypeChangeTime() {
        return false;
    }
}
