/*
 * Lets the user pick a class and optionally one student from table B2U, choose a CSV target in a
 * save dialog, and run the export on a SwingWorker so the event thread stays free. The constructor
 * fills the class list with a DISTINCT query, and changeKlasse refills the student list whenever
 * the class changes. exportDaten builds a suggested file name, normalises the extension and starts
 * ExportDaten. The worker opens its own BirteDataBase, returns the record count from exportData,
 * and done() reports it and closes the dialog. Every user handler first calls
 * parent.outTimer.lastAction(), and any database or file error is logged and ends the process via
 * System.exit(0).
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingworker.SwingWorker;

/**
 * All sizes, fonts and positions come from the parent MainFrame's metrics (distance, fontSize,
 * labelHeight, smallSize, fontString), so parent must be set before initComponents runs.
 */
public final class ExportDatenDialog extends JDialog {
	/**
	 * Background export job whose result is the number of exported records; done() touches the
	 * outer dialog's buttons, so it is created by an ExportDatenDialog instance.
	 */
	private final class ExportDaten extends SwingWorker<Integer, String> {
		private String klasse;
		private String name;
		private String datei;
		/**
		 * Selected index in the student list; 0 is the "Alle SuS" entry, passed along so
		 * exportData can tell an all-students export from a single name.
		 */
		private int nameindex;
		private ExportDatenDialog dialog;
		ExportDaten(String iklasse, String iname, int inameindex, String idatei, ExportDatenDialog dialog2) {
			klasse=iklasse;
			name=iname;
			nameindex=inameindex;
			datei=idatei;
			dialog=dialog2;
		}

		@Override
		public Integer doInBackground() {
			int treffer=0;
			try {
				BirteDataBase dataBase = new BirteDataBase();
				treffer=dataBase.exportData(klasse, name, nameindex, datei);
				dataBase.closeDB();
			} catch (Exception ex) {
				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
				System.exit(0);
			}
 			return treffer;
		}

		@Override
		protected void done() {
			try {
				MessageDialog MyMessageDialog = new MessageDialog(dialog, parent, true, 0, get()+" Datensätze erfolgreich exportiert!");
				MyMessageDialog.setVisible(true);
				changeButton.setEnabled(true);
				abbrechenButton.setEnabled(true);
		        dialog.setVisible(false);
		        dialog.dispose();
			} catch (Exception ignore) {
			}
		}
	}
	private static final long serialVersionUID = 1L;
	/**
	 * Reassigned in the constructor and in changeKlasse; each use opens a connection, runs one
	 * query and closes it.
	 */
	private BirteDataBase dataBase;
	private JButton abbrechenButton;
	private JButton changeButton;
	private JComboBox<String> choiceKlasse;
	private JLabel choiceKlasseLabel;
	private JComboBox<String> choiceName;
	private JLabel choiceSuSLabel;
	private JPanel exportDatenPanel;
	private JLabel titelLabel;
	
	// Variablendeklaration für die Kommunikation mit MainFrame
	private MainFrame parent;

	public ExportDatenDialog(Dialog dialog, MainFrame myparent, boolean modal) {
		super(dialog, modal);
		parent = myparent;
		// A connection failure here ends the application before any component exists.
		try {
			dataBase = new BirteDataBase();
		} catch (Exception ex) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
			System.exit(0);
		}
		// Must run before the query below, because the loop appends to choiceKlasse, which
		// initComponents creates with the single entry "Alle" at index 0. Class names therefore
		// start at index 1.
		initComponents();
		try {
			dataBase.resultSet=dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
			while (dataBase.resultSet.next()) {
					choiceKlasse.addItem(dataBase.resultSet.getObject(1).toString());
				}
		} catch(Exception ex){
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
			System.exit(0);
		}
		dataBase.closeDB();
		
