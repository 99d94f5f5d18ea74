/*
 * Shows a borderless, always-on-top modal message box centred in the screen area described by
 * MainFrame, sized from its font, label and spacing values, and in some modes asks the user to
 * confirm a destructive action. Each constructor stores a mode in type, along with the data that
 * mode's action needs. It then builds the shared panel of three labels and two buttons through
 * initComponents, and resizes and recolours that panel for the mode. Clicking OK runs
 * bestaetigeMessage, which branches on type: 2 deletes one user, 3 deletes the students of a
 * class, 4 resets one module of a student, and 11 opens the next module dialog, while 0 and 1 only
 * close. An exception in any of these actions is logged and ends the program.
 */
package ixmetro;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JRootPane;

/**
 *
 * @MessageDialog: Diese Klasse erzeugt ein Message-Dialog-Fenster.
 * Die Meldung wird beim Erzeugen als Parameter uebergeben.
 *
 */
public final class MessageDialog extends javax.swing.JDialog
{

    // Deklarieren der Variablen
    private static final long serialVersionUID = 1L;
    /**
     * Hidden by the plain message constructor; the three confirmation constructors show it and
     * make it the default button.
     */
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JLabel messageText1;
    private javax.swing.JLabel messageText2;
    private javax.swing.JLabel messageText3;
    private javax.swing.JButton okButton;
    /**
     * Source of every size, font and screen value used for layout, and of the userData paths;
     * initComponents reads it, so each constructor assigns it before calling initComponents.
     */
    private MainFrame parent;
    /**
     * Delete-user dialog that is hidden and disposed after a successful type 2 deletion.
     */
    private UserDeleteDialog caller;
    /**
     * Delete-class dialog that is closed when the type 3 loop over the class has finished.
     */
    private ClassDeleteDialog callerC;
    /**
     * Status-list label whose icon is set back to the ok image after a successful type 4 reset.
     */
    private javax.swing.JLabel callerS;
    /**
     * Selects the branch of bestaetigeMessage; the user-delete constructor keeps its argument,
     * while the plain constructor turns 2 into 0.
     */
    private int type;
    private String klasse;
    /**
     * dataBase serves types 2 and 4 and the class queries of type 3; dtBase is a separate
     * connection opened per student inside the type 3 loop, after dataBase has been closed.
     */
    private BirteDataBase dataBase;
    private BirteDataBase dtBase;
    /**
     * id holds the user ID in the user-delete constructor but the pw argument in the module-reset
     * constructor; modul is a decimal string parsed both as an index into the module names and as
     * the module number for the reset calls.
     */
    private String id, modul;
    
