package ixmetro;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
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
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JComboBox;
import javax.swing.JDialog;

public final class UserAnalyseDialog extends JDialog {

    private JComboBox<String> choiceKlasse;
    private JComboBox<String> choiceName;

    // Textbaustein mit Formatierung (fett/rot)
    public final class PhraseText {
        public String inhalt;
        public boolean fett;
        public boolean rot;

        /**
         * The Boolean arguments are unboxed, so passing null throws NullPointerException.
         */
        PhraseText(String textinhalt, Boolean fettdruck, Boolean textfarbe) {
            inhalt = textinhalt;
            fett = fettdruck;
            rot = textfarbe;
        }
    }

    private MainFrame parent;

    int lr = 56;// linker Rand
    float breite = PageSize.A4.getWidth();
    int kopfzeile = 760;
    int kopfzeile_r = 760;
    PdfStamper stamper;
    PdfContentByte over;
    PdfContentByte under;

    /**
     * Draws the class overview: a header row, one row per name with 13 flag columns, then a
     * four-line legend. Row 0 of namen and flagListe is never read, because table row 0 is the
     * header, so both arrays need at least anzRows entries and each flagListe row needs 13.
     */
    private void pdfTabelleKlasse(PdfContentByte over, String[] namen, short[][] flagListe, int anzRows) throws DocumentException, BadElementException, IOException {
        ColumnText ct = new ColumnText(over);
        // The 14 widths add up to 134 + 13 * 27 = 485 points. They must stay in step with the 14
        // columns of the table and the 13 codes in spk.
        float[] spb = {134, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27};
        String[] spk = {"RZ", "ZE", "ZS", "SS", "ST", "ZH", "DH", "RA", "RB", "RC", "GR", "OP", "RG"};

        Toolkit toolkit = getToolkit();
        Image nicht = toolkit.getImage(this.getClass().getResource("/ixmetro/images/auswertung/nicht.jpg"));
        Image warn = toolkit.getImage(this.getClass().getResource("/ixmetro/images/auswertung/warn.jpg"));
        Image grau = toolkit.getImage(this.getClass().getResource("/ixmetro/images/auswertung/grau.jpg"));
        Image rot = toolkit.getImage(this.getClass().getResource("/ixmetro/images/auswertung/rot.jpg"));

        // The index equals the flag value, so flagListe entries must lie in 0..3. Value 0 gets no
        // image in the table, and flagImage[0] appears only in the legend.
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
        // The value 5 is Element.ALIGN_MIDDLE.
        zeile[0][0].setVerticalAlignment(5);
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
            zeile[0][i].setVerticalAlignment(5);
            zeile[0][i].setBorderWidthRight(0);
            zeile[0][i].setBorderWidthTop(0);
            zeile[0][i].setBorderWidthBottom(0);
            zeile[0][i].setUseVariableBorders(true);
            tab1.addCell(zeile[0][i]);
        }
        for (int j = 1; j <= anzRows - 1; j++) {
            zeile[j][0] = new PdfPCell(new Phrase(namen[j], new Font(Font.HELVETICA, 11, Font.NORMAL)));
            zeile[j][0].setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
            zeile[j][0].setPaddingBottom(3);
            zeile[j][0].setVerticalAlignment(5);
            zeile[j][0].setBorderWidthLeft(0);
            zeile[j][0].setBorderWidthRight(0);
            zeile[j][0].setBorderWidthBottom(0);
            zeile[j][0].setUseVariableBorders(true);
            tab1.addCell(zeile[j][0]);
            for (int i = 1; i <= 13; i++) {
                // Flag 0 ergibt eine leere Zelle, sonst das passende Symbol
                if (flagListe[j][i - 1] != 0) {
                    // A flag above 3 or below 0 throws ArrayIndexOutOfBoundsException here.
                    zeile[j][i] = new PdfPCell(flagImage[flagListe[j][i - 1]], false);
                } else {
                    zeile[j][i] = new PdfPCell(new Phrase("", new Font(Font.HELVETICA, 11, Font.BOLD)));
                }
                zeile[j][i].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                zeile[j][i].setPaddingBottom(0);
                zeile[j][i].setVerticalAlignment(5);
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

            image = new Chunk(flagImage[jj], 0, -2);
            texts = new Chunk(infoTexte[jj],
                    new Font(Font.HELVETICA, 11, Font.NORMAL));
            phrases = new Phrase(image);
            phrases.add(texts);
            row1 = new PdfPCell(phrases);
            // Spans all 14 columns, so each legend line takes a full table row.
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
        // Reserves 19 points per row for anzRows rows plus the 4 legend rows, ending at y = 750.
        // For anzRows = 21 that is 25 * 19 = 475, so the bottom edge sits at 275. Content that
        // does not fit is cut off.
        ct.setSimpleColumn(lr - 3, 750 - (anzRows + 4) * 19, breite - lr, 750);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;
        zeile = null;
        return;
    }

    /**
     * Draws a two-row scale on the right half of the page with a triangle marking qualitaet
     * beneath it, then moves kopfzeile_r down. tabZeile needs 2 rows of anzRows + 2 entries, and
     * fallnr needs at least anzRows + 1 entries, because it is read at i + 1.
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
        // With type true, kat must fall and end above 1. Each unit is 37.5 points wide. For kat
        // {5, 4, 3, 2} every scale column is 37.5 wide and the four together make 150.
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

        // A headline of 3 characters or fewer is left out, and ausgleich = 18 lifts the scale and
        // the marker so no gap remains.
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
            // Highlights the column whose case number matches fall, in the same colour used to
            // fill the marker.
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
        // The box is only 44 points high, which is enough for the two 8-point rows but not for a
        // long headline. Wider content is cut off.
        ct.setSimpleColumn((breite / 2) + 11, kopfzeile_r - 44 + ausgleich, breite - lr, kopfzeile_r);
        ct.addElement(tab1);
        ct.go();
        ct = null;
        tab1 = null;

        // Position der Markierung unter der Skala
        float faktor;
        if (type) {
            faktor = (5 - qualitaet) * 37.5f;
        } else {
            faktor = qualitaet * 150;
        }
        // Pulls the triangle back at the right end of the 150-point scale and nudges it off 0 at
        // the left end, so it stays under the columns.
        if (faktor >= 148) {
            faktor -= 3;
        }
        if (faktor <= 0) {
            faktor += 1;
        }
        // Dreieck: schwarzer Rand, farbig gefüllt
        over.setColorFill(hg);
        over.moveTo(351 + faktor - 4, kopfzeile_r - 43 + ausgleich);
        over.lineTo(351 + faktor + 4, kopfzeile_r - 43 + ausgleich);
        over.lineTo(351 + faktor, kopfzeile_r - 32 + ausgleich);
        over.closePath();
        over.eoFill();
        over.setColorFill(farbe);
        over.moveTo(351 + faktor - 2.5f, kopfzeile_r - 41.5f + ausgleich);
        over.lineTo(351 + faktor + 2.5f, kopfzeile_r - 41.5f + ausgleich);
        over.lineTo(351 + faktor, kopfzeile_r - 35 + ausgleich);
        over.closePath();
        over.eoFill();
        // Restores black fill so later text drawn on over is not coloured.
        over.setColorFill(hg);
        hg = null;
        row1 = null;
        ct = null;
        tab1 = null;
        // The next block starts 50 points lower when a headline is present, and only 32 points
        // lower without one.
        kopfzeile_r = kopfzeile_r - 50 + ausgleich;
        return;
    }

    /**
     * Draws a rule 5 points below kopfzeile and uses 9 points of height for it.
     */
    private void pdfTrennzeile() {
        over.moveTo(lr, kopfzeile - 5);
        over.lineTo(breite - lr, kopfzeile - 5);
        over.stroke();
        kopfzeile = kopfzeile - 9;
        return;
    }

    // modus true: nur Probelauf zum Zählen der Zeilen, kopfzeile bleibt unverändert
    private int pdfTextEintragen(StringBuilder etext, boolean bold, boolean modus, int anzzeilen, float von, float bis) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        Font fbs = new Font(Font.HELVETICA, 11, Font.BOLD);
        fbs.setColor(Color.black);
        Font fns = new Font(Font.HELVETICA, 11, Font.NORMAL);
        fns.setColor(Color.black);
        Chunk chunkit = new Chunk("", fns);
        Phrase ptext = new Phrase(chunkit);
        chunkit = null;
        HyphenationAuto auto = new HyphenationAuto("de", "DR", 3, 3);
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        // PDF y-coordinates grow upwards, so the box stretches from kopfzeile downwards.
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
        fbs = null;
        chunkit = null;
        if (!modus) {
            // Only the real pass moves the write position down by the lines actually used.
            kopfzeile = kopfzeile - (12 * zeilen);
        }
        return zeilen;

    }

