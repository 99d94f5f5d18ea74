/*
 * Shows a borderless, modal, always-on-top dialog where a user enters a nine-character license key
 * and a licensee name; a matching pair is written to a license file under a directory taken from
 * the parent frame's user data. The constructor first builds the components through
 * initComponents, then replaces their placeholder bounds with positions scaled from the parent's
 * font size, spacing and label height. The unlock button runs lizenzFreischalten, which checks
 * lengths, compares a number embedded in the key with a number computed from the name, and reports
 * the result in a MessageDialog. The cancel and close buttons both end in abbrechenDaten, which
 * disposes the dialog.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

public final class LizenzDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private JPanel LizenzPanel;
    private JButton abbrechenButton;
    private JButton freischaltenButton;
    private JLabel lizenzLabel;
    private JTextField lizenzNehmer;
    private JTextField lizenzNummer;
    private JButton schliessenButton;
    private JLabel titelLabel;
    private JLabel vornameLabel;
    /**
     * Owning frame that supplies the font name, size metrics, screen size, the outTimer and the
     * userData directory used below.
     */
    private MainFrame parent;

    /**
     * initComponents must run first because every component field is null until it does; the
     * bounds set afterwards override the fixed placeholder bounds it assigns.
     */
    public LizenzDialog(final MainFrame parent, final boolean modal) {
        super(parent, modal);

        this.parent = parent;
        initComponents();
        LizenzPanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance / 2, true));
        titelLabel.setBounds(2 * parent.distance, parent.distance, 17 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
        vornameLabel.setBounds(2 * parent.distance, parent.distance + 2 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        // Both text fields start at 2*distance + 12.5*fontSize and are 7.5*fontSize wide; with
        // fontSize 12 and distance 10 they span x 170 to 260 inside a 280-pixel panel.
        lizenzNummer.setBounds((2 * parent.distance) + ((25 * parent.fontSize) / 2), parent.distance + parent.labelHeight + 3, (15 * parent.fontSize) / 2, parent.labelHeight - parent.smallSize);
        lizenzNehmer.setBounds((2 * parent.distance) + ((25 * parent.fontSize) / 2), parent.distance + (2 * parent.labelHeight) + 3, (15 * parent.fontSize) / 2, parent.labelHeight - parent.smallSize);
        LizenzPanel.setBounds(0, 0, (20 * parent.fontSize) + (4 * parent.distance), (4 * parent.labelHeight) + (5 * parent.distance));

        // The three buttons share one row: cancel at 2*fontSize, unlock at 11*fontSize, and close
        // at 6*fontSize between them; close stays hidden until a successful unlock swaps it in.
        abbrechenButton.setBounds((2 * parent.distance) + (2 * parent.fontSize), (3 * parent.distance) + (3 * parent.labelHeight), 7 * parent.fontSize, parent.labelHeight);
        freischaltenButton.setBounds((2 * parent.distance) + (11 * parent.fontSize), (3 * parent.distance) + (3 * parent.labelHeight), 7 * parent.fontSize, parent.labelHeight);
        schliessenButton.setBounds((2 * parent.distance) + (6 * parent.fontSize), (3 * parent.distance) + (3 * parent.labelHeight), 7 * parent.fontSize, parent.labelHeight);
        schliessenButton.setVisible(false);

        // Centres the dialog on parent.maxWidth/maxHeight with the same size as the panel; for
        // fontSize 12, distance 10 and labelHeight 30 that is 280 by 170, at x = (maxWidth - 280)
        // / 2.
        this.setBounds((parent.maxWidth - (20 * parent.fontSize) - (4 * parent.distance)) / 2, (parent.maxHeight - (4 * parent.labelHeight) - (5 * parent.distance)) / 2, (20 * parent.fontSize) + (4 * parent.distance), (4 * parent.labelHeight) + (5 * parent.distance));
    }

    private void initComponents()
    {
        LizenzPanel = new JPanel();
        titelLabel = new JLabel();
        lizenzLabel = new JLabel();
        vornameLabel = new JLabel();
        lizenzNummer = new JTextField();
        lizenzNehmer = new JTextField();
        abbrechenButton = new JButton();
        freischaltenButton = new JButton();
        schliessenButton = new JButton();

        // With a null layout nothing is sized automatically, so every component gets explicit
        // bounds here and again in the constructor.
        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(null);

        LizenzPanel.setBackground(new Color(254, 254, 254));
        LizenzPanel.setFocusCycleRoot(true);
        LizenzPanel.setLayout(null);
        titelLabel.setBackground(new Color(153, 204, 255));
        // Font style 1 is Font.BOLD and style 0 is Font.PLAIN; the smaller labels use fontSize -
        // smallSize.
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize));
        titelLabel.setText("Schullizenz freischalten");
        titelLabel.setFocusable(false);
        LizenzPanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 110, 14);
        lizenzLabel.setFont(new Font(parent.fontString, 0, parent.fontSize - parent.smallSize));
        lizenzLabel.setText("Lizenzschlüssel");
        lizenzLabel.setFocusable(false);
        LizenzPanel.add(lizenzLabel);
        lizenzLabel.setBounds(0, 0, 71, 14);
        vornameLabel.setFont(new Font(parent.fontString, 0, parent.fontSize - parent.smallSize));
        vornameLabel.setText("Name des Lizenznehmers");
        vornameLabel.setFocusable(false);
        LizenzPanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 120, 14);
        lizenzNummer.setColumns(20);
        lizenzNummer.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        LizenzPanel.add(lizenzNummer);
        lizenzNummer.setBounds(0, 0, 166, 20);
        // The argument 9 matches the key length that lizenzFreischalten reads, character indices 0
        // to 8.
        lizenzNummer.setDocument(new MaxInsert(9));

        lizenzNehmer.setColumns(20);
        lizenzNehmer.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        LizenzPanel.add(lizenzNehmer);
        lizenzNehmer.setBounds(0, 0, 166, 20);
        lizenzNehmer.setDocument(new MaxInsert2(45));

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        abbrechenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });

        LizenzPanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 57, 19);
        freischaltenButton.setBackground(new Color(0, 153, 102));
        freischaltenButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        freischaltenButton.setText("Freischalten");
        freischaltenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        freischaltenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        freischaltenButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        freischaltenButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                lizenzFreischalten(evt);
            }
        });

        LizenzPanel.add(freischaltenButton);
        freischaltenButton.setBounds(0, 0, 63, 19);
        schliessenButton.setBackground(new Color(0, 153, 102));
        schliessenButton.setFont(new Font(parent.fontString, 1, parent.fontSize - parent.smallSize));
        schliessenButton.setText("Schließen");
        schliessenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        schliessenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        schliessenButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        // The close button shares the cancel handler, so after a successful unlock it only
        // disposes the dialog.
        schliessenButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });

        LizenzPanel.add(schliessenButton);
        schliessenButton.setBounds(0, 0, 49, 19);
        getContentPane().add(LizenzPanel);
        // Zero-size placeholder; the constructor later gives the panel its real bounds.
        LizenzPanel.setBounds(0, 0, 0, 0);
    }

    /**
     * Validates both inputs, derives a number from the name and compares it with the digits
     * embedded in the key; only on a match does it write the license file and switch the dialog to
     * its read-only, close-only state. The dialog drops always-on-top first so the MessageDialog
     * opened over it is not covered.
     */
    private void lizenzFreischalten(final ActionEvent evt)
    {
        parent.outTimer.lastAction();
        setAlwaysOnTop(false);
        MessageDialog MyMessageDialog;
        // A key shorter than 9 characters, or a name with fewer than 5 non-space characters, is
        // rejected before any parsing happens.
        if (lizenzNummer.getText().toString().length() < 9) {
            MyMessageDialog = new MessageDialog(this, parent, true, 1, "Die Lizenzschlüssel ist falsch!");
        } else if (lizenzNehmer.getText().toString().replace(" ", "").length() < 5) {
            MyMessageDialog = new MessageDialog(this, parent, true, 1, "Ein Lizenznehmer muss angegeben werden!");
        } else {
            // the last digit of the key gives the length of the embedded number, which sits centred in the key
            final int anz = Integer.parseInt("" + lizenzNummer.getText().toString().charAt(8));

            // For a length digit of 4, start = (9 - 4 - 1) / 2 = 2, so characters 2 to 5 are read;
            // 8 gives start 0; 9 gives (-1)/2 = 0 under Java's truncating division, so the length
            // digit itself becomes the key's last character.
            final int start = (9 - anz - 1) / 2;
            String key = "";
            for (int j = 0; j < anz; j++) {
                key = key + lizenzNummer.getText().toString().charAt(start + j);
            }
            // the embedded number must match a value derived from the licensee's name
            final int n = lizenzNehmer.getText().toString().length();
            int nummer = 0;
            // Each code point is added once, then added again with an adjustment if divisible by 7
            // (minus 3) or else by 4 (plus 1); two specific code points get a fixed bonus instead.
            // For example, 70 contributes 70 + 67 = 137, and 72 contributes 72 + 73 = 145.
            for (int j = 0; j < n; j++) {
                nummer += lizenzNehmer.getText().toString().codePointAt(j);
                if ((lizenzNehmer.getText().toString().codePointAt(j)) % 7 == 0) {
                    nummer = nummer + lizenzNehmer.getText().toString().codePointAt(j) - 3;
                } else if ((lizenzNehmer.getText().toString().codePointAt(j)) % 4 == 0) {
                    nummer = nummer + lizenzNehmer.getText().toString().codePointAt(j) + 1;
                } else if (lizenzNehmer.getText().toString().codePointAt(j) == 83) {
                    nummer += 32;
                } else if (lizenzNehmer.getText().toString().codePointAt(j) == 87) {
                    nummer += 99;
                }
            }
            // The comparison is on decimal text, so a key with leading zeros, or an embedded
            // length of 0, never matches.
            if (key.equals(nummer + "")) {
                BufferedWriter nfile = null;

                try {
                    // FileWriter without append replaces any earlier license file; the first line
                    // holds the name exactly as typed.
                    nfile = new BufferedWriter(new FileWriter(parent.userData[5] + "/lizenz"));
                    nfile.write(lizenzNehmer.getText().toString() + "\n");

                    long quersumme = 0;
                    byte[] asciifolge = lizenzNehmer.getText().toString().getBytes();
                    long checksum = 0;
                    String zahlstring;
                    final long laenge = lizenzNehmer.getText().toString().length();

                    // Sums the name's bytes in the platform default charset, with three specific
                    // byte values replaced by smaller fixed amounts; the loop runs over the name's
                    // char count.
                    for (int i = 0; i < laenge; i++) {
                        if (asciifolge[i] == 48) {
                            checksum += 46L;
                        } else if (asciifolge[i] == 51) {
                            checksum += 41L;
                        } else if (asciifolge[i] == 56) {
                            checksum += 6L;
                        } else {
                            checksum += asciifolge[i];
                        }
                    }
                    asciifolge = null;
                    zahlstring = Long.toString(checksum);
                    // Adds each decimal digit's char code minus 12, so digit d contributes d + 36;
                    // a checksum of 523 gives 41 + 38 + 39 = 118.
                    for (int i = 0, laenge2 = (zahlstring.length()); i < laenge2; i++) {
                        quersumme = quersumme + zahlstring.charAt(i) - 12L;
                    }
                    // six random digits followed by the digit-sum check value
                    nfile.write((int) Math.round(Math.random() * 100000) + 100000 + "" + quersumme);

                    zahlstring = null;
                    nfile.close();
                    nfile = null;
                } catch (final IOException e) {
                    // A write failure logs and ends the whole process with status 0, so no message
                    // dialog appears.
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (B2K) 002!", e);
                    System.exit(0);
                }

                MyMessageDialog = new MessageDialog(this, parent, true, 0, "Schullizenz wurde freigeschaltet. Bitte starten Sie BIRTE 2 neu.");
                // Locks both fields and leaves only the close button, so the same dialog cannot
                // unlock twice.
                lizenzNummer.setEnabled(false);
                lizenzNehmer.setEnabled(false);
                freischaltenButton.setVisible(false);
                abbrechenButton.setVisible(false);
                schliessenButton.setVisible(true);
            } else {
                MyMessageDialog = new MessageDialog(this, parent, true, 1, "Die Lizenzschlüssel oder der Lizenznehmer ist falsch!");
            }
        }
        // outTimer is notified again right before the modal message blocks this handler.
        parent.outTimer.lastAction();
        MyMessageDialog.setVisible(true);
    }

    /**
     * Shared by the cancel and close buttons; it writes nothing and releases the dialog's window
     * resources.
     */
    private void abbrechenDaten(final ActionEvent evt)
    {
        parent.outTimer.lastAction();

        setVisible(false);
        dispose();
    }

    /**
     * Schedules a UserDeleteDialog on the Swing event thread with a null first argument and the
     * MainFrame instance; its windowClosing handler does nothing.
     */
    public static void main(final String args[]) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                final UserDeleteDialog dialog = new UserDeleteDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(final WindowEvent e) {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
