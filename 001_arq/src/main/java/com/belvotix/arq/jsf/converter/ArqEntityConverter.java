/*
 * Converts JSF form values to and from entities using a string of the form id|fully-qualified
 * class name. getAsString builds that string from an Entity's id and runtime class. getAsObject
 * splits the string back apart, loads the class without initializing it and checks that it is an
 * Entity. It then finds the row through one of two injected persistence contexts, chosen by the
 * class's package. Input the methods cannot handle gives null.
 */
package com.belvotix.arq.jsf.converter;

import com.fenlato.nxfaces.model.entity.Entity;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Converter Entidade -&gt; id|classe
 *
 */
@Named
@ApplicationScoped
public class ArqEntityConverter implements Converter {

    private static final Logger LOG = Logger.getLogger(ArqEntityConverter.class.getName());
    /**
     * Used by getAsObject for entity classes whose package name does not end in ".adm".
     */
    @PersistenceContext(unitName = "arq-pu")
    private EntityManager em;
    /**
     * Used by getAsObject for entity classes whose package name ends in ".adm".
     */
    @PersistenceContext(unitName = "arq-adm-pu")
    private EntityManager emAdm;

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            // Example: "42|com.x.Foo" splits into {"42", "com.x.Foo"}; any other number of parts
            // returns null.
            String[] key = value.split("\\|");
            if (key.length != 2) {
                return null;
            }
            Long id = Long.parseLong(key[0]);
            // The false argument keeps the class's static initializers from running before the
            // Entity check below.
            Class clazz = Class.forName(key[1], false, ArqEntityConverter.class.getClassLoader());
            if (!Entity.class.isAssignableFrom(clazz)) {
                return null;
            }
            if (clazz.getPackage().getName().endsWith(".adm")) {
                return emAdm.find(clazz, id);
            } else {
                return em.find(clazz, id);
            }
        } catch (ClassNotFoundException ex) {
            LOG.log(Level.SEVERE, "Erro no getAsObject", ex);
            return null;
        }
    }

    @Override
    public String getAsString(FacesContext ctx, UIComponent component, Object value) {

        if (value != null && (value instanceof Entity)) {
            Entity entity = (Entity) value;
            // Produces exactly the id|class layout that getAsObject splits, so a value round-trips
            // through the view.
            return entity.getId() + "|" + value.getClass().getName();
        } else {
            return null;
        }
    }
}
