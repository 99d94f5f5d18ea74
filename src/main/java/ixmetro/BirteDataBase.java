/*
 * Keeps the user data of a learning program in embedded HSQLDB file databases under one shared
 * folder. The user table B2U keys each user by the MD5 hash of name, class, day and month. Each
 * user also has a module flag database B2S<hash> and a results database B2D<hash>, both named by
 * that hash. The no-arg or int constructor must run first, since it resolves the static folder
 * from BIRTE_2.ini that every path uses. An empty adminaktiv file there acts as a lock that admin
 * operations set and clear and that saving results waits on, while empty marker files named <hash>
 * and S<hash> drive login and renaming.
 */
package ixmetro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance holds one open connection and one shared Statement. Query methods leave their
 * result in the public resultSet field, so callers such as exportData read columns straight from
 * it after getModulData returns true. Any later query on the same instance replaces that result.
 */
public final class BirteDataBase {

    // **********************************************************************
    //	globale Variablen & Verbindungsobjekte
    // **********************************************************************
    private Connection connectionID;
    /**
     * Database folder shared by all instances. It is empty until the no-arg or int constructor
     * sets it, and once it is non-empty the ini file is not read again.
     */
    private static String dbloc = "";
    public ResultSetMetaData resultSetMetaData = null;
    /**
     * Overwritten by the queries below; getModulData leaves it on the first matching row for the
     * caller to read.
     */
    public ResultSet resultSet = null;
    /**
     * Created by whichever constructor opened the connection; the int constructor opens none, so
     * on such an instance it stays null.
     */
    public Statement statement = null;
    public int columnCount = 0;
    /**
     * Kept from the module flag constructor's argument.
     */
    private String modulListe;
    /**
     * Indexed by module number 0 to 15. exportData uses entries 1 to 15 as the number of the last
     * task of that module when padding exported rows, e.g. module 1 is padded up to task 9.
     */
    private int[] aufgabenproModul = {8, 9, 6, 7, 18, 12, 24, 14, 12, 12, 10, 9, 6, 6, 8, 7};
    
    /**
     * Turns text into the uppercase hex MD5 digest used as a user's key in B2U.passwort and in
     * every per-user file and table name.
     */
    public class Crypto {

