/*
 * Lets the user pick a class and then a student from the B2U table and start deleting that
 * student. The constructor reads the distinct class names once, closes the database and builds an
 * absolutely positioned, undecorated dialog sized from the parent frame's metrics. Choosing a
 * class reloads the name box and a parallel id array. The delete button is enabled only after a
 * name is picked by hand. Deleting checks the student's session file before handing off to a
 * MessageDialog.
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
import java.io.File;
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

public final class UserDeleteDialog extends JDialog {
    private static final long serialVersionUID=1L;
    /**
     * Any database failure here logs the error and ends the whole process with exit status 0, so
     * the dialog is never shown with an empty class list.
     */
    public UserDeleteDialog(Dialog dialog, MainFrame parent, boolean modal) {
        super(dialog, modal);
        this.parent = parent;
    try {
        dataBase = new BirteDataBase();
    } catch (Exception ex) {
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 001!",ex);
        System.exit(0);
    }
    try {
        // The count sizes klassenListe before the second query fills it, so both queries must see
        // the same set of classes.
        dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
        dataBase.resultSet.next();
        anzrows=Integer.parseInt(dataBase.resultSet.getObject(1).toString());
        dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
        klassenListe = new String[anzrows];
        int i=0;
        while(dataBase.resultSet.next()) {
            klassenListe[i]=dataBase.resultSet.getObject(1).toString();
            i++;
        }            
    }
    catch (Exception ex) {
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!",ex);
        System.exit(0);
    }
    dataBase.closeDB();
        // Runs only after klassenListe is filled, because the class combo box is built directly
        // from that array.
        initComponents();
        // The placeholder bounds set in initComponents are replaced here by sizes scaled from the
        // parent's font and spacing. For example, with fontSize 10, distance 10 and labelHeight
        // 20, the panel becomes 240 by 130 pixels.
        userDeletePanel.setBorder(new LineBorder(new Color(0,133,103),parent.distance/2,true));
        titelLabel.setBounds(2*parent.distance, parent.distance, 18*parent.fontSize, parent.labelHeight);
        hintLabel.setBounds(2*parent.distance, parent.distance+parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        vornameLabel.setBounds(2*parent.distance, parent.distance+2*parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        choiceKlasse.setBounds(2*parent.distance+25*parent.fontSize/2, parent.distance+parent.labelHeight+3, 8*parent.fontSize/2, parent.labelHeight-parent.smallSize);
        choiceName.setBounds(2*parent.distance+25*parent.fontSize/2, parent.distance+2*parent.labelHeight+3, 15*parent.fontSize/2, parent.labelHeight-parent.smallSize);
        userDeletePanel.setBounds(0, 0, 20*parent.fontSize+4*parent.distance, 4*parent.labelHeight+5*parent.distance);
        abbrechenButton.setBounds(2*parent.distance+2*parent.fontSize, 3*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        deleteButton.setBounds(2*parent.distance+11*parent.fontSize, 3*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        // Starts with no class selected, so the name box has nothing to show and stays disabled
        // until a class is chosen.
        choiceKlasse.setSelectedIndex(-1);
        choiceName.setEnabled(false);
        // Centres the dialog on the parent's maximum area using the same width and height as the
        // panel. With maxWidth 1000 and a width of 240, x is (1000-240)/2 = 380.
        setBounds((parent.maxWidth-20*parent.fontSize-4*parent.distance)/2, (parent.maxHeight-4*parent.labelHeight-5*parent.distance)/2, 20*parent.fontSize+4*parent.distance, 4*parent.labelHeight+5*parent.distance);
    }
    /**
     * Creates every component and wires its listener. Each component gets throwaway bounds here,
     * which the constructor overrides afterwards.
     */
    private void initComponents() {

        userDeletePanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        vornameLabel = new JLabel();
        choiceKlasse = new JComboBox(klassenListe);
        choiceName = new JComboBox();
        abbrechenButton = new JButton();
        deleteButton = new JButton();

        setAlwaysOnTop(true);
        setResizable(false);
        setUndecorated(true);
        // A null layout means every component is placed only by its setBounds call, so any new
        // component needs explicit bounds.
        getContentPane().setLayout(null);

        userDeletePanel.setBackground(new Color(254, 254, 254));
        userDeletePanel.setFocusCycleRoot(true);
        userDeletePanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize));
        titelLabel.setText("Schüler löschen");
        titelLabel.setFocusable(false);
        userDeletePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 74, 14);

        hintLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize));
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        userDeletePanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        vornameLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize));
        vornameLabel.setText("Bitte wählen Sie den Namen");
        vornameLabel.setFocusable(false);
        userDeletePanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 133, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // An ItemListener fires on both deselection and selection, and each event reloads the name
        // list.
        choiceKlasse.addItemListener(
            new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
            });
        userDeletePanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new Color(255, 255, 204));
        choiceName.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);
        // The ActionListener also fires when the combo box's contents change programmatically,
        // which is why changechoiceName checks the changeKlasse flag.
        choiceName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                changechoiceName(evt);
            }
        });
        userDeletePanel.add(choiceName);
        choiceName.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        abbrechenButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        userDeletePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        deleteButton.setBackground(new Color(0, 153, 102));
        deleteButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize));
        deleteButton.setText("Schüler löschen");
        deleteButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        deleteButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        deleteButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteUser(evt);
            }
        });
        userDeletePanel.add(deleteButton);
        deleteButton.setBounds(0, 0, 35, 9);

        getContentPane().add(userDeletePanel);
        userDeletePanel.setBounds(0, 0, 0, 0);

    }

    /**
     * Looks up the student's id through the same index as the selected name, so the name box and
     * idListeNamen must stay aligned.
     */
    private void deleteUser(ActionEvent evt) {
        MessageDialog MyMessageDialog;
        parent.outTimer.lastAction();
        // The session file lives in the directory held in parent.userData[5] and is named "S"
        // followed by the id value.
        File file = new File(parent.userData[5]+"/S"+idListeNamen[choiceName.getSelectedIndex()]);
        // a session file touched within the last 11 minutes means the student is logged in
        if(file.exists() && System.currentTimeMillis()-file.lastModified()<660000) {
            // Type 1 only shows a message; the session file is left in place.
            MyMessageDialog = new MessageDialog(this,parent,true,1,"Der Schüler ist zur Zeit angemeldet!");
        }
        else {
            // A stale session file is removed before the type 2 dialog is given the name, class,
            // id and this dialog.
            if(file.exists()) {
                file.delete();
            }
            MyMessageDialog = new MessageDialog(this,parent,true,2,choiceName.getSelectedItem().toString(),choiceKlasse.getSelectedItem().toString(),idListeNamen[choiceName.getSelectedIndex()],this);
        }
        file = null;
        // Registers activity again just before the modal dialog blocks this handler.
        parent.outTimer.lastAction();
        MyMessageDialog.setVisible(true);
    }
    /**
     * Closes and releases the dialog without touching the database.
     */
    private void abbrechenDaten(ActionEvent evt) {
        parent.outTimer.lastAction();
        setVisible(false);
        dispose();
    }
    /**
     * Rebuilds the name list for the selected class in its own database session. Any database
     * failure logs the error and ends the process.
     */
    private void changeChoiceKlasse(ItemEvent evt) {
        parent.outTimer.lastAction();
        // Stays true while items are removed and added, so the action events those changes raise
        // cannot enable the delete button.
        changeKlasse=true;
        choiceName.removeAllItems();
        deleteButton.setEnabled(false);
        try {
            dataBase = new BirteDataBase();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 001!",ex);
            System.exit(0);
        }
        try {
            // Doubles single quotes so a class name containing an apostrophe stays inside the SQL
            // string literal.
            String klasse = String.valueOf(choiceKlasse.getSelectedItem()).replace("'", "''");
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(id) from B2U where klasse like '"+klasse+"'");
            dataBase.resultSet.next();
            anzNamen=Integer.parseInt(dataBase.resultSet.getObject(1).toString());
            idListeNamen=null;
            idListeNamen=new String[anzNamen];
            // Rows with id 0 are left out. Each name goes into the combo box and its passwort
            // value into idListeNamen at the same index.
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT name,passwort from B2U where (klasse like '"+klasse+"' and id!=0)  order by name");
            int i=0;
            while(dataBase.resultSet.next()){
                choiceName.addItem(dataBase.resultSet.getObject(1).toString());
                idListeNamen[i]=dataBase.resultSet.getObject(2).toString();
                i++;
            }
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!",ex);
            System.exit(0);
        }
        dataBase.closeDB();
        choiceName.setEnabled(true);
        // Clears the automatic selection that adding the first item makes, so the user must pick a
        // name explicitly.
        choiceName.setSelectedIndex(-1);
        changeKlasse=false;

    }
    /**
     * Enables deletion only for a name the user picked, not for a selection changed while the list
     * is being rebuilt.
     */
    private void changechoiceName(ActionEvent evt) {
        parent.outTimer.lastAction();
        if(!changeKlasse) {
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Opens the dialog on the event thread with no owner dialog and the shared MainFrame instance.
     * The windowClosing handler is empty.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                UserDeleteDialog dialog = new UserDeleteDialog(null,MainFrame.getInstance(),true);
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    private JButton abbrechenButton;
    private JComboBox choiceKlasse;
    private JComboBox<String> choiceName;
    private JButton deleteButton;
    private JLabel hintLabel;
    private JLabel titelLabel;
    private JPanel userDeletePanel;
    private JLabel vornameLabel;
    /**
     * Holds the passwort column values in the same order as choiceName's items; deleteUser uses
     * them as ids to name session files.
     */
    private String[] idListeNamen;
    /**
     * True only while changeChoiceKlasse is refilling choiceName.
     */
    private Boolean changeKlasse=false;
    private int anzrows=0;
    private int anzNamen=0;
    /**
     * Filled once in the constructor, in ascending class order.
     */
    private String[] klassenListe;
    private MainFrame parent;
    /**
     * Replaced with a new connection in the constructor and on every class change, and closed
     * after each use.
     */
    private BirteDataBase dataBase;

}
