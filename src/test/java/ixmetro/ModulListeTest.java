package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

public class ModulListeTest {

    /** Startbar sind genau die Module mit Dialog und Flag '0'; der Start läuft über MainFrame **/
    @Test
    public void schuelerMenueStartetOffeneModule() throws Exception {
        LoginDialog login = Programm.starte();
        String kennung = Programm.kennung("Schüler", "2", 1, 1);
        // Flags 0 (intro) and 13 (GR) are set before login; menu button 10 is GR.
        Programm.setzeFlag(kennung, 0);
        Programm.setzeFlag(kennung, 13);
        Programm.anmeldenSchueler(login);
        ModulListeDialog menue = Programm.warte(ModulListeDialog.class);

        // Bildreihenfolge: SS ZH ST ZE RZ RG DH RL OP WU GR ZS RA1 RA2 RA3; GR ist erledigt
        boolean[] startbar = {true, true, true, true, true, false, true, false, true, false, false, true, false,
            false, false};
        JButton[] knopf = Programm.feld(menue, "modulButton");
        for (int i = 0; i < startbar.length; i++) {
            assertEquals(knopf[i].getText(), startbar[i], knopf[i].isEnabled());
        }

        // This uses klick, not druecke: the module opens as a modal dialog, which would block
        // invokeAndWait.
        Programm.klick(knopf[3]);
        ModulZEDialog modul = Programm.warte(ModulZEDialog.class);
        assertSame(modul, MainFrame.getInstance().modulZE);
        assertFalse(menue.isShowing());
        assertTrue(modul.isModal());
    }
}
