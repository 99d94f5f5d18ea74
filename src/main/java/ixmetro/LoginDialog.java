/*
 * Shows an undecorated login window in which a pupil picks a class, types a first name and picks a
 * birth day and month. The constructor builds the widgets in initComponents and sets a fixed focus
 * cycle. It then waits out an "adminaktiv" lock file, loads the class list from the directory in
 * parent.userData[5], and places every widget at absolute coordinates derived from the parent's
 * distance, fontSize and labelHeight. Anmelden runs checkLogin, which passes the shared
 * parent.userData array and the inputs to a BirteDataBase, then reads the outcome back from that
 * array to pick the next dialog. Abbrechen calls exitStatus on the parent status and hides both
 * windows.
 */
package ixmetro;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

public final class LoginDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private JButton anmeldenButton;
    private JButton beendenButton;
    private JComboBox<String> choiceKlasse;
    private JComboBox choiceMonat;
    private JComboBox choiceTag;
    private JLabel datumLabel;
    private JTextField eingabeName;
    private JLabel hintLabel;
    private JPanel loginPanel;
    private JLabel titelLabel;
    private JLabel vornameLabel;
    
    /**
     * Owner window that supplies layout metrics, font name, the shared userData array, the module
     * list and timer, and that receives whichever dialog follows a successful login.
     */
    private MainFrame parent;
    /**
     * Opened anew for every query and closed right after it, so no connection stays open between
     * checkLogin calls.
     */
    private BirteDataBase dataBase;

    /**
     * Builds a policy that walks the given array in its order and wraps at both ends using modulo
     * arithmetic. With six components, the one after index 5 is (5 + 1) % 6 = 0 and the one before
     * index 0 is (0 - 1 + 6) % 6 = 5. A component missing from the array gets index -1, so its
     * successor is order[0] and its predecessor is order[length - 2]. The array must be non-empty
     * because first, last, default and initial all index it directly.
     */
    public static FocusTraversalPolicy getFocusTraversal(final JComponent[] order) {
        FocusTraversalPolicy policy = new FocusTraversalPolicy() {
            // Used only for indexOf lookups; Arrays.asList gives a fixed-size view of the same
            // array.
            List list = Arrays.asList(order);

            public Component getFirstComponent(Container focusCycleRoot) {
                return order[0];
            } // end of getFirstComponent()

            public Component getLastComponent(Container focusCycleRoot) {
                return order[order.length - 1];
            } // end of getLastComponent()

            public Component getComponentAfter(Container focusCycleRoot,
                    Component aComponent) {
                int index = list.indexOf(aComponent);
                return order[(index + 1) % order.length];
            } // end of getComponentAfter()

            public Component getComponentBefore(Container focusCycleRoot, 
                    Component aComponent) {
                int index = list.indexOf(aComponent);
                return order[(index - 1 + order.length) % order.length];
            } // end of getComponentBefore()

            public Component getDefaultComponent(Container focusCycleRoot) {
                return order[0];
            } // end of getDefaultComponent()

            public Component getInitialComponent(Window window) {
                return order[0];
            } // end of getInitialComponent()

        };

        return policy;
    } // end of getfocusTraversal()

    /** Creates new form LoginDialog */
    public LoginDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        // Tab order runs class, name, day, month, Anmelden, Abbrechen. The labels are left out and
        // are also marked non-focusable in initComponents.
        JComponent[] focusOrder = {this.choiceKlasse, this.eingabeName, this.choiceTag, this.choiceMonat,
            this.anmeldenButton, this.beendenButton};
        FocusTraversalPolicy policy = getFocusTraversal(focusOrder);
        setFocusTraversalPolicy(policy);
        // Makes the dialog its own focus cycle root so that Tab stays inside it under the policy
        // above.
        setFocusCycleRoot(true);

        // The green border is half of parent.distance thick with rounded corners; with distance 10
        // it is 5 pixels wide.
        loginPanel.setBorder(new LineBorder(new java.awt.Color(0, 133, 103),
                parent.distance / 2, true));

        // The root pane exists only once initComponents has added the panel to the content pane.
        // Making Anmelden the default button lets Enter in any field start checkLogin.
        JRootPane rpane = anmeldenButton.getRootPane();
        rpane.setDefaultButton(anmeldenButton);

        // Pruefe, ob Lehrerverwaltung aktiv ist
        // ///////////////////////////////////
        File file = new File(this.parent.userData[5] + "/adminaktiv");
        // Busy-waits while the lock file exists. A file last modified more than 660000 ms (11
        // minutes) ago is deleted. If the file is still present after 10000 ms of waiting, the
        // program prints a message that the teacher is active and to try later, then exits.
        // Example: a file touched 12 minutes ago gives 720000 > 660000, so it is removed and the
        // loop ends once exists() turns false.
        long beginTaskTime = System.currentTimeMillis();
        while (file.exists()) {
            if ((System.currentTimeMillis() - file.lastModified()) > 660000)
                file.delete();
            if ((System.currentTimeMillis() - beginTaskTime) > 10000) {
                System.out.println("Der Lehrer ist aktiv. Bitte versuche es zu einem sp\u00e4teren Zeitpunkt noch mal.");
                System.exit(0);
            }
        }
        file = null;

        // Klassendaten werden eingelesen und angezeigt
        // ////////////////////////////////////////////
        try {
            // Each line of B2K becomes one class entry, in file order. Any read error is logged as
            // severe and ends the program, so the dialog is never shown with a partly loaded list.
            BufferedReader nfile = new BufferedReader(new FileReader(this.parent.userData[5]
                    + "/B2K"));
            String zeile;
            while ((zeile = nfile.readLine()) != null) {
                choiceKlasse.addItem(zeile);
            }
            nfile.close();
            nfile = null;
        } catch (IOException e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (B2K) 002!", e);
            System.exit(0);
        }

        // setup Label Flags (Center, Position and Size)
        // //////////////////////////////////////////////
        titelLabel.setBounds(2 * this.parent.distance, this.parent.distance, 18
                * this.parent.fontSize, this.parent.labelHeight);
        // Labels are stacked one labelHeight apart. With distance 10, fontSize 12 and labelHeight
        // 24, the title sits at y = 10, the hint at 34, the name prompt at 58 and the date prompt
        // at 82, all at x = 20.
        hintLabel.setBounds(2 * this.parent.distance, this.parent.distance + this.parent.labelHeight,
                12 * this.parent.fontSize, this.parent.labelHeight);
        vornameLabel.setBounds(2 * this.parent.distance, this.parent.distance + 2
                * this.parent.labelHeight, 12 * this.parent.fontSize, this.parent.labelHeight);
        datumLabel.setBounds(2 * this.parent.distance, this.parent.distance + 3
                * this.parent.labelHeight, 12 * this.parent.fontSize, this.parent.labelHeight);

        // setup Button Flags
        // //////////////////
        beendenButton.setBounds(2 * this.parent.distance + 2 * this.parent.fontSize, 2
                * this.parent.distance + 4 * this.parent.labelHeight, 7 * this.parent.fontSize,
                this.parent.labelHeight);
        // Both buttons share the row y = 2*distance + 4*labelHeight. With the numbers above that
        // is 116, with Abbrechen at x = 44 and Anmelden at x = 152, each 84 wide.
        anmeldenButton.setBounds(2 * this.parent.distance + 11 * this.parent.fontSize, 2
                * this.parent.distance + 4 * this.parent.labelHeight, 7 * this.parent.fontSize,
                this.parent.labelHeight);

        // setup Line Flags (Center, Position and Size)
        // ////////////////////////////////////////////
        choiceKlasse.setBounds(2 * this.parent.distance + 25 * this.parent.fontSize / 2,
                this.parent.distance + this.parent.labelHeight + 3, 4 * this.parent.fontSize,
                this.parent.labelHeight - this.parent.smallSize);
        // 25 * fontSize / 2 is evaluated left to right in integer arithmetic. With fontSize 12 the
        // inputs start at x = 20 + 150 = 170; an odd fontSize of 13 gives 325 / 2 = 162. The +3
        // moves each input 3 pixels below its label row, and the height is reduced by smallSize.
        eingabeName.setBounds(2 * this.parent.distance + 25 * this.parent.fontSize / 2,
                this.parent.distance + 2 * this.parent.labelHeight + 3, 15 * this.parent.fontSize
                        / 2, this.parent.labelHeight - this.parent.smallSize);
        choiceTag.setBounds(2 * this.parent.distance + 25 * this.parent.fontSize / 2,
                this.parent.distance + 3 * this.parent.labelHeight + 3, 7 * this.parent.fontSize
                        / 2, this.parent.labelHeight - this.parent.smallSize);
        // The month box starts at 33 * fontSize / 2, 4 * fontSize to the right of the day box.
        // With fontSize 12 that is x = 218 next to the day box at 170, each 42 wide.
        choiceMonat.setBounds(2 * this.parent.distance + 33 * this.parent.fontSize / 2,
                this.parent.distance + 3 * this.parent.labelHeight + 3, 7 * this.parent.fontSize
                        / 2, this.parent.labelHeight - this.parent.smallSize);

        // setup Panel Flags (Center, Position and Size)
        // /////////////////////////////////////////////
        loginPanel.setBounds(0, 0, 20 * this.parent.fontSize + 4 * this.parent.distance, 5
                * this.parent.labelHeight + 4 * this.parent.distance);

        // setup Frame Properties (Center and Size)
        // ////////////////////////////////////////
        this.setBounds((this.parent.maxWidth - 20 * this.parent.fontSize - 4 * this.parent.distance)
                / 2, (this.parent.maxHeight - 5 * this.parent.labelHeight - 4 * this.parent.distance)
                / 2, 20 * this.parent.fontSize + 4 * this.parent.distance, 5
                * this.parent.labelHeight + 4 * this.parent.distance);

    } // end of LoginDialog()

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents() {
        // Creates and styles every widget and wires the listeners. Each setBounds here is replaced
        // by the constructor's later setBounds call, which uses the parent's metrics.
        loginPanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        vornameLabel = new JLabel();
        datumLabel = new JLabel();
        choiceKlasse = new JComboBox<String>();
        choiceMonat = new JComboBox();
        choiceTag = new JComboBox();
        eingabeName = new JTextField();
        anmeldenButton = new JButton();
        beendenButton = new JButton();

        // A null layout makes every position absolute. That is why the constructor must set bounds
        // on each component after this method returns.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(null);

        loginPanel.setBackground(new java.awt.Color(254, 254, 254));
        loginPanel.setLayout(null);

        titelLabel.setBackground(new java.awt.Color(153, 204, 255));
        // Font style 1 is bold and 0 is plain; the other texts use fontSize minus smallSize.
        titelLabel.setFont(new java.awt.Font(parent.fontString, 1, this.parent.fontSize)); // NOI18N
        titelLabel.setText("BIRTE 2 Anmeldung");
        titelLabel.setFocusable(false);
        titelLabel.setRequestFocusEnabled(false);
        titelLabel.setVerifyInputWhenFocusTarget(false);
        loginPanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 94, 14);

        hintLabel.setFont(new java.awt.Font(parent.fontString, 0, this.parent.fontSize - this.parent.smallSize));
        hintLabel.setText("Bitte w\u00e4hle deine Klasse");
        hintLabel.setFocusable(false);
        loginPanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 115, 14);

        vornameLabel.setFont(new java.awt.Font(parent.fontString, 0, this.parent.fontSize - this.parent.smallSize));
        vornameLabel.setText("Gib deinen Vornamen ein");
        vornameLabel.setFocusable(false);
        vornameLabel.setRequestFocusEnabled(false);
        loginPanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 118, 14);

        datumLabel.setFont(new java.awt.Font(parent.fontString, 0, this.parent.fontSize - this.parent.smallSize));
        datumLabel.setText("und dein Geburtsdatum");
        datumLabel.setFocusable(false);
        datumLabel.setRequestFocusEnabled(false);
        loginPanel.add(datumLabel);
        datumLabel.setBounds(0, 0, 112, 14);

        choiceKlasse.setBackground(new java.awt.Color(255, 255, 204));
        choiceKlasse.setFont(new java.awt.Font(parent.fontString, 1, this.parent.fontSize - this.parent.smallSize));
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // Choosing a class moves the caret straight to the name field through abzumNamen.
        choiceKlasse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abzumNamen(evt);
            }
        });
        loginPanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceMonat.setBackground(new java.awt.Color(255, 255, 204));
        choiceMonat.setFont(new java.awt.Font(parent.fontString, 1, this.parent.fontSize - this.parent.smallSize));
        // Month and day are chosen independently, so any of the 12 × 31 string pairs reaches
        // checkLogin unchanged.
        choiceMonat.setModel(new DefaultComboBoxModel<String>(new String[] {"1", "2", "3", "4",
            "5", "6", "7", "8", "9", "10", "11", "12"}));
        choiceMonat.setLightWeightPopupEnabled(false);
        choiceMonat.setOpaque(false);
        loginPanel.add(choiceMonat);
        choiceMonat.setBounds(0, 0, 38, 22);

        choiceTag.setBackground(new java.awt.Color(255, 255, 204));
        choiceTag.setFont(new java.awt.Font(parent.fontString, 1, this.parent.fontSize - this.parent.smallSize));
        choiceTag.setModel(new DefaultComboBoxModel<String>(new String[] {"1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
            "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
        choiceTag.setLightWeightPopupEnabled(false);
        choiceTag.setOpaque(false);
        loginPanel.add(choiceTag);
        choiceTag.setBounds(0, 0, 38, 22);

        eingabeName.setFont(new java.awt.Font(parent.fontString, 0, this.parent.fontSize - this.parent.smallSize));
        loginPanel.add(eingabeName);
        eingabeName.setBounds(0, 0, 6, 20);

        anmeldenButton.setBackground(new java.awt.Color(0, 153, 102));
        anmeldenButton.setFont(new java.awt.Font(parent.fontString, 1, this.parent.fontSize - this.parent.smallSize));
        anmeldenButton.setText("Anmelden");
        anmeldenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        anmeldenButton.setMaximumSize(new java.awt.Dimension(7 * this.parent.fontSize,
                this.parent.labelHeight));
        anmeldenButton.setPreferredSize(new java.awt.Dimension(7 * this.parent.fontSize,
                this.parent.labelHeight));
        anmeldenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkLogin(evt);
            }
        });
        loginPanel.add(anmeldenButton);
        anmeldenButton.setBounds(0, 0, 51, 19);

        beendenButton.setBackground(java.awt.Color.red);
        beendenButton.setFont(new java.awt.Font(parent.fontString, 1, this.parent.fontSize - this.parent.smallSize));
        beendenButton.setText("Abbrechen");
        beendenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
                new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        beendenButton.setFocusPainted(false);
        beendenButton.setMaximumSize(new java.awt.Dimension(7 * this.parent.fontSize,
                this.parent.labelHeight));
        beendenButton.setPreferredSize(new java.awt.Dimension(7 * this.parent.fontSize,
                this.parent.labelHeight));
        // With input verification off for this button, clicking Abbrechen does not wait for the
        // focused field's InputVerifier to accept its content.
        beendenButton.setVerifyInputWhenFocusTarget(false);
        beendenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelLogin(evt);
            }
        });
        loginPanel.add(beendenButton);
        beendenButton.setBounds(0, 0, 56, 18);

        getContentPane().add(loginPanel);
        // Zero size until the constructor gives the panel its real bounds.
        loginPanel.setBounds(0, 0, 0, 0);

    } // end of initComponents()

    /**
     * Opens the database in mode 1 and hands it the shared userData array together with the name,
     * class, day and month strings, then closes it. The result is read back from userData.
     * getSelectedItem must be non-null, which needs at least one class loaded from B2K. Any
     * failure to open the database logs the error and ends the program.
     */
    private void checkLogin(ActionEvent evt) {
        boolean adminfound = false;
        try {
            this.dataBase = new BirteDataBase(1);
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
            System.exit(0);
        }
        this.dataBase.checkLogin(this.parent.userData, this.eingabeName.getText(),
                this.choiceKlasse.getSelectedItem().toString(), this.choiceTag.getSelectedItem()
                        .toString(), this.choiceMonat.getSelectedItem().toString());
        this.dataBase.closeDB();
 
        /* *****************************************************************************************
         * Information: this.parent.userData[0] = Tabelle bzw. ID this.parent.userData[1] = Name
         * this.parent.userData[2] = Klasse this.parent.userData[3] = Modulliste
         * this.parent.userData[5] = Pfad bzw.
         * Datenbankzugeh\u00f6rigkeit (unique) this.parent.userData[6] = Reserviert (Geburtstag)
         ****************************************************************************************** */
        if (this.parent.userData[0] != null) {
            // The parent's module list is the default. Only pupils replace it with their own list
            // from the database, while the teacher keeps it.
            this.parent.userData[3] = this.parent.modulListe;
            // Lehrerkonto
            // ////////////////////////////////////////////////////////
            if ("LEHRER".equals(this.parent.userData[1])) {
                this.parent.userName = "Lehrer";
                adminfound = true;
            } else {
                // The window title text combines name and class; name N in class 3a gives "N
                // (Klasse 3a)".
                this.parent.userName = this.parent.userData[1] + " (Klasse "
                        + this.parent.userData[2] + ")";
                try {
                    this.dataBase = null;
                    // Opens a second connection for the user's table and replaces userData[3] with
                    // that user's module string. Any failure is logged and ends the program.
                    this.dataBase = new BirteDataBase(this.parent.userData[0], this.parent.modulListe);
                    this.parent.userData[3] = this.dataBase.getModule(this.parent.userData[0]);
                    this.dataBase.closeDB();
                } catch (Exception ex) {
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + this.parent.userData[0] + ") 004!", ex);
                    System.exit(0);
                }
                try {
                    // Motif is set only for pupil sessions and applies to components created
                    // afterwards. A failure is only a warning, and the login continues.
                    javax.swing.UIManager
                            .setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
                } catch (Exception e) {
                    Logger.getLogger("de.birte.ixmetro").log(Level.WARNING, "Dateisystemzugriffswarnung LookandFeel Error!");
                }
            }
            // Geburtdagsmeldung
            // ///////////////////////////////
            if (!adminfound && this.parent.userData[6].equals("1")) {
                this.setVisible(false);
                this.parent.modulBirthday = new MessageDialog(this, this.parent, false, 11,
                        this.parent.userData[1]);
                this.parent.modulBirthday.setVisible(true);
                this.parent.userData[6] = "0";
                this.dispose();
            } else if (!adminfound && this.parent.userData[3].charAt(0) == '0') {
                this.setVisible(false);
                this.parent.modulIN = new ModulINDialog(this.parent, true);
                this.parent.outTimer.lastAction();
                this.parent.modulIN.setVisible(true);
                this.dispose();
            } else {
                // Every remaining case, including the teacher, opens the modal module list. Each
                // branch hides this dialog before the next window appears and disposes it
                // afterwards.
                this.setVisible(false);
                this.parent.modulDialog = new ModulListeDialog(this.parent, true);
                this.parent.outTimer.lastAction();
                this.parent.modulDialog.setVisible(true);
                this.dispose();
            }
        } else {
            // With no ID, a userData[1] of "1" signals a user who is already logged in; anything
            // else is reported as wrong name, class or birth date.
            if ("1".equals(this.parent.userData[1])) {
                MessageDialog MyMessageDialog = new MessageDialog(this, this.parent, true, 1,
                        "Der Benutzer ist schon angemeldet!");
                MyMessageDialog.setVisible(true);
            } else {
                MessageDialog MyMessageDialog = new MessageDialog(this, this.parent, true, 1,
                        "Name, Klasse oder Geburtsdatum falsch!");
                MyMessageDialog.setVisible(true);
            }
            // After a failed attempt, the name is cleared and all three boxes return to their
            // first entry, so the next try starts from the same state as a fresh dialog.
            this.eingabeName.setText("");
            this.choiceKlasse.setSelectedIndex(0);
            this.choiceTag.setSelectedIndex(0);
            this.choiceMonat.setSelectedIndex(0);
        }

    } // end of checkLogin()

    private void cancelLogin(ActionEvent evt) {
        // Calls exitStatus while holding the status object's monitor, so the call does not
        // interleave with other code that synchronizes on the same object.
        synchronized (this.parent.status) {
            this.parent.status.exitStatus();
        }
        // The parent is only hidden, while this dialog is also disposed.
        this.parent.setVisible(false);
        this.setVisible(false);
        this.dispose();
    } // end of cancelLogin()

    private void abzumNamen(ActionEvent evt) {
        // Invoked on every class selection, including keyboard changes in the class box.
        this.eingabeName.requestFocus();
    } // end of abzumNamen()

    /** Main method is only for test purposes! */
    public static void main(String args[]) {
        // Builds the dialog on the event thread with the shared MainFrame instance as owner. The
        // constructor's lock-file wait and B2K loading run there too and can end the program. The
        // empty windowClosing handler leaves closing to the DISPOSE_ON_CLOSE setting.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                LoginDialog dialog = new LoginDialog(MainFrame.getInstance(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                    }
                }); // end of anonymous WindowAdapter
                dialog.setVisible(true);
            } // end of run()
        }); // end of anonymous Runnable
    } // end of main()

} // end of LoginDialog()
