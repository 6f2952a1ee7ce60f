package de.beltario.wochentag_rechner;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Diese Activity zeigt alle Einträge in der Favoriten-Liste an. Die Datumsangaben sind formatiert.
 * Gelöscht wird ein Favoriten-Eintrag durch die ContextualActionBar.
 */
public class activityFavoriten extends AppCompatActivity {

    /* Variablen für Menu, Sprache,... */
    private boolean merkerSpracheDE = false;

    /* sortFavDatum: Listen-Eintraege werden sortiert nach
    * 0: Sortiert nach keine
    * 1: Sortiert nach auf
    * 2: Sortiert nach ab
    *
    * displayGr: Display-Groesse 1 = xlarge, 2 = large, 3 = normal, 4 = small, 0 = unbekannt
    * px_hoehe_liste, px_text_liste: Werden je nach Display-Größe gesetzt
    * px_text_actionbar: Enthält die Textgröße für den Actionbar Text
    * tvHinweissort und Datenbank Zeiger
     */
    private Menu menu;
    private int sortFavDatum = 0;
    private int displayGr = 3;
    private TextView tvHinweisFav;
    private int px_hoehe_liste;
    private float px_text_liste;
    private float px_text_actionbar;
    private DataSource dataSource;

    /* ListView fuer die Contextual Action Bar (durch Selektion in der Liste) */
    private ListView dataObjectFavDatumListViewCAB;

