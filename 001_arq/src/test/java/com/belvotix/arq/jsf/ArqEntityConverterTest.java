/*
 * Saves a Color and an ArtNetInterface through their own DAOs, then checks that the container's
 * ArqEntityConverter turns each one into an id|class-name key and back again, and that it returns
 * null for input it cannot map.
 */
package com.belvotix.arq.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.jsf.converter.ArqEntityConverter;
import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.adm.ArtNetInterface;
import com.belvotix.arq.service.dao.ColorDAO;
import com.belvotix.arq.service.dao.adm.ArtNetInterfaceDAO;

import org.junit.Test;

/**
 * Job 21: entities to "id|class" and back, each from its own database.
 */
public class ArqEntityConverterTest {

    @Test
    public void entitiesGoToIdAndClassAndBackFromTheirDatabase() throws Exception {
        TestContainer container = new TestContainer();
        Color color = new Color();
        color.setName("red");
        color.setR(200);
        color = container.get(ColorDAO.class).save(color);
        ArtNetInterface artNet = container.get(ArtNetInterfaceDAO.class).save(new ArtNetInterface());
        ArqEntityConverter converter = container.get(ArqEntityConverter.class);

        // The key is the id, a bar and the fully qualified class name, so a Color saved with id 1
        // gives 1|com.belvotix.arq.model.entity.Color.
        String key = converter.getAsString(null, null, color);
        assertEquals(color.getId() + "|com.belvotix.arq.model.entity.Color", key);
        assertEquals(200, ((Color) converter.getAsObject(null, null, key)).getR());
        assertEquals(artNet, converter.getAsObject(null, null, converter.getAsString(null, null, artNet)));
        // A plain String is not an entity. The class String, an unknown class and the empty key
        // all map back to null.
        assertNull(converter.getAsString(null, null, "red"));
        assertNull(converter.getAsObject(null, null, "1|java.lang.String"));
        assertNull(converter.getAsObject(null, null, "1|no.such.Class"));
        assertNull(converter.getAsObject(null, null, ""));
    }
}
