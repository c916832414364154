/*
 * Shows a dialog that lists countries with their dial codes, short country codes and flag images,
 * and filters that list as the user types. When the dialog is first created, onCreate inflates the
 * country_dialog layout and fills allCountries from a fixed numbered table in populateCountries.
 * setupList then gives an AssistantCountryAdapter over that list to the RecyclerView and attaches
 * a TextWatcher to the search field. Each text change either restores the full list when the field
 * is empty, or builds a fresh list of entries whose label contains the typed text, ignoring case,
 * and swaps in a new adapter. The list last handed to the view is kept in the public
 * shownCountries field, and the dialog passes itself to every adapter as its
 * CountrySelectListener.
 */
package com.melnelia.country;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.R;
import com.melnelia.adapters.AssistantCountryAdapter;
import com.melnelia.listeners.CountrySelectListener;
import com.melnelia.model.UserDetails;

import java.util.ArrayList;

/**
 * The dialog takes its context from the activity given to the constructor, and all of its data is
 * built inside onCreate. Until the dialog is first created by Dialog.show() or create(), fields
 * such as allCountries, adapter and searchAdapter are null. Implementing CountrySelectListener
 * lets the dialog pass itself as the third argument of each AssistantCountryAdapter it creates.
 */
public class CountryDialog extends Dialog implements
        android.view.View.OnClickListener, CountrySelectListener{



    /**
     * Bound in onCreate after setContentView, then given a layout manager, an item animator and an
     * adapter in setupList. Search edits replace the adapter on this view, never the view itself.
     */
    RecyclerView countryList;
    /**
     * Bound from R.id.search_view in onCreate; the TextWatcher added in setupList drives all
     * filtering from this field's text.
     */
    EditText searchView;
    /**
     * The list most recently given to the RecyclerView by the search watcher: allCountries itself
     * when the text is empty, otherwise the latest matches list. It stays null until the search
     * text first changes, because setupList never assigns it.
     */
    public ArrayList<UserDetails> shownCountries;
    /**
     * The source that each search scans. Both assignments in this class give it allCountries, so
     * it is the same list object, not a copy. Every search therefore scans all entries again
     * rather than narrowing the previous result.
     */
    public ArrayList<UserDetails> countries = null;
    /**
     * Result of the latest non-empty search. Each such edit replaces it with a new list and
     * nothing clears it, so after the field is emptied it still holds the entries from the last
     * non-empty search.
     */
    public ArrayList<UserDetails> matches = null;
    /**
     * The full table built by populateCountries, with entries in case order 1 to 192. onCreate
     * creates it just before filling it; if populateCountries ran earlier, the add call would
     * throw NullPointerException on the null list.
     */
    public ArrayList<UserDetails> allCountries;
    /**
     * Adapter over the full list. setupList creates it, and a new one replaces it each time the
     * search field becomes empty.
     */
    public AssistantCountryAdapter adapter;
    /**
     * Adapter used for filtered results; each non-empty edit replaces it with a new instance.
     */
    public AssistantCountryAdapter searchAdapter;
    /**
     * Scratch reference used while building matches in onTextChanged. After a search it points at
     * the last match added; when nothing matches it keeps whatever value it had before.
     */
    UserDetails matchCountry;
    /**
     * Static, so one reference is shared by every CountryDialog instance. populateCountries
     * reassigns it once per entry and leaves it on the last entry added, Zimbabwe from case 192.
     * Creating a second dialog overwrites it again.
     */
    public static UserDetails currentCountry ;

    /**
     * Drawable resource id of the flag for the entry being built; the code below the switch stores
     * it through setStatus.
     */
    int flagResId;

    /**
     * Scratch values that one switch case writes and the code after the switch reads at once to
     * build an entry. After the loop they still hold the last entry's values.
     */
    String countryName , dialCode , isoCode;

    /**
     * Builds one UserDetails per case number and appends it to allCountries. The label holds the
     * country name, the address holds the dial code with its leading plus sign, the description
     * holds the short code, and the status holds the flag's drawable id. Each call appends the
     * whole table again, so it must run only once, against an empty list; onCreate calls it right
     * after creating that list.
     */
    private void populateCountries() {                // initialize  countries details
        // The bound 192 must equal the highest case number. The switch has no default, so a number
        // without a case would leave the scratch fields at the previous iteration's values and add
        // a second copy of that entry. To add a country, add a case and raise this bound together.
        for (int i = 1; i <= 192; i++) {

            switch (i) {
                // Worked trace: i = 1 sets Abkhazia, +995, ABK and the abkhazia drawable. After
                // the break, the code below the switch wraps these into the first list entry at
                // index 0. In general, case n lands at index n - 1 of allCountries.
                case 1:
                    countryName = "Abkhazia";
                    dialCode = "+995";
                    isoCode = "ABK";
                    flagResId = R.drawable.abkhazia;
                    break;
                case 2:
                    countryName = "Afghanistan";
                    dialCode = "+93";
                    isoCode = "AFG";
                    flagResId = R.drawable.afghanistan;
                    break;

                case 3:
                    countryName = "Albania";
                    dialCode = "+355";
                    isoCode = "ALB";
                    flagResId = R.drawable.albania;
                    break;

                case 4:
                    countryName = "Algeria";
                    dialCode = "+213";
                    isoCode = "DZA";
                    flagResId = R.drawable.algeria;
                    break;

                case 5:
                    countryName = "Andorra";
                    dialCode = "+376";
                    isoCode = "AND";
                    flagResId = R.drawable.andorra;
                    break;
                case 6:
                    countryName = "Angola";
                    dialCode = "+244";
                    isoCode = "AGO";
                    flagResId = R.drawable.angola;
                    break;
                case 7:
                    // The dial code here is +1 followed by three digits, a form several Caribbean
                    // cases share, for example +1242 for Bahamas and +1876 for Jamaica. The code
                    // is stored as one string, so a search or lookup by "+1" alone would not
                    // separate these entries.
                    countryName = "Antigua and barbuda";
                    dialCode = "+1268";
                    isoCode = "ATG";
                    flagResId = R.drawable.antigua_and_barbuda;
                    break;

                case 8:
                    countryName = "Argentina";
                    dialCode = "+54";
                    isoCode = "ARG";
                    flagResId = R.drawable.argentina;
                    break;

                case 9:
                    countryName = "Armenia";
                    dialCode = "+374";
                    isoCode = "ARM";
                    flagResId = R.drawable.armenia;
                    break;

                case 10:
                    countryName = "Australia";
                    dialCode = "+61";
                    isoCode = "AUS";
                    flagResId = R.drawable.australia;
                    break;
                case 11:
                    countryName = "Austria";
                    dialCode = "+43";
                    isoCode = "AUT";
                    flagResId = R.drawable.austria;
                    break;

                case 12:
                    countryName = "Azerbaijan";
                    dialCode = "+994";
                    isoCode = "AZE";
                    flagResId = R.drawable.azerbaijan;
                    break;
                case 13:
                    countryName = "Bahamas";
                    dialCode = "+1242";
                    isoCode = "BHS";
                    flagResId = R.drawable.bahamas;
                    break;
                case 14:
                    countryName = "Bahrain";
                    dialCode = "+973";
                    isoCode = "BHR";
                    flagResId = R.drawable.bahrain;
                    break;
                case 15:
                    countryName = "Bangladesh";
                    dialCode = "+880";
                    isoCode = "BGD";
                    flagResId = R.drawable.bangladesh;
                    break;
                case 16:
                    countryName = "Barbados";
                    dialCode = "+1246";
                    isoCode = "BRB";
                    flagResId = R.drawable.barbados;
                    break;
                case 17:
                    countryName = "Belarus";
                    dialCode = "+375";
                    isoCode = "BLR";
                    flagResId = R.drawable.belarus;
                    break;
                case 18:
                    countryName = "Belgium";
                    dialCode = "+32";
                    isoCode = "BEL";
                    flagResId = R.drawable.belgium;
                    break;
                case 19:
                    countryName = "Belize";
                    dialCode = "+501";
                    isoCode = "BLZ";
                    flagResId = R.drawable.belize;
                    break;
                case 20:
                    countryName = "Benin";
                    dialCode = "+229";
                    isoCode = "BEN";
                    flagResId = R.drawable.benin;
                    break;

                case 21:
                    countryName = "Bhutan";
                    dialCode = "+975";
                    isoCode = "BTN";
                    flagResId = R.drawable.bhutan;
                    break;

                case 22:
                    countryName = "Bolivia";
                    dialCode = "+591";
                    isoCode = "BOL";
                    flagResId = R.drawable.bolivia;
                    break;

                case 23:
                    // Only labels are searched. Typing "Herzegovina" therefore finds nothing here,
                    // even though the flag resource is named bosnia_and_herzegovina, and a dial
                    // code such as "+387" matches no entry either.
                    countryName = "Bosnia";
                    dialCode = "+387";
                    isoCode = "BIH";
                    flagResId = R.drawable.bosnia_and_herzegovina;
                    break;
                case 24:
                    countryName = "Botswana";
                    dialCode = "+267";
                    isoCode = "BWA";
                    flagResId = R.drawable.botswana;
                    break;

                case 25:
                    countryName = "Brazil";
                    dialCode = "+55";
                    isoCode = "BRA";
                    flagResId = R.drawable.brazil;
                    break;

                case 26:
                    countryName = "Brunei";
                    dialCode = "+673";
                    isoCode = "BRN";
                    flagResId = R.drawable.brunei;
                    break;

                case 27:
                    countryName = "Buinea Bissau";
                    dialCode = "+245";
                    isoCode = "GNB";
                    flagResId = R.drawable.buinea_bissau;
                    break;
                case 28:
                    countryName = "Bulgaria";
                    dialCode = "+359";
                    isoCode = "BGR";
                    flagResId = R.drawable.bulgaria;
                    break;

                case 29:
                    countryName = "Burkina Faso";
                    dialCode = "+226";
                    isoCode = "BFA";
                    flagResId = R.drawable.burkina_faso;
                    break;
                case 30:
                    countryName = "Burundi";
                    dialCode = "+257";
                    isoCode = "BDI";
                    flagResId = R.drawable.burundi;
                    break;
                case 31:
                    countryName = "Cambodia";
                    dialCode = "+855";
                    isoCode = "KHM";
                    flagResId = R.drawable.cambodia;
                    break;

                case 32:
                    countryName = "Cameroon";
                    dialCode = "+237";
                    isoCode = "CMR";
                    flagResId = R.drawable.cameroon;
                    break;

                case 33:
                    countryName = "Canada";
                    // +1 is also the dial code of case 183, United States, so a dial code alone
                    // does not identify a single entry in this table.
                    dialCode = "+1";
                    isoCode = "CAN";
                    flagResId = R.drawable.canada;
                    break;

                case 34:
                    countryName = "Cape Verde";
                    dialCode = "+238";
                    isoCode = "CPV";
                    flagResId = R.drawable.cape_verde;
                    break;
                case 35:
                    countryName = "Central African Public";
                    dialCode = "+236";
                    isoCode = "CAF";
                    flagResId = R.drawable.central_african_republic;
                    break;
                case 36:
                    countryName = "Chad";
                    dialCode = "+235";
                    isoCode = "TCD";
                    flagResId = R.drawable.chad;
                    break;

                case 37:
                    countryName = "Chile";
                    dialCode = "+56";
                    isoCode = "CHL";
                    flagResId = R.drawable.chile;
                    break;

                case 38:
                    countryName = "Colombia";
                    dialCode = "+57";
                    isoCode = "COL";
                    flagResId = R.drawable.colombia;
                    break;

                case 39:
                    countryName = "Comoros";
                    dialCode = "+269";
                    isoCode = "COM";
                    flagResId = R.drawable.comoros;
                    break;

                case 40:
                    countryName = "Costa Rica";
                    dialCode = "+506";
                    isoCode = "CRI";
                    flagResId = R.drawable.costa_rica;
                    break;

                case 41:
                    countryName = "Croatia";
                    dialCode = "+385";
                    isoCode = "HRV";
                    flagResId = R.drawable.croatia;
                    break;

                case 42:
                    countryName = "Cuba";
                    dialCode = "+53";
                    isoCode = "CUB";
                    flagResId = R.drawable.cuba;
                    break;

                case 43:
                    countryName = "Cyprus";
                    dialCode = "+357";
                    isoCode = "CYP";
                    flagResId = R.drawable.cyprus;
                    break;
                case 44:
                    countryName = "Democratic Republic of Congo";
                    dialCode = "+243";
                    isoCode = "COD";
                    flagResId = R.drawable.democratic_republic_of_the_congo;
                    break;

                case 45:
                    countryName = "Denmark";
                    dialCode = "+45";
                    isoCode = "DNK";
                    flagResId = R.drawable.denmark;
                    break;

                case 46:
                    countryName = "Djibouti";
                    dialCode = "+253";
                    isoCode = "DJI";
                    flagResId = R.drawable.djibouti;
                    break;

                case 47:
                    countryName = "Dominica";
                    dialCode = "+1767";
                    isoCode = "DMA";
                    flagResId = R.drawable.dominica;
                    break;

                case 48:
                    countryName = "East Timor";
                    dialCode = "+670";
                    isoCode = "TLS";
                    flagResId = R.drawable.east_timor;
                    break;

                case 49:
                    countryName = "Ecuador";
                    dialCode = "+593";
                    isoCode = "ECU";
                    flagResId = R.drawable.ecuador;
                    break;

                case 50:
                    countryName = "Egypt";
                    dialCode = "+20";
                    isoCode = "EGY";
                    flagResId = R.drawable.egypt;
                    break;
                case 51:
                    countryName = "El Salvador";
                    dialCode = "+503";
                    isoCode = "SLV";
                    flagResId = R.drawable.el_salvador;
                    break;

                case 52:
                    countryName = "Eritrea";
                    dialCode = "+291";
                    isoCode = "ERI";
                    flagResId = R.drawable.eritrea;
                    break;

                case 53:
                    countryName = "Estonia";
                    dialCode = "+372";
                    isoCode = "EST";
                    flagResId = R.drawable.estonia;
                    break;

                case 54:
                    countryName = "Ethiopia";
                    dialCode = "+251";
                    isoCode = "ETH";
                    flagResId = R.drawable.ethiopia;
                    break;

                case 55:
                    countryName = "Fiji";
                    dialCode = "+679";
                    isoCode = "FJI";
                    flagResId = R.drawable.fiji;
                    break;

                case 56:
                    countryName = "Finland";
                    dialCode = "+358";
                    isoCode = "FIN";
                    flagResId = R.drawable.finland;
                    break;

                case 57:
                    countryName = "France";
                    dialCode = "+33";
                    isoCode = "FRA";
                    flagResId = R.drawable.france;
                    break;

                case 58:
                    countryName = "Gabon";
                    dialCode = "+241";
                    isoCode = "GAB";
                    flagResId = R.drawable.gabon;
                    break;

                case 59:
                    countryName = "Georgia";
                    dialCode = "+995";
                    isoCode = "GEO";
                    flagResId = R.drawable.georgia;
                    break;

                case 60:
                    countryName = "Germany";
                    dialCode = "+49";
                    isoCode = "DEU";
                    flagResId = R.drawable.germany;
                    break;

                case 61:
                    countryName = "Ghana";
                    dialCode = "+233";
                    isoCode = "GHA";
                    flagResId = R.drawable.ghana;
                    break;

                case 62:
                    countryName = "Greece";
                    dialCode = "+30";
                    isoCode = "GRC";
                    flagResId = R.drawable.greece;
                    break;

                case 63:
                    countryName = "Grenada";
                    dialCode = "+1473";
                    isoCode = "GRD";
                    flagResId = R.drawable.grenada;
                    break;

                case 64:
                    countryName = "Guatemala";
                    dialCode = "+502";
                    isoCode = "GTM";
                    flagResId = R.drawable.guatemala;
                    break;

                case 65:
                    countryName = "Guinea";
                    dialCode = "+224";
                    isoCode = "GIN";
                    flagResId = R.drawable.guinea;
                    break;

                case 66:
                    countryName = "Guyana";
                    dialCode = "+592";
                    isoCode = "GUY";
                    flagResId = R.drawable.guyana;
                    break;

                case 67:
                    countryName = "Haiti";
                    dialCode = "+509";
                    isoCode = "HTI";
                    flagResId = R.drawable.haiti;
                    break;

                case 68:
                    countryName = "Honduras";
                    dialCode = "+504";
                    isoCode = "HND";
                    flagResId = R.drawable.honduras;
                    break;

                case 69:
                    countryName = "Hungary";
                    dialCode = "+36";
                    isoCode = "HUN";
                    flagResId = R.drawable.hungary;
                    break;

                case 70:
                    countryName = "Iceland";
                    dialCode = "+354";
                    isoCode = "ISL";
                    flagResId = R.drawable.iceland;
                    break;

                case 71:
                    countryName = "India";
                    dialCode = "+91";
                    isoCode = "IND";
                    flagResId = R.drawable.india;
                    break;

                case 72:
                    countryName = "Indonesia";
                    dialCode = "+62";
                    isoCode = "IDN";
                    flagResId = R.drawable.indonesia;
                    break;

                case 73:
                    countryName = "Iran";
                    dialCode = "+98";
                    isoCode = "IRN";
                    flagResId = R.drawable.iran;
                    break;

                case 74:
                    countryName = "Iraq";
                    dialCode = "+964";
                    isoCode = "IRQ";
                    flagResId = R.drawable.iraq;
                    break;

                case 75:
                    countryName = "Ireland";
                    dialCode = "+353";
                    isoCode = "IRL";
                    flagResId = R.drawable.ireland;
                    break;

                case 76:
                    countryName = "Israel";
                    dialCode = "+972";
                    isoCode = "ISR";
                    flagResId = R.drawable.israel;
                    break;

                case 77:
                    countryName = "Italy";
                    dialCode = "+39";
                    isoCode = "ITA";
                    flagResId = R.drawable.italy;
                    break;

                case 78:
                    countryName = "Ivory Coast";
                    dialCode = "+225";
                    isoCode = "CIV";
                    flagResId = R.drawable.ivory_coast;
                    break;

                case 79:
                    countryName = "Jamaica";
                    dialCode = "+1876";
                    isoCode = "JAM";
                    flagResId = R.drawable.jamaica;
                    break;

                case 80:
                    countryName = "Japan";
                    dialCode = "+81";
                    isoCode = "JPN";
                    flagResId = R.drawable.japan;
                    break;

                case 81:
                    countryName = "Jordan";
                    dialCode = "+962";
                    isoCode = "JOR";
                    flagResId = R.drawable.jordan;
                    break;

                case 82:
                    countryName = "Kazakhstan";
                    // +7 appears here and again in cases 138 and 157, so three entries share this
                    // dial code.
                    dialCode = "+7";
                    isoCode = "KAZ";
                    flagResId = R.drawable.kazakhstan;
                    break;

                case 83:
                    countryName = "Kenya";
                    dialCode = "+254";
                    isoCode = "KEN";
                    flagResId = R.drawable.kenya;
                    break;

                case 84:
                    countryName = "Kiribati";
                    dialCode = "+686";
                    isoCode = "KIR";
                    flagResId = R.drawable.kiribati;
                    break;

                case 85:
                    countryName = "Kosovo";
                    dialCode = "+383";
                    isoCode = "RKS";
                    flagResId = R.drawable.kosovo;
                    break;

                case 86:
                    countryName = "Kuwait";
                    dialCode = "+965";
                    isoCode = "KWT";
                    flagResId = R.drawable.kuwait;
                    break;

                case 87:
                    countryName = "Kyrgyzstan";
                    dialCode = "+996";
                    isoCode = "KGZ";
                    flagResId = R.drawable.kyrgyzstan;
                    break;

                case 88:
                    countryName = "Laos";
                    dialCode = "+856";
                    isoCode = "LAO";
                    flagResId = R.drawable.laos;
                    break;

                case 89:
                    countryName = "Latvia";
                    dialCode = "+371";
                    isoCode = "LVA";
                    flagResId = R.drawable.latvia;
                    break;

                case 90:
                    countryName = "Lebanon";
                    dialCode = "+961";
                    isoCode = "LBN";
                    flagResId = R.drawable.lebanon;
                    break;

                case 91:
                    countryName = "Lesotho";
                    dialCode = "+266";
                    isoCode = "LSO";
                    flagResId = R.drawable.lesotho;
                    break;

                case 92:
                    countryName = "Liberia";
                    dialCode = "+231";
                    isoCode = "LBR";
                    flagResId = R.drawable.liberia;
                    break;

                case 93:
                    countryName = "Libya";
                    dialCode = "+218";
                    isoCode = "LBY";
                    flagResId = R.drawable.libya;
                    break;

                case 94:
                    countryName = "Liechtenstein";
                    dialCode = "+423";
                    isoCode = "LIE";
                    flagResId = R.drawable.liechtenstein;
                    break;

                case 95:
                    countryName = "Lithuania";
                    dialCode = "+370";
                    isoCode = "LTU";
                    flagResId = R.drawable.lithuania;
                    break;

                case 96:
                    countryName = "Luxembourg";
                    dialCode = "+352";
                    isoCode = "LUX";
                    flagResId = R.drawable.luxembourg;
                    break;

                case 97:
                    countryName = "Macedonia";
                    dialCode = "+389";
                    isoCode = "MKD";
                    flagResId = R.drawable.macedonia;
                    break;

                case 98:
                    // This label is stored in lower case. The search lower-cases both sides before
                    // comparing, so typing "Mad" still finds it, while the stored label keeps its
                    // lower-case spelling.
                    countryName = "madagascar";
                    dialCode = "+261";
                    isoCode = "MDG";
                    flagResId = R.drawable.madagascar;
                    break;

                case 99:
                    countryName = "Malawi";
                    dialCode = "+265";
                    isoCode = "MWI";
                    flagResId = R.drawable.malawi;
                    break;

                case 100:
                    countryName = "Malaysia";
                    dialCode = "+60";
                    isoCode = "MYS";
                    flagResId = R.drawable.malaysia;
                    break;

                case 101:
                    countryName = "Maldives";
                    dialCode = "+960";
                    isoCode = "MDV";
                    flagResId = R.drawable.maldives;
                    break;

                case 102:
                    countryName = "Mali";
                    dialCode = "+223";
                    isoCode = "MLI";
                    flagResId = R.drawable.mali;
                    break;

                case 103:
                    countryName = "Malta";
                    dialCode = "+356";
                    isoCode = "MLT";
                    flagResId = R.drawable.malta;
                    break;

                case 104:
                    countryName = "Mauritania";
                    dialCode = "+222";
                    isoCode = "MRT";
                    flagResId = R.drawable.mauritania;
                    break;

                case 105:
                    countryName = "Mauritius";
                    dialCode = "+230";
                    isoCode = "MUS";
                    flagResId = R.drawable.mauritius;
                    break;

                case 106:
                    countryName = "Mexico";
                    dialCode = "+52";
                    isoCode = "MEX";
                    flagResId = R.drawable.mexico;
                    break;

                case 107:
                    countryName = "Moldova";
                    dialCode = "+373";
                    isoCode = "MDA";
                    flagResId = R.drawable.moldova;
                    break;

                case 108:
                    countryName = "Monaco";
                    dialCode = "+377";
                    isoCode = "MCO";
                    flagResId = R.drawable.monaco;
                    break;

                case 109:
                    countryName = "Mongolia";
                    dialCode = "+976";
                    isoCode = "MNG";
                    flagResId = R.drawable.mongolia;
                    break;

                case 110:
                    countryName = "Montenegro";
                    dialCode = "+382";
                    isoCode = "MNE";
                    flagResId = R.drawable.montenegro;
                    break;

                case 111:
                    countryName = "Morocco";
                    dialCode = "+212";
                    isoCode = "MAR";
                    flagResId = R.drawable.morocco;
                    break;

                case 112:
                    countryName = "mozambique";
                    dialCode = "+258";
                    isoCode = "MOZ";
                    flagResId = R.drawable.mozambique;
                    break;

                case 113:
                    countryName = "myanmar";
                    dialCode = "+95";
                    isoCode = "MMR";
                    flagResId = R.drawable.myanmar;
                    break;

                case 114:
                    countryName = "Nagorno Marabakh";
                    dialCode = "+374";
                    isoCode = "AZE";
                    flagResId = R.drawable.nagorno_marabakh;
                    break;

                case 115:
                    countryName = "Namibia";
                    dialCode = "+264";
                    isoCode = "NAM";
                    flagResId = R.drawable.namibia;
                    break;

                case 116:
                    countryName = "Nauru";
                    dialCode = "+674";
                    isoCode = "NRU";
                    flagResId = R.drawable.nauru;
                    break;

                case 117:
                    countryName = "Nepal";
                    dialCode = "+977";
                    isoCode = "NPL";
                    flagResId = R.drawable.nepal;
                    break;

                case 118:
                    countryName = "Netherlands";
                    dialCode = "+31";
                    isoCode = "NLD";
                    flagResId = R.drawable.netherlands;
                    break;

                case 119:
                    countryName = "New Zealand";
                    dialCode = "+64";
                    isoCode = "NZL";
                    flagResId = R.drawable.new_zealand;
                    break;

                case 120:
                    countryName = "Nicaragua";
                    dialCode = "+505";
                    isoCode = "NIC";
                    flagResId = R.drawable.nicaragua;
                    break;

                case 121:
                    countryName = "Niger";
                    dialCode = "+227";
                    isoCode = "NER";
                    flagResId = R.drawable.niger;
                    break;

                case 122:
                    countryName = "Nigeria";
                    dialCode = "+234";
                    isoCode = "NGA";
                    flagResId = R.drawable.nigeria;
                    break;

                case 123:
                    countryName = "Niue";
                    dialCode = "+683";
                    isoCode = "NIU";
                    flagResId = R.drawable.niue;
                    break;

                case 124:
                    countryName = "North Korea";
                    dialCode = "+850";
                    isoCode = "PRK";
                    flagResId = R.drawable.north_korea;
                    break;

                case 125:
                    countryName = "Norway";
                    dialCode = "+47";
                    isoCode = "NOR";
                    flagResId = R.drawable.norway;
                    break;

                case 126:
                    countryName = "Oman";
                    dialCode = "+968";
                    isoCode = "OMN";
                    flagResId = R.drawable.oman;
                    break;

                case 127:
                    countryName = "Pakistan";
                    dialCode = "+92";
                    isoCode = "PAK";
                    flagResId = R.drawable.pakistan;
                    break;

                case 128:
                    countryName = "Palestine";
                    dialCode = "+970";
                    isoCode = "PSE";
                    flagResId = R.drawable.palestine;
                    break;

                case 129:
                    countryName = "Panama";
                    dialCode = "+507";
                    isoCode = "PAN";
                    flagResId = R.drawable.panama;
                    break;

                case 130:
                    countryName = "Papua New Guinea";
                    dialCode = "+675";
                    isoCode = "PNG";
                    flagResId = R.drawable.papua_new_guinea;
                    break;

                case 131:
                    countryName = "Paraguay";
                    dialCode = "+595";
                    isoCode = "PRY";
                    flagResId = R.drawable.paraguay;
                    break;

                case 132:
                    countryName = "Peru";
                    dialCode = "+51";
                    isoCode = "PER";
                    flagResId = R.drawable.peru;
                    break;

                case 133:
                    countryName = "Philippines";
                    dialCode = "+63";
                    isoCode = "PHL";
                    flagResId = R.drawable.philippines;
                    break;

                case 134:
                    countryName = "Poland";
                    dialCode = "+48";
                    isoCode = "POL";
                    flagResId = R.drawable.poland;
                    break;

                case 135:
                    countryName = "Portugal";
                    dialCode = "+351";
                    isoCode = "PRT";
                    flagResId = R.drawable.portugal;
                    break;

                case 136:
                    countryName = "Qatar";
                    dialCode = "+974";
                    isoCode = "QAT";
                    flagResId = R.drawable.qatar;
                    break;

                case 137:
                    countryName = "Romania";
                    dialCode = "+40";
                    isoCode = "ROU";
                    flagResId = R.drawable.romania;
                    break;

                case 138:
                    countryName = "Russia";
                    dialCode = "+7";
                    isoCode = "RUS";
                    flagResId = R.drawable.russia;
                    break;

                case 139:
                    countryName = "rwanda";
                    dialCode = "+250";
                    isoCode = "RWA";
                    flagResId = R.drawable.rwanda;
                    break;

                case 140:
                    countryName = "Saint Kitts and Nnevis";
                    dialCode = "+1869";
                    isoCode = "KNA";
                    flagResId = R.drawable.saint_kitts_and_nevis;
                    break;

                case 141:
                    countryName = "Saint Lucia";
                    dialCode = "+1758";
                    isoCode = "LCA";
                    flagResId = R.drawable.saint_lucia;
                    break;

                case 142:
                    countryName = "Samoa";
                    dialCode = "+685";
                    isoCode = "WSM";
                    flagResId = R.drawable.samoa;
                    break;

                case 143:
                    countryName = "San Marino";
                    dialCode = "+378";
                    isoCode = "SMR";
                    flagResId = R.drawable.san_marino;
                    break;

                case 144:
                    countryName = "Saudi Arabia";
                    dialCode = "+966";
                    isoCode = "SAU";
                    flagResId = R.drawable.saudi_arabia;
                    break;

                case 145:
                    countryName = "Senegal";
                    dialCode = "+221";
                    isoCode = "SEN";
                    flagResId = R.drawable.senegal;
                    break;

                case 146:
                    countryName = "Serbia";
                    dialCode = "+381";
                    isoCode = "SRB";
                    flagResId = R.drawable.serbia;
                    break;

                case 147:
                    countryName = "Seychelles";
                    dialCode = "+248";
                    isoCode = "SYC";
                    flagResId = R.drawable.seychelles;
                    break;

                case 148:
                    countryName = "Sierra_leone";
                    dialCode = "+232";
                    isoCode = "SLE";
                    flagResId = R.drawable.sierra_leone;
                    break;

                case 149:
                    countryName = "Singapore";
                    dialCode = "+65";
                    isoCode = "SGP";
                    flagResId = R.drawable.singapore;
                    break;

                case 150:
                    countryName = "Slovakia";
                    dialCode = "+421";
                    isoCode = "SVK";
                    flagResId = R.drawable.slovakia;
                    break;

                case 151:
                    countryName = "Slovenia";
                    dialCode = "+386";
                    isoCode = "SVN";
                    flagResId = R.drawable.slovenia;
                    break;

                case 152:
                    countryName = "Solomon Islands";
                    dialCode = "+677";
                    isoCode = "SLB";
                    flagResId = R.drawable.solomon_ilands;
                    break;

                case 153:
                    countryName = "Somalia";
                    dialCode = "+252";
                    isoCode = "SOM";
                    flagResId = R.drawable.somalia;
                    break;

                case 154:
                    countryName = "Somaliland";
                    dialCode = "+252";
                    isoCode = "SOM";
                    flagResId = R.drawable.somaliland;
                    break;

                case 155:
                    countryName = "South Africa";
                    dialCode = "+27";
                    isoCode = "ZAF";
                    flagResId = R.drawable.south_africa;
                    break;

                case 156:
                    countryName = "South Korea";
                    dialCode = "+82";
                    isoCode = "KOR";
                    flagResId = R.drawable.south_korea;
                    break;

                case 157:
                    countryName = "South Ossetia";
                    dialCode = "+7";
                    isoCode = "SOS";
                    flagResId = R.drawable.south_ossetia;
                    break;

                case 158:
                    countryName = "South Sudan";
                    dialCode = "+211";
                    isoCode = "SSD";
                    flagResId = R.drawable.south_sudan;
                    break;

                case 159:
                    countryName = "Spain";
                    dialCode = "+34";
                    isoCode = "ESP";
                    flagResId = R.drawable.spain;
                    break;

                case 160:
                    countryName = "Sri Lanka";
                    dialCode = "+94";
                    isoCode = "LKA";
                    flagResId = R.drawable.sri_lanka;
                    break;

                case 161:
                    countryName = "Sudan";
                    dialCode = "+249";
                    isoCode = "SDN";
                    flagResId = R.drawable.sudan;
                    break;

                case 162:
                    countryName = "Suriname";
                    dialCode = "+597";
                    isoCode = "SUR";
                    flagResId = R.drawable.suriname;
                    break;

                case 163:
                    countryName = "Swaziland";
                    dialCode = "+268";
                    isoCode = "SWZ";
                    flagResId = R.drawable.swaziland;
                    break;

                case 164:
                    countryName = "Sweden";
                    dialCode = "+46";
                    isoCode = "SWE";
                    flagResId = R.drawable.sweden;
                    break;

                case 165:
                    countryName = "Switzerland";
                    dialCode = "+41";
                    isoCode = "CHE";
                    flagResId = R.drawable.switzerland;
                    break;

                case 166:
                    countryName = "Syria";
                    dialCode = "+963";
                    isoCode = "SYR";
                    flagResId = R.drawable.syria;
                    break;

                case 167:
                    countryName = "Tajikistan";
                    dialCode = "+992";
                    isoCode = "TJK";
                    flagResId = R.drawable.tajikistan;
                    break;

                case 168:
                    countryName = "Tanzania";
                    dialCode = "+255";
                    isoCode = "TZA";
                    flagResId = R.drawable.tanzania;
                    break;

                case 169:
                    countryName = "Thailand";
                    dialCode = "+66";
                    isoCode = "THA";
                    flagResId = R.drawable.thailand;
                    break;

                case 170:
                    countryName = "The Gambia";
                    dialCode = "+220";
                    isoCode = "GMB";
                    flagResId = R.drawable.the_gambia;
                    break;

                case 171:
                    countryName = "The Marshall Islands";
                    dialCode = "+692";
                    isoCode = "MHL";
                    flagResId = R.drawable.the_marshall_islands;
                    break;

                case 172:
                    // Entries keep case-number order and nothing sorts allCountries. China,
                    // numbered 172, therefore follows The Marshall Islands rather than sitting
                    // among the other names that start with C.
                    countryName = "China";
                    dialCode = "+86";
                    isoCode = "CHN";
                    flagResId = R.drawable.the_peoples_republic_of_china;
                    break;

                case 173:
                    countryName = "Togo";
                    dialCode = "+228";
                    isoCode = "TGO";
                    flagResId = R.drawable.togo;
                    break;

                case 174:
                    countryName = "Tonga";
                    dialCode = "+676";
                    isoCode = "TON";
                    flagResId = R.drawable.tonga;
                    break;

                case 175:
                    countryName = "Turkey";
                    dialCode = "+90";
                    isoCode = "TUR";
                    flagResId = R.drawable.turkey;
                    break;

                case 176:
                    countryName = "Cyprus";
                    dialCode = "+357";
                    isoCode = "CYP";
                    flagResId = R.drawable.turkish_republic_of_northern_cyprus;
                    break;

                case 177:
                    countryName = "Turkmenistan";
                    dialCode = "+993";
                    isoCode = "TKM";
                    flagResId = R.drawable.the_marshall_islands;
                    break;

                case 178:
                    countryName = "Tuvalu";
                    dialCode = "+688";
                    isoCode = "TUV";
                    flagResId = R.drawable.tuvalu;
                    break;

                case 179:
                    countryName = "Uganda";
                    dialCode = "+256";
                    isoCode = "UGA";
                    flagResId = R.drawable.uganda;

                    break;

                case 180:
                    countryName = "Ukraine";
                    dialCode = "+380";
                    isoCode = "UKR";
                    flagResId = R.drawable.ukraine;

                    break;

                case 181:
                    countryName = "United Arab Emirates";
                    dialCode = "+971";
                    isoCode = "ARE";
                    flagResId = R.drawable.united_arab_emirates;

                    break;

                case 182:
                    countryName = "United Kingdom";
                    dialCode = "+44";
                    isoCode = "UK";
                    flagResId = R.drawable.united_kingdom;

                    break;

                case 183:
                    countryName = "United States";
                    dialCode = "+1";
                    isoCode = "USA";
                    flagResId = R.drawable.united_states;

                    break;

                case 184:
                    countryName = "Uruguay";
                    dialCode = "+598";
                    isoCode = "URY";
                    flagResId = R.drawable.uruguay;

                    break;

                case 185:
                    countryName = "Uzbekistan";
                    dialCode = "+998";
                    isoCode = "UZB";
                    flagResId = R.drawable.uzbekistan;

                    break;

                case 186:
                    countryName = "Vanuatu";
                    dialCode = "+678";
                    isoCode = "VUT";
                    flagResId = R.drawable.vanuatu;

                    break;

                case 187:
                    countryName = "Vatican City";
                    dialCode = "+379";
                    isoCode = "VAT";
                    flagResId = R.drawable.vatican_city;

                    break;

                case 188:
                    countryName = "Venezuela";
                    dialCode = "+58";
                    isoCode = "VEN";
                    flagResId = R.drawable.venezuela;

                    break;

                case 189:
                    countryName = "Vietnam";
                    dialCode = "+84";
                    isoCode = "VNM";
                    flagResId = R.drawable.vietnam;

                    break;

                case 190:
                    countryName = "Yemen";
                    dialCode = "+967";
                    isoCode = "YEM";
                    flagResId = R.drawable.yemen;

                    break;

                case 191:
                    countryName = "Zambia";
                    dialCode = "+260";
                    isoCode = "ZMB";
                    flagResId = R.drawable.zambia;

                    break;
                // Last case; its number must stay equal to the loop bound in the for statement
                // above.
                case 192:
                    countryName = "Zimbabwe";
                    dialCode = "+263";
                    isoCode = "ZWE";
                    flagResId = R.drawable.zimbabwe;

                    break;
            }
            // A new object is needed on every iteration. If one instance were reused, all 192 list
            // slots would reference the same object, and after the loop that object would hold
            // Zimbabwe's values.
            currentCountry = new UserDetails();
            currentCountry.setLabel(countryName);
            // The dial code is kept as text with its plus sign, for example "+44", so it is not a
            // number and cannot be used in arithmetic directly.
            currentCountry.setAddress(dialCode);
            // The short code goes into the description field, so code reading these entries takes
            // it from getDescription.
            currentCountry.setDescription(isoCode);
            // The flag's drawable id is stored in the status field, so the flag for an entry is
            // read back with getStatus.
            currentCountry.setStatus(flagResId);

            // Appending keeps list positions in step with i; setupList later hands this same list,
            // not a copy, to the adapter.
            allCountries.add(currentCountry);

        }

    }

    /**
     * Keeps only the activity as the dialog's context. No views or data exist until Dialog calls
     * onCreate.
     */
    public CountryDialog(Activity activity) {
        super(activity);
    }

    /**
     * Dialog calls this the first time the dialog is created or shown, not on every show, so the
     * table is built once per instance. The order matters: the window feature comes before the
     * content view, the content view before findViewById, and allCountries is filled before
     * setupList hands it to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes before any window or view setup.
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView; requesting one
        // afterwards throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates the layout that holds the country list and the search field; both lookups below
        // depend on it.
        setContentView(R.layout.country_dialog);
        // Replaces the default dialog background with a transparent color, so only what the
        // country_dialog layout draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // On a Dialog, findViewById searches the content view set above; called before
        // setContentView, both lookups would return null.
        countryList = (RecyclerView) findViewById(R.id.countryList);
        // The cast requires search_view to be an EditText in the layout, or it throws
        // ClassCastException.
        searchView = (EditText) findViewById(R.id.search_view);

        // A fresh list on each onCreate, so populateCountries always appends into an empty list
        // and ends with exactly 192 entries.
        allCountries = new ArrayList<>();
        populateCountries();
        // Runs after populateCountries, so the adapter receives the complete list on its first
        // display.
        setupList();
        setupExtras();

    }



    /**
     * Connects the full list to the RecyclerView and installs the search watcher. The list setup
     * runs inside a try block that catches only NullPointerException, prints it and continues. The
     * watcher is therefore still attached when, for example, countryList was not found in the
     * layout.
     */
    private void setupList() {
        try {
            // The two fields now refer to one list object, not a copy.
            countries = allCountries;
            // A LinearLayoutManager built this way lays rows out vertically from top to bottom.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
            countryList.setLayoutManager(mLayoutManager);
            // DefaultItemAnimator animates items being added, removed, moved and changed.
            countryList.setItemAnimator(new DefaultItemAnimator());

            // Constructed with the full list and with this dialog as its CountrySelectListener;
            // the next call but one hands it the same list again through updateCountries.
            adapter = new AssistantCountryAdapter(getContext(), countries , CountryDialog.this);
            // From here the adapter supplies the RecyclerView's rows until a search edit swaps it
            // out.
            countryList.setAdapter(adapter);
            // Called after setAdapter, with the application context rather than the dialog's
            // context used in the constructor.
            adapter.updateCountries(getContext().getApplicationContext(), countries);

        } catch (NullPointerException n) {
            n.printStackTrace();
        }
        // Registered outside the try block, so the listener is added even when the list setup
        // above threw and the exception was caught.
        searchView.addTextChangedListener(new TextWatcher() {

            // Called after each edit with s holding the whole current text, not only the inserted
            // characters. start, before and count are unused, so every call recomputes the result
            // from the full text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // s is a CharSequence from the EditText; its text is compared with the empty
                // String, so clearing the field takes this branch.
                if ( s.toString().equals("")) {
                    // Empty text restores the full list. After a search, this replaces the search
                    // adapter with a new adapter over the full list.
                    countries = allCountries ;
                    // Removes the RecyclerView's current child views without requesting a layout
                    // pass; setAdapter then supplies new rows.
                    countryList.removeAllViewsInLayout();

                    // Every time the field is emptied, a new adapter is created and stored in the
                    // adapter field, replacing the one built by setupList.
                    adapter = new AssistantCountryAdapter(getContext(), countries, CountryDialog.this);
                    countryList.setAdapter(adapter);
                    // reset is called on the new adapter before updateCountries gives it the list;
                    // keep that order when changing this branch.
                    adapter.reset();
                    // Same list and same context as the initial call in setupList, so an emptied
                    // field shows what the dialog showed when it opened.
                    adapter.updateCountries(getContext().getApplicationContext(), countries);
                    // This is the same object as allCountries, so any change made through
                    // shownCountries also changes the full table.
                    shownCountries =countries;
                } else {
                    // A new list on each keystroke, so nothing from the previous query survives.
                    // Typing one more character rescans every entry in countries.
                    matches = new ArrayList<UserDetails>();
                    // A linear scan over all 192 entries on each edit; the query is converted to
                    // lower case again on every iteration.
                    for (int i=0;i<countries.size();i++) {
                        // A case-insensitive substring test anywhere in the label. Worked example:
                        // "ger" or "GER" becomes "ger", which occurs in algeria, germany, niger
                        // and nigeria, so matches holds Algeria, Germany, Niger and Nigeria in
                        // that order (cases 4, 60, 121 and 122). A single space matches every
                        // label containing a space, such as Costa Rica, and "xyz" leaves matches
                        // empty.
                        if (countries.get(i).getLabel().toLowerCase().contains(s.toString().toLowerCase()) ){
                            // Each hit gets its own new UserDetails object instead of reusing the
                            // full-list entry.
                            matchCountry = new UserDetails();


                            // The four fields are copied one by one through matching getter and
                            // setter pairs; a new field added to the entries must also be copied
                            // here, or matches will lack it.
                            matchCountry.setLabel(countries.get(i).getLabel());
                            matchCountry.setAddress(countries.get(i).getAddress());
                            matchCountry.setDescription(countries.get(i).getDescription());
                            matchCountry.setStatus(countries.get(i).getStatus());
                            // Matches are added in scan order, so the results keep the full list's
                            // order.
                            matches.add(matchCountry);
                        }
                    }
                    // Created over countries, the full list, like the main adapter; the filtered
                    // entries reach it only through the updateCountries call after setAdapter.
                    searchAdapter = new AssistantCountryAdapter(getContext(), countries , CountryDialog.this);
                    // As in the empty-text branch, the current child views are removed before the
                    // adapter is swapped.
                    countryList.removeAllViewsInLayout();
                    countryList.setAdapter(searchAdapter);
                    // matches may be empty here when nothing contains the typed text; the call is
                    // made in that case too.
                    searchAdapter.updateCountries(getContext().getApplicationContext(), matches);
                    // Points at the list just built, which is empty when nothing matched.
                    shownCountries = matches;
                }
            }

            // The before and after callbacks are empty because onTextChanged alone performs all
            // filtering.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    private void setupExtras() {

    }
}