    /*
     *************************************************************************
     * ONCREATE
     *************************************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoriten);

        displayGr = screenSize();
        Resources r = getResources();

        // Row heights are converted from dp to pixels; at density 2.0 the 60 dp used on normal
        // screens becomes 120 px. The text sizes stay dp values and are later applied with
        // COMPLEX_UNIT_DIP.
        if (displayGr == 1) {
            /* xlarge */
            px_hoehe_liste = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86, r.getDisplayMetrics());
            px_text_liste = 22;
            px_text_actionbar = 25;
        } else if (displayGr == 2) {
            /* large */
            px_hoehe_liste = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, r.getDisplayMetrics());
            px_text_liste = 20;
            px_text_actionbar = 22;
        } else {
            /* normal, small und unbekannt */
            px_hoehe_liste = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, r.getDisplayMetrics());
            px_text_liste = 16;
            px_text_actionbar = 18.5f;
        }

		/* Titel in der Actionbar anpassen */
        ActionBar actionBar = getSupportActionBar();
        TextView tvTitleBar = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        tvTitleBar.setLayoutParams(layoutParams);
        // The title is copied from the action bar before the custom view hides it.
        tvTitleBar.setText(actionBar.getTitle());
        tvTitleBar.setTextColor(Color.WHITE);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
        tvTitleBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px_text_actionbar);

        // setDisplayOptions replaces all display flags with the custom view alone, which hides the
        // normal title. setDisplayHomeAsUpEnabled afterwards sets the up flag again. Swapping
        // these two lines would lose the up arrow.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tvTitleBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

		/* Locale zeigt an, welche Sprache eingestellt ist */
        String currentLanguage = Locale.getDefault().getLanguage();
        // Only a default locale with language "de" selects German formatting and icons. Every
        // other language uses the English variants.
        merkerSpracheDE = false;
        if (currentLanguage.equals("de")) {
            merkerSpracheDE = true;
        }

        /* Datenbankverbindung starten */
        dataSource = new DataSource(this);
        // The connection must be open before the settings and the list entries are read below.
        dataSource.open();

		/* Hole die Einstellungen aus der Datenbank: id=1 */
        DataObjectEinstellungen dataObjectEinstellungen = dataSource.getDataObjectEinstellungen(1);

		/* Hole nun die Einstellung für die Sortierung der Favoriten */
        sortFavDatum = dataObjectEinstellungen.getFavSort();

		/* Mit findViewById werden die Views gefunden und in tvHinweis hinterlegt */
        tvHinweisFav = (TextView) findViewById(R.id.tv_fav_hinweis);

		/* Im Folgenden die Contextual Action Bar für die Favoriten-Liste initialisieren */
        initializeContextualActionBar();

		/* Liste füllen und Hinweistext setzen */
        showAllListEntries();
    }

    /*
     *************************************************************************
     * ONDESTROY
     *************************************************************************
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The data source opened in onCreate is closed here, after the activity's last use of it.
        dataSource.close();
    }

    /*
     *************************************************************************
     * ON PAUSE - TASK
     * Die Einstellungen zur Favoriten-Sortierung sollen in der DB gespeichert
     * werden.
     *************************************************************************
     */
    @Override
    protected void onPause() {
        super.onPause();

        // The sort choice is stored in settings row 1, the same row onCreate reads it from, so it
        // survives leaving the activity. onPause runs before onDestroy, so the data source is
        // still open at this point.
        dataSource.updateDataObjectEinstellungenSort(1, sortFavDatum);
    }

    /*
     * Mit dieser Methode werden alle Datensätze aus der Datenbank geholt
     * und dann in die Liste dieser Activity ausgegeben.
	 *
	 */
    private void showAllListEntries() {
        final List<DataObjectFavDatum> dataObjectFavDatumList = dataSource.getAllDataObjectFavDatum();

		/* Diese Bedingung prüft, ob Daten vorliegen und gibt den entsprechenden Text in das
		 * Hinweisfeld hinein */
        if (dataObjectFavDatumList.size() > 0) {
            tvHinweisFav.setText(R.string.string_fav_hinweis_loeschen);
        } else {
            tvHinweisFav.setText(R.string.string_fav_hinweis_keine);
        }

		/* ArrayAdapter leitet sich von BaseAdapter ab und stellt eine Basis-Funktion
		 * bereit um ArrayList darstellen zu können. Alternativ SimpleAdapter	 */
        ArrayAdapter<DataObjectFavDatum> adapter = new ArrayAdapter<DataObjectFavDatum>(this,
                android.R.layout.simple_list_item_1, dataObjectFavDatumList) {

			/* getView gibt View zurück */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
				/* Normale Textzeilen-Darstellung für Listview und Spinner */
                View view = super.getView(position, convertView, parent);
				/* normalerweise unbekannt, Id aber at ArrayAdapter intern bereitgestellt */
                TextView tv = (TextView) view.findViewById(android.R.id.text1);

				/* Die Textfarbe wird durch Hex-Code (ARGB) festgelegt */
                tv.setTextColor(Color.parseColor("#FF000000")); /* schwarze Schrift */
				/* Hintergrund der Zeilen-Elemente */
                tv.setBackgroundResource(R.drawable.row_background_fav_datum);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px_text_liste);
                tv.setHeight(px_hoehe_liste);

                // Month codes 1 to 12 map to names. Any other value leaves stringMonat empty in
                // the output.
                String stringMonat = "";
                String stringWochentag = "";

                /* Jetzt wird das Datum zusammengesetzt */
                switch (dataObjectFavDatumList.get(position).getMonat()) {
                    case 1:
                        /* Wir setzen das Monat auf Januar / January */
                        stringMonat = getString(R.string.string_januar);
                        break;
                    case 2:
                        /* Wir setzen das Monat auf Februar / February */
                        stringMonat = getString(R.string.string_februar);
                        break;
                    case 3:
                        /* Wir setzen das Monat auf Maerz / March */
                        stringMonat = getString(R.string.string_maerz);
                        break;
                    case 4:
                        /* Wir setzen das Monat auf April */
                        stringMonat = getString(R.string.string_april);
                        break;
                    case 5:
                        /* Wir setzen das Monat auf Mai / May */
                        stringMonat = getString(R.string.string_mai);
                        break;
                    case 6:
                        /* Wir setzen das Monat auf Juni / June */
                        stringMonat = getString(R.string.string_juni);
                        break;
                    case 7:
                        /* Wir setzen das Monat auf Juli / July */
                        stringMonat = getString(R.string.string_juli);
                        break;
                    case 8:
                        /* Wir setzen das Monat auf August */
                        stringMonat = getString(R.string.string_august);
                        break;
                    case 9:
                        /* Wir setzen das Monat auf September */
                        stringMonat = getString(R.string.string_september);
                        break;
                    case 10:
                        /* Wir setzen das Monat auf Oktober / October */
                        stringMonat = getString(R.string.string_oktober);
                        break;
                    case 11:
                        /* Wir setzen das Monat auf November */
                        stringMonat = getString(R.string.string_november);
                        break;
                    case 12:
                        /* Wir setzen das Monat auf Dezember / December */
                        stringMonat = getString(R.string.string_dezember);
                        break;
                }

                // Weekday 0 is Sunday through 6 for Saturday. Any other value leaves the weekday
                // empty.
                switch (dataObjectFavDatumList.get(position).getWochentag()) {
                    case 0:
                        /* Wir setzen den Wochentage auf Sonntag */
                        stringWochentag = getString(R.string.string_sonntag);
                        break;
                    case 1:
                        /* Wir setzen den Wochentage auf Montag */
                        stringWochentag = getString(R.string.string_montag);
                        break;
                    case 2:
                        /* Wir setzen den Wochentage auf Dienstag */
                        stringWochentag = getString(R.string.string_dienstag);
                        break;
                    case 3:
                        /* Wir setzen den Wochentage auf Mittwoch */
                        stringWochentag = getString(R.string.string_mittwoch);
                        break;
                    case 4:
                        /* Wir setzen den Wochentage auf Donnerstag */
                        stringWochentag = getString(R.string.string_donnerstag);
                        break;
                    case 5:
                        /* Wir setzen den Wochentage auf Freitag */
                        stringWochentag = getString(R.string.string_freitag);
                        break;
                    case 6:
                        /* Wir setzen den Wochentage auf Samstag */
                        stringWochentag = getString(R.string.string_samstag);
                        break;
                }

				/* Im Folgenden - Auswahl st / nd / th (first, second, third for nth) */
                String stNdRdTh = ".";
                if (!merkerSpracheDE) {
                    /* Deutsch: Punkt, sonst: st, nd, rd, th */
                    int trennungHunderter = dataObjectFavDatumList.get(position).getTagDesJahres();
                    // The day of the year is split into its last two decimal digits:
                    // ziffer[0] holds the units and ziffer[1] the tens, and hundreds are
                    // dropped. For 112 the loop gives 2 and 1, so tagHunderter becomes 12.
                    int ziffer[] = new int[2];
                    for (int i = 0; i < 2; i++) {
                        ziffer[i] = trennungHunderter % 10;
                        trennungHunderter = trennungHunderter / 10;
                    }
                    int tagHunderter = ziffer[1] * 10 + ziffer[0];
                    // The units digit picks the English suffix: 1 gives "st", 2 "nd", 3 "rd",
                    // anything else "th". So 101 becomes "101st" and 122 becomes "122nd".
                    if (ziffer[0] == 1) {
                        stNdRdTh = "st";
                    } else if (ziffer[0] == 2) {
                        stNdRdTh = "nd";
                    } else if (ziffer[0] == 3) {
                        stNdRdTh = "rd";
                    } else {
                        stNdRdTh = "th";
                    }
                    /* 11.,12.,13., damit die th Abfolge stimmt */
                    if ((tagHunderter == 11) || (tagHunderter == 12) || (tagHunderter == 13)) {
                        stNdRdTh = "th";
                    }
                }

                /* Kalenderwoche anzeigen */
                String datumStringKW = "";
                // A week number of 0 or less omits the week part entirely.
                if (dataObjectFavDatumList.get(position).getKalenderWoche() > 0) {
                    datumStringKW = ", " + getString(R.string.string_kalenderwoche)
                            + dataObjectFavDatumList.get(position).getKalenderWoche();
                }

                String ausgabeRow = "";
                String ausgabeRow1 = "<b>" + getString(R.string.string_datum_uhrzeit_format,
                        dataObjectFavDatumList.get(position).getTag(),
                        stringMonat, dataObjectFavDatumList.get(position).getJahr())
                        + ", " + stringWochentag + "</b><br />";
                String ausgabeRow2 = dataObjectFavDatumList.get(position).getTagDesJahres() + stNdRdTh
                        + " " + getString(R.string.string_tag_jahres) + datumStringKW + "<br />";
                String ausgabeRow3 = "";

				/* kalender: 1:Gregorianisch, 2:Julianisch, sonst keine Angabe */
                if (dataObjectFavDatumList.get(position).getKalender() == 1) {
                    /* Gregorianisch */
                    ausgabeRow3 = "<small>" + getString(R.string.string_kalender_gregor) + "</small>";
                } else if (dataObjectFavDatumList.get(position).getKalender() == 2) {
                    /* Julianisch */
                    ausgabeRow3 = "<small>" + getString(R.string.string_kalender_julian) + "</small>";
                }

                ausgabeRow = ausgabeRow1 + ausgabeRow2 + ausgabeRow3;
                // The row is rendered as HTML: the date and weekday in bold, then the day of the
                // year and the week. The calendar name is added in small type only for codes 1 and
                // 2.
                tv.setText(Html.fromHtml(ausgabeRow));
                return view;
            }
        };

        /* Nun wird die Liste nach dem Datum auf- oder absteigend sortiert. */
        if (sortFavDatum != 0) {
            // The sort changes the same list object the adapter was built with, and getView reads
            // rows from that list by position. It must finish before setAdapter so that the rows
            // appear in sorted order. Integer.compare avoids the overflow that subtracting two
            // date values could cause.
            Collections.sort(dataObjectFavDatumList, new Comparator<DataObjectFavDatum>() {
                public int compare(DataObjectFavDatum o1, DataObjectFavDatum o2) {
                    // The field is read at compare time, and any value other than 1 sorts in
                    // descending order.
                    if (sortFavDatum == 1) {
                        /* sortFavDatum == 1 */
                        return Integer.compare(o1.getDatum(), o2.getDatum());
                    } else {
                        /* sortFavDatum == 2 */
                        return Integer.compare(o2.getDatum(), o1.getDatum());
                    }
                }
            });
        }

		/* Nun entsteht die Adapter-Verknuepfung mit der ListView */
        ListView lvFavDatumEntries = (ListView) findViewById(R.id.lv_fav_datum);
        lvFavDatumEntries.setAdapter(adapter);
    }

    /*
     * Contextual Action Bar:
     * Diese ermöglicht das Löschen eines Favoriten-Eintrages durch Lang-Klick auf
     * einen einzelnen Eintrag in der Liste. Anschließend folgt dazu ein Klick auf die
     * gewünschten Einträge
	 *
	 */
    private void initializeContextualActionBar() {
        dataObjectFavDatumListViewCAB = (ListView) findViewById(R.id.lv_fav_datum);
        // In this mode a long press opens the contextual action bar, and further taps toggle
        // entries in and out of the selection.
        dataObjectFavDatumListViewCAB.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        dataObjectFavDatumListViewCAB.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            /* Zähler für selektierte Listeneinträge */
            int selCount = 0;

            @Override
            public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id,
                                                  boolean checked) {
				/* Wird beim selektieren eines Listeneintrages aufgerufen */
                if (checked) {
                    // selCount is kept by hand from the checked and unchecked callbacks rather
                    // than read from the ListView. It stays correct only because
                    // onDestroyActionMode resets it to zero.
                    selCount++;
                } else {
                    selCount--;
                }
                mode.setTitle(getString(R.string.string_fav_loeschen));
                mode.setSubtitle(selCount + " " + getString(R.string.string_ausgewaehlt));
                /* Veränderte Selektion von ListView an Action Bar kommunizieren */
                mode.invalidate();
            }

            @Override
            public boolean onCreateActionMode(android.view.ActionMode actionMode, Menu menu) {
				/* Wird beim erzeugen einer ContextualActionBar aufgerufen */
                getMenuInflater().inflate(R.menu.menu_fav_datum_contextual_action_bar, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
				/* Wird beim klicken eines Menu-Eintrages aufgerufen */
                switch (item.getItemId()) {
                    case R.id.m_fav_datum_delete:
						/* die selektierten Zeilen bestimmen und löschen */
                        SparseBooleanArray touchedFavPositions = dataObjectFavDatumListViewCAB.getCheckedItemPositions();
                        // Checked positions refer to the adapter currently on the ListView. Every
                        // entry is therefore resolved and deleted before showAllListEntries
                        // installs a new adapter. The array can also hold positions whose value is
                        // false after an entry was unchecked, which is why each value is tested.
                        for (int i = 0; i < touchedFavPositions.size(); i++) {
                            boolean isChecked = touchedFavPositions.valueAt(i);
                            if (isChecked) {
                                int positionInListView = touchedFavPositions.keyAt(i);
                                DataObjectFavDatum tempDataObjectFavDatum = (DataObjectFavDatum) dataObjectFavDatumListViewCAB
                                        .getItemAtPosition(positionInListView);
                                dataSource.deleteDataObjectFavDatum(tempDataObjectFavDatum);
                            }
                        }
						/* Liste neu laden */
                        showAllListEntries();
						/* Action Mode schließen */
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
				/* beim Schließen der ContextualActionBar wird der Auswahlzähler zurückgesetzt */
                selCount = 0;
            }
        });
    }

	/*
     * ****************************************************************
	 * Hier folgt mit Oncreateoptionsmenu -> onoptionsitemselected - der
	 * Auf-/Absteigend-Button
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favoritenmenu, menu);
        this.menu = menu;
        // Passing false shows no toast when the menu is first built; the toast appears only after
        // a click.
        updateMenuIcon(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button returns by finishing this activity.
                finish();
                return true;
            case R.id.m_sortierung:
                /* Button und Menüpunkt */
                iconSortKlicken();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateMenuIcon(boolean toast) {
        // menu is only set once onCreateOptionsMenu has run. This holds here because
        // iconSortKlicken is reached only through that menu's item.
        MenuItem iconSortieren = menu.findItem(R.id.m_sortierung);
        // For values outside 0 to 2 the icon is left unchanged and the toast text stays empty.
        String sortHilfe = "";

        /* sortFavDatum:
        * 0: Sortiert nach keine
        * 1: Sortiert nach auf
        * 2: Sortiert nach ab */

        if (sortFavDatum == 0) {
            /* keine */
            if (merkerSpracheDE) {
                iconSortieren.setIcon(getResources().getDrawable(R.mipmap.ic_sort_keine_de_grau));
            } else {
                iconSortieren.setIcon(getResources().getDrawable(R.mipmap.ic_sort_keine_en_grau));
            }
            sortHilfe = getString(R.string.string_sortierung_keine);
        } else if (sortFavDatum == 1) {
            /* auf */
            if (merkerSpracheDE) {
                iconSortieren.setIcon(getResources().getDrawable(R.mipmap.ic_sort_auf_de_weiss));
            } else {
                iconSortieren.setIcon(getResources().getDrawable(R.mipmap.ic_sort_auf_en_weiss));
            }
            sortHilfe = getString(R.string.string_sortierung_auf);
        } else if (sortFavDatum == 2) {
            /* ab */
            if (merkerSpracheDE) {
                iconSortieren.setIcon(getResources().getDrawable(R.mipmap.ic_sort_ab_de_weiss));
            } else {
                iconSortieren.setIcon(getResources().getDrawable(R.mipmap.ic_sort_ab_en_weiss));
            }
            sortHilfe = getString(R.string.string_sortierung_ab);
        }

        if (toast) {
            Toast toastSort = Toast.makeText(getApplicationContext(), sortHilfe, Toast.LENGTH_SHORT);
            // The toast's message view is looked up by id and may not exist, in which case
            // centring is skipped.
            TextView v = toastSort.getView() == null ? null : (TextView) toastSort.getView().findViewById(android.R.id.message);
            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }
            toastSort.show();

        }
    }

    /* iconSortKlicken() für die Behandlung des Sort Action Button Click Events*/
    private void iconSortKlicken() {
        // The mode cycles 0 to 1 to 2 and back to 0 (none, ascending, descending). The list is
        // then rebuilt in the new order.
        sortFavDatum++;
        if (sortFavDatum == 3) {
            sortFavDatum = 0;
        }
        updateMenuIcon(true);
        showAllListEntries();
    }

    /*
     *************************************************************************
     * ScreenSize
     *************************************************************************
     */
    private int screenSize() {
		/* 1 = xlarge, 2 = large, 3 = normal, 4 = small, 0 = unbekannt */
        int groesse;

        // Only the size bits of screenLayout are compared. Any size not listed, including an
        // undefined one, yields 0, which onCreate treats like a normal screen.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            groesse = 1;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            groesse = 2;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            groesse = 3;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
            groesse = 4;
        } else {
            groesse = 0;
        }
        return groesse;
    }
}
