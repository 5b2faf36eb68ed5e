/*
 * Exercises the CRUD beans taken from the container against their DAOs. Each test creates entities
 * through newEntity and save, then checks filtering, ordering, editing of a selected row and
 * deletion. It also checks the side effects a save has on SceneWorker, on logging or on related
 * groups. Faces messages go to the mocked FacesContext, where message checks them.
 */
package com.belvotix.arq.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.verify;

import com.belvotix.arq.TestContainer;
import com.belvotix.arq.jsf.mb.crud.ACCircuitMB;
import com.belvotix.arq.jsf.mb.crud.ArtNetInterfaceMB;
import com.belvotix.arq.jsf.mb.crud.ColorMB;
import com.belvotix.arq.jsf.mb.crud.ConfigMB;
import com.belvotix.arq.jsf.mb.crud.FixtureGroupMB;
import com.belvotix.arq.jsf.mb.crud.FixtureMB;
import com.belvotix.arq.model.SceneWorker;
import com.belvotix.arq.model.entity.Color;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.model.entity.FixtureGroup;
import com.belvotix.arq.model.entity.adm.ArtNetInterface;
import com.belvotix.arq.model.entity.adm.Config;
import com.belvotix.arq.service.InitService;
import com.belvotix.arq.service.dao.FixtureDAO;
import com.belvotix.arq.service.dao.FixtureGroupDAO;
import com.fenlato.nxfaces.logging.HtmlHandler;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.faces.context.FacesContext;

import org.junit.Test;

/**
 * Jobs 5 to 9 and 13: the CRUD screens over their DAOs.
 */
public class CrudTest {

    private final TestContainer container = new TestContainer();
    private final FacesContext faces = TestContainer.faces();

    /**
     * Verifies on the mocked FacesContext that some message with a null client id and the given
     * summary was added.
     */
    private void message(String summary) {
        verify(faces).addMessage(isNull(), argThat(m -> m.getSummary().equals(summary)));
    }

    @Test
    public void listIsFilteredOverItsAttributesAndOrderedAndRowsAreEditedAndDeleted() throws Exception {
        ArtNetInterfaceMB mb = container.get(ArtNetInterfaceMB.class);
        for (String[] row : new String[][]{{"7", "10.0.0.7", "1"}, {"2", "10.0.0.2", "17"}, {"5", "192.168.0.5", "2"}}) {
            mb.newEntity();
            mb.getEntity().setUniverse(Short.parseShort(row[0]));
            mb.getEntity().setDestinationIP(row[1]);
            mb.getEntity().setArtNetUniverse(Short.parseShort(row[2]));
            mb.save();
        }
        mb.setFilter("7");
        assertEquals(Arrays.asList("10.0.0.2", "10.0.0.7"), ips(mb.getList()));
        mb.setFilter("");
        // Without a filter the rows come back in universe order 2, 5, 7, not in the order they
        // were saved.
        assertEquals(Arrays.asList("10.0.0.2", "192.168.0.5", "10.0.0.7"), ips(mb.getList()));
        mb.setSelected(mb.getList().get(1));
        mb.editSelected();
        mb.getEntity().setDestinationIP("127.0.0.1");
        mb.save();
        mb.setSelected(mb.getList().get(0));
        mb.deleteSelected();
        assertEquals(Arrays.asList("127.0.0.1", "10.0.0.7"), ips(mb.getList()));
    }

    @Test
    public void circuitsAreAddedEditedAndDeleted() throws Exception {
        ACCircuitMB mb = container.get(ACCircuitMB.class);
        mb.newEntity();
        mb.getEntity().setName("stage");
        mb.save();
        mb.setSelected(mb.getList().get(0));
        mb.editSelected();
        // The circuit is opened for editing through setSelected and editSelected, and the list
        // read afterwards shows the saved channel value.
        mb.getEntity().setChannelValue((short) 90);
        mb.save();
        assertEquals(90, mb.getList().get(0).getChannelValue());
        mb.setSelected(mb.getList().get(0));
        mb.deleteSelected();
        assertTrue(mb.getList().isEmpty());
    }

