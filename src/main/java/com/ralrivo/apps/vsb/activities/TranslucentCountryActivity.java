/*
 * Lets the user pick a country or a province from a list held in AppSession, filters it by name
 * prefix as they type, and returns the choice to the caller. onCreate picks the source list from
 * the DATA_TYPE extra, builds the list and adapter, and shows every entry. The text watcher calls
 * showCountries, which refills the shared list from filterCountries and tells the adapter. When
 * the adapter reports a selection, onCountrySelected puts the id and name into a result intent and
 * finishes.
 */
package com.ralrivo.apps.vsb.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrivo.apps.adapters.CountryAdapter;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.entity.CountryModel;
import com.ralrivo.apps.vsb.models.entity.RemoteConfigModel;

import java.util.ArrayList;
import java.util.List;

public class TranslucentCountryActivity extends AppCompatActivity implements CountryAdapter.OnCountrySelectedListener {

    private List<Object> countries;

    private CountryAdapter countryAdapter;

    private List<RemoteConfigModel> remoteConfigs;

    /**
     * Clears the visible list first. When no source list was loaded, the list is left empty and
     * the adapter is not notified.
     */
    private void showCountries(String keyword) {
        countries.clear();

        List<CountryModel> matches = filterCountries(keyword);

        if (matches != null) {
            for (CountryModel country : matches) {
                countries.add(country);
            }

            countryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null only when no source list is loaded. Otherwise null entries are skipped, a null
     * or empty keyword matches every entry, and other keywords match names that start with them,
     * ignoring case. For example, "vi" matches "Vietnam" but not "Bolivia".
     */
    private List<CountryModel> filterCountries(String keyword) {
        List<CountryModel> results = null;

        if (remoteConfigs == null) {
            return results;
        }

        results = new ArrayList<>();

        for (RemoteConfigModel r : remoteConfigs) {
            if (r != null) {
                if (keyword == null || keyword.isEmpty()) {
                    results.add(new CountryModel(r.getId(), r.getName()));
                } else {
                    if (r.getName().toLowerCase().startsWith(keyword.toLowerCase())) {
                        results.add(new CountryModel(r.getId(), r.getName()));
                    }
                }
            }
        }

        return results;
    }

    /**
     * Must run before any showCountries call, because it creates the list and adapter that
     * showCountries fills.
     */
    private void setupCountryList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.countryRecyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        countries = new ArrayList<>();

        countryAdapter = new CountryAdapter(this, countries, this);
        recyclerView.setAdapter(countryAdapter);

        showCountries("");
    }

    /**
     * Closes the soft keyboard for whichever view has focus. Nothing happens when no view has
     * focus.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_translucent_country);

        String dataType = getIntent().getStringExtra("DATA_TYPE");

        // A missing DATA_TYPE falls back to "country". Every value other than "province" loads the
        // countries.
        if (dataType == null) {
            dataType = "country";
        }

        if (dataType.equalsIgnoreCase("province")) {
            remoteConfigs = AppSession.getInstance().getProvinces();
        } else {
            remoteConfigs = AppSession.getInstance().getCountries();
        }

        setupCountryList();

        final EditText searchInput = (EditText) findViewById(R.id.txtSearchCountry);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // One character leaves the list unchanged. Two or more characters filter it, and
                // clearing the field shows every entry again. For example, typing "a" does nothing
                // and "ab" filters.
                if (s.length() >= 2) {
                    showCountries(s.toString());
                } else if (s.length() == 0) {
                    showCountries("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCountrySelected(String code, String name) {

        // These keys are used whether the list holds provinces or countries.
        Intent data = new Intent();
        data.putExtra("COUNTRY_ID", code);
        data.putExtra("COUNTRY_NAME", name);

        // The caller receives the code and name in the COUNTRY_ID and COUNTRY_NAME extras with
        // RESULT_OK.
        setResult(RESULT_OK, data);

        hideKeyboard();

        finish();
    }
}
