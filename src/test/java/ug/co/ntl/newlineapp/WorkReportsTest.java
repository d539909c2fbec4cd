/*
 * Robolectric tests of the work report list and the new report form. Before each test the app
 * points at the local HTTP server and signs in as JNAKATO with staff ID 14. openList waits for the
 * list's reply, while openForm waits for nothing. The tests check each rendered row with its
 * status colour, the toast for an unreachable server, drafts kept in "report_text", and the picked
 * day shown in the form's header. They also cover sending a report and finding it listed as
 * pending, an empty report being refused, and the up arrows.
 */
package ug.co.ntl.newlineapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.pridedor.datepicker.DatePickerTimeline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ug.co.ntl.newlineapp.SignInTest.setting;
import static ug.co.ntl.newlineapp.SignInTest.text;
import static ug.co.ntl.newlineapp.StartTest.nextStarted;

@RunWith(RobolectricTestRunner.class)
public class WorkReportsTest {

    @Before
    public void signedInStaff() throws Exception {
        Api.pointAppAtStandIn();
        Api.signedIn("JNAKATO", "14");
    }

    // Each row of the list as its four texts, the status with its colour.
    static List<String> rows(WorkReports list) {
        // A RecyclerView binds no rows until it is measured and laid out. The fixed 480 by 4000
        // pixel box binds only the rows that fit, so getChildCount counts those alone.
        RecyclerView view = (RecyclerView) list.findViewById(R.id.mySalesReports);
        view.measure(0, 0);
        view.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            TextView status = (TextView) row.findViewById(R.id.txtSaleStatus);
            rows.add(((TextView) row.findViewById(R.id.txtSalesReportHeader)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtReportDetails)).getText() + "|"
                    + status.getText() + "|" + Integer.toHexString(status.getCurrentTextColor()) + "|"
                    + ((TextView) row.findViewById(R.id.txtSupervisorComments)).getText());
        }
        return rows;
    }

    static WorkReports openList() throws Exception {
        WorkReports list = Robolectric.buildActivity(WorkReports.class).setup().get();
        // Waits for the StaffReports reply, so the rows exist before they are read.
        Api.awaitReplies();
        return list;
    }

    static NewWorkReport openForm() {
        return Robolectric.buildActivity(NewWorkReport.class).setup().get();
    }

    /**
     * The timeline's first child is its row of cells, and cell n is n days back. Clicking a cell
     * runs the timeline's listener, which selects the day and then performs the timeline's own
     * click.
     */
    static void pickDaysBack(NewWorkReport form, int days) {
        DatePickerTimeline timeline = (DatePickerTimeline) form.findViewById(R.id.txtAppoiDate);
        ((ViewGroup) timeline.getChildAt(0)).getChildAt(days).performClick();
    }

    @Test
    public void listShowsReportsWithStatusColoursAndComments() throws Exception {
        List<String> rows = rows(openList());
        // The first three rows come from the server's data file. Reports sent by other tests are
        // appended after them, so these indices hold.
        assertEquals("REPORT FOR 02-DEC-2026|Visited three schools in Mukono about the new routers.|STATUS: APPROVED|ff009900|Good coverage.", rows.get(0));
        assertEquals("REPORT FOR 03-DEC-2026|Followed up the bank branch installation.|STATUS: PENDING|ffff0000|", rows.get(1));
        // Each status has its own colour: Approved ff009900, Pending ffff0000, Rejected ff1e75bc.
        // A report with no supervisor comment ends in an empty field.
        assertEquals("REPORT FOR 04-DEC-2026|Demo at the district office.|STATUS: REJECTED|ff1e75bc|Add the client names.", rows.get(2));
    }

    @Test
    public void unreachableServerShowsTheConnectionToast() throws Exception {
        // The test expects no reply at this address, so the list stays empty and the connection
        // toast shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("weblink", 0).edit()
                .putString("weblink", "http://127.0.0.1:9/Mobile/API.aspx").commit();
        assertTrue(rows(openList()).isEmpty());
        assertEquals("Sorry. Check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusButtonOpensTheFormWithTheSavedDraft() throws Exception {
        // The draft is stored before the list opens. The form opened by the + button then loads it
        // into the details field.
        RuntimeEnvironment.getApplication().getSharedPreferences("report_text", 0).edit()
                .putString("report_text", "Half written").commit();
        WorkReports list = openList();
        list.findViewById(R.id.fab).performClick();
        assertEquals(NewWorkReport.class.getName(), nextStarted(list));
        assertEquals("Half written", text(openForm(), R.id.txtReportDetails));
    }

    @Test
    public void pickedDayShowsInTheHeader() {
        NewWorkReport form = openForm();
        DatePickerTimeline timeline = (DatePickerTimeline) form.findViewById(R.id.txtAppoiDate);
        Calendar today = Calendar.getInstance();
        // Before any tap, the form's timeline selects today.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), timeline.getSelectedDay());

        pickDaysBack(form, 2);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(day.get(Calendar.YEAR), timeline.getSelectedYear());
        assertEquals(day.get(Calendar.MONTH), timeline.getSelectedMonth());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), timeline.getSelectedDay());
        // The header uses an unpadded day, then month, then a four-digit year, built from the
        // picked day rather than from today.
        assertEquals("NEW REPORT FOR " + new SimpleDateFormat("d/M/yyyy").format(day.getTime()), text(form, R.id.lbl_client_name));
    }

    @Test
    public void savedDraftIsThereWhenTheFormOpensAgain() {
        NewWorkReport form = openForm();
        ((EditText) form.findViewById(R.id.txtReportDetails)).setText("Met the hospital's IT team.");
        // The draft goes into "report_text", so a second, separate NewWorkReport shows the same
        // text.
        form.findViewById(R.id.btnSaveDraft).performClick();
        assertEquals("Draft Saved Successfully. Remember to submit later.", ShadowToast.getTextOfLatestToast());
        assertEquals("Met the hospital's IT team.", text(openForm(), R.id.txtReportDetails));
    }

    @Test
    public void sentReportIsListedAsPendingAndAnEmptyOneIsRefused() throws Exception {
        NewWorkReport form = openForm();
        ((EditText) form.findViewById(R.id.txtReportDetails)).setText("");
        // An empty report is refused with a toast, and the form stays open. awaitReplies covers
        // the case where a request went out anyway.
        form.findViewById(R.id.btnSendReport).performClick();
        Api.awaitReplies();
        assertEquals("Please write the report before sending it.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        pickDaysBack(form, 1);
        ((EditText) form.findViewById(R.id.txtReportDetails)).setText("Signed up two shops on Kampala Road.");
        form.findViewById(R.id.btnSendReport).performClick();
        Api.awaitReplies();
        assertEquals("Report Submitted Successfully", ShadowToast.getTextOfLatestToast());
        // A successful send resets the draft to "-" and returns to the list.
        assertEquals("-", setting("report_text"));
        assertEquals(WorkReports.class.getName(), nextStarted(form));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(yesterday.getTime()).toUpperCase();
        // The check uses contains, not a fixed index, because the server keeps sent reports in
        // memory for the whole run. Other tests may add rows too.
        assertTrue(rows(openList()).contains("REPORT FOR " + date + "|Signed up two shops on Kampala Road.|STATUS: PENDING|ffff0000|"));
    }

    @Test
    public void upArrowReturnsToTheListAndAnyListMenuItemClosesIt() throws Exception {
        NewWorkReport form = openForm();
        shadowOf(form).clickMenuItem(android.R.id.home);
        // In the form the up arrow starts WorkReports and finishes; in the list it only finishes.
        assertEquals(WorkReports.class.getName(), nextStarted(form));
        assertTrue(form.isFinishing());

        WorkReports list = openList();
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }
}
