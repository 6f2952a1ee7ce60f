package de.beltario.wochentag_rechner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    // Deklaration der Variablen und Objekte
    private boolean merkerSpracheDE = false;
    private boolean merkerLandUSA = false;
    private int kalenderWahl;

    // Groesse der Textanzeige der ActionBar-Ueberschrift, abhaengig von der Displaygroesse
    private float px_text_actionbar;

    // IDs der RadioButton, der Index entspricht der Kalenderwahl
    private int[] kalenderIDs = {
            R.id.rb_kalender_automatisch,
            R.id.rb_kalender_gregor,
            R.id.rb_kalender_julian };

    // Deklaration der RadioButton, zunaechst ohne Initialisierung
    private RadioButton rbKalenderChecked;

    // Deklaration des int-Wertes, der die ID des ausgewaehlten RadioButton haelt
    private int rbKalenderCheckedID;

    // Deklaration der View-Objekte
    private EditText etTag, etMonat, etJahr;
    private TextView tvWochentag;
    private Button bBerechnen, bFavorit;

    // Datenbankzugriff
    private DataSource dataSource;

    // Deklaration eines Menu-Objekts
    private Menu menu;

    // Kennzeichnung des folgenden Wertes als 'merkerStartFavoriten'
    // Dieser Wert wird auf true gesetzt, wenn die Activity 'Favoriten' gestartet wird
    // Dieser Wert wird auf false gesetzt, wenn die Activity 'Favoriten' durch onResume() wieder zurueckgeholt wird
    private boolean merkerStartFavoriten = false;

    // displayGr, int-Wert fuer die Groesse des Bildschirms/Displays (Standardwert NORMAL)
    private int displayGr = 3;

    /**
     * Created with -1 placeholders in onCreate and filled by fktWochentag and ausgabeWochentag.
     */
    private DataObjectFavDatum dataObjectFavDatum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        displayGr = screenSize();
        // screenSize gives 1 for XLARGE and 2 for LARGE. NORMAL, SMALL and unknown (0) all use
        // 18.5.
        if (displayGr == 1) {
            px_text_actionbar = 25.0f;
        }
        else if (displayGr == 2) {
            px_text_actionbar = 22.0f;
        }
        else {
            px_text_actionbar = 18.5f;
        }

        ActionBar actionBar = getSupportActionBar();
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText(actionBar.getTitle());
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px_text_actionbar);
        // DISPLAY_SHOW_CUSTOM alone hides the default title, so only the TextView built above is
        // shown, sized by screen class.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tv);

        // Instanz von DataSource erstellen lassen
        dataSource = new DataSource (this);
        // Datenbank oeffnen
        dataSource.open();

        // Gespeicherte Kalenderwahl auslesen
        DataObjectEinstellungen dataObjectEinstellungen = dataSource.getDataObjectEinstellungen(1);
        // Settings live in row 1; dialogEinstellungen writes to the same row.
        kalenderWahl = dataObjectEinstellungen.getKalender();
        // The stored calendar must be 0 (automatic), 1 (Gregorian) or 2 (Julian), the index range
        // of kalenderIDs.
        rbKalenderCheckedID = kalenderIDs[kalenderWahl];

        // Needs kalenderWahl from the line above.
        toastKalenderWahl();

        // Referenz auf die Views erzeugen
        bBerechnen = (Button)findViewById(R.id.b_berechnen);
        etTag = (EditText)findViewById(R.id.et_tag);
        etMonat = (EditText)findViewById(R.id.et_monat);
        etJahr = (EditText)findViewById(R.id.et_jahr);
        tvWochentag = (TextView)findViewById(R.id.tv_wochentag);
        bFavorit = (Button)findViewById(R.id.b_favorit);
        // Stays hidden until a valid date has been computed.
        bFavorit.setVisibility(View.GONE);

        // Markierung der Texte in den EditText-Objekten, wenn sie den Fokus bekommen
        etTag.setSelectAllOnFocus(true);
        etMonat.setSelectAllOnFocus(true);
        etJahr.setSelectAllOnFocus(true);

        // OnClickListener auf den b_berechnen Button

        bBerechnen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                fktWochentag();
            }
        });

        // OnEditorActionListener auf das et_jahr Objekt
        listenerDoneButton();

        // Favorit speichern
        bFavorit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                fktFavoritSpeichern();
            }
        });

        bFavorit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent i = new Intent(MainActivity.this, activityFavoriten.class);
                startActivity(i);
                merkerStartFavoriten = true;
                return true;
            }
        });

        // Sprache des Gerätes ermitteln
        String language = Locale.getDefault().getLanguage();
        // The language comes from the default Locale (icons, ordinal suffix), the country from the
        // resource configuration (field order).
        merkerSpracheDE = false;
        if (language.equals("de")) {
            merkerSpracheDE = true;
        }

        String land = getResources().getConfiguration().locale.getCountry();
        merkerLandUSA = false;
        if (land.equals("US")) {
            merkerLandUSA = true;
        }

        // dataObjectFavDatum erzeugen
        dataObjectFavDatum = new DataObjectFavDatum(-1, -1, -1, -1, -1, -1, -1, -1, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Datenbank wieder schließen
        dataSource.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set when the favourites screen is opened from the menu or by a long click on bFavorit.
        // On return the input and output are cleared once; other resumes leave them as they are.
        if (merkerStartFavoriten == true) {
            merkerStartFavoriten = false;
            ausgabeLoeschen();
        }
    }

    private void listenerDoneButton() {
        etJahr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The actionId checks come first, so event is read only when neither IME action
                // matched. Enter on a hardware keyboard also starts the calculation.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                    (actionId == EditorInfo.IME_ACTION_DONE) ||
                    ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    fktWochentag();
                    return true;
                }
                return false;
            }
        });


    }

    private void dialogEinstellungen() {
        String einstellungen = "<b>"+getString(R.string.string_einstellungen)+"</b>";
        String ok = getString(R.string.string_ok);
        String abbrechen = getString(R.string.string_abbrechen);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View dialogsView = getLayoutInflater().inflate(R.layout.dialog_einstellungen, null);
        final RadioGroup rgEinstellungenKalender = (RadioGroup)dialogsView.findViewById(R.id.rg_einstellungen_kalender);

        // Auffinden der gespeicherten Einstellung und anzeigen
        rgEinstellungenKalender.check(rbKalenderCheckedID);

        alertDialog.setView(dialogsView);
        alertDialog.setTitle(Html.fromHtml(einstellungen));
        alertDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                // Hier wird die Logik implementiert, die eintreten soll, wenn 'OK' geklickt wird

                // Die ID des ausgewaehlten RadioButton wird in der RadioGroup gesucht
                rbKalenderCheckedID = rgEinstellungenKalender.getCheckedRadioButtonId();
                // Das RadioButton-Objekt wird anhand der ID 'rbKalenderCheckedID' aufgefunden
                // und in der Referenzvariable 'rbKalenderChecked' abgespeichert
                rbKalenderChecked = (RadioButton)dialogsView.findViewById(rbKalenderCheckedID);

                // Only a changed choice clears the output, stores the setting in row 1 and shows
                // the toast. OK with the same choice just closes the dialog.
                int kalenderWahlAlt = kalenderWahl;
                // Der Tag des RadioButton enthaelt die Kalenderwahl
                kalenderWahl = Integer.parseInt(rbKalenderChecked.getTag().toString());
                if (kalenderWahl != kalenderWahlAlt) {
                    ausgabeLoeschen();
                    dataSource.updateDataObjectEinstellungenKalender(1, kalenderWahl);
                    toastKalenderWahl();
                }

                dlg.cancel();
            }
        });
        alertDialog.setNegativeButton(abbrechen, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hier wird die Logik implementiert, die eintreten soll, wenn 'Abbrechen' geklickt wird.
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog myAlertDialog = alertDialog.create();
        // Der Nutzer kann die Auswahl ueber das Zurueck-Symbol abbrechen
        myAlertDialog.setCancelable(true);
        // show it
        myAlertDialog.show();
    }

    private void dialogInfos() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle(Html.fromHtml("<b>"+getString(R.string.string_infos)+"</b>"));
        String br = "<br />";
        String ueberschriftGregor = "<b>"+getString(R.string.string_kalender_gregor)+"</b>" +br;
        String infosGregor = getString(R.string.string_infos_gregor) + br+br;

        String ueberschriftJulian = "<b>"+getString(R.string.string_kalender_julian)+"</b>" +br;
        String infosJulian = getString(R.string.string_infos_julian) + br+br;

        String ueberschriftAutomatisch = "<b>"+getString(R.string.string_kalender_automatisch)+"</b>" +br;
        String infosAutomatisch = getString(R.string.string_infos_automatisch);

        alertDialog.setMessage(Html.fromHtml(
                ueberschriftGregor + infosGregor +
                ueberschriftJulian + infosJulian +
                ueberschriftAutomatisch + infosAutomatisch
        ));
        alertDialog.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    private void toastKalenderWahl() {
        String ausgabeToast = getString(R.string.string_kalender) +" ";
        if (kalenderWahl == 0) {
            ausgabeToast = ausgabeToast + getString(R.string.string_kalender_automatisch);
        }
        else if (kalenderWahl == 1) {
            ausgabeToast = ausgabeToast + getString(R.string.string_kalender_gregor);
        }
        else if (kalenderWahl == 2) {
            ausgabeToast = ausgabeToast + getString(R.string.string_kalender_julian);
        }
        Toast toast = Toast.makeText(getApplicationContext(), ausgabeToast, Toast.LENGTH_SHORT);
        // Centres the text only when the toast has the standard message view.
        TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if( v != null) v.setGravity(Gravity.CENTER);
        toast.show();
    }

    private void fktFavoritSpeichern() {
        // Saves only if this date with this calendar is not stored yet, so repeated taps create no
        // duplicates.
        if (datumBereitsGespeichert() == false) {
            dataSource.createDataObjectFavDatum(dataObjectFavDatum);
            bFavorit.setBackgroundResource(R.drawable.ic_favorit_blau);
            Toast toast = Toast.makeText(getApplicationContext(), R.string.string_fav_datum_speichern, Toast.LENGTH_SHORT);
            TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if( v != null) v.setGravity(Gravity.CENTER);
            toast.show();
        }
    }

    private void fktWochentag() {
        int fklt = 0; // Fehlerklassifikation: 1, wenn das Datum in der Luecke der Kalenderreform (5. bis 14. Oktober 1582) liegt
        int max_tage = 1; // Hilfsvariable, um die max. Anzahl an Tagen zum jeweiligen Monat zu speichern
        // Anlegen der Variablen und Zurücksetzen der Fehlerhinweise
        int tag = 0;
        int monat = 0;
        int jahr = 0;
        int jahreskennzahl = 0;
        int monatskennzahl = 0;
        boolean schaltjahr = true; // Wenn der Wert 'true' bei der Übergabe in eine Methode ankommt, ist es ein Schaltjahr
        boolean gregor = true; // Wenn der Wert 'true' bei der Übergabe in eine Methode ankommt, ist der Gregorianische Kalender gueltig

        etTag.setError(null);
        etMonat.setError(null);
        etJahr.setError(null);

        // Auslesen der Eingabe
        String str_jahr = etJahr.getText().toString();
        // For the US locale etTag holds the month and etMonat the day. str_monat and str_tag
        // always mean month and day, whichever field they came from, and errors below go to the
        // field the value was read from.
        String str_monat;
        String str_tag;

        // Das Auslesen der Felder etMonat und etTag erfolgt abhaengig vom Land: USA oder alle anderen Laender
        if (!(merkerLandUSA)) {
            // Auslesen der Eingabe
            str_monat = etMonat.getText().toString();
            str_tag = etTag.getText().toString();
        }
        else {
            // Auslesen der Eingabe
            str_monat = etTag.getText().toString();
            str_tag = etMonat.getText().toString();
        }

        // Wenn die Felder belegt sind, wird die zugehoerige Fehlerklassifizerung vorgenommen
        if ((!str_jahr.isEmpty()) && (!str_monat.isEmpty()) && (!str_tag.isEmpty())) { // Nur Pruefung, ob nicht leer
            // Umwandeln der String-Variablen in Integer-Werte
            jahr = fktZahl(str_jahr);
            monat = fktZahl(str_monat);
            tag = fktZahl(str_tag);

            // Datum als Zahl JJJJMMTT
            int realesDatum = jahr * 100;
            realesDatum = realesDatum + monat;
            realesDatum = realesDatum * 100;
            realesDatum = realesDatum + tag;

            if (kalenderWahl == 0) {
                // In automatic mode the packed date decides the calendar. Up to 15821004 it is
                // Julian, 15821005 to 15821014 are the days skipped by the reform and are
                // rejected, and from 15821015 on it is Gregorian. Example: 10 October 1582 gives
                // 15821010 and sets fklt = 1.
                if (realesDatum <= 15821004) {
                    gregor = false; // Fuer das eingegebene Datum ist der Julianische Kalender gueltig
                }
                else if (realesDatum < 15821015) {
                    fklt = 1; // Fehler !!!
                }
                else {
                    gregor = true;
                }
            }
            else if (kalenderWahl == 1) {
                gregor = true; // Fuer das eingegebene Datum ist der Gregorianische Kalender gueltig
            }
            else if (kalenderWahl == 2) {
                gregor = false;
            }
        }

        // Wenn der Fehlerklassifizierer 'fklt = 0' keine Fehler liefert, erfolgt die Fehlerklassifizerung ...
        if (fklt == 0) {
            // Each flag starts true, so a field counts as valid only after it parsed and passed
            // its range check.
            boolean fehlerJahr = true; // Wenn der Wert 'true' bei der Übergabe in eine Methode ankommt, ist ein Fehler aufgetreten
            boolean fehlerTag = true;
            boolean fehlerMonat = true;
            if (str_jahr.isEmpty()) {
                etJahr.setError(getString(R.string.string_leeres_feld));
            }
            else {
                jahr = fktZahl(str_jahr);
                fehlerJahr = false;
                // Accepted years are 1 to 9999, so the digit loops below read at most four digits.
                if (jahr <= 0) {
                    etJahr.setError(getString(R.string.string_jahr_0));
                    fehlerJahr = true;
                }
                else if (jahr < 10000) {
                    // gregor stays true when a date field was empty. That does no harm: the
                    // per-month check and the calculation run only when year, month and day are
                    // all valid.
                    schaltjahr = schaltjahrBerechnung(jahr, gregor); // Das Schaltjahr wird nur berechnet, sofern keine Fehler aufgetreten sind!
                }
                else {
                    etJahr.setError(getString(R.string.string_jahr_10000));
                    fehlerJahr = true;
                }
            }

            if (!merkerLandUSA) {
                // Der gesamte Block innerhalb des folgenden if-Blocks ist nur fuer andere Laender ausser USA gueltig
                // Fehlerklassifizierung Monat
                if (str_monat.isEmpty()) {
                    etMonat.setError(getString(R.string.string_leeres_feld));
                    fehlerMonat = true;
                }
                else {
                    monat = fktZahl(str_monat);
                    fehlerMonat = false;
                    if ((monat < 1) || (monat > 12)) {
                        etMonat.setError(getString(R.string.string_ungueltiger_monat));
                        fehlerMonat = true;
                    }
                }

                // Fehlerklassifizierung Tag
                if (str_tag.isEmpty()) {
                    etTag.setError(getString(R.string.string_leeres_feld));
                    fehlerTag = true;
                }
                else {
                    tag = fktZahl(str_tag);
                    fehlerTag = false;
                    if ((tag < 1) || (tag > 31)) { // Grobpruefung, die genaue Pruefung je Monat folgt unten
                        etTag.setError(getString(R.string.string_ungueltiger_tag));
                        fehlerTag = true;
                    }
                }

                // Detaillierte Tagesklassifizierung nach Monaten
                if ((!fehlerJahr) && (!fehlerMonat) && (!fehlerTag)) { // Wenn Jahr, Monat UND Tag gueltig sind, dann pruefen, ob es bei diesem Monat ein falscher Tag ist
                    // Per-month upper bound. 31 April is rejected, and so is 29 February 1900 in
                    // the Gregorian calendar; in the Julian calendar 1900 is a leap year and that
                    // date passes.
                    if (monat != 2) { // Alle Monate außer Februar ...
                        max_tage = fktMaxTage(monat, schaltjahr);
                        if ((tag < 1) || (tag > max_tage)) {
                            etTag.setError(getString(R.string.string_ungueltiger_tag));
                            fehlerTag = true;
                        }
                    }
                    else { // ... der Monat Februar
                        max_tage = fktMaxTage(monat, schaltjahr);
                        if (schaltjahr) { // ... im Schaltjahr
                            if ((tag < 1) || (tag > max_tage)) {
                                etTag.setError(getString(R.string.string_ungueltiger_tag));
                                fehlerTag = true;
                            }
                        }
                        else { // ... im Nicht-Schaltjahr
                            if ((tag < 1) || (tag > max_tage)) {
                                etTag.setError(getString(R.string.string_ungueltiger_tag));
                                fehlerTag = true;
                            }
                        }
                    }
                }
            }
            else {
                // Der gesamte Block innerhalb des folgenden else-Blocks ist ausschliesslich fuer das Land USA gueltig
                // Fehlerklassifizierung Monat
                if (str_monat.isEmpty()) {
                    // US layout: the month was read from etTag, so its errors go there.
                    etTag.setError(getString(R.string.string_leeres_feld));
                    fehlerMonat = true;
                }
                else {
                    monat = fktZahl(str_monat);
                    fehlerMonat = false;
                    if ((monat < 1) || (monat > 12)) {
                        etTag.setError(getString(R.string.string_ungueltiger_monat));
                        fehlerMonat = true;
                    }
                }
                // Fehlerklassifizierung Tag
                if (str_tag.isEmpty()) {
                    // US layout: the day was read from etMonat, so its errors go there.
                    etMonat.setError(getString(R.string.string_leeres_feld));
                    fehlerTag = true;
                }
                else {
                    tag = fktZahl(str_tag);
                    fehlerTag = false;
                    if ((tag < 1) || (tag > 31)) { // Grobpruefung, die genaue Pruefung je Monat folgt unten
                        etMonat.setError(getString(R.string.string_ungueltiger_tag));
                        fehlerTag = true;
                    }
                }
                // Detaillierte Tagesklassifizierung nach Monaten
                if ((!fehlerJahr) && (!fehlerMonat) && (!fehlerTag)) { // Wenn Jahr, Monat UND Tag gueltig sind, dann pruefen, ob es bei diesem Monat ein falscher Tag ist
                    if (monat != 2) { // Alle Monate außer Februar ...
                        max_tage = fktMaxTage(monat, schaltjahr);
                        if ((tag < 1) || (tag > max_tage)) {
                            etMonat.setError(getString(R.string.string_ungueltiger_tag));
                            fehlerTag = true;
                        }
                    }
                    else { // ... der Monat Februar
                        max_tage = fktMaxTage(monat, schaltjahr);
                        if (schaltjahr) { // ... im Schaltjahr
                            if ((tag < 1) || (tag > max_tage)) {
                                etMonat.setError(getString(R.string.string_ungueltiger_tag));
                                fehlerTag = true;
                            }
                        }
                        else { // ... im Nicht-Schaltjahr
                            if ((tag < 1) || (tag > max_tage)) {
                                etMonat.setError(getString(R.string.string_ungueltiger_tag));
                                fehlerTag = true;
                            }
                        }
                    }
                }
            }
            if ((!fehlerJahr) && (!fehlerMonat) && (!fehlerTag)) { // Wenn es keinen Fehler gab ...
                // Tastatur ausblenden
                View viewTastatur = this.getCurrentFocus();
                // The keyboard is hidden only after a valid date; getCurrentFocus may return null
                // when no view has focus.
                if (viewTastatur != null) {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewTastatur.getWindowToken(), 0);
                }
                // ... die Wochentagsberechnung wird durchgefuehrt und die Ausgabe erzeugt
                monatskennzahl = ermittlungMonatskennzahl(monat);
                jahreskennzahl = ermittlungJahreskennzahl(jahr);
                int jahrhundertkennzahl = ermittlungJahrhundertkennzahl(jahr, gregor);
                int wochentag = berechnungWochentag(tag, monatskennzahl, jahreskennzahl, jahrhundertkennzahl, monat, schaltjahr);

                // dataObjectFavDatum holds the last successfully computed date, and
                // fktFavoritSpeichern saves exactly this object. bFavorit becomes visible only at
                // the end of this path.
                dataObjectFavDatum.setTag(tag);
                dataObjectFavDatum.setMonat(monat);
                dataObjectFavDatum.setJahr(jahr);
                dataObjectFavDatum.setWochentag(wochentag);

                ausgabeWochentag(wochentag, tag, monat, jahr, gregor);
            }
            else {
                // Any invalid field hides bFavorit, so no date can be saved while none is shown.
                tvWochentag.setText("");
                bFavorit.setVisibility(View.GONE);
                updateMenuIcon(false);
            }
        }
        // ... wenn das Datum in der Luecke der Kalenderreform liegt
        else {
            // Date in the reform gap: the output is cleared and the hint dialog explains why.
            // Field errors were already reset at the top.
            tvWochentag.setText("");
            bFavorit.setVisibility(View.GONE);
            updateMenuIcon(false);
            dialogHinweis();
        }

    }

    // Methode zur Überprüfung der Eingabe auf ein Schaltjahr
    private boolean schaltjahrBerechnung(int jahr_temp, boolean gregor_temp) {
        boolean schaltjahreskennzahl;
        if (gregor_temp) { // Je nachdem, ob es sich um den Gregorianischen Kalender (GK) handelt oder nicht, kommen unterschiedliche Algorithmen zum Einsatz.
            // && binds tighter than ||, so this reads (divisible by 4 and not by 100) or divisible
            // by 400. So 1900 is not a leap year and 2000 is; the Julian branch below makes 1900 a
            // leap year.
            if ((jahr_temp%4 == 0) && (jahr_temp%100 != 0) || (jahr_temp%400 == 0)) { // Algorithmus für den GK
                schaltjahreskennzahl = true;
            } else {
                schaltjahreskennzahl = false;
            }
        }
        else { // Algorithmus für alle anderen, z.B. für den Julianischen Kalender
            if (jahr_temp%4 == 0) {
                schaltjahreskennzahl = true;
            }
            else {
                schaltjahreskennzahl = false;
            }
        }
        return(schaltjahreskennzahl);
    }

    // Methode für die Berechnung der Jahreskennzahl
    private int ermittlungJahreskennzahl(int temp_jahr) {
        int temp_zahl;
        int[] ziffer = new int[2]; // Nur die letzten beiden Ziffern des Jahres sind gefragt
        // Ones and tens digit, e.g. 1582 gives 8 and 5, combined to 82.
        for (int i = 0; i < 2; i++) { // Die Schleife wird zweimal durchgegangen
            ziffer[i] = temp_jahr % 10;
            temp_jahr = temp_jahr / 10;
        }
        temp_zahl = ziffer[0];
        temp_zahl = temp_zahl + (ziffer[1] * 10); // Zusammensetzen der zweistelligen Zahl (00..99)
        // Two-digit year plus its quarter (integer division), modulo 7. For example 1999: 99 + 24
        // = 123, 123 % 7 = 4. The century is handled separately by ermittlungJahrhundertkennzahl.
        temp_zahl = temp_zahl + (temp_zahl / 4);
        temp_zahl = temp_zahl % 7;
        return temp_zahl;
    }

    // Methode für die JAHRHUNDERT-Berechnung in Abhängigkeit des Kalendertypes (Gregorianisch/Julianisch)
    private int ermittlungJahrhundertkennzahl(int temp_jahr, boolean gregor) {
        int temp_zahl;
        int[] ziffer = new int[4]; // Die ersten beiden Ziffern des vierstelligen Jahres ergeben das Jahrhundert
        // Four digits from the right; ziffer[3] and ziffer[2] form the century, e.g. 1582 gives
        // 15.
        for (int i = 0; i < 4; i++) { // Die Schleife wird viermal durchgegangen
            ziffer[i] = temp_jahr % 10;
            temp_jahr = temp_jahr / 10;
        }
        temp_zahl = ziffer[2];
        temp_zahl = temp_zahl + (ziffer[3] * 10); // Zusammensetzen der zweistelligen Zahl (00..99)
        if (gregor) { // Je nachdem, ob es sich um den Gregorianischen Kalender (GK) handelt oder nicht, kommen unterschiedliche Algorithmen zum Einsatz.
            // Gregorian: the century number modulo 4 selects 6, 4, 2 or 0 for remainders 0, 1, 2,
            // 3. For example 2000 gives century 20, 20 % 4 = 0, value 6.
            temp_zahl = temp_zahl % 4;
            if (temp_zahl == 2) { // Algorithmus für den GK
                temp_zahl = 2;
            }
            else if (temp_zahl == 3) {
                temp_zahl = 0;
            }
            else if (temp_zahl == 0) {
                temp_zahl = 6;
            }
            else if (temp_zahl == 1) {
                temp_zahl = 4;
            }
        }
        else { // Algorithmus für alle anderen, z.B. für den Julianischen Kalender
            // Julian century value: 144 minus the century number. 144 = 140 + 4, so the result
            // equals 4 minus the century modulo 7. Years are below 10000, so the century is at
            // most 99 and the sum stays positive; the later % 7 never sees a negative number.
            // Example 12 October 1492: 12 + 0 + 3 + (144 - 14) = 145, and 145 % 7 = 5, Freitag.
            temp_zahl = 144 - temp_zahl;
        }
        return temp_zahl;
    }

    // Methode für die WOCHENTAG-Berechnung
    private int berechnungWochentag(int temp_tag, int temp_monatskennzahl, int temp_jahreskennzahl, int temp_jahrhundertkennzahl, int temp_monat, boolean temp_schaltjahreskennzahl) {
        int wochentag = 0;
        // Day plus month, year and century values. The result modulo 7 maps 0 to Sonntag through 6
        // to Samstag in ausgabeWochentag. Example 1 January 2000 (Gregorian): 1 + 0 + 0 + 6 = 7.
        wochentag = temp_tag + temp_monatskennzahl + temp_jahreskennzahl + temp_jahrhundertkennzahl;
        // The January and February month values assume a common year, so in a leap year one is
        // taken off for these two months only. For 1 January 2000: 7 - 1 = 6, 6 % 7 = 6, Samstag.
        if ((temp_schaltjahreskennzahl == true) && (temp_monat <= 2)) {
            wochentag = wochentag - 1;
        }
        // Berechnung Wochentag / Rest
        wochentag = wochentag % 7;
        return wochentag;
    }

    void ausgabeWochentag (int temp_wochentag, int temp_tag, int temp_monat, int temp_jahr, boolean temp_gregor) {
        // Ausgabe LabelText
        String str_monat = "";
        String str_wochentag = "";
        // Umwandeln
        switch (temp_monat) {
            case 1: str_monat = getString(R.string.string_januar);
                break;
            case 2: str_monat = getString(R.string.string_februar);
                break;
            case 3: str_monat = getString(R.string.string_maerz);
                break;
            case 4: str_monat = getString(R.string.string_april);
                break;
            case 5: str_monat = getString(R.string.string_mai);
                break;
            case 6: str_monat = getString(R.string.string_juni);
                break;
            case 7: str_monat = getString(R.string.string_juli);
                break;
            case 8: str_monat = getString(R.string.string_august);
                break;
            case 9: str_monat = getString(R.string.string_september);
                break;
            case 10: str_monat = getString(R.string.string_oktober);
                break;
            case 11: str_monat = getString(R.string.string_november);
                break;
            case 12: str_monat = getString(R.string.string_dezember);
                break;
        }

        switch (temp_wochentag) {
            case 0: str_wochentag = getString(R.string.string_sonntag);
                break;
            case 1: str_wochentag = getString(R.string.string_montag);
                break;
            case 2: str_wochentag = getString(R.string.string_dienstag);
                break;
            case 3: str_wochentag = getString(R.string.string_mittwoch);
                break;
            case 4: str_wochentag = getString(R.string.string_donnerstag);
                break;
            case 5: str_wochentag = getString(R.string.string_freitag);
                break;
            case 6: str_wochentag = getString(R.string.string_samstag);
                break;
        }

        // Pruefen, ob das eingegebene Datum in der Zukunft oder Vergangenheit liegt
        boolean merkerZukunft;
        merkerZukunft = ZukunftOderVergangenheit(temp_tag, temp_monat, temp_jahr);

        String str_ausgabe = getString(R.string.string_der);
        String wieAngabe = "";
        if (merkerZukunft == true) {
            wieAngabe = getString(R.string.string_ausgabe_ist_ein);
        }
        else {
            wieAngabe = getString(R.string.string_ausgabe_war_ein);
        }

        // Datum geben wir ueber einen String ein der mit Formatierungsparametern angegeben wird
        str_ausgabe = str_ausgabe + getString(R.string.string_datum_uhrzeit_format, temp_tag, str_monat, temp_jahr) + " "+ wieAngabe + " " + str_wochentag + ".";

        // Default ordinal mark, kept for German (e.g. "32."); other languages replace it with an
        // English suffix.
        String stNdRdTh = ".";
        // The day of year uses the chosen calendar's leap rule. The favourite receives this value
        // before the 10-day adjustment below; only the displayed text uses the adjusted one.
        int temp_tage_jahres = berechneTagDesJahres(temp_tag, temp_monat, temp_jahr, temp_gregor);
        dataObjectFavDatum.setTagDesJahres(temp_tage_jahres);

        int real_datum = temp_jahr * 10000;
        real_datum = real_datum + (temp_monat * 100);
        real_datum = real_datum + temp_tag;
        int kalenderWahlTemp = kalenderWahl;
        if (kalenderWahlTemp == 0) {
            // In automatic mode 1582 skips 5 to 14 October, so later dates that year are 10 days
            // earlier than the plain month sum. For example 15 October 1582 sums to 288 and is
            // shown as 278.
            if ((temp_jahr == 1582) && (real_datum >= 15821015)) {
                temp_tage_jahres = temp_tage_jahres - 10;
            }
            // Automatic mode is resolved to 1 (Gregorian) or 2 (Julian), so a stored favourite
            // always names a concrete calendar. The same day saved under both calendars counts as
            // two favourites.
            if (real_datum >= 15821015) {
                kalenderWahlTemp = 1;
            }
            else {
                kalenderWahlTemp = 2;
            }
        }
        // Must be set before datumBereitsGespeichert below, which also compares the calendar.
        dataObjectFavDatum.setKalender(kalenderWahlTemp);

        int zahl_temp = temp_tage_jahres;
        if (!(merkerSpracheDE)) { // Nur für andere als die deutsche Sprache wird die Endung der Ordnungszahl angehaengt
            int[] ziffer = new int[2];
            for (int i = 0; i < 2; i++) {
                ziffer[i] = zahl_temp % 10;
                zahl_temp = zahl_temp / 10;
            }
            // The last two digits of the day of year decide the English suffix. For example 101
            // gives "st", 123 gives "rd", and 112 gives "th" because 11, 12 and 13 override the
            // last digit.
            zahl_temp = ziffer[1] * 10 + ziffer[0]; // Zusammensetzen der zweistelligen Zahl (00..99)

            if (ziffer[0] == 1) {
                stNdRdTh = "st";
            } else if (ziffer[0] == 2) {
                stNdRdTh = "nd";
            } else if (ziffer[0] == 3) {
                stNdRdTh = "rd";
            } else {
                stNdRdTh = "th";
            }

            if ((zahl_temp == 11) || (zahl_temp == 12) || (zahl_temp == 13)){
                stNdRdTh = "th";
            }
        }

        String tagDesJahresAngabe = temp_tage_jahres + stNdRdTh + " " + getString(R.string.string_tag_jahres);
        String kalenderWocheAngabe = "";

        // A new GregorianCalendar starts at the current time in the default locale, and only the
        // date fields are set below. WEEK_OF_YEAR follows that locale's first day of week and
        // minimal days in the first week.
        GregorianCalendar cal = new GregorianCalendar();

        if (kalenderWahlTemp == 1) {
            // A cutover at the earliest instant makes every date Gregorian; Long.MAX_VALUE below
            // makes every date Julian. kalenderWahlTemp is already 1 or 2 here, so the library's
            // default cutover is not used for any choice 0 to 2.
            cal.setGregorianChange(new Date(Long.MIN_VALUE)); // GregorianCalendar always uses the Gregorian Calendar rules
        }
        else if (kalenderWahlTemp == 2) {
            cal.setGregorianChange(new Date(Long.MAX_VALUE)); // GregorianCalendar always uses the Julian Calendar rules
        }

        cal.set(Calendar.DAY_OF_MONTH, temp_tag);
        cal.set(Calendar.MONTH, temp_monat - 1); // Monat ist nullbasiert!
        cal.set(Calendar.YEAR, temp_jahr);

        dataObjectFavDatum.setKalenderWoche(cal.get(Calendar.WEEK_OF_YEAR));

        // Im Jahr der Kalenderreform wird bei automatischer Kalenderwahl keine Kalenderwoche angezeigt
        if ((kalenderWahl == 0) && (temp_jahr == 1582)) {
            // With automatic choice in 1582 the week number would come from one calendar alone
            // while the year changes calendar in October. The text omits it; the favourite still
            // stores it.
            kalenderWocheAngabe = "";
        }
        else {
            kalenderWocheAngabe = ", " + getString(R.string.string_kalenderwoche) + cal.get(Calendar.WEEK_OF_YEAR);
        }


        String ausgabeStringKlammer = "(" + tagDesJahresAngabe + kalenderWocheAngabe + ")";

        tvWochentag.setText(Html.fromHtml(str_ausgabe + "<br /><small>" + ausgabeStringKlammer + "</small>"));

        bFavorit.setVisibility(View.VISIBLE);

        if (datumBereitsGespeichert()) {
            bFavorit.setBackgroundResource(R.drawable.ic_favorit_blau);
        }
        else{
            bFavorit.setBackgroundResource(R.drawable.ic_favorit_weiss);
        }

    }

    /**
     * Linear scan of all stored favourites. A match needs equal year, month, day and calendar;
     * weekday, week and day of year are not compared. An empty list gives false.
     */
    private boolean datumBereitsGespeichert() {
        boolean dataMerker = false;
        // Pruefung, ob das Datum schon als Favorit gesichert wurde
        List<DataObjectFavDatum> values = dataSource.getAllDataObjectFavDatum();

        for (int i = 0; i < values.size(); i++) {
            if (
                    (values.get(i).getJahr() == dataObjectFavDatum.getJahr()) &&
                    (values.get(i).getMonat() == dataObjectFavDatum.getMonat()) &&
                    (values.get(i).getTag() == dataObjectFavDatum.getTag()) &&
                    (values.get(i).getKalender() == dataObjectFavDatum.getKalender() )
                ) {
                dataMerker = true;
                break;
            }
        }

        return dataMerker;
    }

    /**
     * Returns true for today or later, comparing JJJJMMTT ints, so today reads "ist ein". Also
     * sets the Heute menu icon: white only when the input is today, grey otherwise.
     */
    private boolean ZukunftOderVergangenheit(int eingabeTag, int eingabeMonat, int eingabeJahr ) {
        // Jetziges Systemdatum holen, int (z.B.) 20110324
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int jahrTemp = c.get(Calendar.YEAR);
        int monatTemp = c.get(Calendar.MONTH) + 1; // Januar/Monat nullbasiert!!!
        int tagTemp = c.get(Calendar.DAY_OF_MONTH);
        int datumAktuell = ((jahrTemp * 100) + monatTemp) * 100 + tagTemp;
        int datumAngabe = ((eingabeJahr * 100) + eingabeMonat) * 100 + eingabeTag;
        boolean merkerZukunft = false;
        updateMenuIcon(false);
        // Pruefen, ob die Eingabe in der Zukunft oder Vergangenheit liegt
        if (datumAngabe >= datumAktuell) {
            merkerZukunft = true;
            if (datumAngabe == datumAktuell) {
                updateMenuIcon(true);
            }
        }
        return merkerZukunft;
    }

    private void dialogHinweis() {
        String info = "<b>"+getString(R.string.string_hinweis)+"</b>";
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle(Html.fromHtml(info));
        alertDialog.setMessage(getString(R.string.string_hinweis_oktober1582));
        alertDialog.setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Die Menueleiste in der ActionBar wird gesetzt
        getMenuInflater().inflate( R.menu.mainmenu, menu );
        this.menu = menu;
        // The grey icon stays until a computed date equals today.
        updateMenuIcon(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId() ) {
            case R.id.m_loeschen:
                ausgabeLoeschen();
                break;
            case R.id.m_heute:
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                int jahrTemp = c.get(Calendar.YEAR);
                int monatTemp = c.get(Calendar.MONTH) + 1; // Januar/Monat nullbasiert!!!
                int tagTemp = c.get(Calendar.DAY_OF_MONTH);

                String str_jahrTemp = ""+jahrTemp;
                String str_monatTemp = ""+monatTemp;
                String str_tagTemp = ""+tagTemp;
                etJahr.setText(str_jahrTemp);
                // Fields are filled in the order fktWochentag reads them: in the US etTag gets the
                // month.
                if (!merkerLandUSA){
                    etMonat.setText(str_monatTemp);
                    etTag.setText(str_tagTemp);
                }
                else {
                    etMonat.setText(str_tagTemp);
                    etTag.setText(str_monatTemp);
                }
                // Focus auf das Jahresfeld setzen
                etJahr.requestFocus();
                // Cursor in das Feld etJahr, also ganz nach rechts setzen
                etJahr.setSelection(etJahr.getText().length());
                // Computes at once, which also switches the Heute icon to white.
                fktWochentag();
                break;
            case R.id.m_einstellungen:
                dialogEinstellungen();
                break;
            case R.id.m_infos:
                dialogInfos();
                break;
            case R.id.m_fav_datum:
                Intent intent = new Intent(MainActivity.this, activityFavoriten.class);
                startActivity(intent);
                merkerStartFavoriten = true;
                break;
        }
        return super.onOptionsItemSelected( item );
    }


    // Methode zum Umschalten des MenuIcons in weiss/grau
    private void updateMenuIcon(boolean heuteKlein){
        // Requires onCreateOptionsMenu to have run, since menu is assigned there.
        MenuItem m_heute = menu.findItem(R.id.m_heute);
        if (this.merkerSpracheDE) {
            if (heuteKlein) {
                m_heute.setIcon(getResources().getDrawable(R.mipmap.ic_heute_de_weiss));
            }
            else {
                m_heute.setIcon(getResources().getDrawable(R.mipmap.ic_heute_de_grau));
            }
        }
        else {
            if (heuteKlein) {
                m_heute.setIcon(getResources().getDrawable(R.mipmap.ic_heute_en_weiss));
            }
            else {
                m_heute.setIcon(getResources().getDrawable(R.mipmap.ic_heute_en_grau));
            }
        }
    }


    /**
     * Also resets errors, puts the focus on etTag and sets the grey Heute icon. Called from the
     * menu, on a calendar change and on return from favourites.
     */
    private void ausgabeLoeschen() {
        etTag.setText("");
        etMonat.setText("");
        etJahr.setText("");
        tvWochentag.setText("");
        bFavorit.setVisibility(View.GONE);
        // Alle Fehlermeldungen hier loeschen
        etTag.setError(null);
        etMonat.setError(null);
        etJahr.setError(null);
        // Focus auf das erste auszufuellende Objekt setzen
        etTag.requestFocus();
        // Cursor in das Feld etTag, also ganz nach rechts setzen
        etTag.setSelection(etTag.getText().length());
        updateMenuIcon(false);
    }

    private int berechneTagDesJahres(int temp_tag, int temp_monat, int temp_jahr, boolean temp_gregor) {
        // Starts at 1 and adds the full months before temp_monat plus the remaining days. For
        // example 1 March of a leap year: 1 + 31 + 29 + 0 = 61.
        int ergebniss = 1;
        for (int i = 1; i < temp_monat; i++) {
            // Tage aller vorherigen Monate aufsummieren
            int max_tage = fktMaxTage(i, schaltjahrBerechnung(temp_jahr, temp_gregor));
            ergebniss = ergebniss + max_tage;
        }
        ergebniss = ergebniss + (temp_tag - 1);

        return ergebniss;
    }

    // Liefert 1 (XLARGE), 2 (LARGE), 3 (NORMAL), 4 (SMALL) oder 0 (unbekannt)
    private int screenSize() {
        int groesseGR = 3;

        groesseGR = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if(groesseGR == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            groesseGR = 1;
        } else {
            if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                groesseGR = 2;
            }else {
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                {
                    groesseGR = 3;
                }else {
                    if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                        groesseGR = 4;
                    }
                    else {
                        groesseGR = 0;
                    }
                }
            }
        }
        return groesseGR;
    }

    // Bestimmung der Monatskennzahl
    private int ermittlungMonatskennzahl(int temp_monat) {
        // Values: Jan 0, Feb 3, Mar 3, Apr 6, May 1, Jun 4, Jul 6, Aug 2, Sep 5, Oct 0, Nov 3, Dec
        // 5. The January and February values hold for a common year; berechnungWochentag subtracts
        // one in leap years.
        int temp_monatskennzahl = 0; // Anmerkung: Standard für alle nicht gelisteten Monate = 0, da der Wert durch einen Addition in den folgenden Berechnungen hinzugefügt wird.
        if ((temp_monat == 1) || (temp_monat == 10)) {
            temp_monatskennzahl = 0;
        }
        else if ((temp_monat == 2) || (temp_monat == 3) || (temp_monat == 11)) {
            temp_monatskennzahl = 3;
        }
        else if ((temp_monat == 4) || (temp_monat == 7)) {
            temp_monatskennzahl = 6;
        }
        else if (temp_monat == 5) {
            temp_monatskennzahl = 1;
        }
        else if (temp_monat == 6) {
            temp_monatskennzahl = 4;
        }
        else if (temp_monat == 8) {
            temp_monatskennzahl = 2;
        }
        else if ((temp_monat == 9) || (temp_monat == 12)) {
            temp_monatskennzahl = 5;
        }
        return temp_monatskennzahl;
    }

    // Die max. Anzahl an Tagen fuer jeden Monat wird ermittelt
    private int fktMaxTage(int temp_monat, boolean temp_schaltjahreskennzahl) {
        // February has 29 or 28 days by the leap flag; April, June, September and November have
        // 30. Every other month number, even one outside 1 to 12, gives 31.
        int max_tage = 1; // Anmerkung: Standard = 1, da dieser Wert in jedem Fall korrigiert wird
        if (temp_monat == 2) {
            if (temp_schaltjahreskennzahl) {
                max_tage = 29;
            }
            else {
                max_tage = 28;
            }
        }
        else if ((temp_monat == 4) || (temp_monat == 6) || (temp_monat == 9) || (temp_monat == 11))  {
            max_tage = 30;
        }
        else {
            max_tage = 31;
        }
        return max_tage;
    }

    // Reads a field as a number. More digits than an int holds give Integer.MAX_VALUE, which
    // the range checks then reject as too large.
    private int fktZahl(String temp_eingabe) {
        try {
            return Integer.parseInt(temp_eingabe);
        }
        catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
