/*
 * A modal, undecorated Swing dialog for creating a pupil record. It loads the existing class names
 * from the database into an editable combo box and offers a name field, a day/month/year birth
 * date and a sex choice. The create button sends these to BirteDataBase.changeData and reports the
 * outcome through MessageDialog. Every button press or combo selection calls
 * parent.outTimer.lastAction(). The layout is absolute: initComponents builds the components, then
 * the constructor moves and sizes each one from the MainFrame metrics distance, fontSize,
 * labelHeight and smallSize.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

public final class UserCreateDialog extends javax.swing.JDialog {

private static final long serialVersionUID = 1L;
private JButton abbrechenButton;
private JButton changeButton;
private JComboBox<Integer> newchoiceJahr;
private JComboBox<String> newchoiceKlasse;
/**
 * The month, sex and day combos use raw types; their models are filled with String arrays in
 * initComponents.
 */
private JComboBox newchoiceMonat;
private JComboBox newchoiceSex;
private JComboBox newchoiceTag;
private JLabel newdatumLabel;
private JTextField neweingabeName;
private JLabel newhintLabel;
private JLabel newsexLabel;
private JLabel newvornameLabel;
private JLabel titelLabel;
private JPanel userCreatePanel;

/**
 * Supplies the layout metrics, the font name, the inactivity timer outTimer and the userData
 * passed to changeData; it must be set before initComponents runs, because that method reads
 * parent's fields.
 */
private MainFrame parent;
/**
 * Replaced by a new BirteDataBase in changeDaten; each instance is closed with closeDB once its
 * work is done.
 */
