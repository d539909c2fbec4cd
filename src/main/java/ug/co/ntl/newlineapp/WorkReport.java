/*
 * One work report as parsed from JSON and shown by WorkReportAdapter.
 */
package ug.co.ntl.newlineapp;

public class WorkReport {

    public int ID;
    public String f_report_date,report_details;
    public String sup_comments;
    public int staff_no;
    public String approval_status;
}
