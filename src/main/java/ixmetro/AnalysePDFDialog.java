/*
 * Shows a borderless modal dialog in which the user picks one of the distinct klasse values from
 * table B2U, then stamps that class's members onto page one of a bundled PDF template and opens
 * the result in an external program. The constructor loads the class list, builds the widgets
 * through initComponents and then lays them out from the MainFrame metrics. The create button
 * stays disabled until the combo box reports a change. showClass opens its own database
 * connection, reads and decrypts the rows, writes them at fixed page coordinates into a temporary
 * file and launches the program named in the parent's user data.
 */
package ixmetro;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.tools.Executable;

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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

public final class AnalysePDFDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /** Erstellt einen neuen Dialog AnalysePDFDialog */
    public AnalysePDFDialog(Dialog parentDialog, MainFrame parent, boolean modal, String userid, String Name, String Klasse) {
        // Passes true rather than the modal argument, so the dialog is modal in every case.
        super(parentDialog, true);
        this.parent = parent;
        
        // Any failure to open the database logs a severe record and ends the whole program with
        // exit status 0, so the dialog is never shown in that case.
        try {
            dataBase = new BirteDataBase(); 
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 001!",ex);
            System.exit(0);
        }
        try {
            // The count comes first because it sizes klassenListe; the second query then fills the
            // array in ascending klasse order, e.g. three distinct classes land at indices 0, 1
            // and 2.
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
        // The connection is closed before any widget exists; klassenListe must already be filled
        // here because initComponents builds the combo box from it.
        dataBase.closeDB();
        initComponents();
        // Runs after initComponents, which created the components with placeholder bounds; every
        // position here is derived from the parent's distance, fontSize, labelHeight and
        // smallSize, so the layout scales with them.
        classPDFPanel.setBorder(new LineBorder(new java.awt.Color(0, 133, 103), parent.distance / 2, true));
        titelLabel.setBounds(2 * parent.distance, parent.distance, 18 * parent.fontSize, parent.labelHeight);
        hintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
        choiceKlasse.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, parent.distance + parent.labelHeight + 3, 8 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        // With fontSize 12, distance 10 and labelHeight 30 the panel is 20*12+4*10 = 280 wide and
        // 3*30+5*10 = 140 high, the same size the dialog itself receives below.
        classPDFPanel.setBounds(0, 0, 20 * parent.fontSize + 4 * parent.distance, 3 * parent.labelHeight + 5 * parent.distance);
        abbrechenButton.setBounds(2 * parent.distance + 2 * parent.fontSize, 3 * parent.distance + 2 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
        createButton.setBounds(2 * parent.distance + 11 * parent.fontSize, 3 * parent.distance + 2 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);

        // A combo box built from a non-empty array starts with its first entry selected; clearing
        // it fires a deselection event that runs changeChoiceKlasse and enables the button, which
        // is why the button is disabled again on the next line.
        choiceKlasse.setSelectedIndex(-1);
        createButton.setEnabled(false);

        // Centres the dialog within maxWidth and maxHeight: with maxWidth 1280 and a width of 280
        // the left edge is (1280-280)/2 = 500.
        this.setBounds((parent.maxWidth - 20 * parent.fontSize - 4 * parent.distance) / 2, (parent.maxHeight - 3 * parent.labelHeight - 5 * parent.distance) / 2, 20 * parent.fontSize + 4 * parent.distance, 3 * parent.labelHeight + 5 * parent.distance);
    }
    /**
     * Creates and styles the widgets and wires their listeners; the combo box shows klassenListe
     * as it stands when this runs, and the bounds set here are replaced by the constructor.
     */
    private void initComponents() {
        classPDFPanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        choiceKlasse = new JComboBox<>(klassenListe);
        abbrechenButton = new JButton();
        createButton = new JButton();

        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        // With null layouts here and on the panel, nothing is positioned unless setBounds is
        // called, so every component relies on explicit bounds.
        getContentPane().setLayout(null);

        classPDFPanel.setBackground(new Color(254, 254, 254));
        classPDFPanel.setFocusCycleRoot(true);
        classPDFPanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        // Font style 1 is bold and 0 is plain, following the java.awt.Font constants.
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize));
        titelLabel.setText("Analyse");
        titelLabel.setFocusable(false);
        classPDFPanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 38, 14);

        hintLabel.setFont(new Font(parent.fontString, 0, parent.fontSize - parent.smallSize));
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        classPDFPanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // Any item event, a deselection included, enables the create button.
        choiceKlasse.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });
        classPDFPanel.add(choiceKlasse);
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
        classPDFPanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        createButton.setBackground(new java.awt.Color(0, 153, 102));
        createButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        createButton.setForeground(new Color(255, 255, 255));
        createButton.setText("Analyse anzeigen");
        createButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        createButton.setEnabled(false);
        createButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        createButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showClass(evt);
            }
        });
        classPDFPanel.add(createButton);
        createButton.setBounds(0, 0, 35, 9);

        getContentPane().add(classPDFPanel);
        classPDFPanel.setBounds(0, 0, 0, 0);

    }

    /**
     * Builds and opens the PDF for the selected class; anzrows now receives the number of B2U rows
     * for that klasse.
     */
    private void showClass(ActionEvent evt) {
        parent.outTimer.lastAction();
        // Vertical text positions in PDF units: indices 0 to 34 are the member rows, and index 35
        // is the higher line where the class name is written.
        int[] zeilennummer = {594, 582, 569, 556, 543, 531, 518, 505, 493, 480, 467, 454, 442, 429, 416, 403, 391, 378, 366, 352, 340, 327, 314, 301, 288, 276, 263, 250, 238, 225, 212, 199, 186, 173, 161, 702};
        // Horizontal positions: indices 0 to 4 are the five columns of each member row, and
        // indices 5 and 6 are the two places the class name is written.
        int[] spaltennummer = {72, 160, 230, 275, 320, 124, 312};

        try {
            dataBase = new BirteDataBase(); 
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 001!",ex);
            System.exit(0);
        }
        try {
            // Doubling single quotes keeps a class name that contains an apostrophe inside the SQL
            // string literal; the row query below repeats the same escaping.
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(id) from B2U where klasse like '" + String.valueOf(choiceKlasse.getSelectedItem()).replace("'", "''")+"'");
            dataBase.resultSet.next();
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!",ex);
            System.exit(0);
        }
        // Only 35 member rows fit, at indices 0 to 34 of zeilennummer; a count of 36 or more takes
        // the else branch and no PDF is produced.
        if (anzrows < 36) {
            try {
                dataBase.resultSet = dataBase.statement.executeQuery("SELECT id,name,userinfo from B2U where klasse like '" + String.valueOf(choiceKlasse.getSelectedItem()).replace("'", "''")+"' order by id");
                schuelerListe = new String[anzrows];
                int i = 0;
                while (dataBase.resultSet.next()) {
                    // Each entry is the decrypted userinfo followed by a space and the row id.
                    schuelerListe[i] = dataBase.dekryptuserinfo(dataBase.resultSet.getObject(3).toString()) + " " + dataBase.resultSet.getObject(1).toString();
                    i++;
                }
            }
            catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!",ex);
                System.exit(0);
            }
            dataBase.closeDB();
            try {
                // The template is read from the classpath; a missing resource or an unreadable PDF
                // reaches the IOException handler at the end and terminates the program.
                PdfReader reader = new PdfReader(getClass().getResource("/ixmetro/pdf/vorlage.pdf"));

                // Each run writes a fresh temporary file that the JVM deletes on exit, so the
                // viewer gets its own file every time.
                File tmpfile = File.createTempFile("schueler_", ".pdf");
                tmpfile.deleteOnExit();
                try {
                    PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(tmpfile));
                    // Text is stamped over the existing content of page 1 only, using the built-in
                    // Times-Roman font with Cp1252 encoding, not embedded.
                    PdfContentByte over = stamper.getOverContent(1);
                    BaseFont bf = BaseFont.createFont("Times-Roman", "Cp1252", false);
                    //Schrift fuer die PDF Datei
                    over.beginText();
                    over.setFontAndSize(bf, 14);
                    // The class name is drawn at size 14 at x 124 and x 312 on the same line; the
                    // size then drops to 10 for the member rows.
                    over.setTextMatrix(spaltennummer[5], zeilennummer[35]);
                    over.showText(choiceKlasse.getSelectedItem().toString());
                    over.setTextMatrix(spaltennummer[6], zeilennummer[35]);
                    over.showText(choiceKlasse.getSelectedItem().toString());
                    over.setFontAndSize(bf, 10);
                    for (int i = 0; i < anzrows; i++) {
                        // Each entry must split on single spaces into at least six tokens or the
                        // index accesses below throw; tokens 1, 2 and 3 are joined with dots, so
                        // a, b and c print as a.b.c.
                        String[] eingaben = schuelerListe[i].split(" ");

                        over.setTextMatrix(spaltennummer[0], zeilennummer[i]);
                        over.showText(eingaben[0]);
                        over.setTextMatrix(spaltennummer[1], zeilennummer[i]);
                        over.showText(eingaben[1] + "." + eingaben[2] + "." + eingaben[3]);
                        over.setTextMatrix(spaltennummer[2], zeilennummer[i]);
                        over.showText(eingaben[5]);
                        over.setTextMatrix(spaltennummer[3], zeilennummer[i]);
                        over.showText(eingaben[5]);
                        over.setTextMatrix(spaltennummer[4], zeilennummer[i]);
                        // Token 4 decides the last column: exactly "M" prints m, and anything
                        // else, lowercase m included, prints w.
                        if (eingaben[4].equals("M")) {
                            over.showText("m");
                        } else {
                            over.showText("w");
                        }
                    }
                    over.endText();
                    // Closing the stamper writes the finished PDF to the temporary file, so it
                    // must come before the viewer is started or the viewer could read an
                    // incomplete file.
                    stamper.close();
                    try {
                        // The program to run comes from parent.userData[7]. On Windows the
                        // switches and the path go together as one argument after /e:on /c start;
                        // elsewhere only the path is passed.
                        if (Executable.isWindows()) {
                            try {
                                new ProcessBuilder(parent.userData[7], "/e:on /c start " + tmpfile.getAbsolutePath()).start();
                            } catch (IOException e) {
                                MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,"Bitte installieren Sie den Acrobat Reader");
                                MyMessageDialog.setVisible(true);
                            }
                        } else {
                            try {
                                new ProcessBuilder(parent.userData[7], tmpfile.getAbsolutePath()).start();
                            } catch (IOException e) {
                                MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,"Bitte installieren Sie einen PDF Viewer");
                                MyMessageDialog.setVisible(true);
                            }
                        }

                    }
                    catch (Exception e) {
                        Logger.getLogger("de.birte.ixmetro").log(Level.WARNING,"Dateisystemwarnung BS 003!",e);
                    }
                } catch (DocumentException de) {
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Dateisystemzugriffsfehler (PDF) 002!",de);
                    System.exit(0);
                }
            } catch (IOException ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Dateisystemzugriffsfehler (vorlage.pdf) 006!",ex);
                System.exit(0);
            }
        }
        else{
            // The message includes the actual count, e.g. 38, so the user sees how far the limit
            // of 35 is exceeded.
            MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1, "In der Klasse sind mehr als 35 Schüler! ("+anzrows+")");
            parent.outTimer.lastAction();
            MyMessageDialog.setVisible(true);
        }
    }

    /**
     * Closes the dialog without producing anything; dispose releases its window resources.
     */
    private void abbrechenDaten(ActionEvent evt) {// GEN-FIRST:event_abbrechenDaten
        parent.outTimer.lastAction();
        setVisible(false);
        dispose();
    }// GEN-LAST:event_abbrechenDaten


    private void changeChoiceKlasse(ItemEvent evt) {// GEN-FIRST:event_changeChoiceKlasse
        parent.outTimer.lastAction();
        createButton.setEnabled(true);
    }// GEN-LAST:event_changeChoiceKlasse

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens the dialog on the event dispatch thread with no owner dialog and the shared
        // MainFrame instance; the empty windowClosing handler adds no behaviour.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                AnalysePDFDialog dialog = new AnalysePDFDialog(null, MainFrame.getInstance(), true, null, null, null);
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
    private JButton createButton;
    private JComboBox choiceKlasse;
    private JLabel hintLabel;
    private JLabel titelLabel;
    private JPanel classPDFPanel;// Variablendeklaration - nicht modifizieren//GEN-END:variables
    /**
     * Shared by the constructor and showClass: it first holds the number of distinct classes and
     * later the member count of the selected class.
     */
    private int anzrows = 0;
    private String[] schuelerListe;
    private String[] klassenListe;
    private MainFrame parent;
    /**
     * Reassigned on each database use, because the constructor and showClass each open a new
     * connection.
     */
    private BirteDataBase dataBase;
}
