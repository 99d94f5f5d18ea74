package ixmetro;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public final class UserAnalyseDialog extends JDialog {

    private String[] klassenListe;
    private MainFrame parent;
    private BirteDataBase dataBase;
    int lr = 56;
    float breite = (float) PageSize.A4.getWidth();
    int kopfzeile = 760;
    int kopfzeile_r = 760;
    private static final long serialVersionUID = 1L;

    public UserAnalyseDialog(Dialog dialog, MainFrame parent, boolean modal) {
        super(dialog, true);
        this.parent = parent;

        try {
            dataBase = new BirteDataBase();

        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
            System.exit(0);
        }


        try {
            // The count sizes klassenListe; the following SELECT DISTINCT must return the same
            // number of rows, or the loop overruns the array or leaves null entries.
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            dataBase.resultSet.next();
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());

            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            // anzrows is declared further down but is initialized before the constructor body
            // runs, so it is set to 0 first and then overwritten here.
            klassenListe = new String[anzrows];
            int i = 0;
            while (dataBase.resultSet.next()) {
                klassenListe[i] = dataBase.resultSet.getObject(1).toString();
                i++;
            }
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        // The class list is loaded once here; the connection is closed before the components are
        // built.
        dataBase.closeDB();

        initComponents();

        userDiagnosePanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance / 2, true));
        titelLabel.setBounds(2 * parent.distance, parent.distance, 21 * parent.fontSize, parent.labelHeight);
        hintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
        vornameLabel.setBounds(2 * parent.distance, parent.distance + 2 * parent.labelHeight, 15 * parent.fontSize, parent.labelHeight);
        diagnoseLabel.setBounds(2 * parent.distance, parent.distance + 3 * parent.labelHeight, 15 * parent.fontSize, parent.labelHeight);
        choiceKlasse.setBounds(2 * parent.distance + 26 * parent.fontSize / 2, parent.distance + parent.labelHeight + 3, 8 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        choiceName.setBounds(2 * parent.distance + 26 * parent.fontSize / 2, parent.distance + 2 * parent.labelHeight + 3, 16 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        choiceDiagnose.setBounds(2 * parent.distance + 26 * parent.fontSize / 2, parent.distance + 3 * parent.labelHeight + 3, 16 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        choiceDiagnose.addItem("Gesamttest BIRTE 2");
        choiceDiagnose.addItem("Orientierung");
        choiceDiagnose.addItem("Basiskompetenzen");
        choiceDiagnose.addItem("Rechnen");
        choiceDiagnose.addItem("Grundvorstellungen");
        choiceDiagnose.addItem("Schülerlösungen");

        userDiagnosePanel.setBounds(0, 0, 21 * parent.fontSize + 4 * parent.distance, 5 * parent.labelHeight + 5 * parent.distance);
        abbrechenButton.setBounds(2 * parent.distance + 1 * parent.fontSize, 3 * parent.distance + 4 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
        analyseButton.setBounds(2 * parent.distance + 13 * parent.fontSize, 3 * parent.distance + 4 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
        choiceDiagnose.setVisible(false);
        diagnoseLabel.setVisible(false);

        // No class is preselected, and name and focus choices stay disabled until a class is
        // picked. choiceDiagnose and its label stay hidden.
        choiceKlasse.setSelectedIndex(-1);
        choiceDiagnose.setSelectedIndex(0);

        choiceName.setEnabled(false);
        choiceDiagnose.setEnabled(false);


        // Centres the dialog on the parent's maximum area. The vertical centring uses 4 label
        // heights while the height is 5, so the dialog sits slightly below centre.
        this.setBounds((parent.maxWidth - 21 * parent.fontSize - 4 * parent.distance) / 2, (parent.maxHeight - 4 * parent.labelHeight - 5 * parent.distance) / 2, 21 * parent.fontSize + 4 * parent.distance, 5 * parent.labelHeight + 5 * parent.distance);

    }

	/**
	 * One printed text piece with bold and red flags. The Boolean arguments are unboxed, so null
	 * for either one throws.
	 */
	public final class PhraseText {

        public String inhalt; //Gedruckter Text
        public boolean fett;
        public boolean rot;

        PhraseText(String textinhalt, Boolean fettdruck, Boolean textfarbe) {
            inhalt = textinhalt;
            fett = fettdruck;
            rot = textfarbe;
        }
    }
    private int anzrows = 0;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        userDiagnosePanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        vornameLabel = new JLabel();
        diagnoseLabel = new JLabel();
        // klassenListe must be filled before this call, because the combo box takes its items from
        // it here.
        choiceKlasse = new JComboBox<String>(klassenListe);
        choiceName = new JComboBox<String>();
        choiceDiagnose = new JComboBox<String>();
        abbrechenButton = new JButton();
        analyseButton = new JButton();

        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        userDiagnosePanel.setBackground(new Color(254, 254, 254));
        userDiagnosePanel.setFocusCycleRoot(true);
        userDiagnosePanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize)); // NOI18N
        titelLabel.setText("Diagnose");
        titelLabel.setFocusable(false);
        userDiagnosePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 44, 14);

        hintLabel.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); // NOI18N
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        userDiagnosePanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        vornameLabel.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); // NOI18N
        vornameLabel.setText("Bitte wählen Sie den Namen");
        vornameLabel.setFocusable(false);
        userDiagnosePanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 133, 14);

        diagnoseLabel.setFont(new java.awt.Font(parent.fontString, 0, parent.fontSize - parent.smallSize)); // NOI18N
        diagnoseLabel.setText("Bitte wählen Sie den Schwerpunkt");
        diagnoseLabel.setFocusable(false);
        userDiagnosePanel.add(diagnoseLabel);
        diagnoseLabel.setBounds(0, 0, 162, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        choiceKlasse.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });

        userDiagnosePanel.add(choiceKlasse);
        // Placeholder bounds; the constructor sets the real positions afterwards from the parent's
        // metrics.
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new Color(255, 255, 204));
        choiceName.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);
        choiceName.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                changechoiceName(evt);
            }
        });
        userDiagnosePanel.add(choiceName);
        choiceName.setBounds(0, 0, 29, 22);

        choiceDiagnose.setBackground(new java.awt.Color(255, 255, 204));
        choiceDiagnose.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        choiceDiagnose.setLightWeightPopupEnabled(false);
        choiceDiagnose.setOpaque(false);
        userDiagnosePanel.add(choiceDiagnose);
        choiceDiagnose.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        abbrechenButton.setText("Schließen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        abbrechenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });

        userDiagnosePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        analyseButton.setBackground(new Color(0, 153, 102));
        analyseButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        analyseButton.setText("Anzeigen");
        analyseButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        analyseButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        // Clicks within two seconds of each other on the Anzeigen button count as one action.
        analyseButton.setMultiClickThreshhold(2000L);
        analyseButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        analyseButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AnalyseUser(evt);
            }
        });
        userDiagnosePanel.add(analyseButton);
        analyseButton.setBounds(0, 0, 35, 9);

        getContentPane().add(userDiagnosePanel);
        userDiagnosePanel.setBounds(0, 0, 0, 0);

    }
    private JButton abbrechenButton;
    private JButton analyseButton;
    private JComboBox<String> choiceDiagnose;
    private JComboBox<String> choiceKlasse;
    private JComboBox<String> choiceName;
    private JLabel diagnoseLabel;
    private JLabel hintLabel;
    private JLabel titelLabel;
    private JPanel userDiagnosePanel;
    private JLabel vornameLabel;
    private String[] idListeNamen;
    private short[] idListeSex;

    /**
     * Draws one result table in the right half of the page and advances kopfzeile_r. That cursor
     * is independent of kopfzeile, so left and right columns are laid out separately.
     */
    private void pdfTabelleRes(PdfContentByte over, String headLine, short[] type, String[] tabSpalte, int anzRows, int anzCols, float faktor) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        PdfPTable tab1 = new PdfPTable(anzCols + 1);
        float[] spb1 = new float[anzCols + 1];
        int ausgleich = 0;
        // Integer division: with anzCols = 6 each result column is 23 wide and the label column
        // gets 220 - 138 = 82, so the table is always 220 wide in total. anzCols must not be zero,
        // and above 140 the result columns become zero wide.
        int sbp = 140 / anzCols; //140 Breite der Tabelle

        spb1[0] = 220 - anzCols * sbp;
        for (int i = 0; i < anzCols; i++) {
            spb1[1 + i] = sbp;
        }

        tab1.setTotalWidth(spb1);
        tab1.setLockedWidth(true);

        // A headline of three characters or fewer is not printed; the table is then shifted up 18
        // points, the space a headline row would take. headLine must not be null.
        if (headLine.length() > 3) {
            PdfPCell row1 = new PdfPCell(new Phrase(headLine, new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11.0f, com.lowagie.text.Font.NORMAL))); // Headline
            row1.setColspan(anzCols + 1);
            row1.setPaddingTop(1.0f);
            row1.setPaddingBottom(6.0f);
            row1.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
            tab1.addCell(row1);
        } else {
            ausgleich = 18; // Hilfsvariable für Testname
        }  // Ende Headline

        PdfPCell zeile1[][] = new PdfPCell[anzRows][anzCols + 1];
        for (int j = 0; j < anzRows; j++) {
            zeile1[j][0] = null;
            zeile1[j][0] = new PdfPCell(new Phrase(tabSpalte[j], new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8.0f, com.lowagie.text.Font.NORMAL)));
            zeile1[j][0].setPaddingBottom(3.0f);
            zeile1[j][0].setBorderWidthLeft(0.0f);
            zeile1[j][0].setBorderWidthRight(0.0f);
            zeile1[j][0].setBorderWidthTop(0.0f);
            zeile1[j][0].setUseBorderPadding(true);

            if (j == anzRows - 1) {
                zeile1[j][0].setBorderWidthBottom(0.0f);
            }

            // Fixed row height scales with faktor; the cursor arithmetic below truncates faktor *
            // 16 to int, so with a fractional product the reserved height and the drawn rows can
            // differ slightly.
            zeile1[j][0].setFixedHeight(faktor * 16f);
            zeile1[j][0].setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);

            tab1.addCell(zeile1[j][0]);

            Color birtegruen = new Color(0, 153, 102);

            // Ergebnis je Zelle: -1 leer, 0 nicht bearbeitet, 1 falsch, 2 richtig
            for (int i = 0; i < anzCols; i++) {
                zeile1[j][1 + i] = null;
                // The cell is built only for codes -1, 0, 1 and 2; any other value in type leaves
                // it null, so the following setters fail. Cell (j, i) reads type[anzCols * j + i],
                // so type is row-major with anzCols entries per row and needs at least anzRows *
                // anzCols values.
                if (type[anzCols * j + i] == -1) {
                    zeile1[j][1 + i] = new PdfPCell(new Phrase("", new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8.0f, com.lowagie.text.Font.NORMAL)));
                    zeile1[j][1 + i].setBackgroundColor(Color.white);
                } else if (type[anzCols * j + i] == 0) {
                    zeile1[j][1 + i] = new PdfPCell(new Phrase("NB", new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8.0f, com.lowagie.text.Font.NORMAL)));
                    zeile1[j][1 + i].setBackgroundColor(Color.yellow);
                } else if (type[anzCols * j + i] == 1) {
                    zeile1[j][1 + i] = new PdfPCell(new Phrase("F", new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8.0f, com.lowagie.text.Font.NORMAL)));
                    zeile1[j][1 + i].setBackgroundColor(Color.red);
                } else if (type[anzCols * j + i] == 2) {
                    zeile1[j][1 + i] = new PdfPCell(new Phrase("OK", new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8.0f, com.lowagie.text.Font.NORMAL)));
                    zeile1[j][1 + i].setBackgroundColor(birtegruen);
                }

                zeile1[j][1 + i].setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
                zeile1[j][1 + i].setPaddingBottom(3.0f);
                zeile1[j][1 + i].setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
                zeile1[j][1 + i].setBorderWidthRight(0.0f);

                zeile1[j][1 + i].setBorderWidthTop(0.0f);
                zeile1[j][1 + i].setUseVariableBorders(true);

                if (j == anzRows - 1) {
                    zeile1[j][1 + i].setBorderWidthBottom(0.0f);
                }

                tab1.addCell(zeile1[j][1 + i]);
            }

        }

        ct = new ColumnText(over);
        ct.setAlignment(Element.ALIGN_RIGHT);
        ct.setLeading(13);
        // The column spans from just right of the page centre to the right margin, and downward
        // from kopfzeile_r by one fixed row height per row plus 20. With faktor 1 and 5 rows the
        // bottom edge is 760 - 100 + 0 = 660 when a headline is printed.
        ct.setSimpleColumn(breite / 2f + 11, kopfzeile_r - (anzRows * (int) (faktor * 16f) + 20) + ausgleich, breite - lr, kopfzeile_r);
        ct.addElement(tab1);
        ct.go();

        ct = null;
        tab1 = null;

        // Moves the right-hand cursor below this table, 3 more points down, so the next result
        // table starts underneath. Without a headline, ausgleich raises it again by 18. Example:
        // faktor 1, 5 rows, no headline: 760 - 100 - 3 + 18 = 675.
        kopfzeile_r = kopfzeile_r - (anzRows * (int) (faktor * 16f) + 20) - 3 + ausgleich;
    }

    /**
     * Left-column table writer. werte is row-major, anzRows by anzCols, ausrichtung gives one
     * alignment per column and spb one width per column. von and bis are the horizontal limits. It
     * shares the kopfzeile cursor with pdfTabelleLoesungen and pdfTabelleSuSLoesungen, so call
     * order decides the vertical placement.
     */
    private void pdfTabelleAufgaben(PdfContentByte over, float spb[], int anzRows, int anzCols, int ausrichtung[], String[] werte, float von, float bis, boolean border) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        PdfPTable tab1 = new PdfPTable(anzCols);
        if (border) {
            tab1.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
        }

        tab1.setTotalWidth(spb);
        tab1.setLockedWidth(true);
        PdfPCell zeile[][] = new PdfPCell[anzRows][anzCols];
        for (int i = 0; i < anzRows; i++) {

            for (int j = 0; j < anzCols; j++) {
                zeile[i][j] = null;
                // With border set, the first row is a bold header; without border, all cells are
                // plain and borderless.
                if (border && i == 0) {
                    zeile[i][j] = new PdfPCell(new Phrase(werte[i * anzCols + j], new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11.0f, com.lowagie.text.Font.BOLD)));
                } else {
                    zeile[i][j] = new PdfPCell(new Phrase(werte[i * anzCols + j], new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11.0f, com.lowagie.text.Font.NORMAL)));
                }
                zeile[i][j].setHorizontalAlignment(ausrichtung[j]);
                if (!border) {
                    zeile[i][j].setBorder(com.lowagie.text.Rectangle.NO_BORDER);
                }
                tab1.addCell(zeile[i][j]);
            }
        }
        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(13);
        // Each row is assumed 15 points high at 11 pt type, and the cursor kopfzeile is lowered by
        // exactly that so the next table starts below. The rows are not measured, so taller
        // content can overlap what follows.
        ct.setSimpleColumn(von, kopfzeile - anzRows * 15, bis, kopfzeile);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;
        zeile = null;

        kopfzeile -= anzRows * 15;
    }

    private void pdfTabelleLoesungen(PdfContentByte over, float spb[], int anzRows, int anzCols, int ausrichtung[], String[] werte, float von, float bis, boolean border) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        PdfPTable tab1 = new PdfPTable(anzCols);
        if (border) {
            tab1.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
        }

        tab1.setTotalWidth(spb);
        tab1.setLockedWidth(true);
        PdfPCell zeile[][] = new PdfPCell[anzRows][anzCols];
        for (int i = 0; i < anzRows; i++) {

            for (int j = 0; j < anzCols; j++) {
                zeile[i][j] = null;
                if (border && i == 0) {
                    zeile[i][j] = new PdfPCell(new Phrase(werte[i * anzCols + j], new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 7.0f, com.lowagie.text.Font.BOLD)));
                } else {
                    zeile[i][j] = new PdfPCell(new Phrase(werte[i * anzCols + j], new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 7.0f, com.lowagie.text.Font.NORMAL)));
                }
                zeile[i][j].setHorizontalAlignment(ausrichtung[j]);
                if (!border) {
                    zeile[i][j].setBorder(com.lowagie.text.Rectangle.NO_BORDER);
                }
                tab1.addCell(zeile[i][j]);
            }
        }
        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(10);
        // Rows are assumed to be 11.5 points high at 7 pt type; the cursor moves the same amount
        // afterwards so following tables line up below. Example: 10 rows from 760 ends at 645.
        ct.setSimpleColumn(von, (int) (kopfzeile - anzRows * 11.5), bis, kopfzeile);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;
        zeile = null;

        kopfzeile = (int) (kopfzeile - anzRows * 11.5);
    }

    private void pdfTabelleSuSLoesungen(PdfContentByte over, float spb[], int anzRows, int anzCols, int ausrichtung[], String[] werte, float von, float bis) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        // spb must hold anzCols - 1 widths to match the printed columns.
        PdfPTable tab1 = new PdfPTable(anzCols - 1);

        com.lowagie.text.Font fbr = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 7.0f, com.lowagie.text.Font.NORMAL);
        fbr.setColor(Color.red);
        tab1.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);

        tab1.setTotalWidth(spb);
        tab1.setLockedWidth(true);
        PdfPCell zeile[][] = new PdfPCell[anzRows][anzCols - 1];
        for (int i = 0; i < anzRows; i++) {

            for (int j = 0; j < anzCols - 1; j++) {
                zeile[i][j] = null;
                if (i == 0) {
                    // werte has anzCols entries per row but only the first anzCols - 1 are
                    // printed. The last column is a marker read below, never shown. The first row
                    // is the bold header.
                    zeile[i][j] = new PdfPCell(new Phrase(werte[i * anzCols + j], new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 7.0f, com.lowagie.text.Font.BOLD)));
                } else if (werte[i * anzCols + 3].equals("1")) {
                    // Kennzeichen "1" in der vierten Spalte: Zeile rot drucken
                    zeile[i][j] = new PdfPCell(new Phrase(werte[i * anzCols + j], fbr));
                } else {
                    zeile[i][j] = new PdfPCell(new Phrase(werte[i * anzCols + j], new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 7.0f, com.lowagie.text.Font.NORMAL)));
                }
                zeile[i][j].setHorizontalAlignment(ausrichtung[j]);

                tab1.addCell(zeile[i][j]);
            }
        }
        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(10);
        ct.setSimpleColumn(von, (int) (kopfzeile - anzRows * 11.5), bis, kopfzeile);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;
        zeile = null;
        fbr = null;

        kopfzeile = (int) (kopfzeile - anzRows * 11.5);
    }
}
