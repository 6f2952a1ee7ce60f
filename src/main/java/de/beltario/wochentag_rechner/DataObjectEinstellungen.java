package de.beltario.wochentag_rechner;

/**
 * Dieses Objekt beinhaltet Einstellungsdaten
 * dient zur Verbindung von JAVA- und SQLite-Welt
 *
 */
public class DataObjectEinstellungen {

    //Privater Zugriff auf folgende Eigenschaften

    private int id;
    /**
     * Holds the one EINSTELLUNGEN row. DataSource reads it by ID but writes kalender and favSort
     * back one field at a time, never as a whole object.
     */
    private int kalender;
    private int favSort;

    public DataObjectEinstellungen(int id, int kalender, int favSort) {
        this.id = id;
        this.kalender = kalender;
        this.favSort = favSort;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKalender() {
        return kalender;
    }

    public void setKalender(int kalender) {
        this.kalender = kalender;
    }

    public int getFavSort() {
        return favSort;
    }

    public void setFavSort(int favSort) {
        this.favSort = favSort;
    }
}
