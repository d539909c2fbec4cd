/*
 * Activity that lists the current staff member's work reports, fetched as JSON from a web address
 * stored in shared preferences. onCreate wires the toolbar, list and header, then calls
 * getWorkReports; onResume calls it again, so a fresh launch loads the list twice. Each load shows
 * a blocking progress dialog until the callback fills the RecyclerView or shows a toast. The
 * floating button swaps this screen for NewWorkReport.
 */
package ug.co.ntl.newlineapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class WorkReports extends AppCompatActivity {

    RecyclerView mySalesReports;
    TextView lbl_form_header;
    /**
     * Replaced with a new adapter on every successful load rather than updated in place.
     */
    WorkReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_reports);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mySalesReports = (RecyclerView) findViewById(R.id.mySalesReports);
        lbl_form_header = (TextView) findViewById(R.id.lbl_form_header);

        lbl_form_header.setText("WORK REPORTS");

        getWorkReports();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(WorkReports.this.getBaseContext(), NewWorkReport.class);
                // Finishing first means back from the new-report screen does not return to this
                // instance.
                finish();
                startActivity(myIntent);
            }
        });

    }

    /**
     * Builds the request URL from two preference files, then lets Ion download it and parse the
     * body into a list of WorkReport.
     */
    public void getWorkReports(){
        final ProgressDialog pd = new ProgressDialog(WorkReports.this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();


        // Missing preferences fall back to "-", so the request still goes out with a placeholder
        // base or staff id.
        SharedPreferences websetting_link = getSharedPreferences("weblink",MODE_PRIVATE);
        SharedPreferences staffID = getSharedPreferences("staffID",MODE_PRIVATE);


        Uri.Builder ub = Uri.parse(websetting_link.getString("weblink","-")).buildUpon();
        // appendQueryParameter encodes values, so a base with no query ends up as
        // ...?Action=StaffReports&staffID=<id>.
        ub.appendQueryParameter("Action","StaffReports");
        ub.appendQueryParameter("staffID",staffID.getString("staffID","-"));
        String url = ub.build().toString();


        Ion.with(this.getBaseContext())
                .load(url)
                .progressDialog(pd)
                .as(new TypeToken<List<WorkReport>>(){})
                .setCallback(new FutureCallback<List<WorkReport>>() {
                    @Override
                    public void onCompleted(Exception e, List<WorkReport> workReports) {
                        try{
                            // A null list means the request or parsing failed; the exception e is
                            // not inspected.
                            if(workReports!=null){
                                adapter = new WorkReportAdapter(WorkReports.this.getBaseContext(),workReports);
                                mySalesReports.setAdapter(adapter);
                                mySalesReports.setLayoutManager(new LinearLayoutManager(WorkReports.this.getBaseContext()));
                            }else{

                                // The layout manager is still set so the RecyclerView can lay out,
                                // though it has no adapter here.
                                mySalesReports.setLayoutManager(new LinearLayoutManager(WorkReports.this.getBaseContext()));
                                Toast.makeText(getApplicationContext(),"Sorry. Check your internet connection",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception ex){
                            Toast.makeText(getApplicationContext(),"Sorry. Check your internet connection" + ex.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both branches and after a caught exception, so the
                        // non-cancelable dialog cannot stay open.
                        pd.dismiss();

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        getWorkReports();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, simply closes the screen.
        finish();
        return true;
    }
}
