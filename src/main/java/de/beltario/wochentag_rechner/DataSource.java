package de.beltario.wochentag_rechner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Die DataSource stellt sämtliche Operationen als Klassenmethoden zur Verfügung
 * Es gibt Methoden einzeln für die Tabellen Einstellungen und Favoriten
 * Dazu gehören die elementaren CRUD-Operationen
 *
 */
public class DataSource {

    private SQLiteDatabase database;
    private DbHelper dbHelper;

    //Spalten in der Tabelle EINSTELLUNGEN:
    private String[] columns_einstellungen = { DbHelper.COLUMN_EINSTELLUNGEN_ID, DbHelper.COLUMN_EINSTELLUNGEN_KALENDER, DbHelper.COLUMN_EINSTELLUNGEN_FAV_SORT, };

    //Spalten in der Tabelle FAV_DATUM:
    private String[] columns_fav_datum = { DbHelper.COLUMN_FAV_DATUM_ID, DbHelper.COLUMN_FAV_DATUM_JAHR, DbHelper.COLUMN_FAV_DATUM_MONAT, DbHelper.COLUMN_FAV_DATUM_TAG, DbHelper.COLUMN_FAV_DATUM_WOCHENTAG, DbHelper.COLUMN_FAV_DATUM_TAG_DES_JAHRES, DbHelper.COLUMN_FAV_DATUM_KALENDERWOCHE, DbHelper.COLUMN_FAV_DATUM_KALENDER, DbHelper.COLUMN_FAV_DATUM_POSITION, };

    /**
     * Das Konstruieren des Data Source Objects, legt den DbHelper an
     */

    public DataSource(Context context){
        dbHelper = new DbHelper(context);
    }


    /**
     * Die Methoden zum Oeffenen und Schließen der Database
     */

    public void open(){
        // open() must run before any other method, because database stays null until then. The
        // first call also creates or upgrades the file through DbHelper.
        database = dbHelper.getWritableDatabase();
    }

    public void close(){
        // Closing the helper also closes the database used here. open() must be called again
        // before any further access.
        dbHelper.close();
    }



