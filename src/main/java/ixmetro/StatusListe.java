/*
 * Builds a borderless, always-on-top modal dialog that lists each user's learning modules as done,
 * not done or needing a reset. A header row of module abbreviations sits above a scrollable list.
 * The constructor reads every size from the MainFrame, counts and fetches the matching users from
 * B2U (all users, one class, or one named user), and opens a second database handle per user to
 * read that user's module status string. Each status string becomes a Statuszeile row with one
 * icon per module. When exactly one user is listed, pressing an icon other than a '0' one opens a
 * MessageDialog for that module, and the Schließen button hides and disposes the dialog.
 */
package ixmetro;

import java.awt.Dialog;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Klasse für das Statusfenster zur Anzeige des aktuellen Bearbeitungsstatus
 * aller für einen Admin sichtbaren User bezüglich der einzelnen Module.
 * 
 */

public class StatusListe extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;

    /** Zeigt den Modulstatus aller User, einer Klasse oder eines einzelnen Users. */
    public StatusListe(javax.swing.JDialog vor, MainFrame parent, boolean modal,
            String klasse, String name, int index) {
        // The owner is the calling dialog vor and modality is fixed to true here, so the modal
        // argument has no effect. parent must be stored before initComponents runs, because every
        // size there is read from parent's fontSize, distance, labelHeight and fontString.
        super(vor, true);
        this.parent = parent;
        this.klasse = klasse;
        this.name = name;
        this.index = index;

        // initComponents ends with placeholder bounds such as 270 by 30 for the header; the
        // setBounds calls below must come after it so the computed sizes replace them.
        initComponents();
        setAlwaysOnTop(true);
        setBackground(new java.awt.Color(254, 254, 254));
        // Centers the dialog within parent.maxWidth and maxHeight. Width is 26 font sizes plus 34
        // distances and height is two label heights plus 13 font sizes plus 6 distances; with
        // fontSize 20, distance 5 and labelHeight 30 that gives 690 by 350, so on a 1280 by 800
        // area the corner lands at (295, 225).
        setBounds((parent.maxWidth
                        - 26 * parent.fontSize - 34 * parent.distance) / 2,
                (parent.maxHeight
                        - (2 * parent.labelHeight
                        + 13 * parent.fontSize + 6 * parent.distance)) / 2,
                26 * parent.fontSize + 34 * parent.distance,
                2 * parent.labelHeight
                + 13 * parent.fontSize + 6 * parent.distance);
        // mainPanel fills the whole dialog so its rounded green border, half a distance thick,
        // frames the window.
        mainPanel.setBounds(0, 0, 26 * parent.fontSize + 34 * parent.distance,
                2 * parent.labelHeight + 13 * parent.fontSize + 6 * parent.distance);
        mainPanel.setBorder(javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 133, 103), parent.distance / 2,
                true));
        // Header, list and footer share an inner width of 26 font sizes plus 32 distances, which
        // leaves one distance free on each side of the 34-distance dialog width.
        kopfPanel.setBounds(parent.distance, parent.distance / 2,
                26 * parent.fontSize + 32 * parent.distance,
                parent.labelHeight);
        // The scroll pane sits half a distance below the header row and is a fixed 13 font sizes
        // high whatever the number of users; longer lists scroll.
        scrollPane.setBounds(parent.distance, parent.labelHeight + 1 * parent.distance / 2, 26 * parent.fontSize + 32 * parent.distance,
                13 * parent.fontSize);
        // The viewport takes its view size from the preferred size set once the row count is
        // known, so these bounds are only a starting value.
        listPanel.setBounds(0, 0, 26 * parent.fontSize + 32 * parent.distance,
                2 * parent.fontSize);
        try {
            // Admin handle kept in the dataBase field; adminAktiv is called before any query and
            // adminInAktiv just before closeDB, so the two stay paired around all reads below.
            dataBase = new BirteDataBase();
            dataBase.adminAktiv();
            // Zählen wie viele Schüler auszulesen sind.
            java.lang.Integer anzrows = 0;
            // Every branch runs the count query first, because that count sizes the arrays, the
            // row array and the list height, and then leaves the user list in dataBase.resultSet
            // ordered by name. Users with an id of 0 or below are never listed.
            try {
                // The literal class value Alle selects every user; otherwise index 0 lists the
                // whole class klasse and any other index lists only the user matching both klasse
                // and name.
                if (klasse.equals("Alle")) {
                    dataBase.resultSet = dataBase.statement
                            .executeQuery("SELECT COUNT(DISTINCT ID) from B2U where (id>0)");
                    dataBase.resultSet.next();
                    anzrows = java.lang.Integer.parseInt(dataBase.resultSet
                            .getObject(1).toString());
                    dataBase.resultSet = dataBase.statement
                            .executeQuery("SELECT id,passwort,name,klasse from B2U where ( id>0) order by name");
                } else if (index == 0) {
                    // Class and name are bound as statement parameters rather than joined into the
                    // SQL text.
                    java.sql.PreparedStatement countStatement = dataBase.statement.getConnection()
                            .prepareStatement("SELECT COUNT(DISTINCT ID) from B2U where ( klasse=? and id>0)");
                    countStatement.setString(1, klasse);
                    dataBase.resultSet = countStatement.executeQuery();
                    dataBase.resultSet.next();
                    anzrows = java.lang.Integer.parseInt(dataBase.resultSet
                            .getObject(1).toString());
                    java.sql.PreparedStatement listStatement = dataBase.statement.getConnection()
                            .prepareStatement("SELECT id,passwort,name,klasse from B2U where ( klasse=? and id>0) order by name");
                    listStatement.setString(1, klasse);
                    dataBase.resultSet = listStatement.executeQuery();
                } else {
                    java.sql.PreparedStatement countStatement = dataBase.statement.getConnection()
                            .prepareStatement("SELECT COUNT(DISTINCT ID) from B2U where ( klasse=? and name=? and id>0)");
                    countStatement.setString(1, klasse);
                    countStatement.setString(2, name);
                    dataBase.resultSet = countStatement.executeQuery();
                    dataBase.resultSet.next();
                    anzrows = java.lang.Integer.parseInt(dataBase.resultSet
                            .getObject(1).toString());
                    java.sql.PreparedStatement listStatement = dataBase.statement.getConnection()
                            .prepareStatement("SELECT id,passwort,name,klasse from B2U where ( klasse=? and name=? and id>0) order by name");
                    listStatement.setString(1, klasse);
                    listStatement.setString(2, name);
                    dataBase.resultSet = listStatement.executeQuery();
                }

                // Initialisieren der Arrays für Namen, IDs, Klassen,
                // Nutzerkennungen und Modulstatus.
                String[] userNamensListe = new String[anzrows];
                String[] userIDListe = new String[anzrows];
                String[] userKlassenListe = new String[anzrows];
                String[] userKennungsListe = new String[anzrows];
                String[] userStatusListe = new String[anzrows];

                // One slot more than the user count, so a hint row can be stored at Zeilen[1] when
                // exactly one user is found. With zero users the array has length 1 and stays
                // empty.
                Zeilen = new Statuszeile[anzrows + 1];

                // Preferred height is one label height per user, e.g. 12 users at labelHeight 30
                // give 360 pixels, which the scroll pane scrolls through. Each row is exactly as
                // wide as this panel, so the left-aligned FlowLayout puts every row on its own
                // line.
                listPanel.setPreferredSize(new java.awt.Dimension(
                        26 * parent.fontSize + 32 * parent.distance,
                        anzrows * parent.labelHeight));
                int i = 0;// Counter für die Zeilen
                // Resultset übertragen ins Array für Klasse, Name,
                // Nutzerkennung und ID.
                while (dataBase.resultSet.next()) {
                    // Columns are read by position: 4 is klasse, 3 is name, 2 is passwort (kept as
                    // the user's Kennung) and 1 is id. i indexes the arrays and has to stay below
                    // anzrows, which holds while the count and list queries select the same users.
                    userKlassenListe[i] = dataBase.resultSet.getObject(4)
                            .toString();
                    userNamensListe[i] = dataBase.resultSet.getObject(3)
                            .toString();
                    userKennungsListe[i] = dataBase.resultSet.getObject(2)
                            .toString();
                    userIDListe[i] = dataBase.resultSet.getObject(1)
                            .toString();
                    //Statusliste auslesen
                    BirteDataBase userdb = new BirteDataBase(
                            userKennungsListe[i], parent.modulListe);
                    // A separate BirteDataBase opened with this user's Kennung and the MainFrame's
                    // module list returns the status string, one character per module index, that
                    // setData reads. It is closed right away, so at most one per-user handle is
                    // open at a time.
                    userStatusListe[i] = userdb.getModule(userKennungsListe[i]);
                    userdb.closeDB();

                    // The row is filled before it is added to the list panel. anzrows is passed so
                    // the row knows whether its icons should react to clicks.
                    Zeilen[i] = new Statuszeile(this);
                    Zeilen[i].setData(
                            userKlassenListe[i],
                            userNamensListe[i], userStatusListe[i],
                            anzrows, userKennungsListe[i]);
                    listPanel.add(Zeilen[i]);
                    Zeilen[i].setFocusable(false);
                    Zeilen[i].setVisible(true);
                    i = i + 1;
                }
                // Only with exactly one user does a second row carry the instruction text,
                // matching the single-user case in which the status icons are clickable.
                if (anzrows == 1) {
                    Zeilen[1] = new Statuszeile(this);
                    Zeilen[1].setHint();
                    listPanel.add(Zeilen[1]);
                    Zeilen[1].setFocusable(false);
                    Zeilen[1].setVisible(true);
                }
                // Reached only when every query succeeded; on an SQLException the program ends
                // before these calls.
                dataBase.adminInAktiv();
                dataBase.closeDB();
            } catch (SQLException ex) {
                // SQL failures are logged as SEVERE with code 004 under the program's logger, and
                // then System.exit(0) ends the whole program, not just this dialog.
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                        "Kritischer Datenbankfehler (StatusListe) 004!", ex);
                System.exit(0);
            }
        } catch (Exception ex) {
            // Any other exception from the block, including one thrown while constructing
            // BirteDataBase, is logged with code 001 and likewise ends the program with exit
            // status 0.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Kritischer Datenbankfehler (Statusliste) 001!", ex);
            System.exit(0);
        }
        // The footer goes below the header row, the 13-font-size scroll area and two and a half
        // distances of spacing. With labelHeight 30, fontSize 20 and distance 5 its top is 30 + 12
        // + 260 = 302, since 5 * 5 / 2 rounds down to 12.
        footPanel.setBounds(parent.distance / 2,
                parent.labelHeight + 5 * parent.distance / 2
                + 13 * parent.fontSize, 26 * parent.fontSize + 32 * parent.distance,
                parent.labelHeight + 2 * parent.distance);
    }

    /**
     * Runs only the implicit JDialog super constructor and nothing else, so no components, sizes
     * or data are set up and parent stays null; both arguments are ignored.
     */
    public StatusListe(javax.swing.JDialog parent, boolean modal) {
    }

    /**
     * Creates the component tree with absolute positioning in the content pane and in mainPanel.
     * The fixed bounds used here are overwritten by the constructor, and because every size is
     * read from parent, parent must already be set.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        kopfPanel = new javax.swing.JPanel();
        jLabel0 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        scrollPane = new javax.swing.JScrollPane();
        listPanel = new javax.swing.JPanel();
        footPanel = new javax.swing.JPanel();
        Abbrechen = new javax.swing.JButton();

        setResizable(false);
        setUndecorated(true);
        // With a null layout here and in mainPanel every child needs explicit bounds, which the
        // constructor supplies after this method returns.
        getContentPane().setLayout(null);

        mainPanel.setBackground(new java.awt.Color(254, 254, 254));
        mainPanel.setLayout(null);

        kopfPanel.setBackground(new java.awt.Color(254, 254, 254));
        kopfPanel.setPreferredSize(new java.awt.Dimension(26 * parent.fontSize + 36 * parent.distance,
               parent.labelHeight));
        // Header labels flow left to right without gaps so their widths line up with the columns
        // of each Statuszeile.
        kopfPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0,
               0));

        // The two blank header cells are fontSize and 8 font sizes wide. Together that is the same
        // 9 font sizes as a row's class label (3/2) plus name label (15/2), so the module columns
        // start at the same x.
        jLabel0.setBackground(new java.awt.Color(255, 255, 255));
        jLabel0.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel0.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel0.setOpaque(true);
        jLabel0.setPreferredSize(new java.awt.Dimension(parent.fontSize,
               parent.labelHeight));
        kopfPanel.add(jLabel0);

        jLabel1.setBackground(new java.awt.Color(255, 255, 255));
        jLabel1.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setOpaque(true);
        jLabel1.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize,
               parent.labelHeight));
        kopfPanel.add(jLabel1);

        jLabel2.setBackground(new java.awt.Color(255, 255, 255));
        jLabel2.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Module headers jLabel2 to jLabel12 and jLabel15 to jLabel17 stand over row status
        // indices 0 to 10 and 13 to 15. The label number minus two gives the module index, and 13
        // and 14 are left out just as rows leave out modules 11 and 12. Each header is fontSize
        // plus two distances wide, like a status icon.
        jLabel2.setText("IN");
        jLabel2.setToolTipText("Intro");
        jLabel2.setOpaque(true);
        jLabel2.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel2);

        // The yellow background groups module columns 1 to 3; columns 8 to 10 use the same colour,
        // and all others are white.
        jLabel3.setBackground(new java.awt.Color(255, 255, 204));
        jLabel3.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("RZ");
        jLabel3.setToolTipText("Orientierung: Rückwärtszählen");
        jLabel3.setOpaque(true);
        jLabel3.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel3);

        jLabel4.setBackground(new java.awt.Color(255, 255, 204));
        jLabel4.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel4.setText("ZE");
        jLabel4.setToolTipText("Orientierung: Zahl einsortieren");
        jLabel4.setOpaque(true);
        jLabel4.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel4);

        jLabel5.setBackground(new java.awt.Color(255, 255, 204));
        jLabel5.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel5.setText("ZS");
        jLabel5.setToolTipText("Orientierung: Zahlenstrich");
        jLabel5.setOpaque(true);
        jLabel5.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel5);

        jLabel6.setBackground(new java.awt.Color(255, 255, 255));
        jLabel6.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel6.setText("SS");
        jLabel6.setToolTipText("Basiskompetenzen: Schnelles Sehen");
        jLabel6.setOpaque(true);
        jLabel6.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel6);

        jLabel7.setBackground(new java.awt.Color(255, 255, 255));
        jLabel7.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel7.setText("ST");
        jLabel7.setToolTipText("Basiskompetenzen: Spielstein");
        jLabel7.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel7);

        jLabel8.setBackground(new java.awt.Color(255, 255, 255));
        jLabel8.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel8.setText("ZH");
        jLabel8.setToolTipText("Basiskompetenzen: Zahlenhäuser");
        jLabel8.setOpaque(true);
        jLabel8.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel8);

        jLabel9.setBackground(new java.awt.Color(255, 255, 255));
        jLabel9.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel9.setText("DH");
        jLabel9.setToolTipText("Basiskompetenzen: Verdoppeln und Halbieren");
        jLabel9.setOpaque(true);
        jLabel9.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel9);

        jLabel10.setBackground(new java.awt.Color(255, 255, 204));
        jLabel10.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel10.setText("RA");
        jLabel10.setToolTipText("Rechnen: Rechnen A");
        jLabel10.setOpaque(true);
        jLabel10.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel10);

        jLabel11.setBackground(new java.awt.Color(255, 255, 204));
        jLabel11.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel11.setText("RB");
        jLabel11.setToolTipText("Rechnen: Rechnen B");
        jLabel11.setOpaque(true);
        jLabel11.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel11);

        jLabel12.setBackground(new java.awt.Color(255, 255, 204));
        jLabel12.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel12.setText("RC");
        jLabel12.setToolTipText("Rechnen: Rechnen C");
        jLabel12.setOpaque(true);
        jLabel12.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel12);

        jLabel15.setBackground(new java.awt.Color(255, 255, 255));
        jLabel15.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel15.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel15.setText("GR");
        jLabel15.setToolTipText("Grundvorstellungen: Größen");
        jLabel15.setOpaque(true);
        jLabel15.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));

        kopfPanel.add(jLabel15);

        jLabel16.setBackground(new java.awt.Color(255, 255, 255));
        jLabel16.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel16.setText("OP");
        jLabel16.setToolTipText("Grundvorstellungen: Rechenart");
        jLabel16.setOpaque(true);
        jLabel16.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel16);

        jLabel17.setBackground(new java.awt.Color(255, 255, 255));
        jLabel17.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - 6)); // NOI18N
        jLabel17.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel17.setText("RG");
        jLabel17.setToolTipText("Grundvorstellungen: Rechengeschichten");
        jLabel17.setOpaque(true);
        jLabel17.setPreferredSize(new java.awt.Dimension(parent.fontSize + 2 * parent.distance,
               parent.labelHeight));
        kopfPanel.add(jLabel17);

        mainPanel.add(kopfPanel);
        // Placeholder bounds; the constructor replaces them with sizes derived from parent.
        kopfPanel.setBounds(0, 0, 270, 30);

        scrollPane.setBackground(new java.awt.Color(254, 254, 254));
        scrollPane.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 102),
               1, true));
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical bar is always shown, so the viewport width stays the same for short and
        // long lists, and a horizontal bar never appears.
        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setAlignmentX(0.0F);
        scrollPane.setAlignmentY(0.0F);
        scrollPane.setPreferredSize(new java.awt.Dimension(24 * parent.fontSize + 35 * parent.distance,
               13 * parent.labelHeight));

        listPanel.setBackground(new java.awt.Color(254, 254, 254));
        listPanel.setAlignmentX(0.0F);
        listPanel.setAlignmentY(0.0F);
        listPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        // listPanel becomes the viewport's view; the constructor adds one Statuszeile per user to
        // it later.
        scrollPane.setViewportView(listPanel);
        mainPanel.add(scrollPane);
        scrollPane.setBounds(0, 0, 18, 2);

        footPanel.setBackground(new java.awt.Color(254, 254, 254));
        footPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0,
               parent.distance));

        Abbrechen.setBackground(java.awt.Color.red);
        // The button font is parent.smallSize smaller than fontSize, while the header labels use a
        // fixed six points less.
        Abbrechen.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        Abbrechen.setText("Schließen");
        Abbrechen.setToolTipText("Schließen");
        Abbrechen.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED,
               new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153),
               null, null));
        Abbrechen.setFocusPainted(false);
        Abbrechen.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        Abbrechen.setMinimumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        Abbrechen.setPreferredSize(new java.awt.Dimension(7 * parent.fontSize,
               parent.labelHeight));
        // With input verification switched off, pressing Schließen does not first run verification
        // on the component that holds the focus.
        Abbrechen.setVerifyInputWhenFocusTarget(false);
        // Sends the button press to the Abbrechen method.
        Abbrechen.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Abbrechen(evt);
            }
        });
        footPanel.add(Abbrechen);

        mainPanel.add(footPanel);
        footPanel.setBounds(0, 0, 35, 19);

        getContentPane().add(mainPanel);
        mainPanel.setBounds(0, 0, 310, 230);

        // pack runs before the constructor's setBounds calls, so the final window size comes from
        // those calls.
        pack();
    }

    // Variables declaration
    private javax.swing.JButton Abbrechen;

    private javax.swing.JPanel footPanel;

    private javax.swing.JLabel jLabel0;

    private javax.swing.JLabel jLabel1;

    private javax.swing.JLabel jLabel10;

    private javax.swing.JLabel jLabel11;

    private javax.swing.JLabel jLabel12;

    private javax.swing.JLabel jLabel15;

    private javax.swing.JLabel jLabel16;

    private javax.swing.JLabel jLabel17;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JLabel jLabel3;

    private javax.swing.JLabel jLabel4;

    private javax.swing.JLabel jLabel5;

    private javax.swing.JLabel jLabel6;

    private javax.swing.JLabel jLabel7;

    private javax.swing.JLabel jLabel8;

    private javax.swing.JLabel jLabel9;

    private javax.swing.JPanel kopfPanel;

    private javax.swing.JPanel listPanel;

    private javax.swing.JPanel mainPanel;

    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration

    private String klasse;
    private String name;
    /**
     * When klasse is not Alle, 0 lists the whole class and any other value lists only the user
     * named name in that class.
     */
    private int index;
    /**
     * Source of every size, the font name, the icon size suffix, the module list and outTimer;
     * Statuszeile also reads it as an inner class.
     */
    private MainFrame parent;
    /**
     * One row per user, plus a spare slot for the hint row in the single-user case.
     */
    private Statuszeile[] Zeilen;
    /**
     * Admin connection used only while the constructor builds the list, and closed at the end of
     * it.
     */
    private BirteDataBase dataBase;

    /**
     * Holds one user's row: a class label, a name label and one icon per shown module in a
     * left-aligned FlowLayout. As a non-static inner class it reads the enclosing dialog's parent
     * for all sizes, so it can only be created from a StatusListe instance.
     */
    public final class Statuszeile extends javax.swing.JPanel {

        private static final long serialVersionUID = 1L;

        /**
         * The width equals the list panel's width, so each row takes a full FlowLayout line. iam
         * is kept as the owner for the reset dialog.
         */
        public Statuszeile(Dialog iam) {
            setBounds(0, parent.distance,
                    26 * parent.fontSize + 32 * parent.distance,
                    parent.labelHeight);
            setBackground(new java.awt.Color(254, 254, 254));
            setPreferredSize(new java.awt.Dimension(
                    26 * parent.fontSize + 32 * parent.distance,
                    parent.labelHeight));
            setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

            dialog = iam;
        }

        /**
         * Expects imodule to hold at least 16 characters, one per module index 0 to 15; '0', '1'
         * and any other character choose different icons. anz is the number of listed users, and
         * the icons are clickable only when it is 1. Labels 16 and 17 are added first so the class
         * and name come before the status columns.
         */
        public void setData(String iklasse, String iname, String imodule, int anz, String ipw) {
            klasse = iklasse;
            name = iname;
            module = imodule;
            pw = ipw;

            java.lang.Integer i = 0;

            Labels[16] = new javax.swing.JLabel();
            Labels[16].setBackground(new java.awt.Color(255, 255, 255));
            Labels[16].setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
            Labels[16].setHorizontalAlignment(SwingConstants.CENTER);
            Labels[16].setOpaque(true);
            Labels[16].setPreferredSize(new java.awt.Dimension(
                    3 * parent.fontSize / 2, parent.labelHeight));
            Labels[16].setText(klasse);
            add(Labels[16]);

            Labels[17] = new javax.swing.JLabel();
            Labels[17].setBackground(new java.awt.Color(255, 255, 255));
            Labels[17].setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); // NOI18N
            Labels[17].setHorizontalAlignment(SwingConstants.LEFT);
            Labels[17].setOpaque(true);
            Labels[17].setPreferredSize(new java.awt.Dimension((15
                    * parent.fontSize) / 2, parent.labelHeight));
            Labels[17].setText(name);
            add(Labels[17]);

            //Statuslabels
            for (i = 0; i < 16; i++) {
                // Each status label is named after its index, e.g. "7", and testreset later reads
                // that name back to know which module was pressed.
                Labels[i] = new javax.swing.JLabel();
                Labels[i].setBackground(new java.awt.Color(255, 255, 255));
                Labels[i].setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); // NOI18N
                Labels[i].setHorizontalAlignment(SwingConstants.CENTER);
                Labels[i].setOpaque(false);
                Labels[i].setPreferredSize(new java.awt.Dimension(
                        (parent.fontSize + 2 * parent.distance), parent.labelHeight));
                Labels[i].setText("");
                Labels[i].setName(i.toString());
                // Indices 11 and 12 are never added to the row at all, so a row shows 14 icons and
                // the last three shift left to sit under jLabel15 to jLabel17.
                if (i != 12 && i != 11) { // Module 11 und 12 erhalten keine Statusanzeige

                    // Klassifikation nach Ergebnissen

                    if (module.charAt(i) == '1') {
                        // A '1' shows the nok icon with the tooltip for a successfully worked
                        // module. The file name takes parent.picSize as a suffix, e.g. nok-32.gif
                        // when picSize is 32.
                        Labels[i].setIcon(new javax.swing.ImageIcon(
                                getClass().getResource(
                                "/ixmetro/images/navigation/nok-" + parent.picSize + ".gif"))); // NOI18N
                        Labels[i].setToolTipText("Modul erfolgreich bearbeitet");
                        add(Labels[i]);
                        // Only in the single-user view does pressing this icon open the reset
                        // dialog for the module.
                        if (anz == 1) {
                            Labels[i].addMouseListener(new java.awt.event.MouseAdapter() {

                                @Override
                                public void mousePressed(java.awt.event.MouseEvent evt) {
                                    testreset(evt);

                                }
                            });
                        }
                    } else if (module.charAt(i) == '0') {
                        // A '0' shows the ok icon and never gets a mouse listener.
                        Labels[i].setIcon(new javax.swing.ImageIcon(
                                getClass().getResource(
                                "/ixmetro/images/navigation/ok-" + parent.picSize + ".gif"))); // NOI18N
                        add(Labels[i]);

                        Labels[i].setToolTipText("Modul noch nicht bearbeitet");
                    } else {
                        // Any character other than '0' or '1' shows the warning icon, whose
                        // tooltip asks for a reset. Like a '1', it is clickable only in the
                        // single-user view.
                        Labels[i].setIcon(new javax.swing.ImageIcon(
                                getClass().getResource(
                                "/ixmetro/images/navigation/warn-" + parent.picSize + ".gif"))); // NOI18N
                        add(Labels[i]);
                        Labels[i].setToolTipText("Modul nicht ausreichend bearbeitet! Bitte zurücksetzen!");
                        if (anz == 1) {
                            Labels[i].addMouseListener(new java.awt.event.MouseAdapter() {

                                @Override
                                public void mousePressed(java.awt.event.MouseEvent evt) {
                                    testreset(evt);

                                }
                            });
                        }
                    }
                }
            }

        }

        /**
         * Creates and shows a MessageDialog with the row's dialog as owner, the parent frame,
         * true, the number 4, the user's Kennung pw, the pressed label's name and the label
         * itself. A press on the label named "7" passes "7". The cast holds because the listener
         * is only attached to JLabels.
         */
        private void testreset(java.awt.event.MouseEvent evt) {
            MessageDialog MyMessageDialog = new MessageDialog(dialog, parent,
                    true, 4, pw, ((JLabel) evt.getSource()).getName().toString(),
                    ((JLabel) evt.getSource()));
            MyMessageDialog.setVisible(true);
        }

        /**
         * Turns the row into one wide line of text telling the admin to click a red tick to reset
         * a module; the constructor uses it only for the spare row when exactly one user is
         * listed. It reuses slot 16, so the same row must not also get setData.
         */
        public void setHint() {
            Labels[16] = new javax.swing.JLabel();
            Labels[16].setBackground(new java.awt.Color(254, 254, 254));
            Labels[16].setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); // NOI18N
            Labels[16].setHorizontalAlignment(SwingConstants.CENTER);
            Labels[16].setOpaque(true);
            Labels[16].setPreferredSize(new java.awt.Dimension(
                    (26 * parent.fontSize
                    + 30 * parent.distance), parent.labelHeight));
            Labels[16].setText("Klicken Sie auf einen der roten Haken, um das Modul zurückzusetzen.");
            add(Labels[16]);

        }

        private String klasse;
        private String name;
        private String module;
        private String pw;
        /**
         * Slots 0 to 15 hold the status icons by module index, slot 16 holds the class or hint
         * label and slot 17 holds the name label.
         */
        private javax.swing.JLabel[] Labels = new javax.swing.JLabel[18];
        private Dialog dialog;
    }

    /**
     * Reports the close to parent.outTimer through lastAction, then hides the dialog and releases
     * its window resources with dispose.
     */
    private void Abbrechen(java.awt.event.ActionEvent evt) {
        parent.outTimer.lastAction();
        setVisible(false);
        dispose();
    }

    /** Startet den Dialog */
    public static void main(String args[]) {
        // Shows the dialog on the event dispatch thread using the two-argument constructor, which
        // has no parent and builds no components; the added windowClosing handler does nothing.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                StatusListe dialog = new StatusListe(null, true);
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