private BirteDataBase dataBase;

    /**
     * The dialog owner may be null, as main passes it; the modal flag reaches the super
     * constructor, but initComponents sets modality to true regardless.
     */
    public UserCreateDialog(Dialog dialog, MainFrame parent, boolean modal) {
        super(dialog, modal);
        this.parent = parent;
        GregorianCalendar datum = new GregorianCalendar();
        // The birth years offered start ten years before the current year; with a current year Y
        // the combo gets Y-10 up to Y-5.
        int jahresZahl = datum.get(Calendar.YEAR) - 10;
        datum = null;

        // If the database cannot be opened, the error is logged and the program ends with
        // System.exit(0), so the dialog never appears.
        try {
            this.dataBase = new BirteDataBase();
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
            System.exit(0);
        }
        // Must run before the query loop, because that loop adds items to newchoiceKlasse, which
        // initComponents creates.
        initComponents();
        try {
            // Each distinct class name, in sorted order, becomes a combo item through toString();
            // a NULL klasse would throw inside the try, leading to the log-and-exit path.
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            while (dataBase.resultSet.next()) {
                newchoiceKlasse.addItem(dataBase.resultSet.getObject(1).toString());
            }
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        // The connection used for the class list is closed before the dialog is shown; changeDaten
        // opens its own instance when the user creates a record.
        dataBase.closeDB();
        // The loop adds six consecutive years, from jahresZahl up to jahresZahl + 5.
        for (int jahr = jahresZahl; jahr < jahresZahl + 6; jahr++) {
            newchoiceJahr.addItem(jahr);
        }
        // Index 3 preselects the fourth year, jahresZahl + 3, so with current year Y the default
        // is Y-7.
        newchoiceJahr.setSelectedIndex(3);
        // The border thickness uses integer division: a distance of 10 gives 5, and a distance of
        // 7 gives 3.
        userCreatePanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance / 2, true));

        // Labels form one column at x = 2 * distance, each row one labelHeight lower: title, class
        // hint, name, date, sex.
        titelLabel.setBounds(2 * parent.distance, parent.distance, 18 * parent.fontSize, parent.labelHeight);
        newhintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight,
                12 * parent.fontSize, parent.labelHeight);
        newvornameLabel.setBounds(2 * parent.distance, parent.distance + 2 * parent.labelHeight,
                12 * parent.fontSize, parent.labelHeight);
        newdatumLabel.setBounds(2 * parent.distance, parent.distance + 3 * parent.labelHeight,
                12 * parent.fontSize, parent.labelHeight);
        newsexLabel.setBounds(2 * parent.distance, parent.distance + 4 * parent.labelHeight,
                12 * parent.fontSize, parent.labelHeight);
        // setEditable(true) in initComponents gives the combo a text editor; replacing that
        // editor's document with MaxInsert(3) applies to the typed class name and must happen
        // after initComponents.
        JTextField tf = (JTextField) newchoiceKlasse.getEditor().getEditorComponent();
        tf.setDocument(new MaxInsert(3));

        // Input controls start at 25 * fontSize / 2 to the right of the label column; multiplying
        // before dividing keeps half units, so fontSize 15 gives 375 / 2 = 187. They sit 3 pixels
        // lower than their label row and are smallSize shorter.
        newchoiceKlasse.setBounds(2 * parent.distance + 25 * parent.fontSize / 2,
                parent.distance + parent.labelHeight + 3,
                4 * parent.fontSize, parent.labelHeight - parent.smallSize);
        newchoiceTag.setBounds(2 * parent.distance + 25 * parent.fontSize / 2,
                parent.distance + 3 * parent.labelHeight + 3,
                7 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        // The three date combos are 4 * fontSize apart (25/2, 33/2, 41/2); day and month are 3.5 *
        // fontSize wide, leaving half a fontSize gap, and the year combo is wider at 5.5 *
        // fontSize.
        newchoiceMonat.setBounds(2 * parent.distance + 33 * parent.fontSize / 2,
                parent.distance + 3 * parent.labelHeight + 3,
                7 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        newchoiceJahr.setBounds(2 * parent.distance + 41 * parent.fontSize / 2,
                parent.distance + 3 * parent.labelHeight + 3,
                11 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        newchoiceSex.setBounds(2 * parent.distance + 25 * parent.fontSize / 2,
                parent.distance + 4 * parent.labelHeight + 3,
                15 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        neweingabeName.setBounds(2 * parent.distance + 25 * parent.fontSize / 2,
                parent.distance + 2 * parent.labelHeight + 3,
                15 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        // The panel covers the whole dialog; its width and height are exactly the dialog size set
        // below.
        userCreatePanel.setBounds(0, 0, 52 * parent.fontSize / 2 + 4 * parent.distance,
                6 * parent.labelHeight + 6 * parent.distance);
        // Both buttons share row 5, with two extra distance units above it (4 * distance instead
        // of 2); cancel is on the left and create on the right.
        abbrechenButton.setBounds(2 * parent.distance + 9 * parent.fontSize / 2,
                4 * parent.distance + 5 * parent.labelHeight,
                7 * parent.fontSize, parent.labelHeight);
        changeButton.setBounds(2 * parent.distance + 29 * parent.fontSize / 2,
                4 * parent.distance + 5 * parent.labelHeight,
                7 * parent.fontSize, parent.labelHeight);

        // Centres the dialog in a maxWidth by maxHeight area; for example fontSize 16 and distance
        // 10 give width 416 + 40 = 456, so with maxWidth 1280 the x position is (1280 - 456) / 2 =
        // 412.
        this.setBounds((parent.maxWidth - 52 * parent.fontSize / 2 - 4 * parent.distance) / 2,
                (parent.maxHeight - 6 * parent.labelHeight - 6 * parent.distance) / 2,
                52 * parent.fontSize / 2 + 4 * parent.distance, 6 * parent.labelHeight + 6 * parent.distance);

    }

    /**
     * Creates and configures every component and wires the listeners. The setBounds calls here are
     * all overwritten by the constructor once this method returns. With a null layout, nothing is
     * positioned unless setBounds is called.
     */
    private void initComponents() {
        userCreatePanel = new JPanel();
        titelLabel = new JLabel();
        newvornameLabel = new JLabel();
        newhintLabel = new JLabel();
        newdatumLabel = new JLabel();
        newsexLabel = new JLabel();
        newchoiceKlasse = new JComboBox<>();
        neweingabeName = new JTextField();
        newchoiceTag = new JComboBox<>();
        newchoiceMonat = new JComboBox<>();
        newchoiceJahr = new JComboBox<>();
        newchoiceSex = new JComboBox<>();
        abbrechenButton = new JButton();
        changeButton = new JButton();

        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(null);

        userCreatePanel.setBackground(new java.awt.Color(255, 255, 255));
        userCreatePanel.setFocusCycleRoot(true);
        userCreatePanel.setLayout(null);

        titelLabel.setBackground(new java.awt.Color(153, 204, 255));
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN; the other labels are smallSize points
        // smaller than the title.
        titelLabel.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize)); // NOI18N
        titelLabel.setText("Schüler erstellen");
        titelLabel.setFocusable(false);
        userCreatePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 79, 14);

        newvornameLabel.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); 
        newvornameLabel.setText("Geben Sie den neuen Namen ein");
        userCreatePanel.add(newvornameLabel);
        newvornameLabel.setBounds(0, 0, 155, 14);

        newhintLabel.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); 
        newhintLabel.setText("Bitte wählen Sie die neue Klasse");
        userCreatePanel.add(newhintLabel);
        newhintLabel.setBounds(0, 0, 153, 14);

        newdatumLabel.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); 
        newdatumLabel.setText("das Geburtsdatum (T.M.J)");
        userCreatePanel.add(newdatumLabel);
        newdatumLabel.setBounds(0, 0, 126, 14);

        newsexLabel.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); 
        newsexLabel.setText("und das Geschlecht");
        userCreatePanel.add(newsexLabel);
        newsexLabel.setBounds(0, 0, 93, 14);

        newchoiceKlasse.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceKlasse.setEditable(true);
        newchoiceKlasse.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); 
        newchoiceKlasse.setLightWeightPopupEnabled(false);
        newchoiceKlasse.setMaximumSize(new java.awt.Dimension(3 * parent.fontSize, parent.labelHeight));
        newchoiceKlasse.setMinimumSize(new java.awt.Dimension(3 * parent.fontSize, parent.labelHeight));
        newchoiceKlasse.setOpaque(false);
        newchoiceKlasse.setPreferredSize(new java.awt.Dimension(3 * parent.fontSize, parent.labelHeight));
        // Like every other combo listener here, this only resets the inactivity timer; it does not
        // read or check the selection.
        newchoiceKlasse.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceKlasse);
        newchoiceKlasse.setBounds(0, 0, 29, 22);

        neweingabeName.setColumns(20);
        neweingabeName.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); 
        userCreatePanel.add(neweingabeName);
        neweingabeName.setBounds(0, 0, 166, 20);
        // Installing MaxInsert(15) as the document limits what can be inserted into the name
        // field; as the field's new document, it replaces any text entered before.
        neweingabeName.setDocument(new MaxInsert(15));

        newchoiceTag.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceTag.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); 
        // The day list is always 1 to 31, whatever month is selected; day, month and year reach
        // changeData as their displayed strings.
        newchoiceTag.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"1", "2", "3",
                    "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
                    "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
                    "30", "31"}));
        newchoiceTag.setLightWeightPopupEnabled(false);
        newchoiceTag.setOpaque(false);
        newchoiceTag.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceTag);
        newchoiceTag.setBounds(0, 0, 38, 22);

        newchoiceMonat.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceMonat.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); 
        newchoiceMonat.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"1", "2", "3", "4",
                    "5", "6", "7", "8", "9", "10", "11", "12"}));
        newchoiceMonat.setLightWeightPopupEnabled(false);
        newchoiceMonat.setOpaque(false);
        newchoiceMonat.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceMonat);
        newchoiceMonat.setBounds(0, 0, 38, 22);

        newchoiceJahr.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceJahr.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); 
        newchoiceJahr.setLightWeightPopupEnabled(false);
        newchoiceJahr.setOpaque(false);
        newchoiceJahr.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceJahr);
        newchoiceJahr.setBounds(0, 0, 29, 22);

        newchoiceSex.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceSex.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); 
        // Index 0 is a blank entry, and changeDaten refuses to save while it is selected; the
        // first letters of the other two entries, 'w' and 'm', are what changeDaten turns into the
        // stored sex code.
        newchoiceSex.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{" ", "weiblich", "männlich"}));
        newchoiceSex.setLightWeightPopupEnabled(false);
        newchoiceSex.setOpaque(false);
        newchoiceSex.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceSex);
        newchoiceSex.setBounds(0, 0, 67, 22);

        // The cancel button is red with a light red bevel and calls abbrechenDaten; the create
        // button below calls changeDaten.
        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); 
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
                new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        abbrechenButton.setFocusPainted(false);
        abbrechenButton.setMaximumSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        userCreatePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        changeButton.setBackground(new java.awt.Color(0, 153, 102));
        changeButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); 
        changeButton.setText("Erstellen");
        changeButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        changeButton.setFocusPainted(false);
        changeButton.setMaximumSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        changeButton.setPreferredSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        changeButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                changeDaten(evt);
            }
        });
        userCreatePanel.add(changeButton);
        changeButton.setBounds(0, 0, 35, 9);

        getContentPane().add(userCreatePanel);
        // The panel has zero size until the constructor gives it the full dialog bounds.
        userCreatePanel.setBounds(0, 0, 0, 0);
    }

    /**
     * Requires a non-empty name and a sex other than the blank entry; otherwise it only shows a
     * hint and opens no database connection.
     */
    private void changeDaten(ActionEvent evt) {
        MessageDialog MyMessageDialog;
        parent.outTimer.lastAction();
        if ((neweingabeName.getText().length() != 0) && (newchoiceSex.getSelectedIndex() != 0)) {
            try {
                this.dataBase = new BirteDataBase();
                // Takes the first letter of the shown text: "männlich" gives 'm', which becomes
                // 'M'; "weiblich", or any other first letter, becomes 'W'.
                char sex = newchoiceSex.getSelectedItem().toString().charAt(0);
                if (sex == 'm') {
                    sex = 'M';
                } else {
                    sex = 'W';
                }
                // Passes -1 as the first argument, then the name, the class text (typed or chosen,
                // from the editable combo), day, month and year as strings, the sex code and
                // parent.userData.
                int ergebnis = dataBase.changeData(-1, neweingabeName.getText(),
                        newchoiceKlasse.getSelectedItem().toString(),
                        newchoiceTag.getSelectedItem().toString(),
                        newchoiceMonat.getSelectedItem().toString(),
                        newchoiceJahr.getSelectedItem().toString(), sex, parent.userData);
                // The return codes are read through their messages: 0 means the pupil already
                // exists in the class, -1 that the class already has 35 pupils, -2 that the name
                // LEHRER was refused; any other value counts as success.
                if (ergebnis == 0) {
                    // Every branch closes the connection before showing its modal message, because
                    // setVisible(true) on the modal MessageDialog blocks until that message is
                    // dismissed.
                    dataBase.closeDB();
                    MyMessageDialog = new MessageDialog(this, parent, true, 1,
                            "Schüler existiert schon in der Klasse!");
                    parent.outTimer.lastAction();
                    // After a refused entry the create dialog stays open with its input unchanged,
                    // so the user can correct it and press the button again.
                    MyMessageDialog.setVisible(true);
                } else if (ergebnis == -1) {
                    dataBase.closeDB();
                    MyMessageDialog = new MessageDialog(this, parent, true, 1, "Die Klasse hat schon 35 SuS!");
                    parent.outTimer.lastAction();
                    MyMessageDialog.setVisible(true);
                } else if (ergebnis == -2) {
                    dataBase.closeDB();
                    MyMessageDialog = new MessageDialog(this, parent, true, 1,
                            "Der Name LEHRER ist nicht zulässig");
                    parent.outTimer.lastAction();
                    MyMessageDialog.setVisible(true);
                } else { // User korrekt eingetragen
                    // Only this success branch hides and disposes the dialog, once the
                    // confirmation message has been closed.
                    dataBase.closeDB();
                    MyMessageDialog = new MessageDialog(this, parent, true, 0,
                            "Schüler erfolgreich eingetragen!");
                    parent.outTimer.lastAction();
                    MyMessageDialog.setVisible(true);
                    this.setVisible(false);
                    this.dispose();
                }
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, 
                        "Kritischer Datenbankfehler 001!");
                System.exit(0);
            }
        } else {
            // Message type 1 is used here, as for the refused entries, while the success message
            // uses type 0.
            MyMessageDialog = new MessageDialog(this, parent, true, 1,
                    "Ein Name und das Geschlecht müssen angegeben werden!");
            MyMessageDialog.setVisible(true);
        }
    }

    /**
     * Closes without saving; the timer reset still counts the click as user activity.
     */
    private void abbrechenDaten(ActionEvent evt) {
        parent.outTimer.lastAction();
        this.setVisible(false);
        this.dispose();
    }

    /**
     * The event itself is ignored; the only effect is resetting the inactivity timer.
     */
    private void timeOutControl(ItemEvent evt) {
        parent.outTimer.lastAction();
    }

    /**
     * Starts the dialog on its own on the Swing event thread, with no owner and with the MainFrame
     * instance as parent for its metrics.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                UserCreateDialog dialog = new UserCreateDialog(null,
                                MainFrame.getInstance(), true);
                // Because the dialog is undecorated it has no title bar, so it is closed through
                // its two buttons.
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