    /**
     * Erzeugt ein neues Fenster
     * 
     * @param dialog Elternklasse
     * @param parentin Parameter aus der Userklasse wird uebergeben
     * @param modal true = Fenster ist im Vordergrund
     * @param typ Typ 1 = Fehlermeldung, Typ != 1 = normale Meldung
     * @param message Meldungstext
     */
    public MessageDialog(java.awt.Dialog dialog, MainFrame parentin, boolean modal, int typ, String message)
    {
        super(dialog, modal);
        parent = parentin;
        type = typ;
        // Must follow the assignment of parent, because initComponents computes every size from
        // it.
        initComponents();
        JRootPane rpane =  okButton.getRootPane();
        // Makes Enter press OK, the only visible button in this mode.
        rpane.setDefaultButton(okButton);
        // The border is distance/2 thick, so its width depends on the parent's spacing value.
        messagePanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 133, 103),parent.distance/2,true));
        // Type 1 shows one text row plus the button row. With fontSize 20, distance 10,
        // labelHeight 30 and a 1280 by 800 area, the box is 420 wide and 2*30+5*10 = 110 high,
        // placed at x = (1280-420)/2 = 430 and y = (800-110)/2 = 345. A type matching no branch
        // keeps the 10 by 10 panel from initComponents.
        if (type == 1) {
            messagePanel.setBounds(0,0,20*parent.fontSize+2*parent.distance,2*parent.labelHeight+5*parent.distance);
            this.setBounds(
                    (parent.maxWidth-20*parent.fontSize-2*parent.distance)/2,
                    (parent.maxHeight-2*parent.labelHeight-5*parent.distance)/2,
                    20*parent.fontSize+2*parent.distance, 2*parent.labelHeight+5*parent.distance);
            messageText1.setText(message);
            // FlowLayout skips invisible components, so hiding the second and third labels removes
            // their rows.
            messageText2.setVisible(false);
            messageText3.setVisible(false);
            messagePanel.setBackground(new java.awt.Color(255, 153, 153));
        }
        // Same single-row layout as type 1, with two more distance units of height and a white
        // background.
        if (type == 0) {
            messagePanel.setBounds(0,0,20*parent.fontSize+2*parent.distance,2*parent.labelHeight+7*parent.distance);
            this.setBounds(
                    (parent.maxWidth-20*parent.fontSize-2*parent.distance)/2,
                    (parent.maxHeight-2*parent.labelHeight-7*parent.distance)/2,
                    20*parent.fontSize+2*parent.distance, 2*parent.labelHeight+7*parent.distance);
            messageText1.setText(message);
            messageText2.setVisible(false);
            messageText3.setVisible(false);
            messagePanel.setBackground(new java.awt.Color(255, 255, 255));
        }
        // Type 2 adds a second text row with fixed wording, so the height grows to three label
        // heights.
        if (type == 2 ) {
            messagePanel.setBounds(0,0,20*parent.fontSize+2*parent.distance,3*parent.labelHeight+7*parent.distance);
            this.setBounds(
                    (parent.maxWidth-20*parent.fontSize-2*parent.distance)/2,
                    (parent.maxHeight-3*parent.labelHeight-7*parent.distance)/2,
                    20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+7*parent.distance);
            messageText1.setText(message);
            messageText2.setText("unter www.mathe-portal.example");
            messageText2.setVisible(true);
            messageText3.setVisible(false);        
            // Set back to 0 so that OK only closes; with 2 left in place, bestaetigeMessage would
            // enter its user-deletion branch.
            type=0;
            messagePanel.setBackground(new java.awt.Color(255, 255, 255));
        }
        // Type 11 fills all three rows, with fixed first and third lines around the message. Style
        // 1 is bold, and the height is four label heights.
        if (type == 11 ) {
            messagePanel.setBackground(new java.awt.Color(255, 0, 255));
            messageText1.setForeground(new java.awt.Color(255, 255, 0));
            messageText2.setForeground(new java.awt.Color(255, 255, 0));
            messageText3.setForeground(new java.awt.Color(255, 255, 0));
            messagePanel.setBounds(0,0,20*parent.fontSize+2*parent.distance,4*parent.labelHeight+7*parent.distance);
            this.setBounds(
                    (parent.maxWidth-20*parent.fontSize-2*parent.distance)/2,
                    (parent.maxHeight-4*parent.labelHeight-7*parent.distance)/2,
                    20*parent.fontSize+2*parent.distance, 4*parent.labelHeight+7*parent.distance);
            messageText1.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
            messageText2.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
            messageText3.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
            messageText1.setText("Einen Herzlichen Glückwunsch zum Geburtstag");
            messageText2.setText(message);
            messageText3.setText("wünschen dir die Autoren.");
            messageText2.setVisible(true);
            messageText3.setVisible(true);
        }
        // In this constructor OK is the only choice, whatever the type.
        cancelButton.setVisible(false);
        // Re-enables the dialog that initComponents disabled.
        this.setEnabled(true);               
    }    
    
    /**
     * Erzeugt ein neues Fenster fuer das Loeschen eines Users
     * 
     * @param dialog Elternklasse
     * @param parentin Parameter aus der Userklasse wird uebergeben
     * @param modal true = Fenster ist im Vordergrund
     * @param typ Typ 2 = User wird geloescht
     * @param name Name des Users
     * @param Klasse Klasse des Users
     * @param ID ID-Nummer des Users
     * @param callDialog parent (userdeletedialog)
     */
    public MessageDialog(java.awt.Dialog dialog, MainFrame parentin, boolean modal, int typ, String name, String Klasse, String ID, UserDeleteDialog callDialog)
    {
        super(dialog, modal);
        parent = parentin;
        type = typ;
        caller = callDialog;
        id = ID;
        initComponents();
        
        // Cancel is the default button, so pressing Enter dismisses the dialog without deleting.
        JRootPane rpane =  cancelButton.getRootPane();
        rpane.setDefaultButton(cancelButton);            
                       
        messagePanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 133, 103),parent.distance/2,true));
        // Three rows: the name line, the question and the button row.
        messagePanel.setBounds(0,0,20*parent.fontSize+2*parent.distance,3*parent.labelHeight+6*parent.distance);
        messagePanel.setBackground(new java.awt.Color(255, 153, 153));
        this.setBounds(
                (parent.maxWidth-20*parent.fontSize-2*parent.distance)/2,
                (parent.maxHeight-3*parent.labelHeight-6*parent.distance)/2,
                20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        messageText1.setText(name+" ("+Klasse+")");
        messageText2.setText("wirklich löschen?");
        messageText3.setVisible(false);
        // OK turns red and cancel green, swapping the defaults from initComponents so that the
        // destructive choice stands out.
        okButton.setBackground(java.awt.Color.red);   
        okButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        cancelButton.setBackground(new java.awt.Color(0, 133, 103));  
        cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        cancelButton.setForeground(new java.awt.Color(0, 0, 0));               
        // initComponents always adds cancel; each constructor decides whether it shows.
        cancelButton.setVisible(true);
        this.setEnabled(true);                  
    }
    
    /**
     * Erzeugt ein neues Fenster fuer das Loeschen einer Klasse
     * 
     * @param dialog Elternklasse
     * @param parentin Parameter aus der Userklasse wird uebergeben
     * @param modal true = Fenster ist im Vordergrund
     * @param typ Typ 3 = Klasse wird geloescht
     * @param Klasse Klasse, die geloescht werden soll
     * @param callDialog parent (classdeletedialog)
     */
    public MessageDialog(java.awt.Dialog dialog, MainFrame parentin, boolean modal, int typ, String Klasse, ClassDeleteDialog callDialog)
    {
        super(dialog, modal);
        parent = parentin;
        type = typ;
        // Stored for the two class queries run in type 3.
        klasse = Klasse;
        callerC = callDialog;
        initComponents();
        
        JRootPane rpane =  cancelButton.getRootPane();
        // As in the user dialog, Enter cancels instead of confirming the deletion.
        rpane.setDefaultButton(cancelButton);            
                       
        messagePanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 133, 103),parent.distance/2,true));
        messagePanel.setBounds(0,0,20*parent.fontSize+2*parent.distance,3*parent.labelHeight+6*parent.distance);
        messagePanel.setBackground(new java.awt.Color(255, 153, 153));
        this.setBounds(
                (parent.maxWidth-20*parent.fontSize-2*parent.distance)/2,
                (parent.maxHeight-3*parent.labelHeight-6*parent.distance)/2,
                20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        messageText1.setText("Die Klasse "+Klasse);
        messageText2.setText("wirklich löschen?");
        messageText3.setVisible(false);
        okButton.setBackground(java.awt.Color.red);   
        okButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        cancelButton.setBackground(new java.awt.Color(0, 133, 103));  
        cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        cancelButton.setVisible(true);
        cancelButton.setForeground(new java.awt.Color(0, 0, 0));               
        this.setEnabled(true);                  
    }    
    
    /**
     * Erzeugt ein neues Fenster fuer das Zuruecksetzen eines Moduls
     * 
     * @param dialog Elternklasse
     * @param parentin Parameter aus der Userklasse wird uebergeben
     * @param modal true = Fenster ist im Vordergrund
     * @param typ Typ 4 = ein Modul eines Schuelers wird zurueckgesetzt
     * @param pw PW der es zu relaoden gilt
     * @param modulnr Modulnr1
     * @param modulLabel Label des Moduls in der Statusliste
     */
    public MessageDialog(java.awt.Dialog dialog, MainFrame parentin, boolean modal, int typ, String pw, String modulnr, JLabel modulLabel)
    {
        super(dialog, modal);
        // Module names indexed by module number, from 0 to 15.
        String[] modulname = {"Intro","Rückwärtszählen","Zahl einsortieren","Zahlenstrahl","Schnelles Sehen","Spielstein","Zahlenhäuser","Verdoppeln und Halbieren","Rechnen 1","Rechnen 2","Rechnen 3","Rechts oder Links","Würfel","Größen","Rechenart","Rechengeschichten"};

        parent = parentin;
        type = typ;
        // id receives pw here; type 4 uses it both for the student's file name and for opening
        // that student's database.
        id = pw;
        modul = modulnr;
        callerS = modulLabel;
        initComponents();
        
        JRootPane rpane =  cancelButton.getRootPane();
        rpane.setDefaultButton(cancelButton);            
                       
        messagePanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 133, 103),parent.distance/2,true));
        messagePanel.setBounds(0,0,20*parent.fontSize+2*parent.distance,3*parent.labelHeight+6*parent.distance);
        messagePanel.setBackground(new java.awt.Color(255, 153, 153));
        this.setBounds(
                (parent.maxWidth-20*parent.fontSize-2*parent.distance)/2,
                (parent.maxHeight-3*parent.labelHeight-6*parent.distance)/2,
                20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        // modul must parse to a value from 0 to 15; otherwise the constructor throws
        // NumberFormatException or ArrayIndexOutOfBoundsException. For example, "3" gives the name
        // "Zahlenstrahl".
        messageText1.setText("Wollen Sie das Modul \""+modulname[Integer.parseInt(modul)]+"\"");
        messageText2.setText("wirklich zurücksetzen?");
        messageText3.setVisible(false);
        okButton.setBackground(java.awt.Color.red);   
        okButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        cancelButton.setBackground(new java.awt.Color(0, 133, 103));  
        cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        cancelButton.setVisible(true);
        cancelButton.setForeground(new java.awt.Color(0, 0, 0));               
        this.setEnabled(true);                  
    }    
    
    /**
     * Erzeugt ein neues Fenster
     * 
     * @param dialog Elternklasse
     * @param parentin Parameter aus der Userklasse wird uebergeben
     * @param modal true = Fenster ist im Vordergrund
     */
    public MessageDialog(java.awt.Dialog dialog, MainFrame parentin, boolean modal)
    {
    }    
    
    /**
     * Builds the components that every constructor shares. It reads parent throughout, so parent
     * must be non-null before the call.
     */
    private void initComponents() 
    {
        messagePanel = new javax.swing.JPanel();
        messageText1 = new javax.swing.JLabel();
        messageText2 = new javax.swing.JLabel();
        messageText3 = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setAlwaysOnTop(true);
        // Disabled until the constructor has finished configuring the dialog.
        this.setEnabled(false);
        // Forces the dialog to be modal, whatever modal argument the constructor received.
        this.setModal(true);
        // Without a title bar, the buttons are the only way to close the dialog.
        this.setUndecorated(true);
        // With no layout manager, messagePanel appears only where the constructor's setBounds puts
        // it.
        getContentPane().setLayout(null);
        messagePanel.setPreferredSize(new java.awt.Dimension(20*parent.fontSize+2*parent.distance, 2*parent.labelHeight+2*parent.distance));
        // Each label's preferred width of 20*fontSize leaves no room beside it once the gaps and
        // border are subtracted, so every label takes its own row. The two 7*fontSize buttons
        // share the last row, cancel first, when they fit.
        messagePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 2*parent.distance, parent.distance));
        messageText1.setBackground(new java.awt.Color(255, 255, 255));
        // Style 0 is plain; the text is smallSize points smaller than the parent's font.
        messageText1.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); 
        messageText1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageText1.setMaximumSize(new java.awt.Dimension(18*parent.fontSize, parent.labelHeight));
        messageText1.setMinimumSize(new java.awt.Dimension(20*parent.fontSize, parent.labelHeight));
        messageText1.setPreferredSize(new java.awt.Dimension(20*parent.fontSize, parent.labelHeight));
        messagePanel.add(messageText1);
        messageText2.setBackground(new java.awt.Color(255, 255, 255));
        messageText2.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); 
        messageText2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageText2.setMaximumSize(new java.awt.Dimension(18*parent.fontSize, parent.labelHeight));
        messageText2.setMinimumSize(new java.awt.Dimension(20*parent.fontSize, parent.labelHeight));
        messageText2.setPreferredSize(new java.awt.Dimension(20*parent.fontSize, parent.labelHeight));
        messagePanel.add(messageText2);
        messageText3.setBackground(new java.awt.Color(255, 255, 255));
        messageText3.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); 
        messageText3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageText3.setMaximumSize(new java.awt.Dimension(18*parent.fontSize, parent.labelHeight));
        messageText3.setMinimumSize(new java.awt.Dimension(20*parent.fontSize, parent.labelHeight));
        messageText3.setPreferredSize(new java.awt.Dimension(20*parent.fontSize, parent.labelHeight));
        messagePanel.add(messageText3);
        // Default colours for the confirmation buttons; the confirmation constructors recolour
        // both buttons.
        cancelButton.setBackground(java.awt.Color.red);
        cancelButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); 
        cancelButton.setText("Abbrechen");
        cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        cancelButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        // Cancel only closes; see cancelMessage.
        cancelButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                cancelMessage(evt);
            }
        });
        messagePanel.add(cancelButton);
        okButton.setBackground(new java.awt.Color(0, 153, 102));
        okButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); 
        okButton.setText("OK");
        okButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        okButton.setFocusPainted(false);
        okButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        okButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        // OK starts the type-specific action in bestaetigeMessage.
        okButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                bestaetigeMessage(evt);
            }
        });
        messagePanel.add(okButton);
        getContentPane().add(messagePanel);
        // Placeholder bounds until a constructor sets the real size.
        messagePanel.setBounds(0, 0, 10, 10);
    }
    
    /**
     * Runs the action stored in type; only one branch can match. dispose at the end runs for every
     * type.
     */
    private void bestaetigeMessage(java.awt.event.ActionEvent evt) 
    {
        // Reports the click to the parent's outTimer before any work starts.
        parent.outTimer.lastAction();
        if (type == 2) {
            
            try {
                // Sequence for one user: admin mode on, delete the user by id, close, delete the
                // user's data and modules by the same id, remove the file named id in the
                // userData[5] directory, then admin mode off.
                dataBase = new BirteDataBase();                
                dataBase.adminAktiv();
                dataBase.deleteUser(id);
                dataBase.closeDB();
                dataBase.deleteDaten(id);
                dataBase.deleteModule(id);

                File file = new File(parent.userData[5]+"/"+id);
                if (file.exists()) 
                    file.delete();
                file = null;
                
                dataBase.adminInAktiv();
                dataBase = null;
                // Closes the calling delete dialog as well, but only when every step above
                // succeeded.
                caller.setVisible(false);
                caller.dispose();
            
            } catch (Exception ex)  { 
                // Any exception logs the userData[0] value with the message and exits with status
                // 0, so a partial deletion is not continued.
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler ("+parent.userData[0]+") 003 oder 004!", ex);
                System.exit(0);
            }
            
            this.setVisible(false);
        }
        if (type == 3) {
            
            try {
                dataBase = new BirteDataBase();
                dataBase.adminAktiv();
                // Hochkommata verdoppeln, damit der Klassenname die Abfrage nicht veraendern kann
                String klasseSql = (klasse == null) ? null : klasse.replace("'", "''");
                // The first query counts distinct IDs to size the arrays; the second reads the
                // rows ordered by id.
                dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT ID) from B2U where (klasse like '"+klasseSql+"')");
                dataBase.resultSet.next();
                // Parsing the toString form accepts whatever numeric type the driver returns for
                // COUNT.
                int anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
                dataBase.resultSet = dataBase.statement.executeQuery("SELECT id,name,passwort from B2U where (klasse like '"+klasseSql+"')  order by id");
                String[] idliste = new String[anzrows];
                String[] namenliste = new String[anzrows];
                String[] pwliste = new String[anzrows];
                // next() is called exactly anzrows times, so only the first anzrows rows of the
                // second query are read.
                for (int i=0; i< anzrows; i++ ) {
                    dataBase.resultSet.next();
                    idliste[i] = dataBase.resultSet.getObject(1).toString();
                    namenliste[i] = dataBase.resultSet.getObject(2).toString();
                    pwliste[i] = dataBase.resultSet.getObject(3).toString();
                }
                // The admin session ends before the loop, which opens its own connection for each
                // student.
                dataBase.closeDB();
                dataBase.adminInAktiv();

                MessageDialog MyMessageDialog = null;
                for (int j=0; j< anzrows; j++ ) {
                    // The row with ID "0" is never deleted; a notice is shown and the loop moves
                    // on.
                    if ("0".equals(idliste[j])) {
                        MyMessageDialog = new MessageDialog(this, parent, true, 0, "Der Lehrer ist in dieser Klasse!");
                        MyMessageDialog.setVisible(true);                
                    } else {
                        dtBase = new BirteDataBase();
                        dtBase.adminAktiv();
                        // Ist der Schueler gerade angemeldet?
                        File file = new File(parent.userData[5]+"/S"+pwliste[j]);
                        // A matching "S" file modified less than 660000 ms ago counts as a
                        // logged-in student. That student is skipped with a notice while the rest
                        // of the class is still processed.
                        if (file.exists() && ((System.currentTimeMillis() - file.lastModified()) < 660000) ) {
                            MyMessageDialog = new MessageDialog(this, parent, true, 0, "Der Schüler "+namenliste[j]+" ist zur Zeit angemeldet!");
                            MyMessageDialog.setVisible(true);                                                        
                        } else {
                            // Students are deleted by password rather than by ID: data, then
                            // modules, then the user record.
                            dtBase.deleteDaten(pwliste[j]);
                            dtBase.deleteModule(pwliste[j]);
                            dtBase.deleteUser(pwliste[j]);
                            // ohne seine Anmeldedatei kann sich der Schüler nicht mehr anmelden
                            new File(parent.userData[5]+"/"+pwliste[j]).delete();
                        }
                        // Runs in both branches, so each student's connection is closed whether or
                        // not the deletion happened.
                        dtBase.closeDB();
                        dtBase.adminInAktiv();
                        dtBase = null;
                        file = null;
                    }
                    MyMessageDialog = null;
                }
                // The class dialog is closed even when some students were skipped.
                callerC.setVisible(false);
                callerC.dispose();
                            
            } catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
                System.exit(0);
            }

            
            this.setVisible(false);
        }
        if (type == 4) {
            
            try {
                File file = new File(parent.userData[5]+"/S"+id);
                // Same logged-in check as in type 3, applied to the stored pw.
                if (file.exists() && ((System.currentTimeMillis() - file.lastModified()) < 660000) ) {
                    MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 0, "Der Schüler ist zur Zeit angemeldet!");
                    MyMessageDialog.setVisible(true);                
                } else {
                                          
                    // Two separate connections: one built with the parent's module list resets the
                    // module flag, and one in admin mode resets the stored inputs for the same
                    // module number.
                    dataBase = new BirteDataBase(id, parent.modulListe);
                    // Setze das Modulflag zurueck
                    dataBase.resetModulFlag(id,Integer.parseInt(modul));
                    dataBase.closeDB();
                    dataBase = null;
                    dataBase = new BirteDataBase(id);
                    dataBase.adminAktiv();
                    dataBase.resetEingaben(id,Integer.parseInt(modul));
                    dataBase.adminInAktiv();
                    dataBase.closeDB();
                    // Setze das Icon zurueck
                    callerS.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/navigation/ok-"+parent.picSize+".gif")));
                }
            
            } catch (Exception ex)  { 
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler ("+parent.userData[0]+") 003 oder 004!", ex);
                System.exit(0);
            }
            
            this.setVisible(false);
        }
        if (type == 11 ) {
            // The first character of userData[3] picks the next dialog: '0' opens ModulINDialog,
            // anything else opens ModulListeDialog. An empty string throws
            // StringIndexOutOfBoundsException.
            if (parent.userData[3].charAt(0) == '0') 
            {
                // Hidden first, because setVisible(true) on the new modal dialog blocks until that
                // dialog closes, and this one is set always on top.
                this.setVisible(false);
                parent.modulIN = new ModulINDialog(parent, true);
                parent.outTimer.lastAction();
                parent.modulIN.setVisible(true);
            }
            else
            {
                this.setVisible(false);
                parent.modulDialog = new ModulListeDialog(parent, true);
                parent.outTimer.lastAction();
                parent.modulDialog.setVisible(true);                                    
            }
        }
    // Reached after every branch, including after the type 11 dialog closes, so each OK ends with
    // this dialog disposed.
    this.dispose();
    }
    
    /**
     * Records the activity on outTimer and closes without running any action.
     */
    private void cancelMessage(java.awt.event.ActionEvent evt) 
    {
        parent.outTimer.lastAction();
        this.setVisible(false);
        this.dispose();
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) 
    {
        // Creates and shows the dialog on the Swing event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() 
        {
            public void run() 
            {                
                // Uses the three-argument constructor, whose body is empty; the window listener's
                // closing handler does nothing.
                MessageDialog dialog = new MessageDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() 
                {
                    public void windowClosing(java.awt.event.WindowEvent e) 
                    {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
