/*
 * Builds a modal, undecorated dialog for choosing a class, then one pupil or all pupils, then a
 * focus area, and renders the matching evaluation as a PDF that an external viewer opens. Class
 * names are read from table B2U when the dialog is built. Choosing a class reloads the pupil names
 * and their id values into parallel arrays indexed like the name box. The analyse button makes one
 * blank A4 page in memory, stamps text and tables onto it through a PdfStamper, and writes the
 * result to a temporary file. The drawing helpers share the fields stamper, over, kopfzeile (left
 * cursor) and kopfzeile_r (right cursor), which move down the page in points, so newPage or
 * newPageSL must run before anything is drawn on a page.
 */
package ixmetro;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.List;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.HyphenationAuto;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.tools.Executable;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Database failures and PDF errors are logged and end the program through System.exit(0). Only a
 * failure to start the viewer is reported to the user, after which the dialog stays open.
 */
public final class UserAnalyseDialog extends JDialog {

    /**
     * Distinct class names in ascending order, loaded in the constructor before initComponents
     * builds the class combo box from this array.
     */
    private String[] klassenListe;
    private MainFrame parent;
    /**
     * Replaced by a fresh connection each time classes or pupils are loaded, and closed again with
     * closeDB after each load.
     */
    private BirteDataBase dataBase;
    private static final long serialVersionUID = 1L;

    /**
     * The dialog is always modal, because super(dialog, true) passes true whatever the flag
     * argument holds. Loading the classes has to come before initComponents, which builds the
     * class combo box from klassenListe.
     */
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
            // Counts the distinct class values first so that klassenListe can be sized; the second
            // query then fills it in ascending order.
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
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        // The connection is closed before the widgets are built; every later class change opens
        // its own connection.
        dataBase.closeDB();

        // initComponents gives each widget placeholder bounds. The setBounds calls that follow
        // replace them with sizes scaled from the parent's fontSize, distance, labelHeight and
        // smallSize.
        initComponents();

