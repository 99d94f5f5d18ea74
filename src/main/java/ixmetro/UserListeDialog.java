/*
 * Shows an undecorated modal dialog in which the user picks a text file of pupils and imports it
 * row by row into the database. The Durchsuchen button opens a file chooser, stores the chosen
 * file in csvDatei and only then enables Einlesen. Einlesen reads that file, checks each
 * semicolon-separated row and passes valid rows to BirteDataBase.changeData together with
 * parent.userData. All sizes, fonts and the timer come from the MainFrame passed in, so parent
 * must be set before initComponents runs. Each rejected row gets its own modal message, and the
 * dialog disposes itself after an import or on Abbrechen.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/** 
 * klassischer Dialog, oeffnet sich via mainFrame und erstellt eine Klassenliste aus csv-Datei
 * @see MainFrame
 */
public final class UserListeDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private JButton abbrechenButton;
    private JTextField dateiName;
    private JFileChooser dateiWahl;
    private JButton einlesenButton;
    private JLabel newhintLabel;
    private JButton searchButton;
    private JLabel titelLabel;
    private JPanel userListePanel;
    /**
     * Source of every layout measure (distance, fontSize, labelHeight, smallSize, maxWidth,
     * maxHeight), of the font name, of outTimer and of the userData handed to the database.
     */
    private MainFrame parent;
    // globale Variablen (nur fuer diesen Dialog)
    private BirteDataBase dataBase;
    /**
     * Set only by durchsuchenButton when the chooser is approved; einlesenDaten opens this file,
     * not the text typed into dateiName.
     */
    private File csvDatei;

    /**
     * Konstruktor des Objektes UserListeDialog kommt mit elterndialog und den Gr&ouml;&szlig;envariablen
     * @param dialog  der Elterndialog
     * @param parent  Das mainFrame-Objekt
     * @param modal   ein Modalit&auml;t-Flag
     */
    public UserListeDialog(Dialog dialog, MainFrame parent, boolean modal) 
    {
        // ueblicher Kontruktor
        super(dialog,modal);
        // auch Eltern muessen gemerkt werden
        this.parent = parent;
        // Must come after parent is assigned, because initComponents reads parent's font and size
        // fields. It must also come before the setBounds calls below, which would otherwise hit
        // null components.
        initComponents();

        // Abmessungen herausfinden
        // Panel fuer alle Eingabefelder
        this.userListePanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance / 2, true));
        // die WillkommenOeberschift:
        this.titelLabel.setBounds(2*parent.distance, parent.distance, 18*parent.fontSize, parent.labelHeight);
        // Anmerkungen
        this.newhintLabel.setBounds(2*parent.distance, parent.distance + parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        // Dateiname
        this.dateiName.setBounds(2*parent.distance, parent.distance + 2*parent.labelHeight, 12*parent.fontSize, parent.labelHeight - parent.smallSize);
        // Such-Button
        this.searchButton.setBounds(3*parent.distance + 12*parent.fontSize, parent.distance + 2*parent.labelHeight, 7*parent.fontSize, parent.labelHeight - parent.smallSize);
        // Panel
        this.userListePanel.setBounds(0, 0, 20*parent.fontSize + 4*parent.distance, 4*parent.labelHeight + 4*parent.distance);
        // Abbrechen
        this.abbrechenButton.setBounds(2*parent.distance+2*parent.fontSize, 2*parent.distance+3*parent.labelHeight,
                                    7*parent.fontSize, parent.labelHeight);
        // Einlesen
        this.einlesenButton.setBounds(2*parent.distance+11*parent.fontSize, 2*parent.distance+3*parent.labelHeight,
                                    7*parent.fontSize, parent.labelHeight);
        // Centres the dialog within maxWidth by maxHeight, using the same size as the panel.
        // Example with fontSize 10, distance 10, labelHeight 20 and a 1000 by 600 area: the size
        // is 240 by 120 and the origin is (380, 240).
        setBounds((parent.maxWidth-20*parent.fontSize-4*parent.distance)/2, (parent.maxHeight-4*parent.labelHeight-4*parent.distance)/2,
                    20*parent.fontSize + 4*parent.distance, 4*parent.labelHeight + 4*parent.distance);
    }

    /**
     * Prozeduren zum Ansprechen von dialogrelevanten Commands
     */
    private void initComponents() {
        // Builds the widgets with fixed colours, fonts and texts and wires the three buttons to
        // their handlers. Every setBounds in this method is a placeholder that the constructor
        // overwrites with sizes derived from parent.
        userListePanel = new JPanel();
        titelLabel = new JLabel();
        newhintLabel = new JLabel();
        abbrechenButton = new JButton();
        einlesenButton = new JButton();
        searchButton = new JButton();
        dateiName = new JTextField();
        dateiWahl = new JFileChooser();

        setAlwaysOnTop(true);
        // The dialog is modal whatever flag the constructor received, because this call comes
        // after super(dialog, modal).
        setModal(true);
        setUndecorated(true);
        // With no layout manager, every component shows only where its explicit setBounds puts it.
        getContentPane().setLayout(null);

        userListePanel.setBackground(new Color(254, 254, 254));
        userListePanel.setFocusCycleRoot(true);
        userListePanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        // Font style 1 is bold and 0 is plain. The smaller labels and buttons use fontSize minus
        // smallSize.
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize));
        titelLabel.setText("Schülerliste einlesen");
        titelLabel.setFocusable(false);
        userListePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 96, 14);

        newhintLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize));
        newhintLabel.setText("Bitte wählen Sie die neue Liste");
        userListePanel.add(newhintLabel);
        newhintLabel.setBounds(0, 0, 145, 14);

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        abbrechenButton.setFocusPainted(false);
        abbrechenButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        userListePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        einlesenButton.setBackground(new Color(0, 153, 102));
        einlesenButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        einlesenButton.setText("Einlesen");
        einlesenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Stays disabled until the chooser returns a file with a non-empty name.
        einlesenButton.setEnabled(false);
        einlesenButton.setFocusPainted(false);
        einlesenButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        einlesenButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        einlesenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                einlesenDaten(evt);
            }
        });
        userListePanel.add(einlesenButton);
        einlesenButton.setBounds(0, 0, 35, 9);

        searchButton.setBackground(new Color(204, 204, 204));
        searchButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        searchButton.setText("Durchsuchen");
        searchButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 153, 102), new Color(0, 153, 102), null, null));
        searchButton.setFocusPainted(false);
        searchButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        searchButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                durchsuchenButton(evt);
            }
        });
        userListePanel.add(searchButton);
        searchButton.setBounds(0, 0, 35, 9);

        dateiName.setColumns(20);
        dateiName.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize));
        dateiName.setDisabledTextColor(new Color(0, 0, 0));
        userListePanel.add(dateiName);
        dateiName.setBounds(0, 0, 166, 20);

        dateiWahl.setBackground(new Color(254, 254, 254));
        dateiWahl.setDialogTitle("Schülerliste öffnen");
        // No filter for now; durchsuchenButton installs the txt filter just before each opening.
        dateiWahl.setFileFilter(null);
        dateiWahl.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize));
        // The chooser also sits in the panel with a tiny placeholder bound. It is shown to the
        // user through showOpenDialog.
        userListePanel.add(dateiWahl);
        dateiWahl.setBounds(0, 0, 10, 20);

        getContentPane().add(userListePanel);
        userListePanel.setBounds(0, 0, 0, 0);

    }

    /**
     * Handles Einlesen. It skips the header line, decodes each further line, splits it on ";" and
     * runs it through a chain of checks, and imports it only if every check passes. j counts
     * accepted rows and i counts all data rows. Each rejection shows a message and undoes its j
     * increment, so only successful rows count towards the limit of 35.
     */
    private void einlesenDaten(ActionEvent evt) {
        parent.outTimer.lastAction();
        // Reached only if the field is empty. The message dialog is modal, so this dialog stays
        // open for another try.
        if (dateiName.getText().length() == 0) {
            MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1, "Eine Datei muss angegeben werden!");
            parent.outTimer.lastAction();
            MyMessageDialog.setVisible(true);
        } else {
            try {
                // Zugriff auf die Datenbank
                dataBase = new BirteDataBase();
                try {
                    // Hilfsvariablen
                    int i = 0, j = 0;
                    // eingaben holds the cleaned fields and eingabek the raw split. Later checks
                    // compare the two to find rows the cleaning changed.
                    String[] eingaben, eingabek;
                    // txt-Datei durchlesen
                    RandomAccessFile file = new RandomAccessFile(csvDatei, "r");
                    // An empty file makes zeile null, so nothing is imported and the dialog still
                    // closes.
                    String zeile=file.readLine(); // Ueberschrift wird nicht gelesen
                    if (zeile != null) {
                        while (null!=(zeile=file.readLine())) {
                            // readLine gives one char per byte. A line that is valid UTF-8 is
                            // decoded as UTF-8, any other line in the Windows code page.
                            byte[] roh = zeile.getBytes(StandardCharsets.ISO_8859_1);
                            try {
                                // A decoder from newDecoder reports malformed input instead of
                                // replacing it, so any invalid UTF-8 sequence triggers the
                                // windows-1252 fallback. One example is a lone Latin-1 umlaut
                                // byte.
                                zeile = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(roh)).toString();
                            } catch (CharacterCodingException cex) {
                                zeile = new String(roh, Charset.forName("windows-1252"));
                            }
                            // System-Aufrufe mit ";" werden ein Problem, deshalb rausfiltern-Versuch
                            eingaben=null; eingabek=null;
                            try {
                                // split drops trailing empty strings. So "Max;5a;1;2;2010;" yields
                                // five fields, and that row fails the field count check below.
                                eingaben = zeile.split(";");
                                eingabek = zeile.split(";");
                                // Only rows with at least six fields are cleaned and normalised.
                                // Shorter rows are rejected later by the length check anyway.
                                if (eingaben.length>5) {
                                    // Removes the listed characters, spaces included, from the
                                    // name. Any removal shortens the string, which the length
                                    // comparison with eingabek detects, so a name such as "Anna
                                    // Lena" is rejected rather than stored as "AnnaLena".
                                    eingaben[0]=eingaben[0].replace(">", "").replace("<", "").replace(" ", "").replace("|", "").
                                            replace(";", "").replace(",", "").replace(":", "").replace("\"", "").replace("§", "").
                                            replace("%", "").replace("&", "").replace("\\", "").replace("/","").replace("(", "").
                                            replace(")", "").replace("}", "").replace("{","").replace("'","").replace("~", "");
                                    eingaben[1]=eingaben[1].replace(">", "").replace("<", "").replace(" ", "").replace("|", "").
                                            replace(";", "").replace(",", "").replace(":", "").replace("\"", "").replace("§", "").
                                            replace("%", "").replace("&", "").replace("\\", "").replace("/","").replace("(", "").
                                            replace(")", "").replace("}", "").replace("{","").replace("'","").replace("~", "");
                                    try {
                                        // The parse and string round trip normalises the numbers.
                                        // "07" becomes "7" and then fails the equality check
                                        // against the raw field, so only plain decimal numbers
                                        // such as "7" get through. A field that cannot be parsed
                                        // makes all three fields "0".
                                        eingaben[2]=Integer.parseInt(eingaben[2])+"";
                                        eingaben[3]=Integer.parseInt(eingaben[3])+"";
                                        eingaben[4]=Integer.parseInt(eingaben[4])+"";
                                    } catch (NumberFormatException iex) {
                                        eingaben[2]="0"; eingaben[3]="0";eingaben[4]="0";
                                    }
                                }
                            } catch (NullPointerException nex) {
                                eingaben=new String[1];
                            }
                            // Counted before any check, so messages give the row's position after
                            // the header. The third data row is reported as row 3 even if earlier
                            // rows were rejected.
                            i++;
                            // Example: once 35 rows have been accepted, j reaches 36 on the next
                            // row. That row is dropped with a message and j goes back to 35, so
                            // every later row is dropped the same way.
                            if (++j>35) {
                                MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,
                                                "Die Klasse hat schon 35 SuS ");
                                parent.outTimer.lastAction();
                                MyMessageDialog.setVisible(true);
                                j--;
                            } else {
                                // Exactly six fields are required: name, class, day, month, year
                                // and gender.
                                if (eingaben.length!=6) {
                                    MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,
                                    "Zu wenig Felder in der "+i+"-ten Zeile ");
                                    parent.outTimer.lastAction();
                                    MyMessageDialog.setVisible(true);
                                    j--;
                                } else {
                                    if (eingabek[0].length()!=eingaben[0].length() || eingabek[1].length()!=eingaben[1].length() ||
                                        eingaben[0].length()>15 || eingaben[1].length()>3) { 
                                        MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,
                                                "Falsches Format bei Name/Klasse in der "+i+"-ten Zeile ");
                                        parent.outTimer.lastAction();
                                        MyMessageDialog.setVisible(true);
                                        j--;
                                    } else {
                                        if (eingaben[0].length()==0 || eingaben[1].length()==0) {
                                            MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,
                                            "Name/Klasse fehlt in der "+i+"-ten Zeile ");
                                            parent.outTimer.lastAction();
                                            MyMessageDialog.setVisible(true);
                                            j--;
                                        } else {
                                            // Compares the normalised numbers with the raw text.
                                            // Leading zeros, signs such as "+5" and unparsable
                                            // values all end up here.
                                            if (!eingaben[2].equals(eingabek[2]) || !eingaben[3].equals(eingabek[3]) ||
                                                !eingaben[4].equals(eingabek[4])) { 
                                                MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,
                                                "Zahlenformat falsch in der "+i+"-ten Zeile ");
                                                parent.outTimer.lastAction();
                                                MyMessageDialog.setVisible(true);
                                                j--;
                                            } else {
                                                // Day must be 1 to 31 and month 1 to 12; the year is
                                                // not range-checked here. Months and days are
                                                // checked separately, so 31 and 2 pass.
                                                if (!((Integer.parseInt(eingaben[2]) >= 1) && (Integer.parseInt(eingaben[2]) <= 31) &&
                                                    (Integer.parseInt(eingaben[3]) >= 1) && (Integer.parseInt(eingaben[3]) <= 12))) {
                                                    MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,
                                                    "Datumswerte falsch in der "+i+"-ten Zeile ");
                                                    parent.outTimer.lastAction();
                                                    MyMessageDialog.setVisible(true);
                                                    j--;
                                                } else {
                                                    // Accepts m, M, w or W only; the upper-case first
                                                    // letter is what gets stored.
                                                    if ((!"M".equals(eingaben[5].toUpperCase()) && !"W".equals(eingaben[5].toUpperCase()))) { 
                                                        MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,
                                                        "Falsche Geschlechtsangabe (W/M) in der "+i+"-ten Zeile!");
                                                        parent.outTimer.lastAction();
                                                        MyMessageDialog.setVisible(true);
                                                        j--;
                                                    } else {
                                                        // A new entry is requested with -1 as the first
                                                        // argument, and day, month and year go in as
                                                        // strings. A result below 1 is shown to the user as
                                                        // a duplicate name or a full class.
                                                        if (dataBase.changeData(-1, eingaben[0], eingaben[1], eingaben[2],
                                                            eingaben[3], eingaben[4], eingaben[5].toUpperCase().charAt(0), parent.userData)<1) {
                                                            MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1,
                                                            eingaben[0]+" existiert schon oder zu viele SuS iner Klasse!");
                                                            parent.outTimer.lastAction();
                                                            MyMessageDialog.setVisible(true);
                                                            j--;
                                                        } 
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The file is only closed when no exception occurred while reading; after a
                    // read error the catch below closes the database.
                    file.close();
                    // Reached after the last line, so every accepted row has already been handed
                    // to changeData.
                    dataBase.closeDB();
                    eingaben=null;eingabek=null;
                } 
                catch(IOException ex) {
                    // A read error is logged and reported; the pupils read before it stay imported.
                    Logger.getLogger("de.birte.ixmetro").log(Level.WARNING, "Dateisystemzugriffswarnung (txt-Datei) 001!",ex);
                    dataBase.closeDB();
                    MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1, "Die Datei konnte nicht gelesen werden!");
                    parent.outTimer.lastAction();
                    MyMessageDialog.setVisible(true);
                }
            }
            catch(Exception ex) {
                // SQLException...andere Exceptions ablaufen lassen
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!",ex);
                // Ends the whole program with exit status 0 after logging at SEVERE level.
                System.exit(0);
            }
            // Reached after every import attempt, even if every row was rejected, so the user has
            // to reopen the dialog to retry.
            setVisible(false);
            dispose();
        }
    }                                        

    /**
     * Handles Abbrechen. It closes without touching the database or the file.
     */
    private void abbrechenDaten(ActionEvent evt) {                                        
        parent.outTimer.lastAction();
        setVisible(false);
        dispose();
    }                                       

    /**
     * Handles Durchsuchen. It opens the chooser modally over this dialog and accepts a selection
     * only on approval.
     */
    private void durchsuchenButton(ActionEvent evt) {                                        
        parent.outTimer.lastAction();
        // Turning off the "all files" option leaves the txt filter as the only choice. The filter
        // is created again on every click.
        dateiWahl.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter eff = new FileNameExtensionFilter("txt-Dateien", "txt");
        dateiWahl.setFileFilter(eff);
        int status = dateiWahl.showOpenDialog(this);
        // Called a second time because showOpenDialog blocks until the user closes the chooser.
        parent.outTimer.lastAction();
        if (status == JFileChooser.APPROVE_OPTION) {
            // nimm es aus dem FileChooser, wenn's geht.
            csvDatei = dateiWahl.getSelectedFile();
            // A file with a non-empty name puts its absolute path in the field and enables
            // Einlesen. Cancelling keeps any earlier selection.
            if (csvDatei.getName().length() > 0) {
                dateiName.setText(csvDatei.getAbsolutePath());
                einlesenButton.setEnabled(true);
            }
        }
    }                                        


    /**
     * Zum Testen dieses Dialogs dient diese main-Methode.
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Test start with no owner dialog and the MainFrame instance as the source of
                // sizes. It runs on the event dispatch thread through invokeLater.
                UserListeDialog dialog = new UserListeDialog(null, MainFrame.getInstance(), true);
                // The closing handler is empty, so closing adds no behaviour beyond the dialog's
                // default.
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

}
