/*
 * Form for writing a work report for a date chosen in a DatePickerTimeline. The draft text is kept
 * in the "report_text" preference: SaveDraft writes it and onCreate puts it back into the field.
 * SendReport sends the text, the date and the staffID cached by MyProfile as query parameters.
 * When the reply contains "Submitted", it resets the draft and returns to WorkReports. HeaderText
 * shows the chosen date in the title.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.pridedor.datepicker.DatePickerTimeline;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewWorkReport extends AppCompatActivity {

    EditText txtReportDetails;
    TextView lbl_client_name;
    DatePickerTimeline txtAppoiDate;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_work_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Introduce Objects...*/
        txtReportDetails =(EditText) findViewById(R.id.txtReportDetails);
        lbl_client_name =(TextView) findViewById(R.id.lbl_client_name);
        txtAppoiDate = (DatePickerTimeline)findViewById(R.id.txtAppoiDate);

        SharedPreferences report_text= getSharedPreferences("report_text",MODE_PRIVATE);

        // When no draft has been saved, or after a successful send reset it, the field shows "-".
        txtReportDetails.setText(report_text.getString("report_text","-"));

        // Adds 1 to the picker's month, so a month value of 0 is shown as 1.
        int SelMonth = txtAppoiDate.getSelectedMonth() + 1;
        final String s = txtAppoiDate.getSelectedDay() + "/" + SelMonth + "/" + txtAppoiDate.getSelectedYear();

        lbl_client_name.setText("NEW REPORT");
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        simpleDateFormat.format(calendar.getTime());
    }

    public void SendReport(View v)
    {
        final ProgressDialog pd = new ProgressDialog(NewWorkReport.this);
        pd.setMessage("Sending Report...");
        pd.setCancelable(false);
        pd.show();

        SharedPreferences websetting_link= getSharedPreferences("weblink",MODE_PRIVATE);

        SharedPreferences staffID= getSharedPreferences("staffID",MODE_PRIVATE);

        // Built month first: the two ints are added before the string joins begin. A month index
        // of 2 and a day of 5 give "3/5/" followed by the year.
        String r_dates = txtAppoiDate.getSelectedMonth() + 1 + "/" + txtAppoiDate.getSelectedDay() + "/" + txtAppoiDate.getSelectedYear();

        Toast.makeText(getBaseContext(),"Date Selected: " +r_dates,Toast.LENGTH_LONG).show();

        // Builder Pattern in Practice
        Uri.Builder builder = Uri.parse(websetting_link.getString("weblink","")).buildUpon()
                .appendQueryParameter("Action","NewWorkReport")
                .appendQueryParameter("StaffID",staffID.getString("staffID","-"))
                .appendQueryParameter("ReportDetails",txtReportDetails.getText().toString())
                .appendQueryParameter("r_date",r_dates);

        // appendQueryParameter URL-encodes the report text and the date, so slashes, spaces and
        // line breaks in them travel safely in the query string.
        String url = builder.build().toString();

        /* Now send to the Server*/

        Ion.with(getBaseContext())
                .load(url)
                .progressDialog(pd)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            // Shows the server's reply whatever it says, before checking it for
                            // success.
                            Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();

                            // Success is recognised only by the substring "Submitted". Any other
                            // reply leaves the form open with the draft untouched. On a failed
                            // request, result is null, so this call throws and the catch shows the
                            // connectivity message.
                            if(result.contains("Submitted")) {
                                Intent myIntent = new Intent(getBaseContext(), WorkReports.class);
                                /*Empty the Report*/

                                SharedPreferences report_text = getSharedPreferences("report_text",MODE_PRIVATE);

                                SharedPreferences.Editor editor = report_text.edit();
                                // Resets the draft to "-", the same value onCreate shows when no
                                // draft exists.
                                editor.putString("report_text", "-");
                                editor.commit();

                                finish();
                                startActivity(myIntent);
                            }

                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getBaseContext(),"No Connectivity. Check and try again",Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    }});
    }

    /**
     * Overwrites any earlier draft, so only one draft is ever kept.
     */
    public void SaveDraft(View v)
    {
        SharedPreferences report_text = getSharedPreferences("report_text",MODE_PRIVATE);

        SharedPreferences.Editor editor = report_text.edit();
        editor.putString("report_text", txtReportDetails.getText().toString());
        editor.commit();

        Toast.makeText(getBaseContext(),"Draft Saved Successfully. Remember to submit later.",Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes back to the list, which closed itself when this form opened
        Intent myIntent = new Intent(getBaseContext(), WorkReports.class);
        finish();
        startActivity(myIntent);
        return true;
    }

    /**
     * Formats day/month/year, while SendReport sends month/day/year. A month index of 2 and a day
     * of 5 show "5/3/" here.
     */
    public void HeaderText(View v)
    {
        int SelMonth = txtAppoiDate.getSelectedMonth() + 1;
        final String r_dates = txtAppoiDate.getSelectedDay() + "/" + SelMonth  + "/" + txtAppoiDate.getSelectedYear();

        lbl_client_name.setText("NEW REPORT FOR " + r_dates);
    }
}