        // Border width is half of parent.distance, and the last argument true gives the border
        // rounded corners.
        userDiagnosePanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance / 2, true));
        titelLabel.setBounds(2 * parent.distance, parent.distance, 21 * parent.fontSize, parent.labelHeight);
        hintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
        vornameLabel.setBounds(2 * parent.distance, parent.distance + 2 * parent.labelHeight, 15 * parent.fontSize, parent.labelHeight);
        diagnoseLabel.setBounds(2 * parent.distance, parent.distance + 3 * parent.labelHeight, 15 * parent.fontSize, parent.labelHeight);
        // The combo boxes start at x = 2*distance + 26*fontSize/2, using integer division. For
        // example, with fontSize 20 and distance 10 that is 20 + 260 = 280. The class box is then
        // 80 points wide and the name and focus boxes are 160 wide, each sitting 3 points below
        // its label row.
        choiceKlasse.setBounds(2 * parent.distance + 26 * parent.fontSize / 2, parent.distance + parent.labelHeight + 3, 8 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        choiceName.setBounds(2 * parent.distance + 26 * parent.fontSize / 2, parent.distance + 2 * parent.labelHeight + 3, 16 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        choiceDiagnose.setBounds(2 * parent.distance + 26 * parent.fontSize / 2, parent.distance + 3 * parent.labelHeight + 3, 16 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        // The order of these entries matters. AnalyseUser treats index 5 as the listing of the
        // pupil's inputs, and indices 0 to 4 select a row of SCHWERPUNKTVON and SCHWERPUNKTBIS.
        choiceDiagnose.addItem("Gesamttest BIRTE 2");
        choiceDiagnose.addItem("Orientierung");
        choiceDiagnose.addItem("Basiskompetenzen");
        choiceDiagnose.addItem("Rechnen");
        choiceDiagnose.addItem("Grundvorstellungen");
        choiceDiagnose.addItem("Schülerlösungen");

        // The panel is 21*fontSize + 4*distance wide and 5*labelHeight + 5*distance high. With
        // fontSize 20, distance 10 and labelHeight 30 this gives 460 by 200.
        userDiagnosePanel.setBounds(0, 0, 21 * parent.fontSize + 4 * parent.distance, 5 * parent.labelHeight + 5 * parent.distance);
        abbrechenButton.setBounds(2 * parent.distance + 1 * parent.fontSize, 3 * parent.distance + 4 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
        analyseButton.setBounds(2 * parent.distance + 13 * parent.fontSize, 3 * parent.distance + 4 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
        // The focus area stays hidden until a single pupil is chosen; changechoiceName shows it
        // then.
        choiceDiagnose.setVisible(false);
        diagnoseLabel.setVisible(false);

        // A JComboBox built from an array preselects its first entry; index -1 clears that, so no
        // class appears chosen.
        choiceKlasse.setSelectedIndex(-1);
        choiceDiagnose.setSelectedIndex(0);

        // Name and focus stay disabled until changeChoiceKlasse has filled the name list.
        choiceName.setEnabled(false);
        choiceDiagnose.setEnabled(false);


        // Gives the dialog the same width and height as the panel, centred horizontally in
        // parent.maxWidth and placed vertically from parent.maxHeight.
        this.setBounds((parent.maxWidth - 21 * parent.fontSize - 4 * parent.distance) / 2, (parent.maxHeight - 4 * parent.labelHeight - 5 * parent.distance) / 2, 21 * parent.fontSize + 4 * parent.distance, 5 * parent.labelHeight + 5 * parent.distance);

    }

	/**
	 * One styled text fragment for pdfTextVariationEintragen and pdfTextListeVariationEintragen:
	 * fett selects bold and rot selects red. As an inner class, it needs an enclosing dialog
	 * instance. The constructor takes Boolean objects and unboxes them into the fields, so a null
	 * flag throws NullPointerException.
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
    /**
     * Number of distinct classes, set in the constructor and used only to size klassenListe.
     */
    private int anzrows = 0;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // All widgets are created before any is configured, because the listeners registered below
        // refer to choiceName, choiceDiagnose and analyseButton. choiceKlasse is built from
        // klassenListe, so the constructor must load that array first.
        userDiagnosePanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        vornameLabel = new JLabel();
        diagnoseLabel = new JLabel();
        choiceKlasse = new JComboBox<String>(klassenListe);
        choiceName = new JComboBox<String>();
        choiceDiagnose = new JComboBox<String>();
        abbrechenButton = new JButton();
        analyseButton = new JButton();

        setResizable(false);
        setUndecorated(true);
        // With a null layout, every component is placed by setBounds. The bounds set in this
        // method are placeholders that the constructor overwrites.
        getContentPane().setLayout(null);

        userDiagnosePanel.setBackground(new Color(254, 254, 254));
        userDiagnosePanel.setFocusCycleRoot(true);
        userDiagnosePanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        // In java.awt.Font, style 1 is bold and style 0 is plain. The smaller labels use fontSize
        // - smallSize.
        titelLabel.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize)); // NOI18N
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
        choiceKlasse.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        // A heavyweight popup draws the dropdown list as its own window instead of inside the
        // dialog's layered pane.
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // The listener is called for every item event of the class box, deselection as well as
        // selection, and each call reloads the pupil list from the database.
        choiceKlasse.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });

        userDiagnosePanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new Color(255, 255, 204));
        choiceName.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);
        // JComboBox also fires action events when its content or selection changes in code, for
        // example through addItem into an empty model or setSelectedIndex. For that reason
        // changeChoiceKlasse sets changeKlasse while it rebuilds this list.
        choiceName.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                changechoiceName(evt);
            }
        });
        userDiagnosePanel.add(choiceName);
        choiceName.setBounds(0, 0, 29, 22);

        choiceDiagnose.setBackground(new java.awt.Color(255, 255, 204));
        choiceDiagnose.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        choiceDiagnose.setLightWeightPopupEnabled(false);
        choiceDiagnose.setOpaque(false);
        // The focus box has no listener; its selected index is read only when the analysis is
        // built.
        userDiagnosePanel.add(choiceDiagnose);
        choiceDiagnose.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        abbrechenButton.setText("Schließen");
        // A raised bevel whose highlight colours are a light red matching the red button.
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
        analyseButton.setFont(new java.awt.Font(parent.fontString, 1, parent.fontSize - parent.smallSize)); // NOI18N
        analyseButton.setText("Anzeigen");
        analyseButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        analyseButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        // A click that comes within 2000 ms of the previous one is ignored, so a quick double
        // click does not build and open two PDFs.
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

        // The panel is added with zero size; the constructor gives it its real bounds after this
        // method returns.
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
    /**
     * idListeNamen[k] holds the second column of the k-th pupil row, indexed like choiceName;
     * index 0 holds "alle" for the all-pupils entry. leseModule and leseErgebnisse use this value
     * to find the pupil's own database files.
     */
    private String[] idListeNamen;
    /**
     * idListeSex[k] is 1 when the fifth space-separated field of the pupil's user info equals "M",
     * and 2 otherwise, indexed like choiceName.
     */
    private short[] idListeSex;

    /**
     * Draws a grid of per-task result codes in the right half of the page, starting at
     * kopfzeile_r, then moves kopfzeile_r below it. type holds anzRows*anzCols codes row by row,
     * and tabSpalte holds one label per row. The code columns share 140 points and the label
     * column gets the rest of 220. For example, with anzCols 6, sbp = 140/6 = 23 and the label
     * column is 220 - 138 = 82.
     */
    private void pdfTabelleRes(PdfContentByte over, String headLine, short[] type, String[] tabSpalte, int anzRows, int anzCols, float faktor) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        PdfPTable tab1 = new PdfPTable(anzCols + 1);
        float[] spb1 = new float[anzCols + 1];
        int ausgleich = 0;
        int sbp = 140 / anzCols; //140 Breite der Tabelle

        spb1[0] = 220 - anzCols * sbp;
        for (int i = 0; i < anzCols; i++) {
            spb1[1 + i] = sbp;
        }

        tab1.setTotalWidth(spb1);
        tab1.setLockedWidth(true);

        // A headline is drawn only when it is longer than three characters. Otherwise ausgleich 18
        // raises both the column bottom and the final cursor by 18 points.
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

        // Label cells keep only their bottom border. The last row also loses that one, so no line
        // closes the grid at the bottom.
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

            // Each row is faktor*16 points high. The column height below uses the same value
            // truncated to int.
            zeile1[j][0].setFixedHeight(faktor * 16f);
            zeile1[j][0].setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);

            tab1.addCell(zeile1[j][0]);

            Color birtegruen = new Color(0, 153, 102);

            // Ergebnis je Zelle: -1 leer, 0 nicht bearbeitet, 1 falsch, 2 richtig
            for (int i = 0; i < anzCols; i++) {
                zeile1[j][1 + i] = null;
                // Cell index anzCols*j+i reads the codes row by row. Only -1, 0, 1 and 2 create a
                // cell; for any other code the cell stays null and the setter calls below throw
                // NullPointerException.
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
                // Variable borders let each side use its own width, so the zero widths set for top
                // and right take effect while left and bottom keep their default.
                zeile1[j][1 + i].setUseVariableBorders(true);

                if (j == anzRows - 1) {
                    zeile1[j][1 + i].setBorderWidthBottom(0.0f);
                }

                tab1.addCell(zeile1[j][1 + i]);
            }

        }

        // The column runs from 11 points right of the page middle to the right margin: with the A4
        // width of 595 points and lr 56, that is x 308.5 to 539. Its top is kopfzeile_r and its
        // height is anzRows*(int)(faktor*16) + 20, less ausgleich.
        ct = new ColumnText(over);
        ct.setAlignment(Element.ALIGN_RIGHT);
        ct.setLeading(13);
        ct.setSimpleColumn(breite / 2f + 11, kopfzeile_r - (anzRows * (int) (faktor * 16f) + 20) + ausgleich, breite - lr, kopfzeile_r);
        ct.addElement(tab1);
        ct.go();

        ct = null;
        tab1 = null;

        // For example, 3 rows with faktor 1 and no headline start at 760 and end at 760 - (48 +
        // 20) - 3 + 18 = 707.
        kopfzeile_r = kopfzeile_r - (anzRows * (int) (faktor * 16f) + 20) - 3 + ausgleich;
    }

    /**
     * Draws a table of 11-point text at kopfzeile in the column from von to bis. werte holds
     * anzCols values per row, row by row; ausrichtung and spb give one alignment and one width per
     * column. With border true, the first row is bold, cells keep their borders and the table is
     * aligned left. With border false, every cell is plain and borderless. The cursor moves down
     * 15 points per row, whatever height the table really took.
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
        ct.setSimpleColumn(von, kopfzeile - anzRows * 15, bis, kopfzeile);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;
        zeile = null;

        kopfzeile -= anzRows * 15;
    }

    /**
     * Draws the same kind of table as pdfTabelleAufgaben but at 7 points with leading 10, and
     * reserves 11.5 points per row. The int cast truncates: 5 rows from 760 give 760 - 57.5 =
     * 702.5, which becomes 702.
     */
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
        ct.setSimpleColumn(von, (int) (kopfzeile - anzRows * 11.5), bis, kopfzeile);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;
        zeile = null;

        kopfzeile = (int) (kopfzeile - anzRows * 11.5);
    }

    /**
     * werte holds anzCols values per row, but only the first anzCols-1 are printed. The value at
     * offset 3 of each row is a marker, read at that fixed offset, which fits the four-value rows
     * built by pdfSchuelerLoesungen. spb must therefore hold anzCols-1 widths. Row 0 is always
     * bold, cells keep their default borders, and the table is aligned left.
     */
    private void pdfTabelleSuSLoesungen(PdfContentByte over, float spb[], int anzRows, int anzCols, int ausrichtung[], String[] werte, float von, float bis) throws DocumentException {
        ColumnText ct = new ColumnText(over);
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

    /**
     * Draws the class overview in one fixed block: a 134-point name column and 13 module columns
     * of 27 points each, 485 points in all. Row 0 holds the module abbreviations, each later row
     * one pupil, followed by four legend rows. namen and flagListe are indexed like choiceName, so
     * namen[0] is never read, and anzRows counts that header row. It does not move kopfzeile.
     */
    private void pdfTabelleKlasse(PdfContentByte over, String[] namen, short[][] flagListe, int anzRows) throws DocumentException, BadElementException, IOException {
        ColumnText ct = new ColumnText(over);
        float[] spb = {134, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27};
        String[] spk = {"RZ", "ZE", "ZS", "SS", "ST", "ZH", "DH", "RA", "RB", "RC", "GR", "OP", "RG"};

        // The four marker images are loaded from the classpath through the AWT Toolkit and
        // converted into PDF images below.
        Toolkit toolkit = getToolkit();
        Image nicht = toolkit.getImage(this.getClass().getResource("/ixmetro/images/auswertung/nicht.jpg"));
        Image warn = toolkit.getImage(this.getClass().getResource("/ixmetro/images/auswertung/warn.jpg"));
        Image grau = toolkit.getImage(this.getClass().getResource("/ixmetro/images/auswertung/grau.jpg"));
        Image rot = toolkit.getImage(this.getClass().getResource("/ixmetro/images/auswertung/rot.jpg"));

        // The array index equals the flag value: 0 nicht, 1 warn, 2 rot, 3 grau. The legend below
        // walks the same order together with infoTexte.
        com.lowagie.text.Image[] flagImage = new com.lowagie.text.Image[4];

        flagImage[3] = com.lowagie.text.Image.getInstance(grau, null);
        flagImage[2] = com.lowagie.text.Image.getInstance(rot, null);
        flagImage[1] = com.lowagie.text.Image.getInstance(warn, null);
        flagImage[0] = com.lowagie.text.Image.getInstance(nicht, null);

        PdfPTable tab1 = new PdfPTable(14);
        tab1.setTotalWidth(spb);
        tab1.setLockedWidth(true);
        tab1.setHorizontalAlignment(Element.ALIGN_LEFT);
        PdfPCell[][] zeile = new PdfPCell[anzRows][14];

        zeile[0][0] = new PdfPCell(new Phrase("Name", new Font(Font.HELVETICA, 11, Font.BOLD)));
        zeile[0][0].setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        zeile[0][0].setPaddingBottom(3);
        zeile[0][0].setVerticalAlignment(Element.ALIGN_MIDDLE);
        zeile[0][0].setBorderWidthLeft(0);
        zeile[0][0].setBorderWidthRight(0);
        zeile[0][0].setBorderWidthTop(0);
        zeile[0][0].setBorderWidthBottom(0);
        zeile[0][0].setUseVariableBorders(true);
        tab1.addCell(zeile[0][0]);

        for (int i = 1; i <= 13; i++) {
            zeile[0][i] = new PdfPCell(new Phrase(spk[i - 1], new Font(Font.HELVETICA, 11, Font.BOLD)));
            zeile[0][i].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            zeile[0][i].setPaddingBottom(3);
            zeile[0][i].setVerticalAlignment(Element.ALIGN_MIDDLE);
            zeile[0][i].setBorderWidthRight(0);
            zeile[0][i].setBorderWidthTop(0);
            zeile[0][i].setBorderWidthBottom(0);
            zeile[0][i].setUseVariableBorders(true);
            tab1.addCell(zeile[0][i]);
        }
        // Pupil rows start at 1 because row 0 is the header.
        for (int j = 1; j <= anzRows - 1; j++) {
            zeile[j][0] = new PdfPCell(new Phrase(namen[j], new Font(Font.HELVETICA, 11, Font.NORMAL)));
            zeile[j][0].setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
            zeile[j][0].setPaddingBottom(3);
            zeile[j][0].setVerticalAlignment(Element.ALIGN_MIDDLE);
            zeile[j][0].setBorderWidthLeft(0);
            zeile[j][0].setBorderWidthRight(0);
            zeile[j][0].setBorderWidthBottom(0);
            zeile[j][0].setUseVariableBorders(true);
            tab1.addCell(zeile[j][0]);
            for (int i = 1; i <= 13; i++) {
                // Flag 0 ergibt eine leere Zelle, sonst das passende Symbol
                if (flagListe[j][i - 1] != 0) {
                    // flagListe[j] needs 13 entries, each from 0 to 3; a larger value would index
                    // past flagImage.
                    zeile[j][i] = new PdfPCell(flagImage[flagListe[j][i - 1]], false);
                } else {
                    zeile[j][i] = new PdfPCell(new Phrase("", new Font(Font.HELVETICA, 11, Font.BOLD)));
                }
                zeile[j][i].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                zeile[j][i].setPaddingBottom(0);
                zeile[j][i].setVerticalAlignment(Element.ALIGN_MIDDLE);
                zeile[j][i].setBorderWidthRight(0);// only right border
                zeile[j][i].setBorderWidthBottom(0);
                zeile[j][i].setUseVariableBorders(true);
                tab1.addCell(zeile[j][i]);
            }
        }

        // Legende unter der Tabelle
        String[] infoTexte = {" steht für: Modul nicht bearbeitet.", " steht für: Modul nicht ausreichend bearbeitet.",
            " steht für: Modul bearbeitet, Ergebnis unterdurchschnittlich.", " steht für: Modul bearbeitet, Ergebnis mindestens durchschnittlich."};
        Chunk image;
        Chunk texts;
        Phrase phrases;
        PdfPCell row1;
        for (int jj = 0; jj < 4; jj++) {

            // The offset of -2 lowers the image two points against the text baseline so it lines
            // up with the legend text.
            image = new Chunk(flagImage[jj], 0, -2);
            texts = new Chunk(infoTexte[jj],
                    new Font(Font.HELVETICA, 11, Font.NORMAL));
            phrases = new Phrase(image);
            phrases.add(texts);
            row1 = new PdfPCell(phrases);
            // Each legend row spans all 14 columns. The first gets 10 points of top padding to
            // separate it from the grid.
            row1.setColspan(14);
            if (jj == 0) {
                row1.setPaddingTop(10);
            }
            row1.setPaddingBottom(3);
            row1.setBorder(Rectangle.NO_BORDER);
            tab1.addCell(row1);
            image = null;
            texts = null;
            phrases = null;
            row1 = null;
        }

        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(13);
        // The top is fixed at 750, and 19 points are reserved per row plus the four legend rows.
        // For example, 20 entries in choiceName give a bottom of 750 - 24*19 = 294.
        ct.setSimpleColumn(lr - 3, 750 - (anzRows + 4) * 19, breite - lr, 750);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;
        zeile = null;
        return;
    }

    /**
     * Draws a two-row scale table in the right half at kopfzeile_r, plus a triangle marking
     * qualitaet, then moves kopfzeile_r down. Column widths follow kat. With type true, kat
     * descends on a scale ending at 1, and each width is 37.5 times a difference. With type false,
     * kat holds ascending fractions of 150 points; for example, kat {0.2, 0.5, 1} gives widths 30,
     * 45 and 75. tabZeile needs anzRows+2 entries in each of its two rows. fallnr is read from
     * index 1, and first-row cells whose fallnr equals fall are filled with farbe.
     */
    private void pdfTabelleLZ(PdfContentByte over, PdfContentByte under, String headLine, float[] kat, String[][] tabZeile,
            int anzRows, float qualitaet, Color farbe, boolean type, int fall, short[] fallnr) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        PdfPTable tab1;
        PdfPCell row1;

        tab1 = new PdfPTable(anzRows + 2);
        float[] spb1 = new float[anzRows + 2];
        int ausgleich = 0;
        Color hg = Color.black;
        spb1[0] = 37;
        spb1[anzRows + 1] = 33;
        if (type) {
            for (int i = 1; i < anzRows; i++) {
                spb1[i] = 37.5f * (kat[i - 1] - kat[i]);
            }
            spb1[anzRows] = 37.5f * (kat[anzRows - 1] - 1);
        } else {
            spb1[1] = 150 * kat[0];
            for (int i = 1; i < anzRows; i++) {
                spb1[1 + i] = 150 * (kat[i] - kat[i - 1]);
            }
        }
        tab1.setTotalWidth(spb1);
        tab1.setLockedWidth(true);

        if (headLine.length() > 3) {
            row1 = new PdfPCell(new Phrase(headLine, new Font(Font.HELVETICA, 11, Font.NORMAL)));
            row1.setColspan(anzRows + 2);
            row1.setPaddingTop(1);
            row1.setPaddingBottom(6);
            row1.setBorder(Rectangle.NO_BORDER);
            tab1.addCell(row1);
        } else {
            ausgleich = 18;
        }

        PdfPCell[][] zeile1 = new PdfPCell[2][anzRows + 2];

        int jj = 0;//1. Zeile
        zeile1[jj][0] = null;
        zeile1[jj][0] = new PdfPCell(new Phrase(tabZeile[jj][0], new Font(Font.HELVETICA, 8, Font.NORMAL)));
        zeile1[jj][0].setBorder(Rectangle.NO_BORDER);
        zeile1[jj][0].setPaddingBottom(3);
        tab1.addCell(zeile1[jj][0]);
        for (int i = 0; i < anzRows; i++) {
            zeile1[jj][1 + i] = null;
            zeile1[jj][1 + i] = new PdfPCell(new Phrase(tabZeile[jj][i + 1], new Font(Font.HELVETICA, 8, Font.NORMAL)));
            zeile1[jj][1 + i].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            zeile1[jj][1 + i].setBorderWidthLeft(0);
            if (fall == fallnr[i + 1]) {
                zeile1[jj][1 + i].setBackgroundColor(farbe);
            }
            zeile1[jj][1 + i].setBorderWidthTop(0);
            if (i == anzRows - 1) {
                zeile1[jj][1 + i].setBorderWidthRight(0);
            }
            tab1.addCell(zeile1[jj][1 + i]);
        }
        zeile1[jj][anzRows + 1] = new PdfPCell(new Phrase(tabZeile[jj][anzRows + 1], new Font(Font.HELVETICA, 8, Font.NORMAL)));
        zeile1[jj][anzRows + 1].setBorder(Rectangle.NO_BORDER);
        tab1.addCell(zeile1[jj][anzRows + 1]);

        jj = 1;//2. Zeile
        zeile1[jj][0] = null;
        zeile1[jj][0] = new PdfPCell(new Phrase(tabZeile[jj][0], new Font(Font.HELVETICA, 8, Font.NORMAL)));
        zeile1[jj][0].setBorder(Rectangle.NO_BORDER);
        tab1.addCell(zeile1[jj][0]);
        for (int i = 0; i < anzRows; i++) {
            zeile1[jj][1 + i] = null;
            zeile1[jj][1 + i] = new PdfPCell(new Phrase(tabZeile[jj][i + 1], new Font(Font.HELVETICA, 8, Font.NORMAL)));
            zeile1[jj][1 + i].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            zeile1[jj][1 + i].setBorderWidthLeft(0);
            zeile1[jj][1 + i].setBorderWidthTop(0);
            zeile1[jj][1 + i].setBorderWidthBottom(0);
            if (i == anzRows - 1) {
                zeile1[jj][1 + i].setBorderWidthRight(0);
            }
            tab1.addCell(zeile1[jj][1 + i]);
        }
        zeile1[jj][anzRows + 1] = new PdfPCell(new Phrase(tabZeile[jj][anzRows + 1], new Font(Font.HELVETICA, 8, Font.NORMAL)));
        zeile1[jj][anzRows + 1].setBorder(Rectangle.NO_BORDER);
        tab1.addCell(zeile1[jj][anzRows + 1]);

        ct = new ColumnText(over);
        ct.setAlignment(Element.ALIGN_RIGHT);
        ct.setLeading(13);
        ct.setSimpleColumn((breite / 2) + 11, kopfzeile_r - 44 + ausgleich, breite - lr, kopfzeile_r);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;

        // Position der Markierung unter der Skala
        float position;
        // Maps qualitaet onto the scale width. With type true the scale runs backwards from 5:
        // qualitaet 2 gives (5 - 2)*37.5 = 112.5. With type false it is a fraction of 150: 0.4
        // gives 60. Values at 148 or above move 3 points left, and values at 0 or below move 1
        // point right, so the triangle stays inside the scale.
        if (type) {
            position = (5 - qualitaet) * 37.5f;
        } else {
            position = qualitaet * 150;
        }
        if (position >= 148) {
            position -= 3;
        }
        if (position <= 0) {
            position += 1;
        }
        // Dreieck: schwarzer Rand, farbig gefüllt
        over.setColorFill(hg);
        // The outer triangle is 8 points wide, with its base 43 points and its apex 32 points
        // below kopfzeile_r, centred at x = 351 + position. The inner triangle is 5 points wide,
        // drawn over it in farbe, and the fill colour is reset to black afterwards.
        over.moveTo(351 + position - 4, kopfzeile_r - 43 + ausgleich);
        over.lineTo(351 + position + 4, kopfzeile_r - 43 + ausgleich);
        over.lineTo(351 + position, kopfzeile_r - 32 + ausgleich);
        over.closePath();
        over.eoFill();
        over.setColorFill(farbe);
        over.moveTo(351 + position - 2.5f, kopfzeile_r - 41.5f + ausgleich);
        over.lineTo(351 + position + 2.5f, kopfzeile_r - 41.5f + ausgleich);
        over.lineTo(351 + position, kopfzeile_r - 35 + ausgleich);
        over.closePath();
        over.eoFill();
        over.setColorFill(hg);
        hg = null;
        row1 = null;
        ct = null;
        tab1 = null;
        // The cursor moves down 50 points, or 32 when there is no headline.
        kopfzeile_r = kopfzeile_r - 50 + ausgleich;
        return;
    }

    private void pdfTrennzeile() {
        over.moveTo(lr, kopfzeile - 5);
        over.lineTo(breite - lr, kopfzeile - 5);
        over.stroke();
        kopfzeile = kopfzeile - 9;
        return;
    }

    // modus true: nur Probelauf zum Zählen der Zeilen, kopfzeile bleibt unverändert
    private int pdfTextEintragen(StringBuilder etext, boolean bold, boolean modus, int anzzeilen, float von, float bis) throws DocumentException {
        // Writes etext as one justified 11-point paragraph with German hyphenation into the column
        // from von to bis. The column top is kopfzeile, with room for anzzeilen lines of 12
        // points, and the method returns the number of lines the column took. Callers first run it
        // with modus true and 10 lines to count, then again with that count to draw. Text that
        // does not fit in the reserved lines is not written. For example, 3 lines move kopfzeile
        // from 760 to 724.
        ColumnText ct = new ColumnText(over);
        Font fbs = new Font(Font.HELVETICA, 11, Font.BOLD);
        fbs.setColor(Color.black);
        Font fns = new Font(Font.HELVETICA, 11, Font.NORMAL);
        fns.setColor(Color.black);
        Chunk chunkit = new Chunk("", fns);
        Phrase ptext = new Phrase(chunkit);
        chunkit = null;
        // Arguments are language, country, and the minimum number of characters before and after a
        // break (three each).
        HyphenationAuto auto = new HyphenationAuto("de", "DR", 3, 3);
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        ct.setSimpleColumn(von, kopfzeile - (12 * anzzeilen), bis, kopfzeile);
        if (bold) {
            chunkit = new Chunk(etext.toString(), fbs);
        } else {
            chunkit = new Chunk(etext.toString(), fns);
        }
        chunkit.setHyphenation(auto);
        ptext.add(chunkit);
        ct.setText(ptext);
        ct.go(modus);
        int zeilen = ct.getLinesWritten();
        ct = null;
        ptext = null;
        auto = null;
        fbs = null;
        chunkit = null;
        if (!modus) {
            kopfzeile = kopfzeile - (12 * zeilen);
        }
        return zeilen;

    }

    /**
     * Works like pdfTextEintragen, but joins the first anz fragments, each in one of four fonts
     * chosen by its fett and rot flags. After a real run (modus false), it sets those entries to
     * null. The same array can serve the counting pass and then the drawing pass, but must be
     * refilled before the next use.
     */
    private int pdfTextVariationEintragen(PhraseText[] etext, int anz, boolean modus, int anzzeilen, float von, float bis) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        Font fbs = new Font(Font.HELVETICA, 11, Font.BOLD);
        fbs.setColor(Color.black);
        Font fns = new Font(Font.HELVETICA, 11, Font.NORMAL);
        fns.setColor(Color.black);
        Font fbr = new Font(Font.HELVETICA, 11, Font.BOLD);
        fbr.setColor(Color.red);
        Font fnr = new Font(Font.HELVETICA, 11, Font.NORMAL);
        fnr.setColor(Color.red);
        Chunk chunkit = new Chunk("", fns);
        Phrase ptext = new Phrase(chunkit);
        chunkit = null;
        HyphenationAuto auto = new HyphenationAuto("de", "DR", 3, 3);
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        ct.setSimpleColumn(von, kopfzeile - (12 * anzzeilen), bis, kopfzeile);

        for (int i = 0; i < anz; i++) {
            if (etext[i].rot && etext[i].fett) {
                chunkit = new Chunk(etext[i].inhalt, fbr);
            } else if (!etext[i].rot && etext[i].fett) {
                chunkit = new Chunk(etext[i].inhalt, fbs);
            } else if (!etext[i].rot && !etext[i].fett) {
                chunkit = new Chunk(etext[i].inhalt, fns);
            } else {
                chunkit = new Chunk(etext[i].inhalt, fnr);
            }
            chunkit.setHyphenation(auto);
            ptext.add(chunkit);
            chunkit = null;
        }
        ct.setText(ptext);
        ct.go(modus);
        int zeilen = ct.getLinesWritten();
        ct = null;
        ptext = null;
        fbs = null;
        fns = null;
        fbr = null;
        auto = null;
        if (!modus) {
            kopfzeile = kopfzeile - (12 * zeilen);
            for (int i = 0; i < anz; i++) {
                etext[i] = null;
            }
        }
        return zeilen;
    }

    /**
     * Wraps the styled fragments in one item of an unnumbered list with a 10-point symbol indent.
     * Leading and justification are set on the item, because in composite mode ColumnText takes
     * them from the element rather than from the column. As in pdfTextVariationEintragen, a real
     * run sets the fragments to null.
     */
    private int pdfTextListeVariationEintragen(PhraseText[] etext, int anz, boolean modus, int anzzeilen, float von, float bis) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        List liste = new List(false, 10);
        Font fbs = new Font(Font.HELVETICA, 11, Font.BOLD);
        fbs.setColor(Color.black);
        Font fns = new Font(Font.HELVETICA, 11, Font.NORMAL);
        fns.setColor(Color.black);
        Font fbr = new Font(Font.HELVETICA, 11, Font.BOLD);
        fbr.setColor(Color.red);
        Font fnr = new Font(Font.HELVETICA, 11, Font.NORMAL);
        fnr.setColor(Color.red);
        Chunk chunkit = new Chunk("", fns);
        Phrase ptext = new Phrase(chunkit);
        chunkit = null;
        HyphenationAuto auto = new HyphenationAuto("de", "DR", 3, 3);
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        ct.setSimpleColumn(von, kopfzeile - (12 * anzzeilen), bis, kopfzeile);

        for (int i = 0; i < anz; i++) {
            if (etext[i].rot && etext[i].fett) {
                chunkit = new Chunk(etext[i].inhalt, fbr);
            } else if (!etext[i].rot && etext[i].fett) {
                chunkit = new Chunk(etext[i].inhalt, fbs);
            } else if (!etext[i].rot && !etext[i].fett) {
                chunkit = new Chunk(etext[i].inhalt, fns);
            } else {
                chunkit = new Chunk(etext[i].inhalt, fnr);
            }
            chunkit.setHyphenation(auto);
            ptext.add(chunkit);
            chunkit = null;
        }
        ListItem listeItem = new ListItem(ptext);
        listeItem.setLeading(12);
        listeItem.setAlignment(Element.ALIGN_JUSTIFIED);

        liste.add(listeItem);
        ct.addElement(liste);
        ct.go(modus);
        int zeilen = ct.getLinesWritten();
        ct = null;
        if (!modus) {
            kopfzeile = kopfzeile - (12 * zeilen);
            for (int i = 0; i < anz; i++) {
                etext[i] = null;
            }
        }
        listeItem = null;
        liste = null;
        ptext = null;
        fbs = null;
        fns = null;
        fbr = null;
        auto = null;
        return zeilen;
    }

    /**
     * Points over and under at the given page of stamper, which must already exist: page 1 comes
     * from the template, and later pages from insertPage. It writes parent.lizenzText from y 828
     * and the bold heading from 785. The date is placed right-aligned in a 100-point box between y
     * 770 and 785. Both cursors end at 760.
     */
    private void newPage(short pagenumber) throws DocumentException {
        StringBuilder eText = new StringBuilder("");
        int zeilen = 0;
        kopfzeile = 828;
        over = stamper.getOverContent(pagenumber);
        under = stamper.getUnderContent(pagenumber);
        // Lizenztext
        eText.append(parent.lizenzText);

        // The counting pass with room for 10 lines tells the drawing pass how many lines to
        // reserve.
        zeilen = pdfTextEintragen(eText, false, true, 10, lr, breite - lr);
        zeilen = pdfTextEintragen(eText, false, false, zeilen, lr, breite - lr);
        eText.delete(0, eText.length());
        // The heading always starts at 785, however many lines the licence text took.
        kopfzeile = 785;

        // The heading wording depends on whether the name box shows the all-pupils entry.
        if (choiceName.getSelectedItem().toString().equals("Alle SuS")) {
            eText.append("Auswertung für alle Schülerinnen und Schüler aus der Klasse ").append(choiceKlasse.getSelectedItem());
        } else {
            eText.append("Auswertung für ").append(choiceName.getSelectedItem()).append(" aus Klasse ").append(choiceKlasse.getSelectedItem());
        }

        zeilen = pdfTextEintragen(eText, true, true, 10, lr, breite - lr);
        zeilen = pdfTextEintragen(eText, true, false, zeilen, lr, breite - lr);
        // Datum rechtsbündig
        Date dt = new Date();
        // The current day, formatted as day.month.year with a four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        ColumnText ct = new ColumnText(over);
        ct.setAlignment(Element.ALIGN_RIGHT);
        ct.setLeading(13);
        ct.setSimpleColumn(breite - lr - 100, 770, breite - lr, 785);
        Phrase ptext = new Phrase(df.format(dt), new Font(Font.HELVETICA, 11, Font.NORMAL));
        ct.addText(ptext);
        ct.go();
        ptext = null;
        ct = null;
        dt = null;
        df = null;
        kopfzeile = 760;
        kopfzeile_r = 760;
        eText = null;
    }

    /**
     * Builds the same page head as newPage, but for the inputs listing, with the heading "Lösungen
     * von", and leaves both cursors 6 points lower, at 754.
     */
    private void newPageSL(short pagenumber) throws DocumentException {
        StringBuilder eText = new StringBuilder("");
        int zeilen = 0;
        kopfzeile = 828;
        over = stamper.getOverContent(pagenumber);
        under = stamper.getUnderContent(pagenumber);
        // Lizenztext
        eText.append(parent.lizenzText);

        zeilen = pdfTextEintragen(eText, false, true, 10, lr, breite - lr);
        zeilen = pdfTextEintragen(eText, false, false, zeilen, lr, breite - lr);
        eText.delete(0, eText.length());
        kopfzeile = 785;

        eText.append("Lösungen von ").append(choiceName.getSelectedItem()).append(" aus Klasse ").append(choiceKlasse.getSelectedItem());

        zeilen = pdfTextEintragen(eText, true, true, 10, lr, breite - lr);
        zeilen = pdfTextEintragen(eText, true, false, zeilen, lr, breite - lr);
        // Datum rechtsbündig
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        ColumnText ct = new ColumnText(over);
        ct.setAlignment(Element.ALIGN_RIGHT);
        ct.setLeading(13);
        ct.setSimpleColumn(breite - lr - 100, 770, breite - lr, 785);
        Phrase ptext = new Phrase(df.format(dt), new Font(Font.HELVETICA, 11, Font.NORMAL));
        ct.addText(ptext);
        ct.go();
        ptext = null;
        ct = null;
        dt = null;
        df = null;
        kopfzeile = 754;
        kopfzeile_r = 754;
        eText = null;
    }

    /**
     * Like every handler here, it first reports the action to parent.outTimer, then hides and
     * disposes the dialog.
     */
    private void abbrechenDaten(java.awt.event.ActionEvent evt) {
        parent.outTimer.lastAction();
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Reloads the name list for the chosen class. The analyse button is disabled and changeKlasse
     * is set while choiceName is emptied and refilled, because those changes fire action events
     * into changechoiceName, which would otherwise enable the button. changeKlasse is cleared only
     * after setSelectedIndex(-1), so the button stays off until the user picks a name.
     */
    private void changeChoiceKlasse(java.awt.event.ItemEvent evt) {
        /**
         * Lade die SuS einer Klasse, sobald die Klasse gewählt wurde
         */
        parent.outTimer.lastAction();
        changeKlasse = true;
        choiceName.removeAllItems();
        analyseButton.setEnabled(false);
        try {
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
            // anzNamen counts every row of the class, while the name query below skips id 0. The
            // arrays sized anzNamen + 1, with the extra slot for the all-pupils entry at index 0,
            // are therefore at least as long as the rows read.
            dataBase.resultSet.next();
            anzNamen = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
            idListeNamen = null;
            idListeNamen = new String[anzNamen + 1];
            idListeSex = new short[anzNamen + 1];
            schuelerListe = new String[anzNamen + 1];
            /**
             * Fülle die Namensauswahl und schuelerListe mit den Namen dieser Schüler*innen
             * und idListeNamen mit den entsprechenden Passwörtern
             */
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT name,passwort,id,userinfo from B2U where (klasse like '" + klasse + "' and id!=0)  order by name");
            // Index 0 is the all-pupils entry: idListeNamen[0] becomes "alle" and schuelerListe[0]
            // stays null. Adding it to the empty box also selects it and fires an action event.
            int i = 0;
           
                choiceName.addItem("Alle SuS");
                // Eintrag für alle SuS 
                idListeNamen[i] = "alle";
            
            i++;
            while (dataBase.resultSet.next()) {
                // The text from dekryptuserinfo is joined with a space and the id, then split on
                // single spaces. If it has fewer than five fields, the index throws, and the catch
                // below ends the program.
                String userInfo = dataBase.dekryptuserinfo(dataBase.resultSet.getObject(4).toString()) + " " + dataBase.resultSet.getObject(3).toString();
                String[] eingaben = userInfo.split(" ");
                if (eingaben[4].equals("M")) {
                    idListeSex[i] = 1;
                } else {
                    idListeSex[i] = 2;
                }
                eingaben = null;
                userInfo = null;
                // Each pupil goes into choiceName, schuelerListe and idListeNamen at the same
                // index i, so a combo index maps straight to both arrays.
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
        // The name box is enabled with nothing selected; the focus box is disabled and reset to
        // the overall test.
        choiceName.setEnabled(true);
        choiceName.setSelectedIndex(-1);
        choiceDiagnose.setEnabled(false);
        choiceDiagnose.setSelectedIndex(0);
        changeKlasse = false;
    }

    /**
     * Index -1 occurs while the list is being rebuilt or cleared, and then the focus widgets are
     * left as they are. A single pupil shows the focus choice and resets it to the overall test;
     * the all-pupils entry hides it. The button is enabled only outside a reload.
     */
    private void changechoiceName(java.awt.event.ActionEvent evt) {
        parent.outTimer.lastAction();
        if (choiceName.getSelectedIndex() != -1 ) {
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
        if (!changeKlasse) {
            analyseButton.setEnabled(true);
        }
    }

    /** Module in der Spaltenfolge von pdfTabelleKlasse: Index der Modulliste, Kürzel und Name **/
    private static final int[] MODULINDEX = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14, 15};
    /**
     * MODULINDEX maps display column i to a position in the module string from leseModule and in
     * the array from leseErgebnisse. Indices 11 and 12 do not appear, so this dialog never shows
     * those modules.
     */
    private static final String[] MODULKUERZEL = {"RZ", "ZE", "ZS", "SS", "ST", "ZH", "DH", "RA", "RB", "RC", "GR", "OP", "RG"};
    private static final String[] MODULNAME = {"Rückwärtszählen", "Zahl einsortieren", "Zahlenstrahl", "Schnelles Sehen",
        "Spielstein", "Zahlenhäuser", "Verdoppeln und Halbieren", "Rechnen A", "Rechnen B", "Rechnen C", "Größen",
        "Rechenart", "Rechengeschichten"};
    /** Module je Schwerpunkt (von, bis ausschließlich): Gesamttest, Orientierung, Basiskompetenzen, Rechnen, Grundvorstellungen **/
    private static final int[] SCHWERPUNKTVON = {0, 0, 3, 7, 10};
    /**
     * For example, focus 2 (Basiskompetenzen) covers columns 3 to 6: SS, ST, ZH and DH.
     */
    private static final int[] SCHWERPUNKTBIS = {13, 3, 7, 10, 13};

    /**
     * Erstellt die Auswertung der Klasse ("Alle SuS") oder des gewählten Schülers auf einer leeren
     * A4-Seite, schreibt sie in eine temporäre PDF-Datei und öffnet sie mit dem PDF-Viewer.
     */
    private void AnalyseUser(ActionEvent evt) {
        // Each step that follows draws through the fields stamper, over and the cursors, which
        // this method resets for every run.
        parent.outTimer.lastAction();
        try {
            // Leere A4-Seite, auf die gestempelt wird
            ByteArrayOutputStream vorlage = new ByteArrayOutputStream();
            // A document closed without content would have no page. setPageEmpty(false) makes
            // closing emit one blank A4 page, which the reader then loads as page 1 for the
            // stamper.
            Document dokument = new Document(PageSize.A4);
            PdfWriter writer = PdfWriter.getInstance(dokument, vorlage);
            dokument.open();
            writer.setPageEmpty(false);
            dokument.close();
            PdfReader reader = new PdfReader(vorlage.toByteArray());

            // The temporary file is deleted when the JVM exits, so an opened report lasts only as
            // long as the program.
            File tmpfile = File.createTempFile("diagnose_", ".pdf");
            tmpfile.deleteOnExit();
            stamper = new PdfStamper(reader, new FileOutputStream(tmpfile));
            // "Alle SuS" zuerst prüfen: der Schwerpunkt ist dann nur verborgen, nicht zurückgesetzt
            if (choiceName.getSelectedIndex() == 0) {
                // Index 0 of the name box is the all-pupils entry added by changeChoiceKlasse;
                // this test comes before the focus check.
                newPage((short) 1);
                pdfTabelleKlasse(over, schuelerListe, klassenFlags(), choiceName.getItemCount());
            } else if (choiceDiagnose.getSelectedIndex() == 5) {
                newPageSL((short) 1);
                // The pupil's id is found through the same index in idListeNamen.
                pdfSchuelerLoesungen(leseErgebnisse(idListeNamen[choiceName.getSelectedIndex()]));
            } else {
                newPage((short) 1);
                pdfSchuelerErgebnisse(leseErgebnisse(idListeNamen[choiceName.getSelectedIndex()]), choiceDiagnose.getSelectedIndex());
            }
            // Closing the stamper writes the complete file, so it has to happen before the viewer
            // is started.
            stamper.close();
            try {
                if (Executable.isWindows()) {
                    try {
                        // The viewer command comes from parent.userData[7]. On Windows, the text
                        // "/e:on /c start" followed by the file path is passed to it as one
                        // argument.
                        new ProcessBuilder(parent.userData[7], "/e:on /c start " + tmpfile.getAbsolutePath()).start();
                    } catch (IOException e) {
                        // A failure to start the viewer shows a message, and the dialog stays
                        // open.
                        MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1, "Bitte installieren Sie den Acrobat Reader");
                        MyMessageDialog.setVisible(true);
                    }
                } else {
                    try {
                        new ProcessBuilder(parent.userData[7], tmpfile.getAbsolutePath()).start();
                    } catch (IOException e) {
                        MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 1, "Bitte installieren Sie einen PDF Viewer");
                        MyMessageDialog.setVisible(true);
                    }
                }
            } catch (Exception e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.WARNING, "Dateisystemwarnung BS 003!", e);
            }
        } catch (DocumentException de) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (PDF) 002!", de);
            System.exit(0);
        } catch (IOException ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (PDF) 006!", ex);
            System.exit(0);
        }
    }

    /**
     * Markierungen der Klassentabelle je Schüler (Zeile 0 bleibt wie in pdfTabelleKlasse frei):
     * 0 nicht bearbeitet, 1 Flag '2', bei Flag '1' 2, wenn die richtigen Lösungen (Feld 27) unter
     * dem Mittel der Schüler der Klasse mit Flag '1' in diesem Modul liegen, sonst 3.
     */
    private short[][] klassenFlags() {
        int anzSuS = choiceName.getItemCount();
        short[][] flagListe = new short[anzSuS][MODULINDEX.length];
        int[][] richtig = new int[anzSuS][MODULINDEX.length];
        int[] summe = new int[MODULINDEX.length];
        int[] anzahl = new int[MODULINDEX.length];
        // Row 0 belongs to the all-pupils entry and stays all zero. Each pupil's module string and
        // results are read from that pupil's own files.
        for (int j = 1; j < anzSuS; j++) {
            String module = leseModule(idListeNamen[j]);
            String[] ergebnisse = leseErgebnisse(idListeNamen[j]);
            for (int i = 0; i < MODULINDEX.length; i++) {
                // Character '2' gives flag 1. Character '1' with stored results gives flag 2, and
                // its correct-answer count goes into the module's sum. Any other character, or '1'
                // without results, leaves flag 0.
                if (module.charAt(MODULINDEX[i]) == '2') {
                    flagListe[j][i] = 1;
                } else if (module.charAt(MODULINDEX[i]) == '1' && ergebnisse[MODULINDEX[i]] != null) {
                    flagListe[j][i] = 2;
                    richtig[j][i] = Integer.parseInt(zusammenfassung(ergebnisse[MODULINDEX[i]])[27]);
                    summe[i] += richtig[j][i];
                    anzahl[i]++;
                }
            }
        }
        for (int j = 1; j < anzSuS; j++) {
            for (int i = 0; i < MODULINDEX.length; i++) {
                // mindestens durchschnittlich: richtig >= summe / anzahl
                if (flagListe[j][i] == 2 && richtig[j][i] * anzahl[i] >= summe[i]) {
                    flagListe[j][i] = 3;
                }
            }
        }
        return flagListe;
    }

    /**
     * Ergebnisse eines Schülers je Modul des Schwerpunkts: Name, richtige und nicht bearbeitete
     * Aufgaben links, die Codes je Aufgabe rechts, eine neue Seite, wenn die Seite voll ist.
     */
    private void pdfSchuelerErgebnisse(String[] ergebnisse, int schwerpunkt) throws DocumentException {
        // seite counts the pages used so far. Page 1 exists from the template, and each overflow
        // inserts the next page and redraws its head with newPage.
        short seite = 1;
        StringBuilder eText = new StringBuilder("");
        StringBuilder titel = new StringBuilder("");
        for (int i = SCHWERPUNKTVON[schwerpunkt]; i < SCHWERPUNKTBIS[schwerpunkt]; i++) {
            String ergebnis = ergebnisse[MODULINDEX[i]];
            short[] type = null;
            String[] tabSpalte = null;
            int anzRows = 0;
            titel.append(MODULNAME[i]).append(" (").append(MODULKUERZEL[i]).append(")");
            if (ergebnis == null) {
                eText.append("Modul nicht bearbeitet");
            } else {
                String[] felder = zusammenfassung(ergebnis);
                // The last summary field holds one code per task, joined by 'v'. For example,
                // "2v1v0" gives three tasks, and its length is the total in "von".
                String[] codes = felder[felder.length - 1].split("v");
                eText.append("Richtig gelöst: ").append(felder[27]).append(" von ").append(codes.length);
                eText.append("\nNicht bearbeitet: ").append(felder[26]);
                // Codes je Aufgabe in Zeilen zu sechs, der Rest leer (-1)
                anzRows = (codes.length + 5) / 6;
                type = new short[6 * anzRows];
                tabSpalte = new String[anzRows];
                for (int k = 0; k < type.length; k++) {
                    type[k] = k < codes.length ? Short.parseShort(codes[k]) : -1;
                }
                for (int k = 0; k < anzRows; k++) {
                    // With 14 codes the labels are "Aufgabe 1-6", "Aufgabe 7-12" and "Aufgabe
                    // 13-14". With 13 codes the last row is just "Aufgabe 13", because 13 < 13
                    // fails.
                    tabSpalte[k] = "Aufgabe " + (6 * k + 1) + (6 * k + 1 < codes.length ? "-" + Math.min(6 * k + 6, codes.length) : "");
                }
            }
            // Counting passes for title and text in the left half, from lr to breite/2 - 11 (286.5
            // on A4). Nothing is drawn and kopfzeile does not move.
            int zeilenTitel = pdfTextEintragen(titel, true, true, 10, lr, breite / 2 - 11);
            int zeilen = pdfTextEintragen(eText, false, true, 10, lr, breite / 2 - 11);
            // A new page starts when the taller of the text block (12 points per line) and the
            // table (16 per row plus 5), plus 9 for the separator, would pass fusszeile. For
            // example, at kopfzeile 200 with 3 text lines and 3 rows, 200 - 53 - 9 = 138 stays on
            // the page.
            if (kopfzeile - Math.max(12 * (zeilenTitel + zeilen), anzRows * 16 + 5) - 9 < fusszeile) {
                seite++;
                stamper.insertPage(seite, PageSize.A4);
                newPage(seite);
            }
            // The right-hand table starts level with the module title on the left.
            kopfzeile_r = kopfzeile;
            pdfTextEintragen(titel, true, false, zeilenTitel, lr, breite / 2 - 11);
            pdfTextEintragen(eText, false, false, zeilen, lr, breite / 2 - 11);
            if (type != null) {
                pdfTabelleRes(over, "", type, tabSpalte, anzRows, 6, 1f);
                // The next module continues below whichever column reached lower.
                kopfzeile = Math.min(kopfzeile, kopfzeile_r);
            }
            pdfTrennzeile();
            titel.delete(0, titel.length());
            eText.delete(0, eText.length());
        }
    }

    /**
     * Eingaben eines Schülers: je Modul mit Ergebnissen eine Tabelle mit einer Zeile je
     * gespeicherter Eingabe (Aufgabe, Eingabe, Zeit), falsch gelöste Aufgaben rot.
     */
    private void pdfSchuelerLoesungen(String[] ergebnisse) throws DocumentException {
        // Lists all 13 modules whatever focus was selected, and skips modules without stored
        // results. Each table is 240 points wide from the left margin, which matches the widths 60
        // + 120 + 60.
        short seite = 1;
        StringBuilder titel = new StringBuilder("");
        float[] spb = {60, 120, 60};
        int[] ausrichtung = {Element.ALIGN_CENTER, Element.ALIGN_CENTER, Element.ALIGN_RIGHT};
        for (int i = 0; i < MODULINDEX.length; i++) {
            String ergebnis = ergebnisse[MODULINDEX[i]];
            if (ergebnis != null) {
                String[] felder = zusammenfassung(ergebnis);
                String[] codes = felder[felder.length - 1].split("v");
                // Die Eingaben folgen der Zusammenfassung als <Aufgabe;Eingabe;Zeit>
                String saetze = ergebnis.substring(ergebnis.indexOf('>') + 1);
                String[] eingaben = saetze.length() > 2 ? saetze.substring(1, saetze.length() - 1).split("><") : new String[0];
                String[] werte = new String[4 * (eingaben.length + 1)];
                werte[0] = "Aufgabe";
                werte[1] = "Eingabe";
                werte[2] = "Zeit (ms)";
                werte[3] = "";
                for (int k = 0; k < eingaben.length; k++) {
                    // A limit of -1 keeps trailing empty fields, so a record with an empty last
                    // value still yields three parts. Task numbers must be integers, or parseInt
                    // throws.
                    String[] satz = eingaben[k].split(";", -1);
                    int aufgabe = Integer.parseInt(satz[0]);
                    werte[4 * k + 4] = satz[0];
                    werte[4 * k + 5] = satz[1];
                    werte[4 * k + 6] = satz[2];
                    // Kennzeichen "1" für eine falsch gelöste Aufgabe (Code 1)
                    werte[4 * k + 7] = aufgabe >= 1 && aufgabe <= codes.length && codes[aufgabe - 1].equals("1") ? "1" : "0";
                }
                titel.append(MODULNAME[i]).append(" (").append(MODULKUERZEL[i]).append(")");
                int zeilen = pdfTextEintragen(titel, true, true, 10, lr, breite - lr);
                // The check reserves the title lines, 4 points of gap, 11.5 points per table row
                // including the header, and 6 points below, before starting a new page.
                if (kopfzeile - 12 * zeilen - 4 - (int) ((eingaben.length + 1) * 11.5) - 6 < fusszeile) {
                    seite++;
                    stamper.insertPage(seite, PageSize.A4);
                    newPageSL(seite);
                }
                pdfTextEintragen(titel, true, false, zeilen, lr, breite - lr);
                kopfzeile -= 4;
                pdfTabelleSuSLoesungen(over, spb, eingaben.length + 1, 4, ausrichtung, werte, lr, lr + 240);
                kopfzeile -= 6;
                titel.delete(0, titel.length());
            }
        }
    }

    /** Felder der Zusammenfassung vor den Eingaben: 26 nicht bearbeitet, 27 richtig, zuletzt die Codes je Aufgabe **/
    private String[] zusammenfassung(String ergebnis) {
        // Takes the text between the first character and the first '>' and splits it on ':'. Field
        // 26 holds the unanswered tasks, field 27 the correct ones, and the last field the
        // per-task codes.
        return ergebnis.substring(1, ergebnis.indexOf('>')).split(":");
    }

    /** Modulflags eines Schülers; ohne seine B2S-Datenbank wird keine angelegt **/
    private String leseModule(String id) {
        // Without the pupil's B2S file, the shared parent.modulListe is used. Either string must
        // be long enough for charAt at each MODULINDEX value, up to 15.
        String module = parent.modulListe;
        if (new File(parent.userData[5] + "/B2S" + id + ".script").exists()) {
            try {
                BirteDataBase userdb = new BirteDataBase(id, parent.modulListe);
                module = userdb.getModule(id);
                userdb.closeDB();
            } catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + id + ") 004!", ex);
                System.exit(0);
            }
        }
        return module;
    }

    /** Gespeicherte Ergebnisse eines Schülers je Modulindex (null: keine); ohne seine B2D-Datenbank wird keine angelegt **/
    private String[] leseErgebnisse(String id) {
        // Indices 1 to 15 hold one module each, and index 0 stays null. When getModulData returns
        // true, the result is read from column 1 of userdb.resultSet.
        String[] ergebnisse = new String[16];
        if (new File(parent.userData[5] + "/B2D" + id + ".script").exists()) {
            try {
                BirteDataBase userdb = new BirteDataBase(id);
                for (int j = 1; j < 16; j++) {
                    if (userdb.getModulData(id, j)) {
                        ergebnisse[j] = userdb.resultSet.getObject(1).toString();
                    }
                }
                userdb.closeDB();
            } catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + id + ") 003!", ex);
                System.exit(0);
            }
        }
        return ergebnisse;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Starts the dialog on the event thread with no owner dialog and
                // MainFrame.getInstance() as parent. The window listener does nothing when the
                // window is closed.
                UserAnalyseDialog dialog = new UserAnalyseDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {

                    }
                });
                dialog.setVisible(true);

            }
        });
    }
    /**
     * Set by changeChoiceKlasse while the name box is being rebuilt, so that changechoiceName
     * leaves the analyse button disabled.
     */
    private Boolean changeKlasse = false;
    /**
     * Row count of the selected class from the count query, used to size the pupil arrays.
     */
    private int anzNamen = 0;
    /**
     * Pupil names indexed like choiceName, with index 0 left null for the all-pupils entry;
     * pdfTabelleKlasse reads it from index 1.
     */
    private String[] schuelerListe;
    /**
     * Left and right text margin in points; text and lines run from lr to breite - lr.
     */
    int lr = 56; // Abstand des Textes vom Rand
    /**
     * Page size in points, 595 wide and 842 high for A4. The right-hand column and the text widths
     * are derived from breite.
     */
    float breite = PageSize.A4.getWidth();
    float hoehe = PageSize.A4.getHeight();
    /**
     * y coordinate of the next left-hand line, measured upward from the bottom edge, so drawing
     * decreases it.
     */
    int kopfzeile = 760; // Anfangskoordinate für den Beginn der ersten Zeile
    int kopfzeile_r = 760; // Anfangskoordinate für die rechte Spalte
    /**
     * The page-break checks in pdfSchuelerErgebnisse and pdfSchuelerLoesungen start a new page
     * before a block would go below this y.
     */
    int fusszeile = 71;  // Endkoordinate der letzten Zeile
    /**
     * Created for each analysis in AnalyseUser over the blank template, and closed there once all
     * pages are drawn.
     */
    PdfStamper stamper;
    /**
     * Content layers of the current page, set by newPage and newPageSL. The helpers draw on over,
     * the layer above the page's existing content.
     */
    PdfContentByte over;
    PdfContentByte under;
}
