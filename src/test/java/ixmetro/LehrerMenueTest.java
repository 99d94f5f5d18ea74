package ixmetro;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LehrerMenueTest {

    /** Klasse und Schüler gewählt: die Statusliste zeigt nur diesen Schüler, mit Rücksetzhinweis **/
    @Test
    public void statuslisteFuerEinenSchueler() throws Exception {
        LoginDialog login = Programm.starte();
        Programm.anmelden(login, "", "Lehrer", 31, 12);
        ModulListeDialog menue = Programm.warte(ModulListeDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                Programm.<JComboBox<?>>feld(menue, "choiceKlasse").setSelectedItem("2");
                Programm.<JComboBox<?>>feld(menue, "choiceName").setSelectedItem("SCHÜLER");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JButton[] knopf = Programm.feld(menue, "lehrerButton");
        Programm.klick(knopf[knopf.length - 1]);
        StatusListe liste = Programm.warte(StatusListe.class);
        assertEquals("SCHÜLER", Programm.feld(liste, "name"));
        assertEquals(1, (int) Programm.feld(liste, "index"));
        // eine Zeile für den Schüler und die Hinweiszeile
        assertEquals(2, Programm.<JPanel>feld(liste, "listPanel").getComponentCount());
    }
}
