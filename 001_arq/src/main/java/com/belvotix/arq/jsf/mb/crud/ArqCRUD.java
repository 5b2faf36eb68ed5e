package com.belvotix.arq.jsf.mb.crud;

import com.fenlato.nxfaces.crud.AbstractSelectableCRUD;
import com.fenlato.nxfaces.dao.CriteriaGetter;
import com.fenlato.nxfaces.model.entity.Entity;
import com.fenlato.nxfaces.util.FacesUtil;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;

/**
 * CRUD comum do projeto
 *
 */
public abstract class ArqCRUD<T extends Entity> extends AbstractSelectableCRUD<T> {

    private static final Logger LOG = Logger.getLogger(ArqCRUD.class.getName());

    protected List<String> getGlobalFilterAttributeNames() {
        return Arrays.asList("name");
    }

    protected CriteriaGetter.OrderGetter getOrderGetter() {
        return getDAO().getCriteriaGetter().getOrderAttributeAsc("name");
    }

    @Override
    public void save() {
        try {
            super.save();
        } catch (Exception ex) {
            addErrorMessage("ErrorOnSave", ex);
        }
    }

    @Override
    public void delete(T entity) {
        try {
            super.delete(entity);
        } catch (Exception ex) {
            addErrorMessage("ErrorOnDelete", ex);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        setSelected(null);
    }

    /**
     * Imprime msg de erro.
     *
     * @param bundle chave do bundle usada como sumário
     * @param throwable erro ocorrido
     */
    protected void addErrorMessage(String bundle, Throwable throwable) {
        // o sumário da mensagem vem do bundle
        String summary = FacesUtil.getBundleString(bundle);
        LOG.log(Level.SEVERE, summary, throwable);
        // o detalhe é a causa root do erro
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
        }
        FacesUtil.addMsg(FacesMessage.SEVERITY_ERROR, summary, throwable.getMessage());
    }
}
