/*
 * CRUD bean for ArtNetInterface records, whose class sits in an adm package, so ArqEntityConverter
 * resolves them through the arq-adm-pu context. It filters globally on universe, destination IP
 * and Art-Net universe, and sorts by universe ascending instead of by name. After saving or
 * deleting selected records, it tells the SceneWorker singleton to reload its Art-Net interface
 * list.
 */
package com.belvotix.arq.jsf.mb.crud;

import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.adm.ArtNetInterface;
import com.belvotix.arq.service.dao.adm.ArtNetInterfaceDAO;
import com.fenlato.nxfaces.dao.AbstractDAO;
import com.fenlato.nxfaces.dao.CriteriaGetter;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Bean gerenciado relacionado ao CRUD de {@link ArtNetInterface}
 *
 */
@Named
@ViewScoped
public class ArtNetInterfaceMB extends ArqCRUD<ArtNetInterface> {

    private static final Logger LOG = Logger.getLogger(ArtNetInterfaceMB.class.getName());
    @Inject
    private ArtNetInterfaceDAO dao;

    @Override
    public AbstractDAO<ArtNetInterface> getDAO() {
        return dao;
    }

    @Override
    protected List<String> getGlobalFilterAttributeNames() {
        // Replaces ArqCRUD's default filter on "name" with these three attributes.
        return Arrays.asList("universe", "destinationIP", "artNetUniverse");
    }

    @Override
    protected CriteriaGetter.OrderGetter getOrderGetter() {
        return dao.getCriteriaGetter().getOrderAttributeAsc("universe");
    }

    @Override
    public void save() {
        // ArqCRUD.save reports failures as messages rather than throwing, so the reload runs after
        // a failed save too.
        super.save();
        SceneWorker.getInstance().updateListArtNetInterfaces();
    }

    @Override
    public void deleteSelected() {
        super.deleteSelected();
        SceneWorker.getInstance().updateListArtNetInterfaces();
    }
}
