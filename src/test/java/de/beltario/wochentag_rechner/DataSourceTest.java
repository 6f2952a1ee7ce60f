/*
 * Tests the database layer under Robolectric, with a DataSource opened before each test and closed
 * after it. Settings row 1 is read at its defaults, changed, and read again after a reopen.
 * Favourites are created, listed, fetched by id and deleted. A schema upgrade, or a database file
 * with a newer version, must leave no favourites and the calendar back at 0. The counts asserted
 * here rely on each test starting with an empty favourites table and default settings.
 */
package de.beltario.wochentag_rechner;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataSource dataSource;

    @Before
    public void open() {
        // A new DataSource each time, so no test sees another test's open connection.
        dataSource = new DataSource(context);
        dataSource.open();
    }

    @After
    public void close() {
        dataSource.close();
    }

    /**
     * Only year, month, day and calendar vary. The fixed 52 is read back as the calendar week in
     * the listing test, and the ids are -1.
     */
    private static DataObjectFavDatum favourite(int jahr, int monat, int tag, int kalender) {
        return new DataObjectFavDatum(-1, jahr, monat, tag, 6, 1, 52, kalender, -1);
    }

    @Test
    public void settingsRowOneStartsAtZeroAndKeepsUpdates() {
        DataObjectEinstellungen einstellungen = dataSource.getDataObjectEinstellungen(1);
        assertEquals(1, einstellungen.getId());
        assertEquals(0, einstellungen.getKalender());
        assertEquals(0, einstellungen.getFavSort());

        dataSource.updateDataObjectEinstellungenKalender(1, 2);
        dataSource.updateDataObjectEinstellungenSort(1, 1);
        // Closing and reopening makes the later reads come from the stored rows and not from
        // anything held in the open DataSource.
        dataSource.close();
        dataSource.open();
        einstellungen = dataSource.getDataObjectEinstellungen(1);
        assertEquals(2, einstellungen.getKalender());
        assertEquals(1, einstellungen.getFavSort());
    }

    @Test
    public void favouritesAreCreatedListedReadAndDeletedById() {
        dataSource.createDataObjectFavDatum(favourite(2000, 1, 1, 1));
        dataSource.createDataObjectFavDatum(favourite(1492, 10, 12, 2));
        List<DataObjectFavDatum> all = dataSource.getAllDataObjectFavDatum();
        assertEquals(2, all.size());

        // The list is expected in insertion order, so index 1 is the 1492 entry.
        DataObjectFavDatum second = dataSource.getDataObjectFavDatum(all.get(1).getId());
        // The date packs as year * 10000 + month * 100 + day: 1492 * 10000 + 10 * 100 + 12 =
        // 14921012.
        assertEquals(14921012, second.getDatum());
        assertEquals(2, second.getKalender());
        assertEquals(52, second.getKalenderWoche());

        // Deletes the 2000 entry, so only the 1492 one may be left.
        dataSource.deleteDataObjectFavDatum(all.get(0));
        all = dataSource.getAllDataObjectFavDatum();
        assertEquals(1, all.size());
        assertEquals(1492, all.get(0).getJahr());
    }

    /**
     * Stores one favourite and calendar 2 before running the reset, so the two assertions prove
     * the reset dropped stored data rather than finding an empty table.
     */
    private void fillAndReset(Runnable reset) {
        dataSource.createDataObjectFavDatum(favourite(2000, 1, 1, 1));
        dataSource.updateDataObjectEinstellungenKalender(1, 2);
        reset.run();
        assertEquals(0, dataSource.getAllDataObjectFavDatum().size());
        assertEquals(0, dataSource.getDataObjectEinstellungen(1).getKalender());
    }

    @Test
    public void upgradeAndDowngradeStartAgainWithDefaultSettings() {
        final DbHelper dbHelper = new DbHelper(context);
        // Calls the upgrade hook directly on the writable database, with versions 1 to 2.
        fillAndReset(() -> dbHelper.onUpgrade(dbHelper.getWritableDatabase(), 1, 2));
        // a database file of a newer version is opened again
        fillAndReset(() -> {
            // Marks the file as newer than the helper's version, so the next open through
            // SQLiteOpenHelper takes its downgrade path.
            dbHelper.getWritableDatabase().setVersion(DbHelper.DB_VERSION + 1);
            // The helper is closed, and the DataSource reopened, so that a fresh connection meets
            // the raised version.
            dbHelper.close();
            dataSource.close();
            dataSource.open();
        });
    }
}
