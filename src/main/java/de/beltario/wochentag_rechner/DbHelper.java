package de.beltario.wochentag_rechner;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Verwaltet die SQLite-Datenbank (Tabellen, Zugriff etc.)
 * Der Konstruktor versucht, die DB zu öffnen und (ansonsten) neu anzulegen
 * Enthält Klassenvariablen, die die Datenbank, Tabellen und Spaltennamen
 * sowie die einzelnen SQL-Statements zur Erstellung und Löschung von Datenbank und Tabellen enthält
 * Enthält die Methoden onCreate, onUpgrade und onDowngrade, die die Datenbank anlegen resp.
 * aktualisieren oder zurücksetzen. Zusätzlich wird über die Methode insertFesteDbDaten(SQLiteDatabase db, String tabelle)
 * des Anlegen der Datenbank ein Satz Daten in die Datenbank geschrieben
 *
 */
public class DbHelper extends SQLiteOpenHelper {

    ///Klassenvariablen

    //Datenbank infos:
    public static final String DB_NAME = "wochentag_weekday_db.sqlite";
    /**
     * Raising this number runs onUpgrade, which drops both tables. All favourites and settings are
     * lost, and only the default settings row is created again.
     */
    public static final int DB_VERSION = 1;

    //Tablenames:
    public static final String TABLE_EINSTELLUNGEN = "EINSTELLUNGEN";
    public static final String TABLE_FAV_DATUM = "FAV_DATUM";
    //Columnnames EINSTELLUNGEN:
    public static final String COLUMN_EINSTELLUNGEN_ID = "EINSTELLUNGEN_ID";
    public static final String COLUMN_EINSTELLUNGEN_KALENDER = "EINSTELLUNGEN_KALENDER";
    public static final String COLUMN_EINSTELLUNGEN_FAV_SORT = "EINSTELLUNGEN_FAV_SORT";

    //Columnnames FAV_DATUM:
    public static final String COLUMN_FAV_DATUM_ID = "FAV_DATUM_ID";
    public static final String COLUMN_FAV_DATUM_JAHR = "FAV_DATUM_JAHR";
    public static final String COLUMN_FAV_DATUM_MONAT = "FAV_DATUM_MONAT";
    public static final String COLUMN_FAV_DATUM_TAG = "FAV_DATUM_TAG";
    public static final String COLUMN_FAV_DATUM_WOCHENTAG = "FAV_DATUM_WOCHENTAG";
    public static final String COLUMN_FAV_DATUM_TAG_DES_JAHRES = "FAV_DATUM_TAG_DES_JAHRES";
    public static final String COLUMN_FAV_DATUM_KALENDERWOCHE = "FAV_DATUM_KALENDERWOCHE";
    public static final String COLUMN_FAV_DATUM_KALENDER = "FAV_DATUM_KALENDER";
    public static final String COLUMN_FAV_DATUM_POSITION = "FAV_DATUM_POSITION";
    public static final String COLUMN_FAV_DATUM_KOMMENTAR = "FAV_DATUM_KOMMENTAR";

    ////Statements für die create und drop Methoden:
    public static final String SQL_CREATE_EINSTELLUNGEN = "CREATE TABLE " + TABLE_EINSTELLUNGEN + "("
            + COLUMN_EINSTELLUNGEN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_EINSTELLUNGEN_KALENDER + " INTEGER, "
            + COLUMN_EINSTELLUNGEN_FAV_SORT + " INTEGER);";

    public static final String SQL_DROP_EINSTELLUNGEN = "DROP TABLE IF EXISTS " + TABLE_EINSTELLUNGEN;

    public static final String SQL_CREATE_FAV_DATUM = "CREATE TABLE " + TABLE_FAV_DATUM + "("
            + COLUMN_FAV_DATUM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_FAV_DATUM_JAHR + " INTEGER, "
            + COLUMN_FAV_DATUM_MONAT + " INTEGER, "
            + COLUMN_FAV_DATUM_TAG + " INTEGER, "
            + COLUMN_FAV_DATUM_WOCHENTAG + " INTEGER, "
            + COLUMN_FAV_DATUM_TAG_DES_JAHRES + " INTEGER, "
            + COLUMN_FAV_DATUM_KALENDERWOCHE + " INTEGER, "
            + COLUMN_FAV_DATUM_KALENDER + " INTEGER, "
            + COLUMN_FAV_DATUM_POSITION + " INTEGER, "
            + COLUMN_FAV_DATUM_KOMMENTAR + " VARCHAR);";

    public static final String SQL_DROP_FAV_DATUM = "DROP TABLE IF EXISTS " + TABLE_FAV_DATUM;



    // Konstruktor
    public DbHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);

    }


    ////Methoden für die Datenbank:

    @Override
    public void onCreate(SQLiteDatabase db){
        // An exception from creating a table or the settings row is passed on, so SQLiteOpenHelper
        // rolls back and does not mark the database as created; the next open tries again.
        //Create Statements tabelle erstellen in der SQLite:
        db.execSQL(SQL_CREATE_EINSTELLUNGEN);
        db.execSQL(SQL_CREATE_FAV_DATUM); //Create Statements

        //Feste Daten in die Datenbank einfügen
        insertFesteDbDaten(db, TABLE_EINSTELLUNGEN);
    }

    //Datenbank nach Update aufräumen/zurücksetzen
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // IF EXISTS lets the drop run even when a table is missing.
        db.execSQL(SQL_DROP_EINSTELLUNGEN);
        db.execSQL(SQL_DROP_FAV_DATUM); //drop Statements
        onCreate(db); //neue Datenbank anlegen...
    }

    //Datenbank nach Downgrade aufräumen/zurücksetzen
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws. Overriding it resets the database instead
        // when the file's version is higher than DB_VERSION.
        db.execSQL(SQL_DROP_EINSTELLUNGEN);
        db.execSQL(SQL_DROP_FAV_DATUM); //drop statements
        onCreate(db);
    }

    //Methode zum anfänglichen Speichern der Daten in die Datenbank
    private void insertFesteDbDaten(SQLiteDatabase db, String tabelle) {
        ContentValues values = new ContentValues();
        // Only EINSTELLUNGEN gets default values, with kalender and favSort both starting at 0.
        // For any other table name, values stays empty.
        if (tabelle.equals(TABLE_EINSTELLUNGEN)) {
            values.put(COLUMN_EINSTELLUNGEN_KALENDER, 0);
            values.put(COLUMN_EINSTELLUNGEN_FAV_SORT, 0);
        }//if (tabelle.equals(TABLE_EINSTELLUNGEN))
        // As the first row in an empty AUTOINCREMENT table, the settings row gets ID 1. Deleted
        // IDs are never handed out again.
        db.insertOrThrow(tabelle, null, values);
    }

}
