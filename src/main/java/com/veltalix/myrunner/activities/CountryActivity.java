package com.veltalix.myrunner.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Country;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.utils.LocaleHelper;
import com.veltalix.myrunner.views.adapters.CountryActivityAdapter;

import java.util.ArrayList;

/**
 * The country table for the phone step: the chosen country's name, phone mask and code go to the
 * profile, and the screen closes (cancelled, which makes the phone step read them back).
 */
public class CountryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Profile.getProfile().getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.activities_CountryActivity_title);

        boolean isRuLocale = LocaleHelper.getLanguage(this).equalsIgnoreCase("ru");
        ListView list = findViewById(R.id.lv_countries);
        list.setAdapter(new CountryActivityAdapter(this, new ArrayList<>(Country.getCountryList()), isRuLocale));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Profile profile = Profile.getProfile();
            profile.setCountry((String) view.getTag(R.id.tag_item_name));
            profile.setPhoneMask((String) view.getTag(R.id.tag_item_type));
            profile.setCountryCode((String) view.getTag(R.id.tag_item_code));
            profile.save();
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
