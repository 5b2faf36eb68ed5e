package com.belvotix.arq.service.dao.adm;

import com.fenlato.nxfaces.dao.AbstractDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Custom abstract DAO class for advance data access.
 *
 * @param <T> type of entity to be used on the queries and other commands.
 *
 */
public class AdmAbstractDAO<T> extends AbstractDAO<T> {

    private final static Logger LOG = Logger.getLogger(AdmAbstractDAO.class.getName());

    static {
        // Raises only this logger's own level; attached handlers still apply their own level
        // filter.
        LOG.setLevel(Level.ALL);
    }

    /**
     * Primary application management emAdm object. Must be configured on
     * persistence.xml file as a PersistenceUnit with name="arq-adm-pu"
     */
    @PersistenceContext(unitName = "arq-adm-pu")
    private EntityManager emAdm;

    /**
     * Get the {@link EntityManager} instance.
     *
     * @return EntityManager
     */
    @Override
    public EntityManager getEntityManager() {
        return emAdm;
    }

    /**
     * Runs after injection, so emAdm is already set when the database URL is logged.
     */
    @PostConstruct
    public void init() {
        // Logs null if the provider does not expose this property key.
        LOG.log(Level.INFO, "{0} using database {1}", new Object[]{getClass().getSimpleName(),
            getEntityManager().getProperties().get("javax.persistence.jdbc.url")});
    }
}
