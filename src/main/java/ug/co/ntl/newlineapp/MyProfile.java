/*
 * Profile screen for the signed-in staff member. onCreate binds the text views and immediately
 * calls getStaffProfile. getStaffProfile requests the profile for the username Login stored, fills
 * the views, and caches the phone and staff id in shared preferences for later screens. When the
 * reply is not exactly one record, the screen closes and opens Home. Logout resets the stored
 * credentials to "-" and also goes to Home.
 */
package ug.co.ntl.newlineapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class MyProfile extends AppCompatActivity {

    private Toolbar toolbar;

    TextView txtAgentEmail,txtAgentNo,txtSMSName,txtSMSPhone,txtMyRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        // Shows the up arrow. Tapping it reaches onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Introduce Objects...*/
        txtSMSName =(TextView)findViewById(R.id.txtSMSName);
        txtAgentNo =(TextView)findViewById(R.id.txtAgentNo);
        txtSMSPhone =(TextView)findViewById(R.id.txtSMSPhone);
        txtAgentEmail =(TextView)findViewById(R.id.txtAgentEmail);
        txtAgentNo =(TextView)findViewById(R.id.txtAgentNo);
        txtMyRate =(TextView)findViewById(R.id.txtMyRate);

        getStaffProfile();
    }

    public void getStaffProfile()
    {

        // Holds the upper-case name saved by Login. The default is "-" when nothing has been
        // stored.
        SharedPreferences cur_username= getSharedPreferences("cur_username",MODE_PRIVATE);

        final ProgressDialog pd = new ProgressDialog(MyProfile.this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();

        SharedPreferences websetting_link= getSharedPreferences("weblink",MODE_PRIVATE);

        // Builder Pattern in Practice
        Uri.Builder builder = Uri.parse(websetting_link.getString("weblink","-")).buildUpon()
                .appendQueryParameter("Action","StaffProfile")
                .appendQueryParameter("unm",cur_username.getString("cur_username","-"));

        String url = builder.build().toString();

        Ion.with(getBaseContext())
                .load(url)
                .progressDialog(pd)
                // can also use a custom object instead of TypeToken - ie new TypeToken<List<Object>>()
                .as(new TypeToken<List<StaffAccount>>()
                {})
                .setCallback(new FutureCallback<List<StaffAccount>>() {
                    @Override
                    public void onCompleted(Exception e, List<StaffAccount> staff_accounts) {
                        try {
                            if (e != null) throw e;
                            // Only a single matching record is displayed. An empty list, or two or
                            // more records, sends the user to Home instead.
                            if (staff_accounts.size() == 1) {

                                // Because of the size check above, this loop body runs exactly
                                // once.
                                for (StaffAccount staff : staff_accounts) {
                                    txtSMSName.setText(staff.emp_name.toUpperCase());
                                    txtSMSPhone.setText(staff.emp_phone);
                                    txtMyRate.setText(staff.emp_qualifications);
                                    txtAgentEmail.setText(staff.emp_email);
                                    txtAgentNo.setText(staff.EMP_CODE);

                                    SharedPreferences user_phone = getSharedPreferences("user_phone", MODE_PRIVATE);

                                    SharedPreferences.Editor editor = user_phone.edit();
                                    editor.putString("user_phone", staff.emp_phone);
                                    editor.commit();

                                    SharedPreferences staffID = getSharedPreferences("staffID", MODE_PRIVATE);

                                    SharedPreferences.Editor StaffIDeditor = staffID.edit();
                                    // NewWorkReport.SendReport reads this staffID preference and
                                    // sends it as the "StaffID" parameter.
                                    StaffIDeditor.putString("staffID", staff.empID);
                                    StaffIDeditor.commit();

                                }
                            } else {
                                Intent myIntent = new Intent(getBaseContext(), Home.class);
                                finish();
                                startActivity(myIntent);
                            }
                        } catch (Exception ex) {
                            // Request failures rethrown above, and any exception while filling the
                            // views, end up here.
                            Toast.makeText(getApplicationContext(), "Sorry! Check your Internet Connection" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home button, closes the activity
        finish();
        return true;
    }

    /**
     * Takes a View so it can serve as a click handler, and opens About.
     */
    public void TargetsPlans(View v)
    {
        Intent myIntent = new Intent(getBaseContext(),About.class);
        startActivity(myIntent);
    }

    /**
     * Opens WorkReports on top of this screen, leaving this screen on the back stack.
     */
    public void MyWorkReports(View v)
    {
        Intent myIntent = new Intent(getBaseContext(),WorkReports.class);
        startActivity(myIntent);
    }

    /**
     * Writing "-" keeps the length at 1, so Login's length-greater-than-1 check no longer forwards
     * to MyProfile on the next start.
     */
    public void Logout(View v){

        SharedPreferences cur_username = getSharedPreferences("cur_username",MODE_PRIVATE);

        SharedPreferences.Editor user_editor = cur_username.edit();
        user_editor.putString("cur_username","-");
        user_editor.commit();

        SharedPreferences cur_pass = getSharedPreferences("cur_userpass",MODE_PRIVATE);

        SharedPreferences.Editor user_pass = cur_pass.edit();
        user_pass.putString("cur_userpass","-");
        user_pass.commit();


        Intent myIntent = new Intent(getBaseContext(),Home.class);
        finish();
        startActivity(myIntent);
    }
}