        /**
         * OR-ing 0x100 forces three hex digits, so substring(1,3) keeps a zero-padded pair: byte
         * 0x0A gives 0x10A, "10A", then "0A". A 16-byte MD5 digest thus becomes 32 characters.
         */
        private String hex(byte[] array) {
            StringBuilder sb = new StringBuilder("");

            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).toUpperCase().substring(1, 3));
            }

            return sb.toString();
        }
        
        public String encode(String password) throws Exception {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashing the CP1252 bytes makes characters such as Ü hash the same whatever the
            // platform's default charset is. The same input always yields the same key, which is
            // how login, insert and rename find each other's files.
            return hex(md.digest(password.getBytes("CP1252")));
        }
    }

    // **********************************************************************
    //	konstruktor
    // **********************************************************************   
    
    public BirteDataBase(String id, String modulListe) throws Exception {
    	// Opens the module flag database B2S<id> of one user, id being that user's hash. It relies
    	// on dbloc having been set by the no-arg or int constructor; with the empty initial value
    	// the path would start at the filesystem root.
    	Class.forName("org.hsqldb.jdbcDriver");

    	// Einlesen der Modulliste
    	this.modulListe = modulListe;
    	
        // Öffnen der Modulflagdb
    	connectionID = DriverManager.getConnection("jdbc:hsqldb:file:" + dbloc + "/B2S" + id + ";shutdown=true", "sa", "");
        statement = connectionID.createStatement();
        
        // Prüfen, ob Modulflagdb existiert
        try {
            // A missing .script file is taken to mean the table has never been created, since
            // HSQLDB keeps table definitions and rows in that file.
            File file = new File(dbloc + "/B2S" + id + ".script");
            if (!file.exists()) {
                // Anlegen der Tabelle
                statement.executeUpdate("CREATE TABLE B2S" + id + " (id INTEGER IDENTITY,module VARCHAR)");
                // The single row starts with sixteen '0' characters, one flag per module. Later
                // updates address it as id 0, which relies on it being the first row in the
                // identity column.
                resultSet = statement.executeQuery("INSERT INTO B2S" + id + " (module) VALUES('0000000000000000')");
                // Commit makes the new table and its starting row part of the database before any
                // flag is read.
                connectionID.commit();
            }
        } catch (SQLException ex) {
            // Any SQL failure during setup ends the whole process; the same log-and-exit pattern
            // recurs throughout this class.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 005!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	konstruktor
    // **********************************************************************
    public BirteDataBase(String id) throws Exception {

        // Opens the results database B2D<id> of one user, id being that user's hash. Like the flag
        // constructor, it relies on dbloc being set already.
        Class.forName("org.hsqldb.jdbcDriver");

        // Öffnen der Datenbasis
        connectionID = DriverManager.getConnection("jdbc:hsqldb:file:" + dbloc + "/B2D" + id + ";shutdown=true", "sa", "");
        statement = connectionID.createStatement();

        // Prüfen, ob die Datendb existiert
        try {
            File file = new File(dbloc + "/B2D" + id + ".script");
            // Each row stores one saved module result. modul is the module number, ergebnis the
            // raw result string and checks its checksumme value as text; rows are written by
            // speicherEingaben and verified in exportData.
            if (!file.exists()) {
                // Anlegen der Tabelle
                statement.executeUpdate("CREATE TABLE B2D" + id + " (id INTEGER IDENTITY, modul INTEGER, ergebnis VARCHAR, checks VARCHAR )");
                connectionID.commit();
            }
        } catch (SQLException ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 006!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	konstruktor
    // **********************************************************************
    public BirteDataBase() throws Exception {
        // Prüfen, ob dbloc bereits gesetzt wurde
        if (dbloc.length() < 1) {
            // zunächst Default auf "." setzen
            dbloc = ".";
            // Prüfen, ob BIRTE_2.ini existiert
            File file = new File("BIRTE_2.ini");
            // The user database constructor resolves dbloc, sets the lock file, opens B2U and
            // seeds it on first use, then clears the lock. Without an ini file the databases live
            // in the working directory.
            if (file.exists()) {
                // einlesen
                try {
                    BufferedReader nfile = new BufferedReader(new FileReader("BIRTE_2.ini"));
                    // Only the first line of the ini file is read and every double quote is
                    // removed, so a quoted path works. An empty file makes readLine return null,
                    // and Objects.toString then keeps the default ".".
                    dbloc = Objects.toString(nfile.readLine(), dbloc).replace("\"", "");
                    nfile.close();
                    nfile = null;
                } catch (IOException e) {
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (BIRTE_2.ini) 002!", e);
                    System.exit(0);
                }
            }
            // Ressources freigeben
            file = null;
        }

        // Loads the HSQLDB JDBC driver class so DriverManager can resolve the jdbc:hsqldb URL.
        Class.forName("org.hsqldb.jdbcDriver");

        // Definiere Verschlüsselungsobjekt
        Crypto des = new Crypto();

        // setze Lockdatei
        adminAktiv();
        // Öffnen der Datenbasis
        connectionID = DriverManager.getConnection("jdbc:hsqldb:file:" + dbloc + "/B2U;shutdown=true", "sa", "");
        // Opens the user database B2U in dbloc; on first use HSQLDB creates its files.
        statement = connectionID.createStatement();

        // Prüfen, ob Userdb existiert
        try {
            // The table is created only when B2U.script is missing. Its unique constraint on
            // (klasse,name) is what makes a duplicate insert in changeData fail.
            File file = new File(dbloc + "/B2U.script");
            if (!file.exists()) {
                // Anlegen der Userdb
                resultSet = statement.executeQuery("CREATE TABLE B2U(id INTEGER IDENTITY, klasse VARCHAR, name VARCHAR, passwort VARCHAR, userinfo VARCHAR, unique (klasse,name))");
            }
        } catch (SQLException ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 007!", ex);
            System.exit(0);
        }

        // Prüfen, ob ein Lehrer angelegt werden muss
        try {
            // Row id 0 is treated as the teacher. Its absence means a fresh database, so the
            // default rows below are seeded once.
            resultSet = statement.executeQuery("Select id from B2U where (id=0)");
            if (!resultSet.next()) {
                // Lehrer anlegen
                statement.executeUpdate("INSERT INTO B2U(klasse,name,passwort,userinfo) VALUES('',UPPER('lehrer'),'" + des.encode("LEHRER31A12") + "','" + kryptuserinfo("LEHRER 31 12 2000 M") + "')");
                // Each user also gets an empty marker file named by its hash, and checkLogin
                // treats the existence of that file as "user exists". The teacher row has an empty
                // class, so the hash input for the teacher has no class part.
                File file = new File(dbloc + "/" + des.encode("LEHRER31A12"));
                RandomAccessFile newfile = new RandomAccessFile(file, "rw");
                newfile.close();
                file = null;
                newfile = null;
                // Schüler1 anlegen
                statement.executeUpdate("INSERT INTO B2U(klasse,name,passwort,userinfo) VALUES('2',UPPER('Schüler'),'" + des.encode("SCHÜLER21A1") + "','" + kryptuserinfo("SCHÜLER 1 1 2000 M") + "')");
                // A sample student in class 2 is seeded the same way, with its own marker file.
                file = new File(dbloc + "/" + des.encode("SCHÜLER21A1"));
                newfile = new RandomAccessFile(file, "rw");
                newfile.close();
                file = null;
                newfile = null;
                // Klasse anlegen
                writeKlasse();
            }
        } catch (SQLException ex) {
            // An SQL error while checking or seeding ends the process with the lock file still
            // present.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        // Lockdatei löschen
        adminInAktiv();
    }

    // **********************************************************************
    //	konstruktor
    // **********************************************************************
    public BirteDataBase(int type) throws Exception {

        // Only resolves dbloc, exactly as the no-arg constructor does, without opening a
        // connection. On such an instance connectionID and statement stay null, so query methods
        // need another instance.
        if (dbloc.length() < 1) {
            dbloc = ".";
            // Prüfen, ob BIRTE_2.ini existiert
            File file = new File("BIRTE_2.ini");

            if (file.exists()) {
                // einlesen
                try {
                    BufferedReader nfile = new BufferedReader(new FileReader("BIRTE_2.ini"));
                    dbloc = Objects.toString(nfile.readLine(), dbloc).replace("\"", "");
                    nfile.close();
                    nfile = null;
                } catch (IOException e) {
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (BIRTE_2.ini) 002!", e);
                    System.exit(0);
                }
            }
            file = null;
        }
    }

    // **********************************************************************
    //	Lockdatei setzen
    // **********************************************************************
    public void adminAktiv() {
        // Creates the database folder and an export folder if they are missing, then creates an
        // empty adminaktiv lock file. A folder that could not be made shows up only as the
        // IOException when the lock file is opened, which removes the lock and exits.
        try {
            File newdir = new File(dbloc);
            if (!newdir.isDirectory()) {
                boolean mkdir = newdir.mkdir();
                mkdir = false;
            }
            newdir = null;
            // export is relative to the working directory, not to dbloc.
            newdir = new File("export");
            if (!newdir.isDirectory()) {
                boolean mkdir = newdir.mkdir();
                mkdir = false;
            }
            newdir = null;
            // Opening with "rw" creates the file if it is absent and keeps an existing one, so
            // repeated calls just keep the lock in place.
            RandomAccessFile newfile = new RandomAccessFile(new File(dbloc, "adminaktiv"), "rw");
            newfile.close();
            newfile = null;
        } catch (IOException e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (AdminAktiv) 002!", e);
            adminInAktiv();
            System.exit(0);
        }
    }

    // **********************************************************************
    //	Lockdatei löschen
    // **********************************************************************
    public void adminInAktiv() {
        // Deleting a missing file simply returns false, so this can be called whether or not the
        // lock exists. exportData, writeKlasse and changeData pair it with adminAktiv.
        File file = new File(dbloc, "adminaktiv");
        file.delete();
        file = null;
    }

    // **********************************************************************
    //	Klassendatei schreiben
    // **********************************************************************
    private void writeKlasse() {
        try {
            // Rebuilds the B2K class list file, one class per line in sorted order, always
            // starting with a line for the teacher's empty class.
            resultSet = statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            try {
                adminAktiv();
                // FileWriter truncates B2K, so the list is rebuilt from scratch each time.
                BufferedWriter nfile = new BufferedWriter(new FileWriter(dbloc + "/B2K"));
                // With no rows at all, getObject below throws an SQLException and the outer
                // handler exits; B2U normally holds at least the seeded rows.
                resultSet.next();
                // If the first sorted class is neither empty nor a single space, no teacher class
                // came first, so an empty line is written before it. For example, classes 2 and 5A
                // give the lines "", "2", "5A". Otherwise the first value is the teacher's own
                // empty class.
                if (!resultSet.getObject(1).toString().equals("") && !resultSet.getObject(1).toString().equals(" ")) {
                    nfile.write(""); // Lehrer
                    nfile.newLine();
                    nfile.write(resultSet.getObject(1).toString()); // erste Klasse
                    nfile.newLine();
                } else {
                    nfile.write(resultSet.getObject(1).toString()); // Lehrer
                    nfile.newLine();
                }
                while (resultSet.next()) {
                    nfile.write(resultSet.getObject(1).toString());
                    nfile.newLine();
                }
                nfile.close();
                nfile = null;
                // The lock is cleared only after the file is fully written.
                adminInAktiv();
            } catch (IOException e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (B2K) 002!", e);
                System.exit(0);
            }
        } catch (SQLException ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	Export von StringDBs
    // **********************************************************************
    public int exportData(String klasse, String name, int index, String path) {
        // Writes one semicolon line per stored module result of the selected users to path. It
        // returns how many lines passed the checksum test. Lines look like userid;module;fields,
        // or userid;module;FF when the stored checksum does not match. The lock stays set for the
        // whole run.
        int treffer = 0;

        // Setze Lock
        adminAktiv();

        Integer anzrows = 0;

        try {
            String[] userKennungListe,
             userIDListe;
            // Lade User mit seinen Daten
            if (klasse.equals("Alle")) {
                // "Alle" selects every user except the teacher row id 0. The count sizes the two
                // arrays that the following query fills.
                resultSet = statement.executeQuery("SELECT COUNT(DISTINCT ID) from B2U where (id>0)");
                resultSet.next();
                // COUNT comes back as an object, so it is parsed from its text form.
                anzrows = Integer.parseInt(resultSet.getObject(1).toString());
                userKennungListe = new String[anzrows];
                userIDListe = new String[anzrows];
                resultSet = statement.executeQuery("SELECT id,passwort from B2U where ( id>0) order by id");
            } else {    // Exportiere nur eine Klasse
                // index 0 means a whole class; any other index selects a single student by class
                // and name.
                if (index == 0) {   // nur eine Klasse komplett
                    PreparedStatement countStmt = connectionID.prepareStatement("SELECT COUNT(DISTINCT ID) from B2U where ( klasse=? and id>0)");
                    countStmt.setString(1, klasse);
                    resultSet = countStmt.executeQuery();
                    resultSet.next();
                    anzrows = Integer.parseInt(resultSet.getObject(1).toString());
                    userKennungListe = new String[anzrows];
                    userIDListe = new String[anzrows];
                    PreparedStatement listStmt = connectionID.prepareStatement("SELECT id,passwort from B2U where ( klasse=? and id>0) order by id");
                    listStmt.setString(1, klasse);
                    resultSet = listStmt.executeQuery();
                } else {    // nur ein Schüler
                    PreparedStatement countStmt = connectionID.prepareStatement("SELECT COUNT(DISTINCT ID) from B2U where ( klasse=? and name=? and id>0)");
                    countStmt.setString(1, klasse);
                    countStmt.setString(2, name);
                    resultSet = countStmt.executeQuery();
                    resultSet.next();
                    anzrows = Integer.parseInt(resultSet.getObject(1).toString());
                    userKennungListe = new String[anzrows];
                    userIDListe = new String[anzrows];
                    PreparedStatement listStmt = connectionID.prepareStatement("SELECT id,passwort from B2U where ( klasse=? and name=? and id>0) order by id");
                    listStmt.setString(1, klasse);
                    listStmt.setString(2, name);
                    resultSet = listStmt.executeQuery();
                }
            }
            int i = 0;
            // Column 1 is the numeric id written into the export, column 2 the hash that names the
            // user's B2D database.
            while (resultSet.next()) {
                userKennungListe[i] = resultSet.getObject(2).toString();
                userIDListe[i] = resultSet.getObject(1).toString();
                i++;
            }
            try {
                // The export file at path is overwritten.
                BufferedWriter newfile = new BufferedWriter(new FileWriter(path));
                StringBuilder resultateString = new StringBuilder(500);
                for (int k = 0; k < i; k++) {
                    BirteDataBase userdb = null;
                    File userdbfile = null;
                    // Überspringe User ohne Daten
                    userdbfile = new File(dbloc + "/B2D" + userKennungListe[k] + ".script");
                    if (userdbfile.exists()) {
                        // lade Daten
                        try {
                            // A second instance opens that user's B2D database, taking its folder
                            // from the shared static dbloc.
                            userdb = new BirteDataBase(userKennungListe[k]);
                            // Lade Modul 0 aus Datenbank
                            if (userdb.getModulData(userKennungListe[k], 0)) {
                                // Column 1 is the stored result string, column 2 its stored
                                // checksum.
                                String ergebnis = userdb.resultSet.getObject(1).toString();
                                String pruefs = userdb.resultSet.getObject(2).toString();
                                // The stored checks value is compared as text with a fresh
                                // checksumme of the stored result.
                                if (pruefs.equals(checksumme(ergebnis) + "")) {
                                    ergebnis = ergebnis.replace("><", ";");
                                    ergebnis = ergebnis.replace(",", ";");
                                    ergebnis = ergebnis.replace("<", "");
                                    ergebnis = ergebnis.replace(">", "");
                                    String[] resultate = ergebnis.split(";");
                                    int laenge = resultate.length / 3;
                                    for (short kk = 0; kk < laenge; kk++) {
                                        resultateString.append(resultate[3 * kk]).append(";").append(resultate[3 * kk + 1]).append(";").append(resultate[3 * kk + 2]).append(";");
                                    }
                                    newfile.write(userIDListe[k] + ";0;" + resultateString.toString());
                                    newfile.newLine();
                                    treffer++;
                                    resultate = null;
                                    // The builder is shared by all users and modules, so it is
                                    // emptied after each written line.
                                    resultateString.delete(0, resultateString.length());
                                } else {
                                    // FF marks a result whose checksum does not match; it is not
                                    // counted in treffer.
                                    newfile.write(userIDListe[k] + ";0;FF");
                                    newfile.newLine();
                                }
                            }
                            // Lade Module 1...15
                            for (int j = 1; j < 16; j++) {
                                if (userdb.getModulData(userKennungListe[k], j)) {
                                    String ergebnis = userdb.resultSet.getObject(1).toString();
                                    String pruefs = userdb.resultSet.getObject(2).toString();
                                    // maxwert tracks the highest task number written before the
                                    // last triple; it stays 0 when there is only one triple.
                                    Integer maxwert = 0;
                                    if (pruefs.equals(checksumme(ergebnis) + "")) {
                                        ergebnis = ergebnis.replace("><", ";");
                                        ergebnis = ergebnis.replace(",", ";");
                                        ergebnis = ergebnis.replace("<", "");
                                        ergebnis = ergebnis.replace(">", "");
                                        // extrahiere die relevanten Daten
                                        String[] resultate = ergebnis.split(";");
                                        // laenge counts the triples except the last. Trace for
                                        // module 1 (9 tasks) with "<x><1,a,b><3,c,d>": the items
                                        // are x,1,a,b,3,c,d and laenge is 1. The loop writes
                                        // "1;a;b;" and, because the next task is 3, "2;;;" with
                                        // maxwert 2. Since 2+1 is not 9, "3;c;d;" follows, then
                                        // "4;;;" to "8;;;" and finally "9;;".
                                        int laenge = resultate.length / 3 - 1;
                                        for (int kk = 0; kk < laenge; kk++) {
                                            resultateString.append(resultate[3 * kk + 1]).append(";").append(resultate[3 * kk + 2]).append(";").append(resultate[3 * kk + 3]).append(";");
                                            maxwert = Integer.parseInt(resultate[3 * kk + 1]);
                                            // Writes one empty "n;;;" entry for each task number
                                            // missing between this triple and the next;
                                            // consecutive numbers write none.
                                            for (int kkk = 1; kkk < (Integer.parseInt(resultate[3 * (kk + 1) + 1]) - Integer.parseInt(resultate[3 * kk + 1])); kkk++) {
                                                resultateString.append(Integer.parseInt(resultate[3 * kk + 1]) + kkk).append(";;;");
                                                maxwert = Integer.parseInt(resultate[3 * kk + 1]) + kkk;
                                            }
                                        }
                                        // Prüfe, ob die letzte Aufgabe des Moduls erreicht wurde
                                        if (((maxwert.intValue() + 1) == aufgabenproModul[j])) {
                                            resultateString.append(resultate[3 * laenge + 1]).append(";").append(resultate[3 * laenge + 2]).append(";").append(resultate[3 * laenge + 3]);
                                        } else {
                                            resultateString.append(resultate[3 * laenge + 1]).append(";").append(resultate[3 * laenge + 2]).append(";").append(resultate[3 * laenge + 3]).append(";");
                                            // Pads every task after the last recorded one up to
                                            // the count minus one, then ends with the count itself
                                            // followed by two empty fields.
                                            for (long kkk = Long.parseLong(resultate[3 * laenge + 1]) + 1; kkk < aufgabenproModul[j]; kkk++) {
                                                resultateString.append(kkk).append(";;;");
                                            }
                                            resultateString.append(aufgabenproModul[j]).append(";;");
                                        }
                                        newfile.write(userIDListe[k] + ";" + j + ";" + resultateString.toString());
                                        newfile.newLine();
                                        // Only lines built from a matching checksum are counted in
                                        // the returned total.
                                        treffer++;
                                        resultate = null;
                                        resultateString.delete(0, resultateString.length());
                                    } else {
                                        newfile.write(userIDListe[k] + ";" + j + ";FF");
                                        newfile.newLine();
                                    }
                                }
                            }
                            // Closing commits and shuts down that user's database before the next
                            // user is opened.
                            userdb.closeDB();
                        } catch (Exception ex) {
                            // Any failure here ends the process, including a result string whose
                            // numbers cannot be parsed or whose items run short.
                            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + userKennungListe[k] + ") 003!", ex);
                            System.exit(0);
                        }
                    }
                }
                newfile.close();
                newfile = null;
            } catch (IOException e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (export) 002!", e);
                System.exit(0);
            }
        } catch (SQLException ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        // Lock wieder aufheben
        adminInAktiv();
        // The lock is cleared only on the normal path, since every error path above exits the
        // process.
        return treffer;
    }

    // **********************************************************************
    //	Prüft, ob ein Username + Passwort korrekt ist
    // **********************************************************************
    public void checkLogin(String[] UserData, String name, String klasse, String tag, String monat) {

        // Looks up a user by the same hash that changeData stores and reports the outcome in
        // UserData, which needs at least seven slots. On success, slots 0 to 2 get hash, name and
        // class, and slot 6 is "1" when the given day and month is today. Otherwise slot 0 is null
        // and slot 1 is "1" for already logged in or "0" for unknown user.
        try {
            Crypto crypt = new Crypto();

            // Berechne das Passwort
            String id = crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat);

            // The hash input is uppercased name and class, then day, "A" and month; for example,
            // name Max, class 5a, day 3 and month 7 give MAX5A3A7.
            File file1 = new File(dbloc + "/" + id);
            File file2 = new File(dbloc + "/S" + id);
            
            // An existing marker file named by the hash means the user exists.
            if (file1.exists()) {
                if (file2.exists()) {
                    // zu alt, neu beziehen
                    if ((System.currentTimeMillis() - file2.lastModified()) > 660000) {
                        // A session flag older than 660000 ms (11 minutes) counts as abandoned and
                        // is removed so the user can log in again.
                        file2.delete();
                    }
                }
                if (!file2.exists()) {
                    // Creating S<hash> marks the user as logged in; changeData refuses to rename a
                    // student while this flag is younger than 11 minutes.
                    RandomAccessFile newfile = new RandomAccessFile(file2, "rw");
                    newfile.close();
                    UserData[0] = id;
                    UserData[1] = name.toUpperCase();
                    UserData[2] = klasse.toUpperCase();
                    Date dt = new Date();
                    // Pattern d.M has no leading zeros, so 3 July formats as "3.7" and matches a
                    // day "3" but not "03". changeData stores day and month in that normalised
                    // form.
                    SimpleDateFormat df = new SimpleDateFormat("d.M");
                    if ((tag + "." + monat).equals(df.format(dt))) {
                        UserData[6] = "1";
                    } else {
                        UserData[6] = "0";
                    }
                    dt = null;
                    df = null;
                } else {
                    // A session flag younger than 11 minutes means the user is already logged in
                    // elsewhere.
                    UserData[0] = null;
                    UserData[1] = "1";
                }
            } else {
                // No marker file means no such user.
                UserData[0] = null;
                UserData[1] = "0";
            }
            // freigeben
            file1 = null;
            file2 = null;
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (db-Ordner) 002!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	Löscht einen User aus der Userdb
    // **********************************************************************
    public void deleteUser(String id) {
        try {
            // The row is found by its hash. The marker, session, flag and results files are left
            // in place, and the class list is rebuilt afterwards.
            PreparedStatement delete = connectionID.prepareStatement("Delete from B2U where passwort=?");
            delete.setString(1, id);
            delete.executeUpdate();
            delete.close();
            // Commit before writeKlasse so the rebuilt class list no longer sees the deleted row.
            connectionID.commit();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (db-Ordner) 002!", ex);
            System.exit(0);
        }
        writeKlasse();
    }

    // **********************************************************************
    //	Löscht alle Daten aus allen Modulen aus der DB
    // **********************************************************************
    public void deleteDaten(String id) {
        // Removes the two HSQLDB files of a user's results database, so the next B2D constructor
        // for that hash creates an empty table again. The properties file is only deleted when the
        // script exists.
        File file = new File(dbloc, "B2D" + id + ".script");
        if (file.exists()) {
            file.delete();
            file = null;
            file = new File(dbloc, "B2D" + id + ".properties");
            file.delete();
        }
        // Ressourcen wieder freigeben
        file = null;
    }

    // **********************************************************************
    //	Löscht die Modulflagdb eines Users
    // **********************************************************************
    public void deleteModule(String id) {
        // Removes the user's flag database files, so the next flag constructor for that hash
        // creates the all-zero row again.
        File file = new File(dbloc + "/B2S" + id + ".script");
        if (file.exists()) {
            file.delete();
            file = null;
            file = new File(dbloc + "/B2S" + id + ".properties");
            file.delete();
        }
        // Ressourcen wieder freigeben
        file = null;
    }

    // **********************************************************************
    //	Ändert oder fügt User hinzu
    // **********************************************************************
    public int changeData(int id, String name, String klasse, String tag, String monat, String jahr, char sex, String[] userData) {
        // Adds a user (id -1) or changes one. It returns 1 on success, 0 when the insert or update
        // failed or changed nothing, -1 when the class already holds 35 users or the student is
        // still logged in, and -2 when the name LEHRER is used for a new user or a student.
        int treffer = 0;

        // Korrektur Daten
        name = name.replace(" ", "");
        // Spaces and both kinds of quote are stripped from name and class before hashing, so "Max
        // Müller" is stored as MAXMÜLLER.
        name = name.replace("\"", "");
        name = name.replace("'", "");
        klasse = klasse.replace(" ", "");
        klasse = klasse.replace("\"", "");
        klasse = klasse.replace("'", "");
        tag = tag.replace(" ", "");
        tag = tag.replace("\" ", "");
        monat = monat.replace(" ", "");
        monat = monat.replace("\"", "");
        // Name nicht größer als 15 Zeichen
        if (name.length() > 15) {
            // Truncating after stripping keeps the stored name at most 15 characters; the class is
            // cut to 3.
            name = name.substring(0, 15);
        }
        // Klasse nicht größer als 3 Zeichen
        if (klasse.length() > 3) {
            klasse = klasse.substring(0, 3);
        }

        // Round-tripping through an int normalises the day, e.g. "03" becomes "3", matching the
        // d.M date format in checkLogin; anything non-numeric becomes "0".
        try {
            // Stelle sicher, dass Tag nur eine Zahl enthält
            tag = String.valueOf(Integer.parseInt(tag));
        } catch (NumberFormatException ex) {
            tag = "0";
        }
        try {
            // Stelle sicher, dass Monat nur eine Zahl enthält
            monat = String.valueOf(Integer.parseInt(monat));
        } catch (NumberFormatException ex) {
            monat = "0";
        }
        try {
            // Berechne das Passwort
            Crypto crypt = new Crypto();
            // New user branch; a user named LEHRER is handled by the next branch instead.
            if ((id == -1) && (!"LEHRER".equals(name.toUpperCase()))) {
                int anzSuS = 0;
                try {
                    // Zähle die Schüler der Klasse
                    PreparedStatement countStmt = connectionID.prepareStatement("SELECT COUNT(id) from B2U where klasse = ?");
                    // gespeichert wird die Klasse in Großbuchstaben
                    countStmt.setString(1, klasse.toUpperCase());
                    resultSet = countStmt.executeQuery();
                    resultSet.next();
                    // A failed count leaves anzSuS at 0, so the insert is still tried.
                    anzSuS = Integer.parseInt(resultSet.getObject(1).toString());
                } catch (SQLException e) {
                }
                // The count includes every row of that class, so at most 35 users per class can be
                // inserted.
                if (anzSuS < 35) {
                    try {
                        // Erstelle User
                        PreparedStatement insert = connectionID.prepareStatement("INSERT INTO B2U(klasse,name,passwort,userinfo) VALUES(UPPER(?),UPPER(?),?,?)");
                        // Class and name are uppercased in SQL, matching the uppercase parts of
                        // the hash. A second user with the same class and name breaks the unique
                        // constraint; the exception is swallowed and treffer stays 0.
                        insert.setString(1, klasse);
                        insert.setString(2, name);
                        insert.setString(3, crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat));
                        // userinfo holds uppercased name, day, month, year and sex separated by
                        // spaces, shifted by kryptuserinfo.
                        insert.setString(4, kryptuserinfo(name.toUpperCase() + " " + tag + " " + monat + " " + jahr + " " + sex));
                        treffer = insert.executeUpdate();
                        insert.close();
                    } catch (SQLException e) {
                    }
                } else {
                    treffer = -1;
                }
                // Lege die Userdatei an
                if (treffer > 0) {
                    // The marker file is created only after a successful insert, which is what
                    // lets checkLogin find the new user.
                    File file = new File(dbloc + "/" + crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat));
                    RandomAccessFile newfile = new RandomAccessFile(file, "rw");
                    newfile.close();
                    file = null;
                    newfile = null;
                }
            } else if ((id == -1) && ("LEHRER".equals(name.toUpperCase()))) {
                // Refuses to create another user named LEHRER.
                treffer = -2;
            } else if ((id == 0) || ("LEHRER".equals(name.toUpperCase()))) {
                // Teacher branch: row id 0 is updated with the new data. Its session flag and
                // marker file are renamed to the new hash, so the current session and later logins
                // still match.
                if (id == 0) {  // Lehrer
                    resultSet = statement.executeQuery("SELECT passwort from B2U where id=" + id);
                    resultSet.next();
                    // Setze das Merkfeld neu
                    String merke = resultSet.getObject(1).toString();
                    // Benenne die Steuerflagdatei um
                    File file = new File(dbloc + "/S" + merke);
                    File newfile = new File(dbloc + "/S" + crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat));
                    // renameTo returns false if the old flag does not exist; the result is ignored
                    // and the update proceeds.
                    file.renameTo(newfile);
                    // Setze die neue Kennung
                    userData[0] = crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat);
                    // Ändere den Admin
                    treffer = updateUser(id, klasse, name, crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat), kryptuserinfo(name.toUpperCase() + " " + tag + " " + monat + " " + jahr + " " + sex));

                    // Ressourcen wieder freigeben
                    file = null;
                    newfile = null;

                    // Benenne die Userdatei um
                    file = new File(dbloc + "/" + merke);
                    newfile = new File(dbloc + "/" + crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat));
                    // The marker file is renamed too, so checkLogin finds the teacher under the
                    // new hash.
                    file.renameTo(newfile);
                    // Ressourcen wieder freigeben
                    file = null;
                    newfile = null;
                } else {    // Nutzer soll als Lehrer bestimmt werden
                    // A user other than id 0 may not take the name LEHRER.
                    treffer = -2;
                }
            } else {    // ansonsten ändere Schüler
                // Sperre Adminrecht
                adminAktiv();
                // Lese alte Flag aus
                resultSet = statement.executeQuery("SELECT passwort from B2U where id=" + id);
                // Student branch, running under the lock; merke keeps the old hash that names the
                // user's files and tables.
                resultSet.next();
                // Setze das Merkfeld neu
                String merke = resultSet.getObject(1).toString();
                String idneu = crypt.encode(name.toUpperCase() + klasse.toUpperCase() + tag + "A" + monat);

                // Steuerflag des Users
                File file = new File(dbloc + "/S" + merke);

                // If the hash does not change, only the row is updated. The lock set above is then
                // cleared by the adminInAktiv inside writeKlasse at the end.
                if (merke.equals(idneu)) {
                    // Benutze diesen Usernamen weiter
                    // Führe Änderung aus
                    treffer = updateUser(id, klasse, name, idneu, kryptuserinfo(name.toUpperCase() + " " + tag + " " + monat + " " + jahr + " " + sex));
                } else {
                    File newfile;
                    // Steuerflag jünger als 11 Minuten: User ist noch angemeldet
                    if ((file.exists()) && ((System.currentTimeMillis() - file.lastModified()) <= 660000)) {
                        // benachrichtigung
                        treffer = -1;
                    } else {
                        // A stale session flag is removed so the rename can go ahead.
                        if (file.exists()) {    // Lösche den veralteten StatusFlag
                            file.delete();
                        }
                        // Ressourcen wieder freigeben
                        file = null;
                        PreparedStatement countStmt = connectionID.prepareStatement("SELECT COUNT(id) from B2U where name = UPPER(?) and klasse = UPPER(?)");
                        countStmt.setString(1, name);
                        countStmt.setString(2, klasse);
                        resultSet = countStmt.executeQuery();
                        resultSet.next();
                        // Any existing row with the new name and class, compared in uppercase,
                        // yields 0, and then nothing is renamed.
                        int found = Integer.parseInt(resultSet.getObject(1).toString());
                        if (found == 0) {
                            // Führe Änderung aus
                            treffer = updateUser(id, klasse, name, idneu, kryptuserinfo(name.toUpperCase() + " " + tag + " " + monat + " " + jahr + " " + sex));
                        } else {
                            treffer = 0;
                        }

                        // After a successful update, the marker file, the flag database and the
                        // results database move from the old hash to the new one.
                        if ((treffer > 0) && !(idneu.equals(merke))) {
                            file = new File(dbloc + "/" + merke);
                            newfile = new File(dbloc + "/" + idneu);
                            // The marker file moves to the new hash so checkLogin finds the
                            // student under the new data.
                            file.renameTo(newfile);
                            // Ressourcen wieder freigeben
                            newfile = null;
                            file = null;
                            // Modulflagdatei
                            file = new File(dbloc + "/B2S" + merke + ".script");
                            if (file.exists()) {
                                // Each line of the HSQLDB script is copied with the old hash
                                // replaced, since the table name inside is B2S plus the hash. The
                                // old script is then deleted and the properties file renamed, so
                                // opening B2S<new hash> finds its table.
                                BufferedReader rfile = new BufferedReader(new FileReader(dbloc + "/B2S" + merke + ".script"));
                                BufferedWriter nfile = new BufferedWriter(new FileWriter(dbloc + "/B2S" + idneu + ".script"));
                                String zeile;
                                while ((zeile = rfile.readLine()) != null) {
                                    zeile = zeile.replace(merke, idneu);
                                    nfile.write(zeile);
                                    nfile.newLine();
                                }
                                rfile.close();
                                rfile = null;
                                nfile.close();
                                nfile = null;
                                file.delete();
                                file = null;
                                newfile = null;
                                file = new File(dbloc + "/B2S" + merke + ".properties");
                                newfile = new File(dbloc + "/B2S" + idneu + ".properties");
                                file.renameTo(newfile);
                            }
                            // Ressourcen wieder freigeben
                            newfile = null;
                            file = null;
                            // Datenbankdatei
                            file = new File(dbloc + "/B2D" + merke + ".script");
                            if (file.exists()) {
                                // Same copy-and-replace for the results database, whose table is
                                // B2D plus the hash.
                                BufferedReader rfile = new BufferedReader(new FileReader(dbloc + "/B2D" + merke + ".script"));
                                BufferedWriter nfile = new BufferedWriter(new FileWriter(dbloc + "/B2D" + idneu + ".script"));
                                String zeile;
                                while ((zeile = rfile.readLine()) != null) {
                                    zeile = zeile.replace(merke, idneu);
                                    nfile.write(zeile);
                                    nfile.newLine();
                                }
                                rfile.close();
                                rfile = null;
                                nfile.close();
                                nfile = null;
                                file.delete();
                                file = null;
                                newfile = null;
                                file = new File(dbloc + "/B2D" + merke + ".properties");
                                newfile = new File(dbloc + "/B2D" + idneu + ".properties");
                                file.renameTo(newfile);
                            }
                            // Ressourcen wieder freigeben
                            newfile = null;
                            file = null;
                        }
                    }
                    // Lösche Adminsperre abschließend
                    adminInAktiv();
                }
            }
            // Lege das Abändern abschließend fest
            connectionID.commit();
            // Runs after the commit, so the class list it reads back includes the change.
            writeKlasse();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (db-Ordner) 002!", ex);
            System.exit(0);
        }
        return treffer;
    }

    // **********************************************************************
    //	Schreibt die Daten eines Users in die Userdb
    // **********************************************************************
    private int updateUser(int id, String klasse, String name, String passwort, String userinfo) throws SQLException {
        // Writes all four user columns for one id with bound parameters, uppercasing class and
        // name in SQL. It returns the number of changed rows: 1 for an existing id, 0 otherwise.
        // The statement is closed even when execution throws.
        PreparedStatement update = connectionID.prepareStatement("UPDATE B2U set klasse=UPPER(?), name=UPPER(?), passwort=?, userinfo=? where id=?");
        try {
            update.setString(1, klasse);
            update.setString(2, name);
            update.setString(3, passwort);
            update.setString(4, userinfo);
            update.setInt(5, id);
            return update.executeUpdate();
        } finally {
            update.close();
        }
    }

    // **********************************************************************
    //	Prüft, ob die Anmeldedaten zum Lehrer gehören
    // **********************************************************************
    public boolean pruefeAdmin(String tag, String monat, String klasse) {
        // Returns true when some row's hash equals the hash of "LEHRER" plus class, day, "A" and
        // month. The class is used exactly as passed, while changeData hashes it uppercased; for
        // the teacher it is normally empty.
        boolean pwkorrekt = false;
        try {
            // Berechne das Passwort
            Crypto crypt = new Crypto();

            // Suche das Passwort in der Userdb
            resultSet = statement.executeQuery("SELECT id from B2U where ( passwort like '" + crypt.encode("LEHRER" + klasse + tag + "A" + monat) + "')");

            // Prüfe, ob ein Treffer vorliegt
            if (resultSet.next()) {
                pwkorrekt = true;
            }
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        return pwkorrekt;
    }

    // **********************************************************************
    //	Gibt die Modulleiste zurück
    // **********************************************************************
    public String getModule(String id) {
        // Default when the flag table has no row: sixteen '0' characters, one per module.
        String backvalue = "0000000000000000";

        try {
            // Reads the flag string of the given hash from this instance's connection. Position n
            // is module n: '0' unset, '1' set by setzeModulFlag, '2' set by setzeModulFlagWarn.
            resultSet = statement.executeQuery("SELECT module from B2S" + id);
            if (resultSet.next()) {
                backvalue = resultSet.getObject(1).toString();
            }
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + id + ") 004!", ex);
            System.exit(0);
        }

        return backvalue;
    }

    // *********************************************************************
    //	Untermodulinterne Checksummenberechnung
    // *********************************************************************
    private long checksumme(String result) {
        // Sums the bytes of the result, counting '0' as 46, '3' as 41 and '8' as 6, then returns
        // the digit sum of that total. Example "10": 49 + 46 = 95, and 9 + 5 = 14.
        long quersumme = 0;
        // getBytes uses the platform default charset.
        byte[] asciifolge = result.getBytes();
        long checksum = 0;
        long laenge = result.length();
        for (int i = 0; i < laenge; i++) {
            // check null
            if (asciifolge[i] == 48) {
                checksum = checksum + 46;
            } else if (asciifolge[i] == 51) { // check drei
                checksum = checksum + 41;
            } else if (asciifolge[i] == 56) { // check acht
                checksum = checksum + 6;
            } else {
                checksum = checksum + (long) asciifolge[i];
            }
        }
        String zahlstring = Long.toString(checksum);
        laenge = zahlstring.length();
        for (int i = 0; i < laenge; i++) {
            // Subtracting 48 from a digit character gives its numeric value.
            quersumme = quersumme + zahlstring.charAt(i) - 48;
        }
        return quersumme;
    }

    // *********************************************************************
    //	Untermodulinterne Verschlüsselung von Userdata
    // *********************************************************************
    private String kryptuserinfo(String result) {
        // Shifts each byte by its position modulo 5: +0, +1, +2, -1, -2, repeating. For example,
        // "ABCDE" becomes "ACECC". dekryptuserinfo applies the opposite shifts.
        byte[] asciifolge = result.getBytes();
        long laenge = asciifolge.length;
        for (int i = 0; i < laenge; i++) {
            if ((i % 5) == 1) {
                asciifolge[i]++;
            }
            if ((i % 5) == 2) {
                asciifolge[i]++;
                asciifolge[i]++;
            }
            if ((i % 5) == 3) {
                asciifolge[i]--;
            }
            if ((i % 5) == 4) {
                asciifolge[i]--;
                asciifolge[i]--;
            }
        }
        // The shifted bytes are turned back into a String with the platform default charset.
        return new String(asciifolge);
    }

    // *********************************************************************
    //	Untermodulinterne Entschlüsselung von Userdata
    // *********************************************************************
    public String dekryptuserinfo(String result) {
        // Reverses kryptuserinfo with shifts of 0, -1, -2, +1, +2 by position modulo 5, so "ACECC"
        // gives back "ABCDE".
        byte[] asciifolge = result.getBytes();
        long laenge = asciifolge.length;
        for (int i = 0; i < laenge; i++) {
            if ((i % 5) == 1) {
                asciifolge[i]--;
            }
            if ((i % 5) == 2) {
                asciifolge[i]--;
                asciifolge[i]--;
            }
            if ((i % 5) == 3) {
                asciifolge[i]++;
            }
            if ((i % 5) == 4) {
                asciifolge[i]++;
                asciifolge[i]++;
            }
        }
        return new String(asciifolge);
    }

    // **********************************************************************
    //	Prüft, ob checkadmin aktiv ist
    // **********************************************************************
    private void checkAdminAktiv(int zeit) {
        // Warten, bis die Lockdatei verschwunden ist
        File file = new File(dbloc + "/adminaktiv");
        // Loops while the adminaktiv lock exists. A lock older than 660000 ms, or a wait longer
        // than zeit milliseconds, makes it delete the lock, and the loop ends once the file is
        // gone.
        long beginTaskTime = System.currentTimeMillis();
        while (file.exists()) {
            // zu alt, neu beziehen
            if ((System.currentTimeMillis() - file.lastModified()) > 660000) {
                file.delete();
            }
            if ((System.currentTimeMillis() - beginTaskTime) > zeit) {
                file.delete();
            }
        }
        // Ressources wieder freigeben
        file = null;
    }

    // **********************************************************************
    //	resettet ein Modul
    // **********************************************************************
    public void resetEingaben(String userid, int modul) {

        try {
            // Removes every stored result of that module in the user's results database and
            // commits.
            resultSet = statement.executeQuery("Delete from B2D" + userid + "  where modul=" + modul);
            connectionID.commit();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + userid + ") 003!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	speichert ein Modul ab
    // **********************************************************************
    public void speicherEingaben(String userid, String result, int modul) {
        // Waits up to 30000 ms for the admin lock to clear before writing, so the save does not
        // overlap an admin operation holding the lock.
        checkAdminAktiv(30000);
        try {
            // speichere in der DB
            PreparedStatement insert = connectionID.prepareStatement("INSERT INTO B2D" + userid + " (modul,ergebnis,checks) VALUES(?,?,?)");
            insert.setInt(1, modul);
            insert.setString(2, result);
            // checks stores the checksumme of the result as decimal text, which exportData
            // compares against a fresh one.
            insert.setString(3, String.valueOf(checksumme(result)));
            insert.executeUpdate();
            insert.close();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + userid + ") 003!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	setzt einen Bit in der Flagdb
    // **********************************************************************
    public void setzeModulFlag(String[] userData, int modul) {
        // Setze das Modulflag und speichere die Liste in der Flagdb
        char newmodulListe[] = userData[3].toCharArray();;
        // userData[3] holds the user's flag string and userData[0] the hash naming the flag table.
        // modul must be below the string's length, 16 for the default string. Both the local copy
        // and table row id 0 get '1' at position modul.
        newmodulListe[modul] = '1';
        userData[3] = new String(newmodulListe);
        try {
            PreparedStatement update = connectionID.prepareStatement("UPDATE B2S" + userData[0] + " set module=? where id=0");
            update.setString(1, userData[3]);
            update.executeUpdate();
            update.close();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + userData[3] + ") 004!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	Prüft ein Modul in der Liste
    // **********************************************************************
    public boolean pruefeModul(String liste, int modul) {

        // Only '1' counts as set; a warning flag '2' or '0' returns false. A modul past the
        // string's end throws StringIndexOutOfBoundsException.
        if (liste.charAt(modul) == '1') {
            return true;
        }
        return false;
    }

    // **********************************************************************
    //	setzt einen Warnbit in der Flagdb
    // **********************************************************************
    public void setzeModulFlagWarn(String[] userData, int modul) {
        // Setze das Warnflag und speichere die Liste in der Flagdb
        char newmodulListe[] = userData[3].toCharArray();;
        // Same as setzeModulFlag but writes '2', a value that pruefeModul does not treat as set.
        newmodulListe[modul] = '2';
        userData[3] = new String(newmodulListe);
        try {
            PreparedStatement update = connectionID.prepareStatement("UPDATE B2S" + userData[0] + " set module=? where id=0");
            update.setString(1, userData[3]);
            update.executeUpdate();
            update.close();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + userData[3] + ") 004!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	resettet ein Flag in der Modulliste
    // **********************************************************************
    public void resetModulFlag(String pw, int modul) {
        // Reads the current flags from the database rather than from userData, clears position
        // modul to '0' and writes the string back to row id 0.
        String module = getModule(pw);
        char newmodulListe[] = module.toCharArray();
        newmodulListe[modul] = '0';
        module = null;
        module = new String(newmodulListe);
        try {
            PreparedStatement update = connectionID.prepareStatement("UPDATE B2S" + pw + " set module=? where id=0");
            update.setString(1, module);
            update.executeUpdate();
            update.close();
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + pw + ") 004!", ex);
            System.exit(0);
        }
    }

    // **********************************************************************
    //	liest Daten aus Datenbank, prüft, ob Daten vorhanden sind
    // **********************************************************************
    public boolean getModulData(String userid, int modul) {
        try {
            // On true, the instance's resultSet stays on the first row for the module, with
            // columns ergebnis and checks. The caller must read it before any other query on this
            // instance replaces it, and further rows for the same module are not looked at.
            resultSet = statement.executeQuery("SELECT ergebnis,checks from  B2D" + userid + " where modul=" + modul);
            if (resultSet.next()) {
                return true;
            }
        } catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + userid + ") 003!", ex);
            System.exit(0);
        }
        return false;
    }

    // **********************************************************************
    //	Schließe DB
    // **********************************************************************
    public void closeDB() {
        // Closes the result set and statement, commits, then closes the connection. The URL's
        // shutdown=true makes HSQLDB shut the database down on close and write its files. After
        // this the instance cannot run queries.
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            if (connectionID != null) {
                // Änderungen festschreiben
                connectionID.commit();
                connectionID.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 008!", ex);
            System.exit(0);
        }
    }
}
