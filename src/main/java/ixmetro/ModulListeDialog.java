/*
 * Builds the undecorated menu dialog shown over MainFrame after login, taking every size, font and
 * user value from that frame. The constructor places a title and an end button, then fills the
 * same null-layout panel either with a grid of module buttons or with teacher buttons plus class
 * and name boxes, chosen by the role in userData[1]. A module button hides the menu, shows that
 * module's modal dialog kept in a MainFrame field, and disposes the menu once it closes. Teacher
 * buttons open modal dialogs owned by this menu and reload the class list afterwards.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Modulmenü nach der Anmeldung: Schüler starten von hier ihre Module, der Lehrer öffnet seine
 * Verwaltungsdialoge. Es wird nach jedem Modul neu erstellt.
 */
public final class ModulListeDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Module in der Bildreihenfolge von MainFrame: Kürzel im Bildnamen, Index der Modulliste, Name **/
    private static final String[] MODULBILD = {"SS", "ZH", "ST", "ZE", "RZ", "RG", "DH", "RL", "OP", "WU",
        "GR", "ZS", "RA1", "RA2", "RA3"};
    /**
     * Rollover image codes, aligned index for index with MODULBILD; they differ from it only for
     * the first and the last three modules.
     */
    private static final String[] BUTTONBILD = {"SS1", "ZH", "ST", "ZE", "RZ", "RG", "DH", "RL", "OP", "WU",
        "GR", "ZS", "RAA", "RAB", "RAC"};
    /**
     * Module number per button: it picks the character of userData[3] that enables the button and
     * the case in starteModul. All four arrays must keep the same length and order, e.g. index 0
     * pairs SS, 4 and Schnelles Sehen, and that button opens ModulSSDialog.
     */
    private static final int[] MODULINDEX = {4, 6, 5, 2, 1, 15, 7, 11, 14, 12, 13, 3, 8, 9, 10};
    private static final String[] MODULNAME = {"Schnelles Sehen", "Zahlenhäuser", "Spielstein",
        "Zahl einsortieren", "Rückwärts zählen", "Rechen- geschichten", "Verdoppeln und Halbieren",
        "Rechts oder Links", "Rechenart", "Würfel", "Größen", "Zahlenstrahl", "Rechnen A", "Rechnen B",
        "Rechnen C"};

    /**
     * Frame that supplies layout metrics, user data, the idle timer and the status object; started
     * module dialogs are stored back into its fields.
     */
    private MainFrame parent;
    private JPanel modulPanel;
    private JLabel titelLabel;
    private JButton beendenButton;
    /**
     * Filled by initSchueler only; stays null in the teacher layout.
     */
    private JButton[] modulButton;
    /**
     * Created by initLehrer only, like the two combo boxes; the tests reach lehrerButton,
     * choiceKlasse and choiceName by field name through reflection, so renaming them breaks those
     * tests.
     */
    private JButton[] lehrerButton;
    private JComboBox<String> choiceKlasse;
    private JComboBox<String> choiceName;

    /**
     * parent has to be set before initComponents, which reads its font settings, and
     * initComponents has to run before the bounds below because it creates the panel, label and
     * button they refer to.
     */
    public ModulListeDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();

        // Green frame half as thick as distance, with rounded corners.
        modulPanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance / 2, true));
        titelLabel.setBounds(2 * parent.distance, parent.distance, parent.mainWidth - 4 * parent.distance,
            parent.labelHeight);
        // Centres the button: with mainWidth 1000 and fontSize 18 it is 126 wide and starts at
        // (1000 - 126) / 2 = 437, one label height plus two gaps above the bottom edge.
        beendenButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2,
            parent.mainHeight - parent.labelHeight - 2 * parent.distance, 7 * parent.fontSize, parent.labelHeight);

        // Calling equals on the constant tolerates a null role; any value other than LEHRER gets
        // the student layout.
        if ("LEHRER".equals(parent.userData[1])) {
            initLehrer();
        }
        else {
            initSchueler();
        }

        modulPanel.setBounds(0, 0, parent.mainWidth, parent.mainHeight);
        // Centres the dialog in the maximum area, e.g. maxWidth 1280 and mainWidth 1000 give x =
        // 140.
        this.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2,
            parent.mainWidth, parent.mainHeight);
    }

    /**
     * Creates the parts both layouts share; with null layouts every child needs explicit bounds,
     * which the constructor and the init methods set.
     */
    private void initComponents() {
        modulPanel = new JPanel();
        titelLabel = new JLabel();
        beendenButton = new JButton();

        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(null);

        modulPanel.setBackground(new Color(254, 254, 254));
        modulPanel.setLayout(null);

        // Style 1 is Font.BOLD.
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize));
        titelLabel.setText("BIRTE 2: " + parent.userName);
        titelLabel.setFocusable(false);
        modulPanel.add(titelLabel);

        beendenButton.setBackground(Color.red);
        beendenButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        beendenButton.setText("Beenden");
        beendenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
            new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        beendenButton.setFocusPainted(false);
        beendenButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beenden(evt);
            }
        });
        modulPanel.add(beendenButton);

        getContentPane().add(modulPanel);
    }

    /** Ein Knopf je Modul; startbar ist ein Modul mit Dialog, solange sein Flag '0' ist **/
    private void initSchueler() {
        // Grid of five columns and three rows for the 15 modules: width is the panel minus four
        // gaps split five ways, height is what is left after the title row, the end button row and
        // seven gaps, split three ways.
        int breite = (parent.mainWidth - 4 * parent.distance) / 5;
        int hoehe = (parent.mainHeight - 2 * parent.labelHeight - 7 * parent.distance) / 3;
        modulButton = new JButton[MODULBILD.length];
        for (int i = 0; i < MODULBILD.length; i++) {
            final int modul = MODULINDEX[i];
            modulButton[i] = new JButton();
            modulButton[i].setBackground(new Color(254, 254, 254));
            modulButton[i].setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
            // Each icon name joins the module code with parent.picSize, so every image must exist
            // as a resource in each size variant; getResource returns null for a missing one and
            // the ImageIcon constructor then fails.
            modulButton[i].setIcon(new ImageIcon(getClass().getResource(
                "/ixmetro/images/navigation/2" + MODULBILD[i] + "-" + parent.picSize + "o.gif")));
            modulButton[i].setRolloverIcon(new ImageIcon(getClass().getResource(
                "/ixmetro/images/navigation/Button" + BUTTONBILD[i] + "-" + parent.picSize + "a.gif")));
            // HTML text centres the name and lets it wrap inside the button.
            modulButton[i].setText("<html><center>" + MODULNAME[i] + "</center></html>");
            modulButton[i].setToolTipText(MODULNAME[i]);
            modulButton[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            modulButton[i].setHorizontalTextPosition(SwingConstants.CENTER);
            // Enabled only while the module's flag character is '0' and a dialog exists;
            // userData[3] needs at least 16 characters because module 15 is read. With flags
            // 0000200000000000 module 4 holds '2', so the first button (SS) is disabled.
            modulButton[i].setEnabled(parent.userData[3].charAt(modul) == '0' && hatDialog(modul));
            modulButton[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // modul is a final copy per iteration, so each listener starts its own module.
                    starteModul(modul);
                }
            });
            modulPanel.add(modulButton[i]);
            // i % 5 gives the column and i / 5 the row: with breite 192 and distance 10, button 7
            // sits in column 2 of row 1 at x = 20 + 2 * 192 = 404.
            modulButton[i].setBounds(2 * parent.distance + (i % 5) * breite,
                2 * parent.distance + parent.labelHeight + (i / 5) * (hoehe + parent.distance), breite, hoehe);
        }
    }

    /** Module RG, RA, RB, RC, RL und WU haben keinen Dialog **/
    private boolean hatDialog(int modul) {
        // True for 1 to 7, 13 and 14; module 14 (OP) has no case of its own in starteModul and
        // reaches its default branch.
        return (modul >= 1 && modul <= 7) || modul == 13 || modul == 14;
    }

    /**
     * Hides the menu first, then builds the chosen module dialog, keeps it in the matching
     * MainFrame field and shows it; being modal, setVisible blocks until the module closes, and
     * only then is this menu disposed.
     */
    private void starteModul(int modul) {
        parent.outTimer.lastAction();
        this.setVisible(false);
        Dialog dialog;
        switch (modul) {
            case 1:  parent.modulRZ = new ModulRZDialog(parent, true); dialog = parent.modulRZ; break;
            case 2:  parent.modulZE = new ModulZEDialog(parent, true); dialog = parent.modulZE; break;
            case 3:  parent.modulZS = new ModulZSDialog(parent, true); dialog = parent.modulZS; break;
            case 4:  parent.modulSS = new ModulSSDialog(parent, true); dialog = parent.modulSS; break;
            case 5:  parent.modulST = new ModulSTDialog(parent, true); dialog = parent.modulST; break;
            case 6:  parent.modulZH = new ModulZHDialog(parent, true); dialog = parent.modulZH; break;
            case 7:  parent.modulDH = new ModulDHDialog(parent, true); dialog = parent.modulDH; break;
            case 13: parent.modulGR = new ModulGRDialog(parent, true); dialog = parent.modulGR; break;
            // The default serves module 14; the other numbers without a case belong to buttons
            // that hatDialog keeps disabled.
            default: parent.modulOP = new ModulOPDialog(parent, true); dialog = parent.modulOP; break;
        }
        parent.outTimer.lastAction();
        dialog.setVisible(true);
        this.dispose();
    }

    /** Knöpfe der Lehrerdialoge, die Statusliste mit Klassen- und Schülerwahl wie beim Datenexport **/
    private void initLehrer() {
        // Title order is the contract with oeffneDialog: index i opens case i, and the last title
        // falls to the default StatusListe case; the tests also look the buttons up by these
        // texts.
        String[] titel = {"Schüler erstellen", "Schülerliste einlesen", "Schüler löschen", "Klasse löschen",
            "Datenexport", "Analyse", "Diagnose", "Schullizenz freischalten", "Statusliste"};
        int breite = 12 * parent.fontSize;
        lehrerButton = new JButton[titel.length];
        for (int i = 0; i < titel.length; i++) {
            final int nummer = i;
            lehrerButton[i] = new JButton();
            lehrerButton[i].setBackground(new Color(0, 153, 102));
            lehrerButton[i].setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
            lehrerButton[i].setText(titel[i]);
            lehrerButton[i].setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            lehrerButton[i].setFocusPainted(false);
            lehrerButton[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    oeffneDialog(nummer);
                }
            });
            modulPanel.add(lehrerButton[i]);
            // One button per row, starting one row below the title: button i sits at y = 2 *
            // distance + (i + 1) * (labelHeight + distance).
            lehrerButton[i].setBounds(2 * parent.distance,
                2 * parent.distance + (i + 1) * (parent.labelHeight + parent.distance), breite, parent.labelHeight);
        }

        choiceKlasse = new JComboBox<String>();
        choiceName = new JComboBox<String>();
        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        // Heavyweight popups are native windows, so the lists can appear above heavyweight
        // components.
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceName.setBackground(new Color(255, 255, 204));
        choiceName.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        choiceName.setLightWeightPopupEnabled(false);
        // Filled before the listener is attached, so this first load reaches changeKlasse only
        // through the explicit call at the end of ladeKlassen.
        ladeKlassen();
        choiceKlasse.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; reacting only to SELECTED reloads the names once.
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    changeKlasse(evt);
                }
            }
        });
        // The boxes sit in the row of the last button, Statusliste, 3 pixels lower and to the
        // right of the button column.
        int zeile = 2 * parent.distance + titel.length * (parent.labelHeight + parent.distance) + 3;
        modulPanel.add(choiceKlasse);
        choiceKlasse.setBounds(3 * parent.distance + breite, zeile, 4 * parent.fontSize,
            parent.labelHeight - parent.smallSize);
        modulPanel.add(choiceName);
        // The name box starts after the class box plus one gap; 15 * fontSize / 2 uses integer
        // division, so fontSize 18 gives 135 pixels.
        choiceName.setBounds(4 * parent.distance + breite + 4 * parent.fontSize, zeile, 15 * parent.fontSize / 2,
            parent.labelHeight - parent.smallSize);
    }

    /**
     * Refills the class box: index 0 is always Alle, then each distinct class of rows with id > 0
     * in ascending order; any failure logs and ends the process. It also runs after each teacher
     * dialog, so the selection goes back to Alle.
     */
    private void ladeKlassen() {
        choiceKlasse.removeAllItems();
        choiceKlasse.addItem("Alle");
        try {
            BirteDataBase dataBase = new BirteDataBase();
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U where (id>0) order by klasse");
            while (dataBase.resultSet.next()) {
                choiceKlasse.addItem(dataBase.resultSet.getObject(1).toString());
            }
            dataBase.closeDB();
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        // Loads the names for the reset selection even when the listener is not attached yet.
        changeKlasse(null);
    }

    /**
     * evt is not used. With Alle (index 0) the name box holds only Alle SuS and is disabled;
     * otherwise it adds the names of the selected class in sorted order, again ending the process
     * on any database error.
     */
    private void changeKlasse(ItemEvent evt) {
        parent.outTimer.lastAction();
        choiceName.removeAllItems();
        choiceName.addItem("Alle SuS");
        choiceName.setEnabled(choiceKlasse.getSelectedIndex() > 0);
        if (choiceKlasse.getSelectedIndex() > 0) {
            try {
                BirteDataBase dataBase = new BirteDataBase();
                java.sql.PreparedStatement listStatement = dataBase.statement.getConnection()
                    .prepareStatement("SELECT name from B2U where ( klasse=? and id>0) order by name");
                // The class text is bound as a parameter rather than joined into the SQL.
                listStatement.setString(1, choiceKlasse.getSelectedItem().toString());
                dataBase.resultSet = listStatement.executeQuery();
                while (dataBase.resultSet.next()) {
                    choiceName.addItem(dataBase.resultSet.getObject(1).toString());
                }
                dataBase.closeDB();
            }
            catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
                System.exit(0);
            }
        }
    }

    /**
     * Each dialog is modal and owned by this menu, except LizenzDialog, which gets only the frame;
     * setVisible blocks until it closes, and the class list is then reloaded.
     */
    private void oeffneDialog(int nummer) {
        parent.outTimer.lastAction();
        JDialog dialog;
        switch (nummer) {
            case 0:  dialog = new UserCreateDialog(this, parent, true); break;
            case 1:  dialog = new UserListeDialog(this, parent, true); break;
            case 2:  dialog = new UserDeleteDialog(this, parent, true); break;
            case 3:  dialog = new ClassDeleteDialog(this, parent, true); break;
            case 4:  dialog = new ExportDatenDialog(this, parent, true); break;
            case 5:  dialog = new AnalysePDFDialog(this, parent, true, "", "", ""); break;
            case 6:  dialog = new UserAnalyseDialog(this, parent, true); break;
            case 7:  dialog = new LizenzDialog(parent, true); break;
            // The status list gets the current class text, name text and name index, where index 0
            // stands for Alle SuS.
            default: dialog = new StatusListe(this, parent, true, choiceKlasse.getSelectedItem().toString(),
                         choiceName.getSelectedItem().toString(), choiceName.getSelectedIndex()); break;
        }
        dialog.setVisible(true);
        parent.outTimer.lastAction();
        // Schüler und Klassen können sich geändert haben
        ladeKlassen();
    }

    /**
     * Switches the shared status off under its own lock, the same object TimeOut checks every 500
     * ms; TimeOut then ends the process, while this method only hides the frame and disposes the
     * menu.
     */
    private void beenden(ActionEvent evt) {
        synchronized (parent.status) {
            parent.status.exitStatus();
        }
        parent.setVisible(false);
        this.setVisible(false);
        this.dispose();
    }
}
