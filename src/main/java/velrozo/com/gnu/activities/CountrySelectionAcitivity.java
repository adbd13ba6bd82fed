/*
 * Shows a searchable list of country names with dialling codes and returns the code of the tapped
 * row to the caller. A static list, built once when the class loads, is cloned for each new
 * adapter in onCreate, together with the code passed in. Typing in the toolbar search view filters
 * that adapter. A row click reads the row back from the adapter, puts only its code in the result
 * and closes the screen. The search listener is attached in onCreateOptionsMenu and uses adapter,
 * so it relies on onCreate having set adapter first, as the activity lifecycle ensures.
 */
package velrozo.com.gnu.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.CountryListViewAdapter;
import velrozo.com.gnu.helper.Constants;

/**
 * Lets the user pick a country dialling code. The caller passes the current code in the
 * EXTRA_COUNTRY_NUMBER extra and gets the chosen code back under the same key with RESULT_OK.
 * Leaving without a click sets no result, so the caller gets no code.
 */
public class CountrySelectionAcitivity extends AppCompatActivity
{

    /**
     * Name and dialling code pairs, with the name in first and the code in second. The list is
     * shared by every instance and is never handed to an adapter directly, only as a copy.
     */
    private static ArrayList<Pair<String, String>> countries;

    /**
     * Static initialiser: it fills countries before any instance exists, so onCreate can always
     * clone a full list.
     */
    static
    {
        // Codes are plain strings, some with a hyphen such as "+1-684", and they go back to the
        // caller exactly as written here.
        countries = new ArrayList<Pair<String, String>>();
        countries.add(new Pair<String, String>("Afghanistan","+93"));
        countries.add(new Pair<String, String>("Albania","+355"));
        countries.add(new Pair<String, String>("Algeria","+213"));
        countries.add(new Pair<String, String>("American Samoa","+1-684"));
        countries.add(new Pair<String, String>("Andorra","+376"));
        countries.add(new Pair<String, String>("Angola","+244"));
        countries.add(new Pair<String, String>("Anguilla","+1-264"));
        countries.add(new Pair<String, String>("Antarctica","+672"));
        countries.add(new Pair<String, String>("Antigua","+1-268"));
        countries.add(new Pair<String, String>("Argentina","+54"));
        countries.add(new Pair<String, String>("Armenia","+374"));
        countries.add(new Pair<String, String>("Aruba","+297"));
        countries.add(new Pair<String, String>("Ascension","+247"));
        countries.add(new Pair<String, String>("Australia","+61"));
        // Same code as Antarctica above and Norfolk Island below; each stays a separate row with
        // its own name.
        countries.add(new Pair<String, String>("Australian External Territories","+672"));
        countries.add(new Pair<String, String>("Austria","+43"));
        countries.add(new Pair<String, String>("Azerbaijan","+994"));
        countries.add(new Pair<String, String>("Bahamas","+1-242"));
        countries.add(new Pair<String, String>("Bahrain","+973"));
        countries.add(new Pair<String, String>("Bangladesh","+880"));
        countries.add(new Pair<String, String>("Barbados","+1-246"));
        countries.add(new Pair<String, String>("Barbuda","+1-268"));
        countries.add(new Pair<String, String>("Belarus","+375"));
        countries.add(new Pair<String, String>("Belgium","+32"));
        countries.add(new Pair<String, String>("Belize","+501"));
        countries.add(new Pair<String, String>("Benin","+229"));
        countries.add(new Pair<String, String>("Bermuda","+1-441"));
        countries.add(new Pair<String, String>("Bhutan","+975"));
        countries.add(new Pair<String, String>("Bolivia","+591"));
        countries.add(new Pair<String, String>("Bosnia & Herzegovina","+387"));
        countries.add(new Pair<String, String>("Botswana","+267"));
        countries.add(new Pair<String, String>("Brazil","+55"));
        countries.add(new Pair<String, String>("British Virgin Islands","+1-284"));
        countries.add(new Pair<String, String>("Brunei Darussalam","+673"));
        countries.add(new Pair<String, String>("Bulgaria","+359"));
        countries.add(new Pair<String, String>("Burkina Faso","+226"));
        countries.add(new Pair<String, String>("Burundi","+257"));
        countries.add(new Pair<String, String>("Cambodia","+855"));
        countries.add(new Pair<String, String>("Cameroon","+237"));
        // Several names share one code: Canada here and the United States further down both carry
        // "+1", so the returned code alone cannot tell which row was picked.
        countries.add(new Pair<String, String>("Canada","+1"));
        countries.add(new Pair<String, String>("Cape Verde Islands","+238"));
        countries.add(new Pair<String, String>("Cayman Islands","+1-345"));
        countries.add(new Pair<String, String>("Central African Republic","+236"));
        countries.add(new Pair<String, String>("Chad","+235"));
        countries.add(new Pair<String, String>("Chile","+56"));
        countries.add(new Pair<String, String>("China","+86"));
        // A hyphenated code goes back as written, here "+61-8", so a caller that dials or parses
        // the code must accept the hyphen.
        countries.add(new Pair<String, String>("Christmas Island","+61-8"));
        countries.add(new Pair<String, String>("Cocos-Keeling Islands","+61"));
        countries.add(new Pair<String, String>("Colombia","+57"));
        countries.add(new Pair<String, String>("Comoros","+269"));
        countries.add(new Pair<String, String>("Congo","+242"));
        countries.add(new Pair<String, String>("Cook Islands","+682"));
        countries.add(new Pair<String, String>("Costa Rica","+506"));
        // Accented letters are written as Unicode escapes, so this name displays with an accented
        // o.
        countries.add(new Pair<String, String>("C\u00f4te d'Ivoire","+225"));
        countries.add(new Pair<String, String>("Croatia","+385"));
        countries.add(new Pair<String, String>("Cuba","+53"));
        countries.add(new Pair<String, String>("Cura\u00e7ao","+599"));
        countries.add(new Pair<String, String>("Cyprus","+357"));
        countries.add(new Pair<String, String>("Czech Republic","+420"));
        countries.add(new Pair<String, String>("Dem. Rep. of Congo","+243"));
        countries.add(new Pair<String, String>("Denmark","+45"));
        countries.add(new Pair<String, String>("Diego Garcia","+246"));
        countries.add(new Pair<String, String>("Djibouti","+253"));
        countries.add(new Pair<String, String>("Dominica","+1-767"));
        countries.add(new Pair<String, String>("Dominican Republic","+1-809"));
        countries.add(new Pair<String, String>("East Timor","+670"));
        countries.add(new Pair<String, String>("Easter Island","+56"));
        countries.add(new Pair<String, String>("Ecuador","+593"));
        countries.add(new Pair<String, String>("Egypt","+20"));
        countries.add(new Pair<String, String>("El Salvador","+503"));
        countries.add(new Pair<String, String>("Equatorial Guinea","+240"));
        countries.add(new Pair<String, String>("Eritrea","+291"));
        countries.add(new Pair<String, String>("Estonia","+372"));
        countries.add(new Pair<String, String>("Ethiopia","+251"));
        countries.add(new Pair<String, String>("Falkland Islands","+500"));
        countries.add(new Pair<String, String>("Faroe Islands","+298"));
        countries.add(new Pair<String, String>("Fiji Islands","+679"));
        countries.add(new Pair<String, String>("Finland","+358"));
        countries.add(new Pair<String, String>("France","+33"));
        countries.add(new Pair<String, String>("French Antilles","+596"));
        countries.add(new Pair<String, String>("French Guiana","+594"));
        countries.add(new Pair<String, String>("French Polynesia","+689"));
        countries.add(new Pair<String, String>("Gabonese Republic","+241"));
        countries.add(new Pair<String, String>("Gambia","+220"));
        countries.add(new Pair<String, String>("Georgia","+995"));
        countries.add(new Pair<String, String>("Germany","+49"));
        countries.add(new Pair<String, String>("Ghana","+233"));
        countries.add(new Pair<String, String>("Gibraltar","+350"));
        countries.add(new Pair<String, String>("Greece","+30"));
        countries.add(new Pair<String, String>("Greenland","+299"));
        countries.add(new Pair<String, String>("Grenada","+1-473"));
        countries.add(new Pair<String, String>("Guadeloupe","+590"));
        countries.add(new Pair<String, String>("Guam","+1-671"));
        // Not every longer code is hyphenated: this one is a single digit string, so callers
        // cannot split every code at a hyphen.
        countries.add(new Pair<String, String>("Guantanamo Bay","+5399"));
        countries.add(new Pair<String, String>("Guatemala","+502"));
        countries.add(new Pair<String, String>("Guinea-Bissau","+245"));
        countries.add(new Pair<String, String>("Guinea","+224"));
        countries.add(new Pair<String, String>("Guyana","+592"));
        countries.add(new Pair<String, String>("Haiti","+509"));
        countries.add(new Pair<String, String>("Honduras","+504"));
        countries.add(new Pair<String, String>("Hong Kong","+852"));
        countries.add(new Pair<String, String>("Hungary","+36"));
        countries.add(new Pair<String, String>("Iceland","+354"));
        countries.add(new Pair<String, String>("India","+91"));
        countries.add(new Pair<String, String>("Indonesia","+62"));
        countries.add(new Pair<String, String>("Iran","+98"));
        countries.add(new Pair<String, String>("Iraq","+964"));
        countries.add(new Pair<String, String>("Ireland","+353"));
        countries.add(new Pair<String, String>("Israel","+972"));
        countries.add(new Pair<String, String>("Italy","+39"));
        countries.add(new Pair<String, String>("Jamaica","+1-876"));
        countries.add(new Pair<String, String>("Japan","+81"));
        countries.add(new Pair<String, String>("Jordan","+962"));
        countries.add(new Pair<String, String>("Kazakhstan","+7"));
        countries.add(new Pair<String, String>("Kenya","+254"));
        countries.add(new Pair<String, String>("Kiribati","+686"));
        countries.add(new Pair<String, String>("Kuwait","+965"));
        countries.add(new Pair<String, String>("Kyrgyz Republic","+996"));
        countries.add(new Pair<String, String>("Laos","+856"));
        countries.add(new Pair<String, String>("Latvia","+371"));
        countries.add(new Pair<String, String>("Lebanon","+961"));
        countries.add(new Pair<String, String>("Lesotho","+266"));
        countries.add(new Pair<String, String>("Liberia","+231"));
        countries.add(new Pair<String, String>("Libya","+218"));
        countries.add(new Pair<String, String>("Liechtenstein","+423"));
        countries.add(new Pair<String, String>("Lithuania","+370"));
        countries.add(new Pair<String, String>("Luxembourg","+352"));
        countries.add(new Pair<String, String>("Macao","+853"));
        countries.add(new Pair<String, String>("Macedonia","+389"));
        countries.add(new Pair<String, String>("Madagascar","+261"));
        countries.add(new Pair<String, String>("Malawi","+265"));
        countries.add(new Pair<String, String>("Malaysia","+60"));
        countries.add(new Pair<String, String>("Maldives","+960"));
        countries.add(new Pair<String, String>("Mali Republic","+223"));
        countries.add(new Pair<String, String>("Malta","+356"));
        countries.add(new Pair<String, String>("Marshall Islands","+692"));
        countries.add(new Pair<String, String>("Martinique","+596"));
        countries.add(new Pair<String, String>("Mauritania","+222"));
        countries.add(new Pair<String, String>("Mauritius","+230"));
        countries.add(new Pair<String, String>("Mayotte Island","+269"));
        countries.add(new Pair<String, String>("Mexico","+52"));
        countries.add(new Pair<String, String>("Micronesia","+691"));
        countries.add(new Pair<String, String>("Midway Island","+1-808"));
        countries.add(new Pair<String, String>("Moldova","+373"));
        countries.add(new Pair<String, String>("Monaco","+377"));
        countries.add(new Pair<String, String>("Mongolia","+976"));
        countries.add(new Pair<String, String>("Montenegro","+382"));
        countries.add(new Pair<String, String>("Montserrat","+1-664"));
        countries.add(new Pair<String, String>("Morocco","+212"));
        countries.add(new Pair<String, String>("Mozambique","+258"));
        countries.add(new Pair<String, String>("Myanmar","+95"));
        countries.add(new Pair<String, String>("Namibia","+264"));
        countries.add(new Pair<String, String>("Nauru","+674"));
        countries.add(new Pair<String, String>("Nepal","+977"));
        countries.add(new Pair<String, String>("Netherlands","+31"));
        // This code also appears for Curaçao above; duplicate codes are allowed in the list.
        countries.add(new Pair<String, String>("Netherlands Antilles","+599"));
        countries.add(new Pair<String, String>("Nevis","+1-869"));
        countries.add(new Pair<String, String>("New Caledonia","+687"));
        countries.add(new Pair<String, String>("New Zealand","+64"));
        countries.add(new Pair<String, String>("Nicaragua","+505"));
        countries.add(new Pair<String, String>("Niger","+227"));
        countries.add(new Pair<String, String>("Nigeria","+234"));
        countries.add(new Pair<String, String>("Niue","+683"));
        countries.add(new Pair<String, String>("Norfolk Island","+672"));
        countries.add(new Pair<String, String>("North Korea","+850"));
        countries.add(new Pair<String, String>("Northern Marianas Islands","+1-670"));
        countries.add(new Pair<String, String>("Norway","+47"));
        countries.add(new Pair<String, String>("Oman","+968"));
        countries.add(new Pair<String, String>("Pakistan","+92"));
        countries.add(new Pair<String, String>("Palau","+680"));
        countries.add(new Pair<String, String>("Palestinian Settlements","+970"));
        countries.add(new Pair<String, String>("Panama","+507"));
        countries.add(new Pair<String, String>("Papua New Guinea","+675"));
        countries.add(new Pair<String, String>("Paraguay","+595"));
        countries.add(new Pair<String, String>("Peru","+51"));
        countries.add(new Pair<String, String>("Philippines","+63"));
        countries.add(new Pair<String, String>("Poland","+48"));
        countries.add(new Pair<String, String>("Portugal","+351"));
        countries.add(new Pair<String, String>("Puerto Rico","+1-787"));
        countries.add(new Pair<String, String>("Qatar","+974"));
        countries.add(new Pair<String, String>("R\u00e9union Island","+262"));
        countries.add(new Pair<String, String>("Romania","+40"));
        // Same code as Kazakhstan above; the list keeps one entry per name, not one per code.
        countries.add(new Pair<String, String>("Russia","+7"));
        countries.add(new Pair<String, String>("Rwandese Republic","+250"));
        countries.add(new Pair<String, String>("St. Helena","+290"));
        // Nevis also appears on its own above with the same code, so one code can be reached from
        // two rows.
        countries.add(new Pair<String, String>("St. Kitts/Nevis","+1-869"));
        countries.add(new Pair<String, String>("St. Lucia","+1-758"));
        countries.add(new Pair<String, String>("St. Pierre & Miquelon","+508"));
        countries.add(new Pair<String, String>("St. Vincent & Grenadines","+1-784"));
        countries.add(new Pair<String, String>("Samoa","+685"));
        countries.add(new Pair<String, String>("San Marino","+378"));
        countries.add(new Pair<String, String>("S\u00e3o Tom\u00e9 and Principe","+239"));
        countries.add(new Pair<String, String>("Saudi Arabia","+966"));
        countries.add(new Pair<String, String>("Senegal","+221"));
        countries.add(new Pair<String, String>("Serbia","+381"));
        countries.add(new Pair<String, String>("Seychelles Republic","+248"));
        countries.add(new Pair<String, String>("Sierra Leone","+232"));
        countries.add(new Pair<String, String>("Singapore","+65"));
        countries.add(new Pair<String, String>("Slovak Republic","+421"));
        countries.add(new Pair<String, String>("Slovenia","+386"));
        countries.add(new Pair<String, String>("Solomon Islands","+677"));
        countries.add(new Pair<String, String>("Somali Democratic Republic","+252"));
        countries.add(new Pair<String, String>("South Africa","+27"));
        countries.add(new Pair<String, String>("South Korea","+82"));
        countries.add(new Pair<String, String>("Spain","+34"));
        countries.add(new Pair<String, String>("Sri Lanka","+94"));
        countries.add(new Pair<String, String>("Sudan","+249"));
        countries.add(new Pair<String, String>("Suriname","+597"));
        countries.add(new Pair<String, String>("Swaziland","+268"));
        countries.add(new Pair<String, String>("Sweden","+46"));
        countries.add(new Pair<String, String>("Switzerland","+41"));
        countries.add(new Pair<String, String>("Syria","+963"));
        countries.add(new Pair<String, String>("Taiwan","+886"));
        countries.add(new Pair<String, String>("Tajikistan","+992"));
        countries.add(new Pair<String, String>("Tanzania","+255"));
        countries.add(new Pair<String, String>("Thailand","+66"));
        countries.add(new Pair<String, String>("Timor Leste","+670"));
        countries.add(new Pair<String, String>("Togolese Republic","+228"));
        countries.add(new Pair<String, String>("Tokelau","+690"));
        countries.add(new Pair<String, String>("Tonga Islands","+676"));
        countries.add(new Pair<String, String>("Trinidad & Tobago","+1-868"));
        countries.add(new Pair<String, String>("Tunisia","+216"));
        countries.add(new Pair<String, String>("Turkey","+90"));
        countries.add(new Pair<String, String>("Turkmenistan","+993"));
        countries.add(new Pair<String, String>("Turks and Caicos Islands","+1-649"));
        countries.add(new Pair<String, String>("Tuvalu","+688"));
        countries.add(new Pair<String, String>("Uganda","+256"));
        countries.add(new Pair<String, String>("Ukraine","+380"));
        countries.add(new Pair<String, String>("United Arab Emirates","+971"));
        countries.add(new Pair<String, String>("United Kingdom","+44"));
        countries.add(new Pair<String, String>("United States of America","+1"));
        countries.add(new Pair<String, String>("US Virgin Islands","+1-340"));
        countries.add(new Pair<String, String>("Uruguay","+598"));
        countries.add(new Pair<String, String>("Uzbekistan","+998"));
        countries.add(new Pair<String, String>("Vanuatu","+678"));
        // Same code as Italy; picking either row returns "+39".
        countries.add(new Pair<String, String>("Vatican City","+39"));
        countries.add(new Pair<String, String>("Venezuela","+58"));
        countries.add(new Pair<String, String>("Vietnam","+84"));
        countries.add(new Pair<String, String>("Wake Island","+808"));
        countries.add(new Pair<String, String>("Wallis and Futuna Islands","+681"));
        countries.add(new Pair<String, String>("Yemen","+967"));
        countries.add(new Pair<String, String>("Zambia","+260"));
        // Zanzibar reuses Tanzania's code. New entries go in as another add call in this block.
        countries.add(new Pair<String, String>("Zanzibar","+255"));
        countries.add(new Pair<String, String>("Zimbabwe","+263"));
    }

