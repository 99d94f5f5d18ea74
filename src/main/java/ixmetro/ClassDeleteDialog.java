/*
 * Shows a borderless dialog in which the user picks one of the distinct klasse values from table
 * B2U and asks to delete it. The constructor loads the class list, builds the widgets through
 * initComponents, then positions them from the MainFrame metrics and leaves the delete button
 * disabled until the combo box reports a change. Pressing the delete button hands the chosen class
 * name and this dialog to a MessageDialog; this class issues no delete statement itself.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

public final class ClassDeleteDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /** Erstellt einen neuen Dialog ClassDeleteDialog */
    public ClassDeleteDialog(Dialog parentDialog, MainFrame parent, boolean modal) {
        // Modality follows the modal argument, and initComponents does not change it.
        super(parentDialog, modal);
        this.parent = parent;
        
        // A failure here logs a severe record and exits the program with status 0.
        try {
            dataBase = new BirteDataBase(); 
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 001!",ex);
            System.exit(0);
        }
        try {
            // The distinct-class count sizes klassenListe before the ordered query fills it, e.g.
            // classes 5a, 5b and 6a end up at indices 0, 1 and 2.
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            dataBase.resultSet.next();
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            klassenListe = new String[anzrows];
            int i = 0;
            while (dataBase.resultSet.next()) {
                klassenListe[i] = dataBase.resultSet.getObject(1).toString();
                i++;
            }
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!",ex);
            System.exit(0);
        }
        // Closed before initComponents, which needs klassenListe already filled to build the combo
        // box.
        dataBase.closeDB();
        initComponents();
        classDeletePanel.setBorder(new LineBorder(new java.awt.Color(0, 133, 103), parent.distance / 2, true));
        titelLabel.setBounds(2 * parent.distance, parent.distance, 18 * parent.fontSize, parent.labelHeight);
        hintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
        choiceKlasse.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, parent.distance + parent.labelHeight + 3, 8 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        // The panel and the dialog get the same size, 20*fontSize+4*distance wide and
        // 3*labelHeight+5*distance high, e.g. 280 by 140 for fontSize 12, distance 10 and
        // labelHeight 30.
        classDeletePanel.setBounds(0, 0, 20 * parent.fontSize + 4 * parent.distance, 3 * parent.labelHeight + 5 * parent.distance);
        abbrechenButton.setBounds(2 * parent.distance + 2 * parent.fontSize, 3 * parent.distance + 2 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
        deleteButton.setBounds(2 * parent.distance + 11 * parent.fontSize, 3 * parent.distance + 2 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);

        // Clearing the default first-entry selection fires a deselection event that enables the
        // delete button through changeChoiceKlasse, so the button is disabled again right after.
        choiceKlasse.setSelectedIndex(-1);
        deleteButton.setEnabled(false);

        // Centres the dialog within maxWidth and maxHeight: with maxWidth 1280 and a width of 280
        // the left edge is (1280-280)/2 = 500.
        this.setBounds((parent.maxWidth - 20 * parent.fontSize - 4 * parent.distance) / 2, (parent.maxHeight - 3 * parent.labelHeight - 5 * parent.distance) / 2, 20 * parent.fontSize + 4 * parent.distance, 3 * parent.labelHeight + 5 * parent.distance);

    }
    /**
     * Creates the widgets with placeholder bounds that the constructor overwrites and attaches
     * their listeners; the null layouts mean positions come only from setBounds.
     */
    private void initComponents() {
        classDeletePanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        choiceKlasse = new JComboBox<>(klassenListe);
        abbrechenButton = new JButton();
        deleteButton = new JButton();

        setAlwaysOnTop(true);
        setUndecorated(true);
        getContentPane().setLayout(null);

        classDeletePanel.setBackground(new Color(254, 254, 254));
        classDeletePanel.setFocusCycleRoot(true);
        classDeletePanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize));
        titelLabel.setText("Klasse löschen");
        titelLabel.setFocusable(false);
        classDeletePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 69, 14);

        hintLabel.setFont(new Font(parent.fontString, 0, parent.fontSize - parent.smallSize));
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        classDeletePanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // Any item event, a deselection included, enables the delete button.
        choiceKlasse.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });
        classDeletePanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,new java.awt.Color(255, 153, 153),new java.awt.Color(255, 153, 153),null, null));
        abbrechenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        classDeletePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        deleteButton.setBackground(new java.awt.Color(0, 153, 102));
        deleteButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        deleteButton.setText("Klasse löschen");
        deleteButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        deleteButton.setEnabled(false);
        deleteButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        deleteButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteClass(evt);
            }
        });
        classDeletePanel.add(deleteButton);
        deleteButton.setBounds(0, 0, 35, 9);

        getContentPane().add(classDeletePanel);
        classDeletePanel.setBounds(0, 0, 0, 0);

    }

    /**
     * Opens a modal MessageDialog of kind 3 that carries the selected class name and a reference
     * to this dialog.
     */
    private void deleteClass(ActionEvent evt) {
        parent.outTimer.lastAction();
        MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 3, choiceKlasse.getSelectedItem().toString(), this);
        parent.outTimer.lastAction();
        MyMessageDialog.setVisible(true);
    }

    /**
     * Closes and disposes the dialog without touching any data.
     */
    private void abbrechenDaten(ActionEvent evt) {// GEN-FIRST:event_abbrechenDaten
        parent.outTimer.lastAction();
        setVisible(false);
        dispose();
    }// GEN-LAST:event_abbrechenDaten


    private void changeChoiceKlasse(ItemEvent evt) {// GEN-FIRST:event_changeChoiceKlasse
        parent.outTimer.lastAction();
        deleteButton.setEnabled(true);
    }// GEN-LAST:event_changeChoiceKlasse

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens the dialog on the event dispatch thread with no owner dialog and the shared
        // MainFrame instance; the empty windowClosing handler adds no behaviour.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                ClassDeleteDialog dialog = new ClassDeleteDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    private JButton abbrechenButton;// Variablendeklaration nicht modifizieren//GEN-BEGIN:variables
    private JButton deleteButton;
    private JComboBox choiceKlasse;
    private JLabel hintLabel;
    private JLabel titelLabel;
    private JPanel classDeletePanel;// Variablendeklaration - nicht modifizieren//GEN-END:variables
    /**
     * Holds the distinct-class count that sizes klassenListe.
     */
    private int anzrows = 0;
    private String[] klassenListe;
    private MainFrame parent;
    /**
     * Opened in the constructor and closed again once the class list has been read.
     */
    private BirteDataBase dataBase;
}
