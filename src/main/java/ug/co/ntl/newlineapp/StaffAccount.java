/*
 * Data holder that Gson fills from the JSON lists read in Login and MyProfile. Field names must
 * match the JSON keys exactly, including their letter case.
 */
package ug.co.ntl.newlineapp;

public class StaffAccount {
    public  String usernames;
    public  String EmpType;
    public  String EMP_CODE;
    public  String emp_name;
    public  String f_emp_birthdate;
    public  String address;
    public  String emp_email;
    public  String emp_phone;
    public  String emp_nationality;
    public  String marital_status;
    public  String emp_qualifications;
    public  String nssf_no;
    public  String bankAccount;
    public  String bankname;
    public  String Entry_Year;
    public  String Entry_Satation;
    public int agentID;
    public String empID;

    public String religion;

}