    private static List<String> ips(List<ArtNetInterface> list) {
        return list.stream().map(ArtNetInterface::getDestinationIP).collect(Collectors.toList());
    }

    @Test
    public void colourIsPreviewedWhileEditedAndANameUsedTwiceIsRefused() throws Exception {
        ColorMB mb = container.get(ColorMB.class);
        mb.newEntity();
        mb.getEntity().setName("red");
        mb.getEntity().setR(200);
        // handleChangedValue hands the colour being edited to SceneWorker for preview, and save
        // switches the worker back to running the scheduler.
        mb.handleChangedValue();
        SceneWorker worker = SceneWorker.getInstance();
        assertEquals(SceneWorker.Mode.SWMODEEDITCOLOR, worker.getMode());
        assertEquals(200, worker.getEditColor().getR());
        mb.save();
        assertEquals(SceneWorker.Mode.SWMODERUNSCHEDULER, worker.getMode());
        mb.newEntity();
        mb.getEntity().setName("red");
        // A second "red" fails to save: an "Error saving" message is added and the form stays
        // open. Renaming the same entity to blue and saving again then works.
        mb.save();
        message("Error saving");
        assertTrue(mb.isEditing());
        mb.getEntity().setName("blue");
        mb.save();
        // The name filter ignores case: "RE" matches red but not blue.
        mb.setFilter("RE");
        assertEquals(Arrays.asList("red"), mb.getList().stream().map(Color::getName).collect(Collectors.toList()));
    }

    @Test
    public void groupTakesAndLosesFixturesAndFixturesAreDuplicated() throws Exception {
        Fixture par = new Fixture();
        par.setName("par1");
        par = container.get(FixtureDAO.class).save(par);
        FixtureMB fixtures = container.get(FixtureMB.class);
        fixtures.setFixturesSelected(Arrays.asList(par));
        // Two copies of par1 give three fixtures in all. The saved group later shows that the
        // second of them is named par2.
        fixtures.setDuplicateCount(2);
        fixtures.duplicateMany();
        message("Fixtures duplicated");
        assertEquals(3, fixtures.getList().size());

        FixtureGroupMB mb = container.get(FixtureGroupMB.class);
        mb.newEntity();
        mb.getEntity().setName("front");
        assertEquals(3, mb.getFixturesAvailableToAdd().size());
        mb.setFixturesToAdd(fixtures.getList().subList(0, 2));
        mb.addFixtures();
        // Adding the first two fixtures and removing the first leaves the group with par2 alone,
        // so two of the three fixtures are still available to add.
        mb.setFixturesToRemove(fixtures.getList().subList(0, 1));
        mb.removeFixtures();
        assertEquals(2, mb.getFixturesAvailableToAdd().size());
        mb.save();
        FixtureGroup saved = container.get(FixtureGroupDAO.class).findAll().get(0);
        assertEquals(Arrays.asList("par2"), saved.getFixtures().stream().map(Fixture::getName).collect(Collectors.toList()));
        fixtures.setSelected(saved.getFixtures().get(0));
        // Deleting a fixture through FixtureMB also takes it out of the saved group.
        fixtures.deleteSelected();
        assertTrue(container.get(FixtureGroupDAO.class).findAll().get(0).getFixtures().isEmpty());
    }

    @Test
    public void savingALogSettingAppliesItAtOnce() throws Exception {
        container.get(InitService.class);
        ConfigMB mb = container.get(ConfigMB.class);
        mb.newEntity();
        // Saving log-max-lines as 2 takes effect without a restart: after three log lines, the
        // HTML log holds two entries split by <br/>.
        mb.getEntity().setName("log-max-lines");
        mb.getEntity().setValue("2");
        mb.save();
        for (int i = 0; i < 3; i++) {
            Logger.getLogger("test").info("line " + i);
        }
        assertEquals(2, HtmlHandler.getInstance().getAsHtml().split("<br/>\n").length);
        // After a save the form is closed, so getEntity returns null.
        assertNull(mb.getEntity());
        assertEquals(Arrays.asList("log-max-lines"), mb.getList().stream().map(Config::getName).collect(Collectors.toList()));
    }
}