    /**
     * Works like pdfTextEintragen, but each PhraseText keeps its own font. Callers run a probe
     * pass first with modus true and then the real pass, using the same etext.
     */
    private int pdfTextVariationEintragen(PhraseText[] etext, int anz, boolean modus, int anzzeilen, float von, float bis) throws DocumentException {
        ColumnText ct = new ColumnText(over);
        Font fbs = new Font(Font.HELVETICA, 11, Font.BOLD);
        fbs.setColor(Color.black);
        Font fns = new Font(Font.HELVETICA, 11, Font.NORMAL);
        fns.setColor(Color.black);
        Font fbr = new Font(Font.HELVETICA, 11, Font.BOLD);
        fbr.setColor(Color.red);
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
            // After the real pass the entries are set to null, so etext must be refilled before it
            // is written again. The probe pass leaves them untouched for the following real pass.
            for (int i = 0; i < anz; i++) {
                etext[i] = null;
            }
        }
        return zeilen;
    }

    /**
     * Works like pdfTextVariationEintragen, but all the chunks are placed in one unnumbered list
     * item with a 10-point symbol indent.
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
     * Prepares the page: it points over and under at the page, writes the license text at the very
     * top, the title at 785 and the date in the box from 770 to 785, and leaves kopfzeile and
     * kopfzeile_r at 760 for the content that follows.
     */
    private void newPage(short pagenumber) throws DocumentException {
        StringBuilder eText = new StringBuilder("");
        int zeilen = 0;
        kopfzeile = 828;
        over = stamper.getOverContent(pagenumber);
        under = stamper.getUnderContent(pagenumber);
        // Lizenztext
        eText.append(parent.lizenzText);

        // Probe pass with room for up to 10 lines, followed by a real pass with exactly the height
        // measured.
        zeilen = pdfTextEintragen(eText, false, true, 10, lr, breite - lr);
        zeilen = pdfTextEintragen(eText, false, false, zeilen, lr, breite - lr);
        eText.delete(0, eText.length());
        kopfzeile = 785;

        // Compares against the combo entry "Alle SuS", so this text must match the entry in the
        // list exactly.
        if (choiceName.getSelectedItem().toString().equals("Alle SuS")) {
            eText.append("Auswertung für alle Schülerinnen und Schüler aus der Klasse ").append(choiceKlasse.getSelectedItem());
        } else {
            eText.append("Auswertung für ").append(choiceName.getSelectedItem()).append(" aus Klasse ").append(choiceKlasse.getSelectedItem());
        }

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
        kopfzeile = 760;
        kopfzeile_r = 760;
        eText = null;
    }

    /**
     * Same layout as newPage, with a solutions title, but content starts at 754 instead of 760.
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
}
