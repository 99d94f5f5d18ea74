package ixmetro;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfStamper;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class UserAnalyseDialog extends javax.swing.JDialog {

    private void abbrechenDaten(java.awt.event.ActionEvent evt) {
        // Each user action resets the inactivity timer of the main frame.
        parent.outTimer.lastAction();
        this.setVisible(false);
        this.dispose();
    }

    private void changeChoiceKlasse(java.awt.event.ItemEvent evt) {
        /**
         * Lade die SuS einer Klasse, sobald die Klasse gewählt wurde
         */
        parent.outTimer.lastAction();
        // While changeKlasse is true, changechoiceName leaves the analyse button disabled. The
        // removeAllItems and addItem calls below fire that listener.
        changeKlasse = true;
        choiceName.removeAllItems();
        analyseButton.setEnabled(false);
        try {
            // A new connection is opened for each class change and closed again after the lists
            // are filled. Any failure ends the program.
            dataBase = new BirteDataBase();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
            System.exit(0);
        }
        try {
            // Hochkommata im Klassennamen verdoppeln, damit der SQL-Text nicht aufgebrochen werden kann
            String klasse = String.valueOf(choiceKlasse.getSelectedItem()).replace("'", "''");
            /**
             * Zaehle zunächst die Schüler*innen der gewählte Klasse
             */
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(id) from B2U where klasse like '" + klasse + "'");
            dataBase.resultSet.next();
            anzNamen = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
            idListeNamen = null;
            // Arrays get one slot more than the COUNT result because index 0 holds the "Alle SuS"
            // entry. The count includes the row with id 0, which the next query skips, so one
            // trailing slot may stay unset.
            idListeNamen = new String[anzNamen + 1];
            idListeSex = new short[anzNamen + 1];
            schuelerListe = new String[anzNamen + 1];
            /**
             * Fülle die Namensauswahl und schuelerListe mit den Namen dieser Schüler*innen
             * und idListeNamen mit den entsprechenden Passwörtern
             */
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT name,passwort,id,userinfo from B2U where (klasse like '" + klasse + "' and id!=0)  order by name");
            int i = 0;
           
                choiceName.addItem("Alle SuS");
                // Eintrag für alle SuS 
                idListeNamen[i] = "alle";
            
            // Student rows start at index 1, so idListeNamen, idListeSex and schuelerListe stay
            // aligned with the positions in choiceName.
            i++;
            while (dataBase.resultSet.next()) {
                String userInfo = null;
                // The decrypted userinfo gets the id appended after a space, so the split fields
                // come from both. Field 4 must exist, or the loop throws and the program exits.
                userInfo = dataBase.dekryptuserinfo(dataBase.resultSet.getObject(4).toString()) + " " + dataBase.resultSet.getObject(3).toString();
                String[] eingaben = userInfo.split(" ");
                // Only the exact "M" maps to 1, and every other value maps to 2.
                if (eingaben[4].equals("M")) {
                    idListeSex[i] = 1;
                } else {
                    idListeSex[i] = 2;
                }
                eingaben = null;
                userInfo = null;
                choiceName.addItem(dataBase.resultSet.getObject(1).toString());
                schuelerListe[i] = dataBase.resultSet.getObject(1).toString();
                idListeNamen[i] = dataBase.resultSet.getObject(2).toString();
                i++;
            }
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        dataBase.closeDB();
        choiceName.setEnabled(true);
        // With no name selected, the analyse button stays disabled until the user picks one.
        choiceName.setSelectedIndex(-1);
        choiceDiagnose.setEnabled(false);
        choiceDiagnose.setSelectedIndex(0);
        changeKlasse = false;
    }

    private void changechoiceName(java.awt.event.ActionEvent evt) {
        parent.outTimer.lastAction();
        if (choiceName.getSelectedIndex() != -1 ) {
            // The diagnosis choice is only offered for a single student, never for the "Alle SuS"
            // entry.
            if (!choiceName.getSelectedItem().toString().equals("Alle SuS")) {
                choiceDiagnose.setVisible(true);
                diagnoseLabel.setVisible(true);
                choiceDiagnose.setEnabled(true);
                choiceDiagnose.setSelectedIndex(0);
            } else {
                choiceDiagnose.setVisible(false);
                diagnoseLabel.setVisible(false);
                choiceDiagnose.setEnabled(false);
            }
        }
        // Only a selection made by the user enables the button, not the refilling of the list.
        if (!changeKlasse) {
            analyseButton.setEnabled(true);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                UserAnalyseDialog dialog = new UserAnalyseDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {

                    }
                });
                dialog.setVisible(true);

            }
        });
    }
    private javax.swing.JButton analyseButton;
    private javax.swing.JComboBox<String> choiceDiagnose;
    private javax.swing.JComboBox<String> choiceKlasse;
    private javax.swing.JComboBox<String> choiceName;

    private javax.swing.JLabel diagnoseLabel;

    private String[] idListeNamen;
    private short[] idListeSex;
    private Boolean changeKlasse = false;
    private int anzrows = 0;
    private int anzNamen = 0;

    /**
     *
     * klassenListe enthält die Liste der Einträge in der Tabelle
     */
    private String[] klassenListe;
    private String[] schuelerListe;
    private MainFrame parent;
    private BirteDataBase dataBase;
    /**
     * The layout values are PDF points on A4, measured from the bottom of the page. Text runs from
     * y 760 down to y 71, with a margin of 56.
     */
    int lr = 56; // Abstand des Textes vom Rand
    float breite = PageSize.A4.getWidth();
    float hoehe = PageSize.A4.getHeight();
    int kopfzeile = 760; // Anfangskoordinate für den Beginn der ersten Zeile
    int kopfzeile_r = 760; // Anfangskoordinate für die rechte Spalte
    int fusszeile = 71;  // Endkoordinate der letzten Zeile
    PdfStamper stamper;
    PdfContentByte over;
    PdfContentByte under;
    Diagnose diagnose = new Diagnose();

}
