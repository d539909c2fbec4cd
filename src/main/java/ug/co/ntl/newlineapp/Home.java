package ug.co.ntl.newlineapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class Home extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
    }

    /**
     * Takes the clicked view; Home finishes before Login starts, so Back from Login does not
     * return here.
     */
    public void OpenLogin(View v)
    {
        Intent myIntent = new Intent(getBaseContext(),Login.class);
        finish();
        startActivity(myIntent);
    }
}
