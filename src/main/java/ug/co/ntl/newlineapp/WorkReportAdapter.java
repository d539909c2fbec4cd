/*
 * RecyclerView adapter for a list of WorkReport items. onCreateViewHolder inflates
 * sales_report_item, and the holder looks up its text views once. onBindViewHolder fills those
 * views from the report at that position and colours the status text according to approval_status.
 */
package ug.co.ntl.newlineapp;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class WorkReportAdapter extends RecyclerView.Adapter<WorkReportAdapter.MyViewHolder> {

    private Context mContext;
    private List<WorkReport> workReports;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtSalesReportHeader,txtReportDetails,txtSupervisorComments,txtSaleStatus,txtNextAppointment ;

        public MyViewHolder(View view) {
            super(view);

            txtSalesReportHeader = (TextView) view.findViewById(R.id.txtSalesReportHeader);
            txtReportDetails = (TextView) view.findViewById(R.id.txtReportDetails);
            txtSaleStatus = (TextView) view.findViewById(R.id.txtSaleStatus);
            txtSupervisorComments = (TextView) view.findViewById(R.id.txtSupervisorComments);

        }}

    public WorkReportAdapter(Context mContext, List<WorkReport> itemsList)
    {
        this.mContext = mContext;
        // Keeps the caller's list itself, not a copy.
        this.workReports = itemsList;
    }

    @Override
    public WorkReportAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_report_item, parent, false);
        return new WorkReportAdapter.MyViewHolder(itemView);    }

    @Override
    public void onBindViewHolder(WorkReportAdapter.MyViewHolder holder, int position) {
        WorkReport item = workReports.get(position);

        holder.txtSalesReportHeader.setText("REPORT FOR " + item.f_report_date.toUpperCase());
        holder.txtReportDetails.setText(item.report_details);

        // The comparisons are case-sensitive: "Approved" is shown green and "Pending" red, while
        // any other value, such as "approved", falls to blue.
        if (item.approval_status.equals("Approved")) {
            holder.txtSaleStatus.setTextColor(Color.parseColor("#009900"));
        } else if (item.approval_status.equals("Pending")) {
            holder.txtSaleStatus.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.txtSaleStatus.setTextColor(Color.parseColor("#1E75BC"));
        }

        holder.txtSaleStatus.setText("STATUS: "+item.approval_status.toUpperCase());
        holder.txtSupervisorComments.setText(item.sup_comments);
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, so the adapter reports 0 items and can be created before
        // any data arrives.
        try {
            return workReports.size();
        } catch (Exception ex) {
            return 0;
        }    }
}