		// These setBounds calls replace the placeholder bounds from initComponents, since the
		// content pane and panel use null layouts. Example with distance 10, fontSize 20 and
		// labelHeight 30: the panel is 20*20+4*10 = 440 wide and 4*30+4*10 = 160 high.
		exportDatenPanel.setBorder(new LineBorder(new Color(0,133,103),parent.distance/2,true));
		titelLabel.setBounds(2*parent.distance, parent.distance, 18*parent.fontSize, parent.labelHeight);
		choiceKlasseLabel.setBounds(2*parent.distance, parent.distance+parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
		choiceSuSLabel.setBounds(2*parent.distance, parent.distance+2*parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
		choiceKlasse.setBounds(2*parent.distance+25*parent.fontSize/2, parent.distance+parent.labelHeight+3, 4*parent.fontSize, parent.labelHeight-parent.smallSize);
		choiceName.setBounds(2*parent.distance+25*parent.fontSize/2, parent.distance+2*parent.labelHeight+3, 15*parent.fontSize/2, parent.labelHeight-parent.smallSize);
		exportDatenPanel.setBounds(0,0,20*parent.fontSize+4*parent.distance,4*parent.labelHeight+4*parent.distance);
		abbrechenButton.setBounds(2*parent.distance+2*parent.fontSize, 2*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
		changeButton.setBounds(2*parent.distance+11*parent.fontSize, 2*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
		// The dialog itself is then centred in the parent's maxWidth by maxHeight area; with the
		// numbers above and maxWidth 1920, x = (1920-440)/2 = 740.
		choiceName.setEnabled(false);
		// Layout des Dialogs vorbereiten
		this.setBounds((parent.maxWidth-20*parent.fontSize-4*parent.distance)/2,(parent.maxHeight-4*parent.labelHeight-4*parent.distance)/2,20*parent.fontSize+4*parent.distance,4*parent.labelHeight+4*parent.distance);
	}

    /**
     * Creates and styles the components; every bounds value set here is overwritten by the
     * constructor. Font style 1 is bold and 0 is plain, per the java.awt.Font constants.
     */
    private void initComponents() {
        exportDatenPanel = new JPanel();
        titelLabel = new JLabel();
        choiceKlasseLabel = new JLabel();
        choiceSuSLabel = new JLabel();
        choiceKlasse = new JComboBox<>();
        choiceName = new JComboBox<>();
        abbrechenButton = new JButton();
        changeButton = new JButton();

        // Undecorated, always on top and modal: with no title bar, the dialog closes only through
        // its own buttons or the worker's done().
        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(null);

        exportDatenPanel.setBackground(new Color(254, 254, 254));
        exportDatenPanel.setFocusCycleRoot(true);
        exportDatenPanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize)); // NOI18N
        titelLabel.setText("Datenexport");
        titelLabel.setFocusable(false);
        exportDatenPanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 61, 14);

        choiceKlasseLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); // NOI18N
        choiceKlasseLabel.setText("Bitte wählen Sie eine Klasse");
        exportDatenPanel.add(choiceKlasseLabel);
        choiceKlasseLabel.setBounds(0, 0, 132, 14);

        choiceSuSLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); // NOI18N
        choiceSuSLabel.setText("Bitte wählen Sie");
        exportDatenPanel.add(choiceSuSLabel);
        choiceSuSLabel.setBounds(0, 0, 76, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        // Because the field is editable, getSelectedItem can return typed text, and that text
        // flows into both the file name and the student query.
        choiceKlasse.setEditable(true);
        choiceKlasse.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        choiceKlasse.setModel(new DefaultComboBoxModel<>(new String[] { "Alle" }));
        choiceKlasse.setSelectedIndex(0);
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setMaximumSize(new Dimension(3*parent.fontSize, parent.labelHeight));
        choiceKlasse.setMinimumSize(new Dimension(3*parent.fontSize, parent.labelHeight));
        choiceKlasse.setOpaque(false);
        choiceKlasse.setPreferredSize(new Dimension(3*parent.fontSize, parent.labelHeight));
        // Fires for both the deselect and the select event of one change, so changeKlasse runs
        // twice and the last run reflects the new selection.
        choiceKlasse.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent evt) {
                changeKlasse(evt);
            }
        });
        exportDatenPanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new Color(255, 255, 204));
        choiceName.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        choiceName.setModel(new DefaultComboBoxModel<>(new String[] { "Alle SuS" }));
        choiceName.setEnabled(false);
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);
        // Selecting a student only counts as activity; the chosen entry is read later in
        // exportDaten.
        choiceName.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        exportDatenPanel.add(choiceName);
        choiceName.setBounds(0, 0, 64, 22);

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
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
        exportDatenPanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        changeButton.setBackground(new Color(0, 153, 102));
        changeButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        changeButton.setText("Erstellen");
        changeButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        changeButton.setFocusPainted(false);
        changeButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        changeButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        changeButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                exportDaten(evt);
            }
        });
        exportDatenPanel.add(changeButton);
        changeButton.setBounds(0, 0, 35, 9);

        getContentPane().add(exportDatenPanel);
        exportDatenPanel.setBounds(0, 0, 0, 0);
    }

    /**
     * Builds a suggested name under export/: class 7a with student entry S gives
     * export/7a-Ergebnisse-S.csv, and with "Alle SuS" it gives export/7a-Ergebnisse.csv.
     */
    private void exportDaten(java.awt.event.ActionEvent evt) {
    	parent.outTimer.lastAction();
    	try {
	    	File exportfile;
	    	
	    	if (choiceName.getSelectedIndex()!=0) {
	    		exportfile = new File("export/"+choiceKlasse.getSelectedItem().toString()+"-Ergebnisse-"+choiceName.getSelectedItem().toString()+".csv");
	    	} else {
	    		exportfile = new File("export/"+choiceKlasse.getSelectedItem().toString()+"-Ergebnisse.csv");
	    	}
	    	// The chooser offers only .csv files; showSaveDialog blocks until the user confirms or
	    	// cancels.
	    	JFileChooser saveFile = new JFileChooser();
	    	saveFile.setDialogTitle("Exportdatei speichern");
	    	saveFile.setDialogType(JFileChooser.SAVE_DIALOG);
	        this.exportDatenPanel.add(saveFile);
	        saveFile.setBounds(0,0,598,377);
	    	// absolut, sonst legt der Dateidialog den Vorschlag in sein Startverzeichnis statt nach export/
	    	saveFile.setSelectedFile(exportfile.getAbsoluteFile());
	    	saveFile.setAcceptAllFileFilterUsed(false);
	    	FileNameExtensionFilter eff = new FileNameExtensionFilter("csv-Dateien", "csv"); 
	    	saveFile.setFileFilter(eff);
	    	int status = saveFile.showSaveDialog(this);
	  
	    	if (status == JFileChooser.APPROVE_OPTION) {
	    		String path = saveFile.getSelectedFile().getPath();
	    		// Splits the whole path on dots and checks only the last piece. "/home/u/liste"
	    		// has no dot and becomes "/home/u/liste.csv", "liste.txt" becomes "liste.txt.csv",
	    		// and "liste.csv" stays unchanged. The comparison is case-sensitive, so
	    		// "liste.CSV" also gets ".csv" appended.
	    		String[] dateiteile=path.split("\\.");
	    		if (dateiteile.length>1) {
	    			if (!dateiteile[dateiteile.length-1].equals("csv")) {
	    				path += ".csv";
	    			}
	    		} else {
	    			path += ".csv";
	    		}
	    		System.out.println(path);
				// Both buttons stay disabled while the worker runs, so no second export or close
				// can start; ExportDaten.done re-enables them.
				changeButton.setEnabled(false);
				abbrechenButton.setEnabled(false);
				// The worker receives the selection values read at this moment, so changing the
				// combo boxes afterwards does not affect the running export.
				new ExportDaten(choiceKlasse.getSelectedItem().toString(), choiceName.getSelectedItem().toString(), choiceName.getSelectedIndex(), path, this).execute();
				path=null;
	    		dateiteile=null;
	    	} else {
	    	    // Cancelling the file dialog keeps the export dialog open for another try.
	    	    MessageDialog MyMessageDialog = new MessageDialog(this, parent, true, 0, "Export abgebrochen");
				MyMessageDialog.setVisible(true);
				changeButton.setEnabled(true);
				abbrechenButton.setEnabled(true);
	    	}
	    	// Records activity again after the blocking save dialog returns.
	    	parent.outTimer.lastAction();
    	} catch(Exception ex) {
    		Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (Export) 002!", ex);
			System.exit(0);
    	}
    }

    /**
     * Closes and disposes the dialog without exporting; while an export runs this button is
     * disabled, so the handler cannot run then.
     */
    private void abbrechenDaten(java.awt.event.ActionEvent evt) {
    	parent.outTimer.lastAction();
        setVisible(false);
        dispose();
    }

    private void timeOutControl(java.awt.event.ItemEvent evt) {
    	parent.outTimer.lastAction();
    }

    /**
     * Rebuilds the student list. It resets the list to "Alle SuS" at index 0, then, for a listed
     * class (index above 0), loads the names of B2U rows whose klasse matches, sorted by name.
     * With "Alle" selected the list stays disabled with that one entry. Typed text that is not in
     * the list has index -1 and is treated like "Alle".
     */
    private void changeKlasse(java.awt.event.ItemEvent evt) {
    	parent.outTimer.lastAction();
		choiceName.removeAllItems();
		choiceName.addItem("Alle SuS");
		choiceName.setSelectedIndex(0);
		if (choiceKlasse.getSelectedIndex()>0) {
			try {
				dataBase = new BirteDataBase();
			} catch (Exception ex) {
				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
				System.exit(0);
			}
			try {
				// Klassenfeld ist editierbar: Hochkommas für das SQL-Literal verdoppeln
				String klasse = String.valueOf(choiceKlasse.getSelectedItem()).replace("'", "''");
				// The class is matched with LIKE, so % or _ in the class text act as wildcards.
				dataBase.resultSet=dataBase.statement.executeQuery("SELECT name,id from B2U where klasse like '"+
								   klasse+"' order by name");
				while (dataBase.resultSet.next()) {
						choiceName.addItem(dataBase.resultSet.getObject(1).toString());
					}
			} catch(Exception ex){
				Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
				System.exit(0);
			}
			dataBase.closeDB();
			choiceName.setEnabled(true);
		} else {
			choiceName.setEnabled(false);
		}
	}

	/**
	 * Standalone launcher: builds the dialog on the event thread with no owner dialog and
	 * MainFrame.getInstance() as parent; its window listener does nothing on closing.
	 */
	public static void main(final String args[]) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ExportDatenDialog dialog = new ExportDatenDialog(null, MainFrame.getInstance(), true);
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