    /**
     * Filled in by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The list whose rows are the adapter's items; its click positions index the adapter, not
     * countries.
     */
    @Bind(R.id.countryListView)
    ListView countryListView;

    /**
     * Created in onCreate and used by both the click handler and the search listener, which
     * filters it.
     */
    CountryListViewAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selection_acitivity);
        // Needs the layout from setContentView first, since it looks the views up in it; a missing
        // required id fails here.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The title goes on the toolbar just made the action bar, so this must follow
        // setSupportActionBar.
        getSupportActionBar().setTitle(getString(R.string.country_select));

        // The code the caller passed in, or null when the extra is absent. It is handed to the
        // adapter unchanged, and this screen never reads it itself.
        final String code = getIntent().getStringExtra(Constants.EXTRA_COUNTRY_NUMBER);

        // clone() returns Object, hence the raw ArrayList cast. It gives a shallow copy: any
        // change the adapter makes to its own list leaves the static list whole for the next
        // launch, while the Pair objects themselves are shared.
        adapter = new CountryListViewAdapter(this, android.R.layout.simple_list_item_1,
                                             (ArrayList) countries.clone(), code);

        countryListView.setAdapter(adapter);
        // Each tap closes the screen with a result, so at most one pick is made per launch.
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the adapter's items, so the row is read back through the
                // adapter rather than from countries.
                getCountryNumber(position);
            }
        });
    }

    /**
     * Returns nothing. It reads the row at pos from the adapter, sends only its code (second) back
     * under EXTRA_COUNTRY_NUMBER with RESULT_OK, and closes. Example: tapping the Albania row
     * returns "+355"; the country name is logged but not returned.
     */
    private void getCountryNumber(final int pos)
    {
        // pos is not range-checked, since it comes straight from a click on an existing row.
        Pair<String, String> c = adapter.getItem(pos);
        // Logs the name and code at error level under the tag "bla"; it changes no state.
        Log.e("bla", "checking country: " + c.first + " - " + c.second);
        // A fresh Intent carries only the code; no other extra is set.
        Intent result = new Intent();
        result.putExtra(Constants.EXTRA_COUNTRY_NUMBER, c.second);
        // The result must be set before finish() so the caller receives it. A back press skips
        // this path, leaving the caller with RESULT_CANCELED.
        setResult(RESULT_OK, result);

        // The caller's onActivityResult then gets the code.
        finish();
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Inflating must come first, because the search item looked up next comes from this menu
        // resource.
        getMenuInflater().inflate(R.menu.menu_country_select, menu);

        // The search item's action view is cast to the support SearchView, so the menu resource
        // must declare that class or the cast fails.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the search view to this activity's searchable configuration, taken from the system
        // search service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            // Returning false leaves submit to the SearchView's default handling; filtering has
            // already happened as the text was typed.
            @Override public boolean onQueryTextSubmit(final String query)
            {
                return false;
            }

            @Override public boolean onQueryTextChange(final String newText)
            {
                // filter results
                adapter.getFilter().filter(newText);
                // The filter runs asynchronously on every keystroke, and an empty string is passed
                // through like any other text; true marks the change as handled.
                return true;
            }
        });

        // Returning true makes the menu, with its search field, show.
        return true;
    }
}
