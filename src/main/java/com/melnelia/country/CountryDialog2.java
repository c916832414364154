/*
 * Shows a title-less dialog that lists countries with their dial code, code and flag, and narrows
 * the list as the user types. onCreate inflates the layout and fills allCountries through
 * loadCountries. setupViews then attaches a PlanCountryAdapter and installs a TextWatcher on the
 * search field. Each edit either restores the full list or builds matchedCountries from the labels
 * that contain the typed text, and a fresh adapter is swapped in each time. The dialog passes
 * itself to every adapter it creates as the CountrySelectListener, and displayedCountries records
 * which list is currently visible.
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
import com.melnelia.adapters.PlanCountryAdapter;
import com.melnelia.listeners.CountrySelectListener;
import com.melnelia.model.UserDetails;

import java.util.ArrayList;

/**
 * Extends Dialog so it is shown over the given activity. It implements both the click callback and
 * the country-selection callback so that it can hand itself to each PlanCountryAdapter it creates.
 */
public class CountryDialog2 extends Dialog implements
        android.view.View.OnClickListener,CountrySelectListener {

    /**
     * The list view for the country rows. It is bound in onCreate after setContentView, so it is
     * null until the dialog has been created.
     */
    RecyclerView countryList;
    /**
     * The search box whose text drives the filter installed in setupViews. Like countryList, it is
     * set only once onCreate has inflated the layout.
     */
    EditText searchView;
    /**
     * adapter shows the full list and is rebuilt whenever the search text is cleared.
     * searchAdapter is rebuilt on every non-empty edit. Both stay null until setupViews or the
     * text watcher assigns them.
     */
    public PlanCountryAdapter adapter, searchAdapter;
    /**
     * countries stays null until setupViews, which points it at the very same list object as
     * allCountries rather than a copy. allCountries is created in onCreate and filled once by
     * loadCountries with 192 entries.
     */
    public ArrayList<UserDetails> countries = null, allCountries;
    /**
     * A scratch reference for the filter loop. Each match gets a fresh UserDetails, so the entries
     * in matchedCountries are separate objects from those in allCountries.
     */
    UserDetails filterCountry;
    /**
     * These four fields hold the current row. One switch case in loadCountries writes them, and
     * the code after the switch reads them to build the entry. They keep the previous row's values
     * between loop passes.
     */
    String countryName;
    String dialCode;
    String isoCode;
    /**
     * Holds an R.drawable resource id, not an image. It is stored through setStatus and read back
     * with getStatus.
     */
    int flagResId;
    /**
     * Static, so every instance of this dialog shares it. loadCountries reassigns it on each pass,
     * which leaves it pointing at the last entry built, Zimbabwe from case 192. A later dialog's
     * load reassigns it again.
     */
    public static UserDetails country;
    /**
     * Assigned only inside the text watcher, so it stays null until the search text first changes.
     * After that it is allCountries when the field is cleared, or matchedCountries after a
     * non-empty query.
     */
    public  ArrayList<UserDetails> displayedCountries;
    /**
     * Replaced by a brand-new list on each non-empty edit and never appended to across edits.
     */
    public ArrayList<UserDetails> matchedCountries = null;

    /**
     * The Activity serves as the dialog's context. No views exist yet; they are created in
     * onCreate.
     */
    public CountryDialog2(Activity activity) {

        super(activity);

    }

    /**
     * Builds the dialog when it is first created, and the order of steps matters. The title
     * feature must be requested before content is set, and findViewById works only after
     * setContentView. allCountries must exist before loadCountries adds to it, and setupViews
     * needs both the views and the filled list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // has to stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates country_dialog. The ids looked up below must exist in this layout, otherwise
        // findViewById returns null and the fields stay null.
        setContentView(R.layout.country_dialog);
        // A transparent window background lets the layout's own background and edges show instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The cast to RecyclerView assumes the layout declares that view type under this id. A
        // different type would raise a ClassCastException here.
        countryList = (RecyclerView) findViewById(R.id.countryList);
        searchView = (EditText) findViewById(R.id.search_view);

        // Created here, not at the field, so each onCreate starts from an empty list.
        // loadCountries relies on it being non-null.
        allCountries = new ArrayList<>();
        // Fills allCountries with 192 entries before any adapter is made.
        loadCountries();

        // Runs after the list is filled, so the first adapter already receives all 192 rows.
        setupViews();
        // Its body is empty, so this call has no effect. The search listener is attached in
        // setupViews instead.
        setUpListeners();
    }

    /**
     * Has an empty body. All listener wiring for the search field happens in setupViews.
     */
    private void setUpListeners() {
    }

    // Each case fills the current row fields, which are then copied into a new entry.
    private void loadCountries() {
          // The loop index selects exactly one case per pass, so list order follows case numbers
          // rather than strict alphabetical order of labels. Cases run from 1 to 192 with none
          // missing, so default is never reached in this range. If the bound were raised without
          // adding cases, default would leave the previous row's fields untouched and the Zimbabwe
          // entry would be appended again.
          for (int i = 1; i <= 192; i++) {
            switch (i) {
                // Worked example: on the first pass i is 1, and this case sets the row to
                // Abkhazia, ABK, +995 and its flag id. The code after the switch then appends one
                // UserDetails with label Abkhazia, address +995, description ABK and status set to
                // the flag id. It lands at index 0 of allCountries.
                case 1:
                countryName="Abkhazia";
                isoCode = "ABK";
                dialCode = "+995";
                flagResId = R.drawable.abkhazia;

                    break;
                case 2:
                countryName="Afghanistan";
                isoCode = "AFG";
                dialCode = "+93";
                flagResId = R.drawable.afghanistan;

                    break;
                case 3:
                countryName="Albania";
                isoCode = "ALB";
                dialCode = "+355";
                flagResId = R.drawable.albania;

                    break;
                    case 4:
                countryName="Algeria";
                isoCode="DZA";
                dialCode="+213";
                flagResId=R.drawable.algeria;

                    break;
                    case 5:
                countryName="Andorra";
                isoCode="AND";
                dialCode="+376";
                flagResId=R.drawable.andorra;

                    break;
                    case 6:
                countryName="Angola";
                isoCode="AGO";
                dialCode="+244";
                flagResId=R.drawable.angola;

                    break;
                    case 7:
                countryName="Antigua and barbuda";
                isoCode="ATG";
                // Stores the longer code +1268, which is a different string from the plain +1
                // stored for Canada and United States.
                dialCode="+1268";
                flagResId=R.drawable.antigua_and_barbuda;

                    break;
                    case 8:
                countryName="Argentina";
                isoCode="ARG";
                dialCode="+54";
                flagResId=R.drawable.argentina;

                    break;
                    case 9:
                countryName="Armenia";
                isoCode="ARM";
                dialCode="+374";
                flagResId=R.drawable.armenia;

                    break;
                    case 10:
                countryName="Australia";
                isoCode="AUS";
                dialCode="+61";
                flagResId=R.drawable.australia;

                    break;
                    case 11:
                countryName="Austria";
                isoCode="AUT";
                dialCode="+43";
                flagResId=R.drawable.austria;

                    break;
                    case 12:
                countryName="Azerbaijan";
                isoCode="AZE";
                dialCode="+994";
                flagResId=R.drawable.azerbaijan;

                    break;
                    case 13:
                countryName= "Bahamas";
                isoCode="BHS";
                dialCode="+1242";
                flagResId=R.drawable.bahamas;

                    break;
                    case 14:
                countryName="Bahrain";
                isoCode="BHR";
                dialCode="+973";
                flagResId=R.drawable.bahrain;

                    break;

                    case 15:
                countryName="Bangladesh";
                isoCode="BGD";
                dialCode="+880";
                flagResId=R.drawable.bangladesh;

                    break;
                    case 16:
                countryName="Barbados";
                isoCode="BRB";
                dialCode="+1246";
                flagResId=R.drawable.barbados;

                    break;
                    case 17:
                countryName="Belarus";
                isoCode="BLR";
                dialCode="+375";
                flagResId=R.drawable.belarus;

                    break;
                    case 18:
                countryName="Belgium";
                isoCode="BEL";
                dialCode="+32";
                flagResId=R.drawable.belgium;

                    break;
                    case 19:
                countryName="Belize";
                isoCode="BLZ";
                dialCode="+501";
                flagResId=R.drawable.belize;

                    break;
                    case 20:
                countryName="Benin";
                isoCode="BEN";
                dialCode="+229";
                flagResId=R.drawable.benin;

                    break;
                    case 21:
                countryName="Bhutan";
                isoCode="BTN";
                dialCode="+975";
                flagResId=R.drawable.bhutan;

                    break;
                    case 22:
                countryName="Bolivia";
                isoCode="BOL";
                dialCode="+591";
                flagResId=R.drawable.bolivia;

                    break;
                    case 23:
                // Only the label is searched, so the longer name of the flag resource has no
                // effect on which query finds this row.
                countryName= "Bosnia";
                isoCode="BIH";
                dialCode="+387";
                flagResId=R.drawable.bosnia_and_herzegovina;

                    break;
                    case 24:
                countryName="Botswana";
                isoCode="BWA";
                dialCode="+267";
                flagResId=R.drawable.botswana;

                    break;
                    case 25:
                countryName="Brazil";
                isoCode="BRA";
                dialCode="+55";
                flagResId=R.drawable.brazil;

                    break;
                    case 26:
                countryName="Brunei";
                isoCode="BRN";
                dialCode="+673";
                flagResId=R.drawable.brunei;

                    break;
                    case 27:
                countryName= "Buinea Bissau";
                isoCode="GNB";
                dialCode="+245";
                flagResId=R.drawable.buinea_bissau;

                    break;
                    case 28:
                countryName="Bulgaria";
                isoCode="BGR";
                dialCode="+359";
                flagResId=R.drawable.bulgaria;

                    break;
                    case 29:
                countryName= "Burkina Faso";
                isoCode="BFA";
                dialCode="+226";
                flagResId=R.drawable.burkina_faso;

                    break;
                    case 30:
                countryName="Burundi";
                isoCode="BDI";
                dialCode="+257";
                flagResId=R.drawable.burundi;

                    break;
                    case 31:
                countryName="Cambodia";
                isoCode="KHM";
                dialCode="+855";
                flagResId=R.drawable.cambodia;

                    break;
                    case 32:
                countryName="Cameroon";
                isoCode="CMR";
                dialCode="+237";
                flagResId=R.drawable.cameroon;

                    break;
                    case 33:
                // Canada shares +1 with United States in case 183. Nothing in this class keys
                // entries by dial code, so a repeated code simply produces separate rows.
                countryName="Canada";
                isoCode="CAN";
                dialCode="+1";
                flagResId=R.drawable.canada;

                    break;
                    case 34:
                countryName= "Cape Verde";
                isoCode="CPV";
                dialCode="+238";
                flagResId=R.drawable.cape_verde;

                    break;
                    case 35:
                countryName= "Central African Public";
                isoCode="CAF";
                dialCode="+236";
                flagResId=R.drawable.central_african_republic;

                    break;
                    case 36:
                countryName="Chad";
                isoCode="TCD";
                dialCode="+235";
                flagResId=R.drawable.chad;
                    break;
                    case 37:
                countryName="Chile";
                isoCode="CHL";
                dialCode="+56";
                flagResId=R.drawable.chile;
                    break;
                    case 38:
                countryName="Colombia";
                isoCode="COL";
                dialCode="+57";
                flagResId=R.drawable.colombia;
                    break;

                    case 39:
                countryName="Comoros";
                isoCode="COM";
                dialCode="+269";
                flagResId=R.drawable.comoros;
                    break;
                    case 40:
                countryName="Costa Rica";
                isoCode="CRI";
                dialCode="+506";
                flagResId=R.drawable.costa_rica;
                    break;

                    case 41:
                countryName="Croatia";
                isoCode="HRV";
                dialCode="+385";
                flagResId=R.drawable.croatia;
                    break;

                    case 42:
                countryName="Cuba";
                isoCode="CUB";
                dialCode="+53";
                flagResId=R.drawable.cuba;
                    break;
                    case 43:
                countryName="Cyprus";
                isoCode="CYP";
                dialCode="+357";
                flagResId=R.drawable.cyprus;
                    break;

                    case 44:
                countryName= "Democratic Republic of Congo";
                isoCode="COD";
                dialCode="+243";
                flagResId=R.drawable.democratic_republic_of_the_congo;
                    break;

                    case 45:
                countryName="Denmark";
                isoCode="DNK";
                dialCode="+45";
                flagResId=R.drawable.denmark;
                    break;

                    case 46:
                countryName="Djibouti";
                isoCode="DJI";
                dialCode="+253";
                flagResId=R.drawable.djibouti;
                    break;

                    case 47:
                countryName="Dominica";
                isoCode="DMA";
                dialCode="+1767";
                flagResId=R.drawable.dominica;
                    break;

                    case 48:
                countryName= "East Timor";
                isoCode="TLS";
                dialCode="+670";
                flagResId=R.drawable.east_timor;
                    break;

                    case 49:
                countryName="Ecuador";
                isoCode="ECU";
                dialCode="+593";
                flagResId=R.drawable.ecuador;
                    break;
                    case 50:
                countryName="Egypt";
                isoCode="EGY";
                dialCode="+20";
                flagResId=R.drawable.egypt;
                    break;
                    case 51:

                 countryName= "El Salvador";
                isoCode="SLV";
                dialCode="+503";
                flagResId=R.drawable.el_salvador;
                    break;
                    case 52:
                countryName="Eritrea";
                isoCode="ERI";
                dialCode="+291";
                flagResId=R.drawable.eritrea;
                    break;

                    case 53:
                countryName="Estonia";
                isoCode="EST";
                dialCode="+372";
                flagResId=R.drawable.estonia;
                    break;

                    case 54:
                countryName="Ethiopia";
                isoCode="ETH";
                dialCode="+251";
                flagResId=R.drawable.ethiopia;
                    break;

                    case 55:
                countryName= "Fiji";
                isoCode="FJI";
                dialCode="+679";
                flagResId=R.drawable.fiji;
                    break;
                            case 56:
                countryName="Finland";
                isoCode="FIN";
                dialCode="+358";
                flagResId=R.drawable.finland;
                    break;
                    case 57:
                countryName="France";
                isoCode="FRA";
                dialCode="+33";
                flagResId=R.drawable.france;
                    break;
                    case 58:
                countryName="Gabon";
                isoCode="GAB";
                dialCode="+241";
                flagResId=R.drawable.gabon;
                    break;

                    case 59:
                // Georgia stores +995, the same address as Abkhazia in case 1. A search for either
                // label still returns only its own row, because matching uses labels alone.
                countryName="Georgia";
                isoCode="GEO";
                dialCode="+995";
                flagResId=R.drawable.georgia;
                    break;


                    case 60:
                countryName="Germany";
                isoCode="DEU";
                dialCode="+49";
                flagResId=R.drawable.germany;
                    break;
                    case 61:
                countryName="Ghana";
                isoCode="GHA";
                dialCode="+233";
                flagResId=R.drawable.ghana;
                    break;

                    case 62:
                countryName="Greece";
                isoCode="GRC";
                dialCode="+30";
                flagResId=R.drawable.greece;
                    break;

                    case 63:
                countryName= "Grenada";
                isoCode="GRD";
                dialCode="+1473";
                flagResId=R.drawable.grenada;
                    break;


                    case 64:
                countryName= "Guatemala";
                isoCode="GTM";
                dialCode="+502";
                flagResId=R.drawable.guatemala;
                    break;
                    case 65:
                countryName="Guinea";
                isoCode="GIN";
                dialCode="+224";
                flagResId=R.drawable.guinea;
                    break;
                    case 66:
                countryName="Guyana";
                isoCode="GUY";
                dialCode="+592";
                flagResId=R.drawable.guyana;
                    break;

                    case 67:
                countryName="Haiti";
                isoCode="HTI";
                dialCode="+509";
                flagResId=R.drawable.haiti;
                    break;

                    case 68:
                countryName="Honduras";
                isoCode="HND";
                dialCode="+504";
                flagResId=R.drawable.honduras;
                    break;

                    case 69:
                countryName="Hungary";
                isoCode="HUN";
                dialCode="+36";
                flagResId=R.drawable.hungary;
                    break;

                    case 70:
                countryName="Iceland";
                isoCode="ISL";
                dialCode="+354";
                flagResId=R.drawable.iceland;
                    break;



                    case 71:
                countryName="India";
                isoCode="IND";
                dialCode="+91";
                flagResId=R.drawable.india;
                    break;
                    case 72:
                countryName="Indonesia";
                isoCode="IDN";
                dialCode="+62";
                flagResId=R.drawable.indonesia;
                    break;
                    case 73:
                countryName="Iran";
                isoCode="IRN";
                dialCode="+98";
                flagResId=R.drawable.iran;
                    break;
                    case 74:
                countryName="Iraq";
                isoCode="IRQ";
                dialCode="+964";
                flagResId=R.drawable.iraq;
                    break;
                    case 75:
                countryName="Ireland";
                isoCode="IRL";
                dialCode="+353";
                flagResId=R.drawable.ireland;
                    break;
                    case 76:
                countryName="Israel";
                isoCode="ISR";
                dialCode="+972";
                flagResId=R.drawable.israel;
                    break;
                    case 77:
                countryName="Italy";
                isoCode="ITA";
                dialCode="+39";
                flagResId=R.drawable.italy;
                    break;
                    case 78:
                countryName="Ivory Coast";
                isoCode="CIV";
                dialCode="+225";
                flagResId=R.drawable.ivory_coast;
                    break;

                    case 79:
                countryName="Jamaica";
                isoCode="JAM";
                dialCode="+1876";
                flagResId=R.drawable.jamaica;
                    break;
                    case 80:
                countryName="Japan";
                isoCode="JPN";
                dialCode="+81";
                flagResId=R.drawable.japan;
                    break;


                    case 81:
                countryName="Jordan";
                isoCode="JOR";
                dialCode="+962";
                flagResId=R.drawable.jordan;
                    break;

                    case 82:
                countryName="Kazakhstan";
                isoCode="KAZ";
                // +7 is stored here and also for Russia in case 138 and South Ossetia in case 157,
                // so a dial code on its own does not identify one entry.
                dialCode="+7";
                flagResId=R.drawable.kazakhstan;
                    break;

                    case 83:
                countryName="Kenya";
                isoCode="KEN";
                dialCode="+254";
                flagResId=R.drawable.kenya;
                    break;

                    case 84:
                countryName="Kiribati";
                isoCode="KIR";
                dialCode="+686";
                flagResId=R.drawable.kiribati;
                    break;

                    case 85:
                countryName="Kosovo";
                isoCode="RKS";
                dialCode="+383";
                flagResId=R.drawable.kosovo;
                    break;

                    case 86:
                countryName= "Kuwait";
                isoCode="KWT";
                dialCode="+965";
                flagResId=R.drawable.kuwait;
                    break;

                    case 87:
                countryName="Kyrgyzstan";
                isoCode="KGZ";
                dialCode="+996";
                flagResId=R.drawable.kyrgyzstan;
                    break;

                    case 88:
                countryName="Laos";
                isoCode="LAO";
                dialCode="+856";
                flagResId=R.drawable.laos;
                    break;

                    case 89:
                countryName="Latvia";
                isoCode="LVA";
                dialCode="+371";
                flagResId=R.drawable.latvia;
                    break;

                    case 90:
                countryName="Lebanon";
                isoCode="LBN";
                dialCode="+961";
                flagResId=R.drawable.lebanon;
                    break;

                    case 91:
                countryName="Lesotho";
                isoCode="LSO";
                dialCode="+266";
                flagResId=R.drawable.lesotho;
                    break;

                    case 92:
                countryName="Liberia";
                isoCode="LBR";
                dialCode="+231";
                flagResId=R.drawable.liberia;
                    break;

                    case 93:
                countryName="Libya";
                isoCode="LBY";
                dialCode="+218";
                flagResId=R.drawable.libya;
                    break;

                    case 94:
                countryName="Liechtenstein";
                isoCode="LIE";
                dialCode="+423";
                flagResId=R.drawable.liechtenstein;
                    break;

                    case 95:
                countryName="Lithuania";
                isoCode="LTU";
                dialCode="+370";
                flagResId=R.drawable.lithuania;
                    break;

                    case 96:
                countryName="Luxembourg";
                isoCode="LUX";
                dialCode="+352";
                flagResId=R.drawable.luxembourg;
                    break;

                    case 97:
                countryName="Macedonia";
                isoCode="MKD";
                dialCode="+389";
                flagResId=R.drawable.macedonia;
                    break;

                    case 98:
                // This label starts in lowercase. Because the filter lowercases both the label and
                // the query, typing Mad or mad still matches it. The stored label keeps its
                // lowercase form.
                countryName="madagascar";
                isoCode="MDG";
                dialCode="+261";
                flagResId=R.drawable.madagascar;
                    break;
                    case 99:
                countryName= "Malawi";
                isoCode="MWI";
                dialCode="+265";
                flagResId=R.drawable.malawi;
                    break;

                    case 100:
                countryName="Malaysia";
                isoCode="MYS";
                dialCode="+60";
                flagResId=R.drawable.malaysia;
                    break;


                    case 101:
                countryName="Maldives";
                isoCode="MDV";
                dialCode="+960";
                flagResId=R.drawable.maldives;
                    break;

                    case 102:
                countryName="Mali";
                isoCode="MLI";
                dialCode="+223";
                flagResId=R.drawable.mali;
                    break;
                    case 103:
                countryName="Malta";
                isoCode="MLT";
                dialCode="+356";
                flagResId=R.drawable.malta;
                    break;
                    case 104:
                countryName="Mauritania";
                isoCode="MRT";
                dialCode="+222";
                flagResId=R.drawable.mauritania;
                    break;
                    case 105:
                countryName="Mauritius";
                isoCode="MUS";
                dialCode="+230";
                flagResId=R.drawable.mauritius;
                    break;
                    case 106:

                countryName="Mexico";
                isoCode="MEX";
                dialCode="+52";
                flagResId=R.drawable.mexico;
                    break;
                    case 107:
                countryName="Moldova";
                isoCode="MDA";
                dialCode="+373";
                flagResId=R.drawable.moldova;
                    break;
                    case 108:
                countryName="Monaco";
                isoCode="MCO";
                dialCode="+377";
                flagResId=R.drawable.monaco;
                    break;
                    case 109:
                countryName="Mongolia";
                isoCode="MNG";
                dialCode="+976";
                flagResId=R.drawable.mongolia;
                    break;
                    case 110:
                countryName="Montenegro";
                isoCode="MNE";
                dialCode="+382";
                flagResId=R.drawable.montenegro;
                    break;
                    case 111:
                countryName="Morocco";
                isoCode="MAR";
                dialCode="+212";
                flagResId=R.drawable.morocco;
                    break;

                    case 112:
                countryName="mozambique";
                isoCode="MOZ";
                dialCode="+258";
                flagResId=R.drawable.mozambique;
                    break;
                    case 113:
                countryName="myanmar";
                isoCode="MMR";
                dialCode="+95";
                flagResId=R.drawable.myanmar;
                    break;
                    case 114:
               countryName="Nagorno Marabakh";
                // The description AZE is also stored by case 12, so description values are not
                // unique in this list either.
                isoCode="AZE";
                dialCode="+374";
                flagResId=R.drawable.nagorno_marabakh;
                    break;
                    case 115:
                countryName="Namibia";
                isoCode="NAM";
                dialCode="+264";
                flagResId=R.drawable.namibia;
                    break;

                    case 116:
                countryName="Nauru";
                isoCode="NRU";
                dialCode="+674";
                flagResId=R.drawable.nauru;
                    break;
                    case 117:
                countryName="Nepal";
                isoCode="NPL";
                dialCode="+977";
                flagResId=R.drawable.nepal;
                    break;
                    case 118:
                countryName="Netherlands";
                isoCode="NLD";
                dialCode="+31";
                flagResId=R.drawable.netherlands;
                    break;

                    case 119:
                countryName="New Zealand";
                isoCode="NZL";
                dialCode="+64";
                flagResId=R.drawable.new_zealand;
                    break;

                    case 120:
                countryName="Nicaragua";
                isoCode="NIC";
                dialCode="+505";
                flagResId=R.drawable.nicaragua;
                    break;
                    case 121:
                countryName="Niger";
                isoCode="NER";
                dialCode="+227";
                flagResId=R.drawable.niger;
                    break;
                    case 122:
                countryName="Nigeria";
                isoCode="NGA";
                dialCode="+234";
                flagResId=R.drawable.nigeria;
                    break;
                    case 123:
                countryName= "Niue";
                isoCode="NIU";
                dialCode="+683";
                flagResId=R.drawable.niue;
                    break;

                    case 124:
                countryName="North Korea";
                isoCode="PRK";
                dialCode="+850";
                flagResId=R.drawable.north_korea;
                    break;
                    case 125:

                countryName="Norway";
                isoCode="NOR";
                dialCode="+47";
                flagResId=R.drawable.norway;
                    break;

                    case 126:
                countryName="Oman";
                isoCode="OMN";
                dialCode="+968";
                flagResId=R.drawable.oman;
                    break;

                    case 127:
                countryName="Pakistan";
                isoCode="PAK";
                dialCode="+92";
                flagResId=R.drawable.pakistan;
                    break;

                    case 128:
                countryName="Palestine";
                isoCode="PSE";
                dialCode="+970";
                flagResId=R.drawable.palestine;
                    break;
                    case 129:
                countryName="Panama";
                isoCode="PAN";
                dialCode="+507";
                flagResId=R.drawable.panama;
                    break;

                    case 130:
                countryName="Papua New Guinea";
                isoCode="PNG";
                dialCode="+675";
                flagResId=R.drawable.papua_new_guinea;
                    break;

                    case 131:
                countryName="Paraguay";
                isoCode="PRY";
                dialCode="+595";
                flagResId=R.drawable.paraguay;
                    break;

                    case 132:
                countryName="Peru";
                isoCode="PER";
                dialCode="+51";
                flagResId=R.drawable.peru;
                    break;

                    case 133:
                countryName="Philippines";
                isoCode="PHL";
                dialCode="+63";
                flagResId=R.drawable.philippines;
                    break;

                    case 134:
                countryName="Poland";
                isoCode="POL";
                dialCode="+48";
                flagResId=R.drawable.poland;
                    break;

                    case 135:
                countryName="Portugal";
                isoCode="PRT";
                dialCode="+351";
                flagResId=R.drawable.portugal;
                    break;

                    case 136:
                countryName= "Qatar";
                isoCode="QAT";
                dialCode="+974";
                flagResId=R.drawable.qatar;
                    break;

                    case 137:
                countryName="Romania";
                isoCode="ROU";
                dialCode="+40";
                flagResId=R.drawable.romania;
                    break;

                    case 138:
                countryName="Russia";
                isoCode="RUS";
                dialCode="+7";
                flagResId=R.drawable.russia;
                    break;


                    case 139:
                countryName="rwanda";
                isoCode="RWA";
                dialCode="+250";
                flagResId=R.drawable.rwanda;
                    break;

                    case 140:
                countryName= "Saint Kitts and Nnevis";
                isoCode="KNA";
                dialCode="+1869";
                flagResId=R.drawable.saint_kitts_and_nevis;
                    break;
                    case 141:
                countryName="Saint Lucia";
                isoCode="LCA";
                dialCode="+1758";
                // The space after the dot is legal Java, and it still names the same resource
                // field.
                flagResId=R.drawable. saint_lucia;
                    break;

                    case 142:
                countryName="Samoa";
                isoCode="WSM";
                dialCode="+685";
                flagResId=R.drawable.samoa;
                    break;

                    case 143:
                countryName="San Marino";
                isoCode="SMR";
                dialCode="+378";
                flagResId=R.drawable.san_marino;
                    break;

                    case 144:
                countryName="Saudi Arabia";
                isoCode="SAU";
                dialCode="+966";
                flagResId=R.drawable.saudi_arabia;
                    break;

                    case 145:
                countryName="Senegal";
                isoCode="SEN";
                dialCode="+221";
                flagResId=R.drawable.senegal;
                    break;

                    case 146:
                countryName="Serbia";
                isoCode="SRB";
                dialCode="+381";
                flagResId=R.drawable.serbia;
                    break;

                    case 147:
                countryName="Seychelles";
                isoCode="SYC";
                dialCode="+248";
                flagResId=R.drawable.seychelles;
                    break;

                    case 148:
                countryName="Sierra_leone";
                isoCode="SLE";
                dialCode="+232";
                flagResId=R.drawable.sierra_leone;
                    break;

                    case 149:
                countryName="Singapore";
                isoCode="SGP";
                dialCode="+65";
                flagResId=R.drawable.singapore;
                    break;

                    case 150:
                countryName="Slovakia";
                isoCode="SVK";
                dialCode="+421";
                flagResId=R.drawable.slovakia;
                    break;

                    case 151:
                countryName="Slovenia";
                isoCode="SVN";
                dialCode="+386";
                flagResId= R.drawable.slovenia;
                    break;

                    case 152:
                countryName="Solomon Islands";
                isoCode="SLB";
                dialCode="+677";
                flagResId=R.drawable.solomon_ilands;
                    break;

                    case 153:
                countryName="Somalia";
                isoCode="SOM";
                dialCode="+252";
                flagResId=R.drawable.somalia;
                    break;

                    case 154:
                countryName="Somaliland";
                // Shares the code SOM and the dial code +252 with case 153. The two rows differ
                // only in label and flag.
                isoCode="SOM";
                dialCode="+252";
                flagResId=R.drawable.somaliland;
                    break;

                    case 155:
                countryName="South Africa";
                isoCode="ZAF";
                dialCode="+27";
                flagResId=R.drawable.south_africa;
                    break;

                    case 156:
                countryName="South Korea";
                isoCode="KOR";
                dialCode="+82";
                flagResId=R.drawable.south_korea;
                    break;

                    case 157:
                countryName="South Ossetia";
                isoCode="SOS";
                dialCode="+7";
                flagResId=R.drawable.south_ossetia;
                    break;

                    case 158:
                countryName="South Sudan";
                isoCode="SSD";
                dialCode="+211";
                flagResId=R.drawable.south_sudan;
                    break;

                    case 159:
                countryName="Spain";
                isoCode="ESP";
                dialCode="+34";
                flagResId=R.drawable.spain;
                    break;

                    case 160:
                countryName="Sri Lanka";
                isoCode="LKA";
                dialCode="+94";
                flagResId=R.drawable.sri_lanka;
                    break;

                    case 161:
                countryName="Sudan";
                isoCode="SDN";
                dialCode="+249";
                flagResId=R.drawable.sudan;
                    break;

                    case 162:
                countryName="Suriname";
                isoCode="SUR";
                dialCode="+597";
                flagResId=R.drawable.suriname;
                    break;

                    case 163:
                countryName="Swaziland";
                isoCode="SWZ";
                dialCode="+268";
                flagResId=R.drawable.swaziland;
                    break;

                    case 164:
                countryName="Sweden";
                isoCode="SWE";
                dialCode="+46";
                flagResId=R.drawable.sweden;
                    break;

                    case 165:
                countryName="Switzerland";
                isoCode="CHE";
                dialCode="+41";
                flagResId=R.drawable.switzerland;
                    break;

                    case 166:
                countryName="Syria";
                isoCode="SYR";
                dialCode="+963";
                flagResId=R.drawable.syria;
                    break;

                    case 167:
                countryName="Tajikistan";
                isoCode="TJK";
                dialCode="+992";
                flagResId=R.drawable.tajikistan;
                    break;

                    case 168:
                countryName="Tanzania";
                isoCode="TZA";
                dialCode="+255";
                flagResId=R.drawable.tanzania;
                    break;

                    case 169:
                countryName="Thailand";
                isoCode="THA";
                dialCode="+66";
                flagResId=R.drawable.thailand;
                    break;
                            case 170:
                countryName="The Gambia";
                isoCode="GMB";
                dialCode="+220";
                flagResId=R.drawable.the_gambia;
                    break;

                    case 171:
                countryName="The Marshall Islands";
                isoCode="MHL";
                dialCode="+692";
                flagResId=R.drawable.the_marshall_islands;
                    break;

                    case 172:
                // This case sits among the T cases, so China appears near the end of the full
                // list, after The Marshall Islands, rather than between Chile and Colombia.
                countryName="China";
                isoCode="CHN";
                dialCode="+86";
                flagResId=R.drawable.the_peoples_republic_of_china;
                    break;

                    case 173:
                countryName="Togo";
                isoCode="TGO";
                dialCode="+228";
                flagResId=R.drawable.togo;
                    break;

                    case 174:
                countryName="Tonga";
                isoCode="TON";
                dialCode="+676";
                flagResId=R.drawable.tonga;
                    break;

                    case 175:

                countryName="Turkey";
                isoCode="TUR";
                dialCode="+90";
                flagResId=R.drawable.turkey;
                    break;

                    case 176:
                // The label Cyprus is also used by case 43, with the same code and dial code but a
                // different flag. A query such as cyp therefore returns two rows labelled Cyprus.
                countryName="Cyprus";
                isoCode="CYP";
                dialCode="+357";
                flagResId=R.drawable.turkish_republic_of_northern_cyprus;
                    break;

                    case 177:
                countryName="Turkmenistan";
                isoCode="TKM";
                dialCode="+993";
                flagResId=R.drawable.the_marshall_islands;
                    break;

                    case 178:
                countryName="Tuvalu";
                isoCode="TUV";
                dialCode="+688";
                flagResId=R.drawable.tuvalu;
                    break;

                    case 179:
                countryName="Uganda";
                isoCode="UGA";
                dialCode="+256";
                flagResId=R.drawable.uganda;
                    break;

                    case 180:
                countryName="Ukraine";
                isoCode="UKR";
                dialCode="+380";
                flagResId=R.drawable.ukraine;
                    break;
                    case 181:
                countryName="United Arab Emirates";
                isoCode="ARE";
                dialCode="+971";
                flagResId=R.drawable.united_arab_emirates;
                break;
                    case 182:
                countryName="United Kingdom";
                isoCode="UK";
                dialCode="+44";
                flagResId=R.drawable.united_kingdom;
                    break;
                    case 183:
                countryName="United States";
                isoCode="USA";
                dialCode="+1";
                flagResId=R.drawable.united_states;

                    break;
                    case 184:
                countryName="Uruguay";
                isoCode="URY";
                dialCode="+598";
                flagResId = R.drawable.uruguay;
                    break;

                    case 185:
                countryName="Uzbekistan";
                isoCode="UZB";
                dialCode="+998";
                flagResId = R.drawable.uzbekistan;
                    break;

                    case 186:
                countryName="Vanuatu";
                isoCode="VUT";
                dialCode="+678";
                flagResId = R.drawable.vanuatu;
                    break;

                    case 187:
                countryName= "Vatican City";
                isoCode="VAT";
                dialCode="+379";
                flagResId = R.drawable.vatican_city;
                    break;

                    case 188:
                countryName="Venezuela";
                isoCode="VEN";
                dialCode="+58";
                flagResId = R.drawable.venezuela;
                    break;

                    case 189:

                countryName="Vietnam";
                isoCode="VNM";
                dialCode="+84";
                flagResId = R.drawable.vietnam;
                    break;

                    case 190:
                countryName="Yemen";
                isoCode="YEM";
                dialCode="+967";
                flagResId = R.drawable.yemen;
                    break;

                    case 191:
                countryName="Zambia";
                isoCode="ZMB";
                dialCode="+260";
                flagResId = R.drawable.zambia;
                    break;

                    // The last case. Once it runs, the loop ends with 192 entries and the static
                    // country field keeps this one.
                    case 192:
                countryName="Zimbabwe";
                isoCode="ZWE";
                dialCode="+263";
                flagResId = R.drawable.zimbabwe;
                    break;

                // Not reached for any i from 1 to 192. It leaves the row fields as they were, so
                // an extra pass would copy the previous row.
                default:
                    break;

            }
            // A new object is needed on every pass. Reusing one object would put the same
            // reference in every slot, and all rows would show the last country.
            country = new UserDetails();
            // The generic setters carry the row data: label holds the name, address the dial code,
            // description the code, and status the flag drawable id. The filter in setupViews
            // reads the entries back through the matching getters.
            country.setLabel(countryName);
            country.setAddress(dialCode);
            country.setDescription(isoCode);
            country.setStatus(flagResId);
            // Appended in case order, so after the loop allCountries holds 192 entries at indexes
            // 0 to 191.
            allCountries.add(country);
        }
    }

    /**
     * Attaches the full list to the RecyclerView and installs the search filter. It must run after
     * loadCountries, because countries is pointed at allCountries here and the first adapter is
     * built from it.
     */
    private void setupViews() {

        try {
            // An alias, not a copy. countries and allCountries are the same list object from here
            // on, and nothing later assigns countries any other list.
            countries = allCountries;

            // Rows are stacked vertically by a LinearLayoutManager built on the application
            // context.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());

            countryList.setLayoutManager(mLayoutManager);
            // DefaultItemAnimator animates rows the RecyclerView reports as added, removed or
            // moved.
            countryList.setItemAnimator(new DefaultItemAnimator());
            // The dialog passes itself as the CountrySelectListener, so selection events raised by
            // the adapter come back to this object.
            adapter = new PlanCountryAdapter(getContext(), countries,this);
            countryList.setAdapter(adapter);
            // Passes the same list that was just given to the constructor. The effect of this
            // second hand-over is defined inside PlanCountryAdapter.
            adapter.updateCountries(getContext().getApplicationContext(),countries);

        }catch (NullPointerException e)
        {
            // A NullPointerException inside the block is printed and swallowed, for example when
            // countryList is null because the layout lacks its id. In that case the dialog has no
            // adapter, while the search listener below is still attached.
            e.printStackTrace();
        }

        // This sits outside the try block, so a null search field throws here instead of being
        // caught.
        searchView.addTextChangedListener(new TextWatcher() {

            // Left empty, because all filtering happens in onTextChanged.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit with the field's full current text in s. Each edit therefore
            // recomputes the result from the complete list instead of narrowing the previous
            // result.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field restores the full list. Deleting the last remaining character
                // lands in this branch.
                if (s.toString().equals("")) {
                    // countries already refers to allCountries, so this reassignment only keeps
                    // the alias in place.
                    countries = allCountries;
                    countryList.removeAllViewsInLayout();
                    // A fresh adapter over the full list replaces whichever search adapter was
                    // showing. The field adapter is overwritten, so the earlier full-list adapter
                    // is no longer referenced from here.
                    adapter = new PlanCountryAdapter(getContext(), countries,CountryDialog2.this);
                    countryList.setAdapter(adapter);
                    // reset is called before updateCountries on this path only. The search path
                    // below does not call it.
                    adapter.reset();
                    adapter.updateCountries(getContext().getApplicationContext(),countries);
                    // Records the full list, the same object as allCountries, as the visible rows.
                    displayedCountries = countries;
                } else {

                    // A new list on every edit, so matches from an earlier query never carry over.
                    matchedCountries = new ArrayList<>();


                    // Scans every entry of countries, which is allCountries, in case order, so the
                    // matches keep that order.
                    for (int l = 0; l < countries.size(); l++) {
                     // A case-insensitive substring test on the label only, with both sides
                     // lowered using the default locale. Typing Ni lowers to ni, which is
                     // contained in niger, nigeria and niue, and also in albania and benin, among
                     // others. Text that appears in no label leaves matchedCountries empty, and
                     // that empty list is passed to the adapter.
                     if (countries.get(l).getLabel().toLowerCase().contains(s.toString().toLowerCase())) {
                            // Each match is copied into a new object, and only these four fields
                            // are carried over. Setting fields on an entry in matchedCountries
                            // therefore does not alter the entry in allCountries.
                            filterCountry = new UserDetails();
                            filterCountry.setLabel(countries.get(l).getLabel());
                            filterCountry.setAddress(countries.get(l).getAddress());
                            filterCountry.setDescription(countries.get(l).getDescription());
                            filterCountry.setStatus(countries.get(l).getStatus());
                            matchedCountries.add(filterCountry);
                        }
                    }
                    // Constructed with the full list and then handed matchedCountries through
                    // updateCountries. A new adapter replaces the previous one on every non-empty
                    // edit.
                    searchAdapter = new PlanCountryAdapter(getContext(), countries,CountryDialog2.this);
                    // Existing row views are removed from the RecyclerView before the new adapter
                    // is set, the same sequence the empty-text branch uses.
                    countryList.removeAllViewsInLayout();
                    countryList.setAdapter(searchAdapter);
                    searchAdapter.updateCountries(getContext().getApplicationContext(),matchedCountries);
                    // Records the filtered list as the visible one. Unlike the empty-text branch,
                    // this is a separate list object from allCountries.
                    displayedCountries = matchedCountries;
                }
            }

            // Left empty, so nothing further happens once an edit has been applied.
            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

    }

    /**
     * Required by View.OnClickListener. The body is empty, so any click routed here has no effect.
     */
    @Override
    public void onClick(View view) {
    }


    }
