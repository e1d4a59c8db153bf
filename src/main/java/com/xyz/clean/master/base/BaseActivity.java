package com.xyz.clean.master.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.xyz.clean.master.R;

/**
 * Binds the layout's Toolbar, where it has one, as the action bar. The up arrow finishes the
 * screen unless isHomeEnabled is overridden to return false.
 */
public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeEnabled());
        }
    }

    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isHomeEnabled()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
