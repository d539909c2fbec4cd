/*
 * Login screen with a navigation drawer. onCreate first checks the stored username and skips
 * straight to MyProfile when someone is already signed in. UserLogin sends the credentials to the
 * base address that SplashScreen saved under "weblink" and reads the reply as a JSON list of
 * StaffAccount. On success it saves the username and a derived password hash in shared preferences
 * and opens MyProfile, which reads that username back. MyProfile.Logout writes "-" to the same
 * keys, which this screen then treats as signed out.
 */
package ug.co.ntl.newlineapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Login extends AppCompatActivity {

    private Toolbar toolbar;
    private NavigationView navigationView;

    private DrawerLayout drawerLayout;

    TextView txtSignUp;
    EditText txtUserName,txtPassword;
    EditText txtConfirmPassword,txtUserEmail,txtUserPhone;
    String activity = "Login";
    private MenuItem mSearchAction;
    private boolean isSearchOpened = false;
    private EditText edtSeach;
    int Challenge;
    private int NOTIFICATION = 81237;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        /*DrawerLayout Code*/
        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        /*Navigation Drawer Code Ends Here*/

        /*CustomControl Activity Code*/
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        TextView view = (TextView) findViewById(R.id.lbl_loginHeader);
        txtUserName = (EditText)findViewById(R.id.txtUserNames);
        txtPassword =(EditText)findViewById(R.id.txtPasswords);

        SharedPreferences cur_username = getSharedPreferences("cur_username",MODE_PRIVATE);

        String cur_usernames = cur_username.getString("cur_username","");

        // A signed-out user has either the default "" (length 0) or "-" written by Logout (length
        // 1), so only a real name passes this check.
        if(cur_usernames.length()>1)
        {
            Intent myIntent = new Intent(getBaseContext(),MyProfile.class);
            // finish() removes Login from the back stack, so Back from MyProfile does not return
            // here. onCreate still runs to the end, so the drawer setup below happens anyway.
            finish();
            startActivity(myIntent);

        }
        // drawerLayout is assigned further down, but this listener only runs on a later tap, by
        // which time the field is set.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Flips the checked state of the tapped item each time it is selected.
                if(menuItem.isChecked())menuItem.setChecked(false);
                else menuItem.setChecked(true);

                drawerLayout.closeDrawers();

                MenuSelector menuSelector = new MenuSelector();
                // MenuSelector maps menu_login to Login and every other item id to About.
                Intent myIntent = menuSelector.Selector(getBaseContext(),menuItem.getItemId());

                startActivity(myIntent);

                return true;

            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // The toggle links the toolbar's drawer icon to drawerLayout, so tapping the icon opens
        // and closes the drawer.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.openDrawer, R.string.closeDrawer){

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank

                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // syncState makes the icon match the drawer's current open or closed state once the
        // listener is attached.
        actionBarDrawerToggle.syncState();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_control_panel,menu);
        return true;
    }

    /**
     * Takes a View so it can serve as a button click handler. The progress dialog cannot be
     * cancelled and stays up until the callback dismisses it.
     */
    public void UserLogin(View v)
    {

        final ProgressDialog pd = new ProgressDialog(Login.this);
        pd.setMessage("Logging in...");
        pd.setCancelable(false);
        pd.show();

        // The base address comes from the "weblink" preference that SplashScreen writes before
        // opening this screen. The default is "-" if it is missing.
        SharedPreferences websetting_link= getSharedPreferences("weblink",MODE_PRIVATE);

        // The username goes in the query string in lower case, while the password goes in the
        // request body as "upass".
        String url = Uri.parse(websetting_link.getString("weblink","-")).buildUpon()
                .appendQueryParameter("Action","Login")
                .appendQueryParameter("unm",txtUserName.getText().toString().toLowerCase())
                .build().toString();

        Ion.with(getBaseContext())
                .load(url)
                .progressDialog(pd)
                .setBodyParameter("upass",txtPassword.getText().toString())
                // can also use a custom object instead of TypeToken - ie new TypeToken<List<Object>>()
                .as(new TypeToken<List<StaffAccount>>()
                {})
                .setCallback(new FutureCallback<List<StaffAccount>>() {
                    @Override
                    public void onCompleted(Exception e, List<StaffAccount> staff_accounts) {
                        try {
                            // Rethrowing a request or parse failure sends it to the catch below,
                            // which shows its message in a toast.
                            if (e != null) throw e;
                            // Any non-empty list counts as a successful login. An empty list means
                            // the server accepted no account for these credentials.
                            if (staff_accounts.size() > 0) {
                                SharedPreferences cur_username = getSharedPreferences("cur_username", MODE_PRIVATE);

                                SharedPreferences.Editor user_editor = cur_username.edit();

                                // Saved in upper case. MyProfile sends this value as "unm", and
                                // Login's length check above reads it on the next start.
                                user_editor.putString("cur_username", txtUserName.getText().toString().toUpperCase());
                                user_editor.commit();

                                SharedPreferences cur_pass = getSharedPreferences("cur_userpass", MODE_PRIVATE);

                                SharedPreferences.Editor user_pass = cur_pass.edit();

                                // PBKDF2 with HMAC-SHA1 runs 10000 iterations, salted with the
                                // upper-case username's UTF-8 bytes. It produces a 256-bit key,
                                // which is 32 bytes and becomes a 44-character Base64 string with
                                // no line breaks.
                                user_pass.putString("cur_userpass", Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                                        .generateSecret(new PBEKeySpec(txtPassword.getText().toString().toCharArray(),
                                                txtUserName.getText().toString().toUpperCase().getBytes("UTF-8"), 10000, 256)).getEncoded(), Base64.NO_WRAP));
                                user_pass.commit();

                                Intent myIntent = new Intent(getBaseContext(), MyProfile.class);

                                finish();

                                startActivity(myIntent);

                            } else {
                                Toast.makeText(getApplicationContext(), "Invalid Username or Password.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Error!! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and failure, so the dialog is always closed.
                        pd.dismiss();
                    }
                });

    }

}
