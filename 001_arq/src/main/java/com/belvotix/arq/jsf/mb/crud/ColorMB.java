package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.service.dao.ColorDAO;
import com.fenlato.nxfaces.dao.AbstractDAO;

import java.util.logging.Logger;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Bean gerenciado relacionado ao CRUD de {@link Color}.
 *
 */
@Named
@ViewScoped
public class ColorMB extends ArqCRUD<Color> {

    private static final Logger LOG = Logger.getLogger(ColorMB.class.getName());

    @Inject
    private ColorDAO dao;

    @Override
    public AbstractDAO<Color> getDAO() {
        return dao;
    }

    @Override
    public void save() {
        super.save();
        SceneWorker.getInstance().setModeScheduler();
    }

    /**
     * Ao cancelar edição volta ao modo normal de operação
     */
    @Override
    public void cancel() {
        super.cancel();
        SceneWorker.getInstance().setModeScheduler();
    }

    @Override
    public void deleteSelected() {
        super.deleteSelected();
        SceneWorker.getInstance().setModeScheduler();
    }

    @Override
    public void editSelected() {
        super.editSelected();
        handleChangedValue();
    }

    /**
     * Quando alterado um valor de cor em edição. Chama o SW para mudar a cor
     * enquanto a página está aberta.
     */
    public void handleChangedValue() {
        SceneWorker sw = SceneWorker.getInstance();
        sw.setMode(SceneWorker.Mode.SWMODEEDITCOLOR);
        sw.updateEditColor(entity);
    }
}