    /**
     * Diese Methode aktualisiert den gespeicherten Parameter für Kalender
     * @param id
     * @param kalender
     */
    public void updateDataObjectEinstellungenKalender(int id, int kalender) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.COLUMN_EINSTELLUNGEN_KALENDER, kalender);
        // id is an int, so the WHERE clause contains only digits. If no row has this ID, nothing
        // changes and no error is raised.
        database.update(DbHelper.TABLE_EINSTELLUNGEN, values, DbHelper.COLUMN_EINSTELLUNGEN_ID + "=" + id, null);
    }
    /**
     * Diese Methode aktualisiert die gespeicherten Parameter für Favoriten-Sortierung
     */
    public void updateDataObjectEinstellungenSort(int id, int favSort) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.COLUMN_EINSTELLUNGEN_FAV_SORT, favSort);
        // Works like the kalender update; the count of changed rows is ignored.
        database.update(DbHelper.TABLE_EINSTELLUNGEN, values, DbHelper.COLUMN_EINSTELLUNGEN_ID + "=" + id, null);
    }


    /**
     * Das Cursor-Objekt wird von der SQLite zurückgegeben
     * Wir müssen dieses Objekt in das Entsprechende DataObject konvertieren
     * @param cursor
     * @return DataObjectEinstellungen
     */

    private DataObjectEinstellungen cursorToDataObjectEinstellungen(Cursor cursor) {

        //Spaltenindizes im Cursor:
        int columnIndex_dataObjectEinstellungenID = cursor.getColumnIndex(DbHelper.COLUMN_EINSTELLUNGEN_ID);
        // getColumnIndex returns -1 for a column missing from the query, so columns_einstellungen
        // must list every column read here.
        int columnIndex_dataObjectEinstellungenKalender = cursor.getColumnIndex(DbHelper.COLUMN_EINSTELLUNGEN_KALENDER);
        int columnIndex_dataObjectEinstellungenFavSort = cursor.getColumnIndex(DbHelper.COLUMN_EINSTELLUNGEN_FAV_SORT);

        //Werte der aktuellen Zeile
        int id = cursor.getInt(columnIndex_dataObjectEinstellungenID);
        int kalender = cursor.getInt(columnIndex_dataObjectEinstellungenKalender);
        int favSort = cursor.getInt(columnIndex_dataObjectEinstellungenFavSort);

        DataObjectEinstellungen dataObjectEinstellungen = new DataObjectEinstellungen(id, kalender, favSort);

        return dataObjectEinstellungen;
    }


    /**
     * Holt sich einen Datensatz vom Einstellungen-Body von der SQLite Tabelle
     * @param dataObjectEinstellungenID
     * @return DataObject vom Einstellungen-Body
     */
    public DataObjectEinstellungen getDataObjectEinstellungen(int dataObjectEinstellungenID) {

        //Spalte und Reihe von der Zeile die mit der SQLite Entry ID übereinstimmt:
        Cursor cursorOneBody = database.query(DbHelper.TABLE_EINSTELLUNGEN, columns_einstellungen, DbHelper.COLUMN_EINSTELLUNGEN_ID + "=" + dataObjectEinstellungenID, null, null, null, null);

        //cursor auf die erste Zeile setzen
        cursorOneBody.moveToFirst();

        // Expects exactly one matching row. The settings row from DbHelper.onCreate is the first
        // insert into an empty AUTOINCREMENT table, so it gets ID 1. With no match, moveToFirst
        // returns false and reading the cursor throws.
        DataObjectEinstellungen dataObjectEinstellungen = cursorToDataObjectEinstellungen(cursorOneBody);

        //Aufräumarbeiten
        cursorOneBody.close();

        return dataObjectEinstellungen;
    }



    /**
     * Speichere das übergebene DataObject FavDatum bei der SQLite
     * @param dataObjectFavDatum
     */

    public void createDataObjectFavDatum(DataObjectFavDatum dataObjectFavDatum) {

        ContentValues values = new ContentValues();

        // The object's own id and datum are not written. SQLite assigns a new FAV_DATUM_ID, datum
        // is derived again on reading, and FAV_DATUM_KOMMENTAR stays NULL. insert returns -1 on
        // failure, and that result is not checked.
        values.put(DbHelper.COLUMN_FAV_DATUM_JAHR, dataObjectFavDatum.getJahr());
        values.put(DbHelper.COLUMN_FAV_DATUM_MONAT, dataObjectFavDatum.getMonat());
        values.put(DbHelper.COLUMN_FAV_DATUM_TAG, dataObjectFavDatum.getTag());
        values.put(DbHelper.COLUMN_FAV_DATUM_WOCHENTAG, dataObjectFavDatum.getWochentag());
        values.put(DbHelper.COLUMN_FAV_DATUM_TAG_DES_JAHRES, dataObjectFavDatum.getTagDesJahres());
        values.put(DbHelper.COLUMN_FAV_DATUM_KALENDERWOCHE, dataObjectFavDatum.getKalenderWoche());
        values.put(DbHelper.COLUMN_FAV_DATUM_KALENDER, dataObjectFavDatum.getKalender());
        values.put(DbHelper.COLUMN_FAV_DATUM_POSITION, dataObjectFavDatum.getPosition());

        // Daten speichern
        database.insert(DbHelper.TABLE_FAV_DATUM, null, values);

    }

    /**
     * Entferne das übergebene DataObject FavDatum bei der SQLite
     * @param dataObjectFavDatum
     */

    public void deleteDataObjectFavDatum(DataObjectFavDatum dataObjectFavDatum) {

        // Rows are matched on the database ID only. The object must carry the ID read back from
        // the table, because the id given to createDataObjectFavDatum is not stored.
        int favDatumID = dataObjectFavDatum.getId();

        database.delete(DbHelper.TABLE_FAV_DATUM, DbHelper.COLUMN_FAV_DATUM_ID + "=" + favDatumID, null);
    }


    /**
     * Auslesen der DataObjects aus der SQLite mit einem Cursor Objekt
     * Funktioniert fuer eine Zeile in einer Tabelle (Entry)
     * @param cursor
     * @return DataObjectFavDatum
     */
    private DataObjectFavDatum cursorToDataObjectFavDatum(Cursor cursor) {

        //Spaltenindizes im Cursor:
        int columnIndex_dataObjectFavDatumID = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_ID);
        // columns_fav_datum must contain every column read here. It leaves out
        // FAV_DATUM_KOMMENTAR, which is never read.
        int columnIndex_dataObjectFavDatumJahr = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_JAHR);
        int columnIndex_dataObjectFavDatumMonat = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_MONAT);
        int columnIndex_dataObjectFavDatumTag = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_TAG);
        int columnIndex_dataObjectFavDatumWochentag = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_WOCHENTAG);
        int columnIndex_dataObjectFavDatumTagDesJahres = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_TAG_DES_JAHRES);
        int columnIndex_dataObjectFavDatumKalenderWoche = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_KALENDERWOCHE);
        int columnIndex_dataObjectFavDatumKalender = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_KALENDER);
        int columnIndex_dataObjectFavDatumPosition = cursor.getColumnIndex(DbHelper.COLUMN_FAV_DATUM_POSITION);

        //Werte der aktuellen Zeile
        int id = cursor.getInt(columnIndex_dataObjectFavDatumID);
        int jahr = cursor.getInt(columnIndex_dataObjectFavDatumJahr);
        int monat = cursor.getInt(columnIndex_dataObjectFavDatumMonat);
        int tag = cursor.getInt(columnIndex_dataObjectFavDatumTag);
        int wochentag = cursor.getInt(columnIndex_dataObjectFavDatumWochentag);
        int tagDesJahres = cursor.getInt(columnIndex_dataObjectFavDatumTagDesJahres);
        int kalenderWoche = cursor.getInt(columnIndex_dataObjectFavDatumKalenderWoche);
        int kalender = cursor.getInt(columnIndex_dataObjectFavDatumKalender);
        int position = cursor.getInt(columnIndex_dataObjectFavDatumPosition);


        DataObjectFavDatum dataObjectFavDatum = new DataObjectFavDatum(id, jahr, monat, tag, wochentag, tagDesJahres, kalenderWoche, kalender, position);

        return dataObjectFavDatum;
    }

    /**
     * Holt sich alle Datensätze von der Favoriten SQLite Tabelle
     * @return Liste aller Favoriten
     */
    public List<DataObjectFavDatum> getAllDataObjectFavDatum() {

        List<DataObjectFavDatum> dataObjectFavDatumList = new ArrayList<DataObjectFavDatum>();

        // There is no ORDER BY, so rows come back in whatever order SQLite returns them; position
        // and favSort are not applied here. On an empty table moveToFirst fails and isAfterLast is
        // true at once, so an empty list is returned.
        Cursor cursor = database.query(DbHelper.TABLE_FAV_DATUM, columns_fav_datum, null, null, null, null, null); //alles null = ganze Tabelle

        //cursor auf die erste Zeile setzen
        cursor.moveToFirst();

        //jede Zeile wird in ein DataObject umgewandelt und hinten an die Liste angehängt
        while (!cursor.isAfterLast()) {

            DataObjectFavDatum dataObjectFavDatum = cursorToDataObjectFavDatum(cursor);
            dataObjectFavDatumList.add(dataObjectFavDatum);

            cursor.moveToNext();
        }

        //Aufräumarbeiten
        cursor.close();

        return dataObjectFavDatumList;
    }


    /**
     * Holt sich einen Datensatz vom DataObjectBody von der SQLite Tabelle
     * @param dataObjectFavDatumID
     * @return DataObject vom Body
     */
    public DataObjectFavDatum getDataObjectFavDatum(long dataObjectFavDatumID) {

        //Spalte und Reihe von der Zeile die mit der SQLite Entry ID übereinstimmt:
        Cursor cursorOneBody = database.query(DbHelper.TABLE_FAV_DATUM, columns_fav_datum, DbHelper.COLUMN_FAV_DATUM_ID + "=" + dataObjectFavDatumID, null, null, null, null);

        //cursor auf die erste Zeile setzen
        cursorOneBody.moveToFirst();

        // Same single-row rule as getDataObjectEinstellungen: if no row has this ID, reading the
        // cursor throws.
        DataObjectFavDatum dataObjectFavDatum = cursorToDataObjectFavDatum(cursorOneBody);

        //Aufräumarbeiten
        cursorOneBody.close();

        return dataObjectFavDatum;
    }

}
