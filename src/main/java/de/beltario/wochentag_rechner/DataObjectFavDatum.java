/*
 * Holds one saved favourite date as plain int fields, one per FAV_DATUM column. DataSource builds
 * it from a query row and reads its getters when inserting it. The constructor also derives datum
 * from year, month and day; setJahr, setMonat and setTag leave datum unchanged afterwards.
 */
package de.beltario.wochentag_rechner;

/**
 * Dieses Objekt beinhaltet alle anzuzeigenden Daten von einem/r Favoriten (Datum)
 * dient zur Verbindung von JAVA- und SQLite-Welt und zur Darstellung in der ListView
 *
 */
public class DataObjectFavDatum {

    /**
     * Row key of FAV_DATUM; DataSource ignores it on insert, so the database assigns it, and
     * deletes by it.
     */
    private int id;
    private int jahr;
    private int monat;
    private int tag;
    private int wochentag;
    private int tagDesJahres;
    private int kalenderWoche;
    private int kalender;
    private int position;
    /**
     * Exists only in memory: DataSource neither writes nor reads a datum column.
     */
    private int datum;

    public DataObjectFavDatum(int id, int jahr, int monat, int tag, int wochentag, int tagDesJahres, int kalenderWoche, int kalender, int position) {
        this.id = id;
        this.jahr = jahr;
        this.monat = monat;
        this.tag = tag;
        this.wochentag = wochentag;
        this.tagDesJahres = tagDesJahres;
        this.kalenderWoche = kalenderWoche;
        this.kalender = kalender;
        this.position = position;
        // Packs the date as a decimal number in the order year, month, day, e.g. jahr 1, monat 2,
        // tag 3 gives 10000+200+3 = 10203, so comparing datum values orders dates while monat and
        // tag stay below 100.
        this.datum = jahr*10000 + monat*100 + tag;
    }

    /**
     * Getter und Setter
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJahr() {
        return jahr;
    }

    public void setJahr(int jahr) {
        this.jahr = jahr;
    }

    public int getMonat() {
        return monat;
    }

    public void setMonat(int monat) {
        this.monat = monat;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getWochentag() {
        return wochentag;
    }

    public void setWochentag(int wochentag) {
        this.wochentag = wochentag;
    }

    public int getDatum() {
        return datum;
    }

    public void setDatum(int datum) {this.datum = datum; }

    public int getTagDesJahres() {
        return tagDesJahres;
    }

    public void setTagDesJahres(int tagDesJahres) {
        this.tagDesJahres = tagDesJahres;
    }

    public int getKalenderWoche() {
        return kalenderWoche;
    }

    public void setKalenderWoche(int kalenderWoche) {
        this.kalenderWoche = kalenderWoche;
    }

    public int getKalender() {
        return kalender;
    }

    public void setKalender(int kalender) {
        this.kalender = kalender;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    public String toString() {
        // No zero padding, e.g. tag 3, monat 2, jahr 1 gives "3.2.1".
        return tag + "." + monat + "." + jahr;
    }

}
