/*
 * Drives the plan and shift screens end to end under Robolectric against a DoctorBackend started
 * fresh for each test and logged in as doctor_1. setUp reaches PlanSetListActivity by turning the
 * home pager of HolderActivity to page 3 and clicking service row 2. The tests click on from there
 * into the day, cycle, doctor-picker, overview, detail and shift-settings screens. Each screen is
 * built by start() from the intent the previous click recorded, and every test asserts on both the
 * views and the backend's "singles", "cycles" or "shifts" table. Dates come from day(), relative
 * to the real clock, so the expected values follow the day the tests run.
 */
package com.valdadex.doctor.activity.plan;

import static com.valdadex.doctor.MainActivityTest.closeScreens;
import static com.valdadex.doctor.MainActivityTest.keep;
import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.DoctorBackend;

/**
 * Plans and shifts from the 我的 tab's 线上排班 (the calendar) on the backend stand-in, logged in as
 * the seed's admin doctor: one day's plans, adding and editing a day or a cycle, the shift overview
 * and one shift's entries, the shift settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlanJobsTest {
    /**
     * Started in setUp and stopped last in tearDown, so every test sees only the seed rows plus
     * what it inserts itself.
     */
    private DoctorBackend backend;
    /**
     * The calendar screen built in setUp; openToday, newCycle and openShift all begin their clicks
     * from it.
     */
    private PlanSetListActivity calendar;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        // The token comes from this backend instance, so the requests made in this test carry one
        // it issued.
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        // The static lastClick persists between tests in the same class loader, so it is zeroed to
        // keep a value left by an earlier test out of this one.
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClick", 0L);
        HolderActivity holder = keep(Robolectric.buildActivity(HolderActivity.class).setup()).get();
        idle();
        View home = holder.getCurrentFragment().getView();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        ((RecyclerView) home.findViewById(R.id.rv_service)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The service-row click only records an intent; start() finds the one for
        // PlanSetListActivity and builds the screen from it.
        calendar = start(PlanSetListActivity.class).get();
        RecyclerView todays = calendar.findViewById(R.id.rv_today);
        // The edit buttons the tests look for depend on the admin flag, so setUp waits until that
        // flag is set and today's list has laid out rows.
        waitFor(() -> AppPreferenceManager.getAdmin() && todays.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        idle(); // ButterKnife's click guard is a static flag its posted task clears
        closeScreens();
        backend.stop();
    }

    @Test
    public void oneDaysPlansAreListedAndAPersonalOneDeleted() throws Exception {
        // A personal (isAdmin false) plan on shift 2 for today, added next to the seed's admin
        // plan so the day screen fills both lists.
        backend.insert("singles", row("singPlanDate", day(0), "shiftsId", "2", "doctorIds", "2", "isAdmin", false));
        PlanSingleActivity plans = openToday().get();
        RecyclerView admin = plans.findViewById(R.id.rv_admin);
        RecyclerView personal = plans.findViewById(R.id.rv_docotr);
        waitFor(() -> personal.getChildCount() == 1);
        assertEquals("上午班", text(admin.getChildAt(0), R.id.tv_shift_name));
        assertEquals("医生：李明", text(admin.getChildAt(0), R.id.tv_doctor));
        // Logged in as the admin, the admin plan's row offers its edit button.
        assertEquals(View.VISIBLE, admin.getChildAt(0).findViewById(R.id.btn_edit).getVisibility());
        assertEquals("14:00-18:00", text(personal.getChildAt(0), R.id.tv_time));

        personal.getChildAt(0).findViewById(R.id.btn_del).performClick();
        // The personal list's empty view only shows once the delete has come back and the list is
        // empty.
        waitFor(() -> plans.findViewById(R.id.ll_doctor_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, personal.getAdapter().getItemCount());
        // Only the seed row is left, and its shiftsId of 1 shows the deleted row was the inserted
        // one on shift 2.
        assertEquals(1, backend.table("singles").size());
        assertEquals("1", backend.table("singles").get(0).getAsJsonObject().get("shiftsId").getAsString());
    }

    @Test
    public void aDayGetsThePlanOfTheShiftPickedAndItsListShowsIt() throws Exception {
        ActivityController<PlanSingleActivity> plans = openToday();
        PlanOverviewActivity add = addToday(plans.get());
        TagFlowLayout shifts = add.findViewById(R.id.flow_kexuan);
        // The offered shifts are the two seeded ones followed by a trailing "+" tag, so child 1 is
        // the second shift.
        assertEquals("+", text(shifts.getChildAt(2), R.id.tv_tag));
        shifts.getChildAt(1).performClick();
        // Clicking an offered shift moves it into flow_banci, the picked list.
        assertEquals("下午班", text(((ViewGroup) add.findViewById(R.id.flow_banci)).getChildAt(0), R.id.tv_tag));
        add.findViewById(R.id.btn_save).performClick();
        waitFor(add::isFinishing);
        JsonObject sent = backend.table("singles").get(0).getAsJsonObject();
        assertEquals(day(0), sent.get("singPlanDate").getAsString());
        assertEquals("2", sent.get("shiftsId").getAsString());

        // Pausing and resuming the day screen makes it fetch the day's plans again; without this
        // the list keeps its old rows.
        plans.pause().resume();
        RecyclerView admin = plans.get().findViewById(R.id.rv_admin);
        // Counts the adapter's data, not the laid-out children: the seed plan and the new one,
        // plus one when the seed cycle covers today. For example, on a Wednesday it waits for 3
        // rows and on a Tuesday for 2.
        waitFor(() -> rowsOf(admin).size() == 2 + cyclePlansToday());
        idle();
        // The idle lets the list lay out its rows, and the new afternoon shift is then listed
        // first.
        assertEquals("下午班", text(admin.getChildAt(0), R.id.tv_shift_name));
    }

    @Test
    public void anEditedDayShowsItsDoctorsAndSavesThosePicked() throws Exception {
        PlanSingleActivity plans = openToday().get();
        RecyclerView admin = plans.findViewById(R.id.rv_admin);
        waitFor(() -> admin.getChildCount() > 0);
        // Editing an existing day opens the same PlanOverviewActivity as adding one, but with that
        // day's doctors listed.
        admin.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        PlanOverviewActivity edit = start(PlanOverviewActivity.class).get();
        RecyclerView doctors = edit.findViewById(R.id.rv_bc);
        waitFor(() -> doctors.getChildCount() == 1);
        assertEquals("李明", text(doctors.getChildAt(0), R.id.tv_name));
        // In edit mode the offered-shifts area is hidden, so the plan's shift cannot be changed
        // there.
        assertEquals(View.GONE, edit.findViewById(R.id.cc_kexuan).getVisibility());

        edit.findViewById(R.id.btn_add).performClick();
        RelationDoctorActivity pick = start(RelationDoctorActivity.class).get();
        RecyclerView all = pick.findViewById(R.id.rv);
        waitFor(() -> all.getChildCount() == 2);
        // The picker opens with the doctor already on the day ticked.
        assertTrue(((CheckBox) all.getChildAt(0).findViewById(R.id.cbx)).isChecked());
        pick.findViewById(R.id.cbx_all).performClick();
        pick.findViewById(R.id.cbx_all).performClick(); // all off, 李明 too
        idle();
        assertFalse(((CheckBox) all.getChildAt(0).findViewById(R.id.cbx)).isChecked());
        // With all boxes cleared, the two row clicks tick both doctors. sf_bar_check then
        // confirms, and the second doctor is appended after the first on the edit screen.
        all.getChildAt(0).performClick();
        all.getChildAt(1).performClick();
        pick.findViewById(R.id.sf_bar_check).performClick();
        idle();
        assertEquals("陈静", text(doctors.getChildAt(1), R.id.tv_name));

        // 李明 leaves the day at once; the save then sends the doctors left.
        doctors.getChildAt(0).findViewById(R.id.btn_del).performClick();
        // A row deleted on the edit screen goes to the backend straight away, before any save, so
        // doctorIds becomes empty first.
        waitFor(() -> "".equals(backend.table("singles").get(0).getAsJsonObject().get("doctorIds").getAsString()));
        idle();
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        // The save then sends the doctors still listed, which leaves only doctor 2.
        assertEquals("2", backend.table("singles").get(0).getAsJsonObject().get("doctorIds").getAsString());
    }

    @Test
    public void aNewCycleIsSavedForTheRangeWeekdaysAndShiftPicked() throws Exception {
        PlanOverviewActivity cycle = newCycle();
        // no140 opens the date-range dialog.
        cycle.findViewById(R.id.no140).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarView days = dialog.findViewById(R.id.calendar_view);
        // CalendarView gives no tap API here, so the test reads the listener from its delegate's
        // mOnDateChangeListener field and calls it as a tap would.
        CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(days, "mDelegate"), "mOnDateChangeListener");
        // The later day (+6) is tapped before the earlier one (+1). The range shown must still put
        // day(1) first, so the dialog orders the two taps itself.
        for (int offset : new int[]{6, 1}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, offset);
            tap.onSelectedDayChange(days, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(day(1) + " - " + day(6), ((TextView) cycle.findViewById(R.id.tv_date_range)).getText().toString());
        RecyclerView week = cycle.findViewById(R.id.rv_week);
        // The week starts with all seven days on. Turning off Sunday (position 0) and Saturday
        // (position 6) leaves Monday to Friday, which is the week the save sends.
        week.getChildAt(0).findViewById(R.id.item_number).performClick(); // 日
        // Per the click guard noted in tearDown, this idle runs the posted task that clears the
        // flag, so the second weekday click is not swallowed.
        idle();
        week.getChildAt(6).findViewById(R.id.item_number).performClick(); // 六
        ((ViewGroup) cycle.findViewById(R.id.flow_kexuan)).getChildAt(0).performClick();
        cycle.findViewById(R.id.btn_save).performClick();
        waitFor(cycle::isFinishing);
        // The toast text and the finished screen both confirm that the save went through before
        // the backend row is read.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = backend.table("cycles").get(0).getAsJsonObject();
        assertEquals(day(1), sent.get("startDate").getAsString());
        assertEquals(day(6), sent.get("endDate").getAsString());
        assertEquals("一,二,三,四,五", sent.get("week").getAsString());
        // The first offered tag is shift 1.
        assertEquals("1", sent.get("shiftsId").getAsString());
    }

    @Test
    public void theOverviewListsTheCyclesAndAShiftsEntryIsDeleted() throws Exception {
        // Adds a non-admin cycle on shift 2 for day(1) to day(6) on every weekday, for doctor 2.
        // It becomes the second entry in the shift's detail list.
        backend.insert("cycles", row("unqiueCode", "c2", "shiftsId", "2", "startDate", day(1), "endDate", day(6),
                "week", "一,二,三,四,五,六,日", "doctorIds", "2", "isAdmin", false));
        ShiftDetailActivity detail = openShift();
        RecyclerView entries = detail.findViewById(R.id.rv);
        assertEquals("医生：陈静", text(entries.getChildAt(1), R.id.tv_doctor));
        assertEquals(day(1) + "至" + day(6), text(entries.getChildAt(1), R.id.tv_time));
        // The admin sees edit on another doctor's cycle too.
        assertEquals(View.VISIBLE, entries.getChildAt(1).findViewById(R.id.btn_edit).getVisibility());

        entries.getChildAt(1).findViewById(R.id.btn_del).performClick();
        waitFor(() -> entries.getAdapter().getItemCount() == 1);
        // One cycle row remains in the backend after the delete, matching the one entry left in
        // the list.
        assertEquals(1, backend.table("cycles").size());
    }

    @Test
    public void anEditedCycleWithoutDoctorsKeepsItsWeekdaysAndShift() throws Exception {
        // An admin cycle with no doctors that only runs on Tuesday and Thursday.
        backend.insert("cycles", row("unqiueCode", "c2", "shiftsId", "2", "startDate", day(1), "endDate", day(6),
                "week", "二,四", "doctorIds", "", "isAdmin", true));
        ShiftDetailActivity detail = openShift();
        ((RecyclerView) detail.findViewById(R.id.rv)).getChildAt(1).findViewById(R.id.btn_edit).performClick();
        PlanOverviewActivity edit = start(PlanOverviewActivity.class).get();
        // Sunday (position 0) unticked shows the cycle's saved weekdays have replaced the all-on
        // default, so saving now keeps Tuesday and Thursday.
        waitFor(() -> !edit.mWeekBeanList.get(0).isCheck());
        edit.findViewById(R.id.no140).performClick(); // the dates are fixed: no picker
        ((ViewGroup) edit.findViewById(R.id.flow_banci)).getChildAt(0).performClick(); // the shift is fixed
        idle();
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        // Still two rows: the save rewrote the inserted cycle at index 1 in place instead of
        // adding a third.
        assertEquals(2, backend.table("cycles").size());
        JsonObject sent = backend.table("cycles").get(1).getAsJsonObject();
        assertEquals("二,四", sent.get("week").getAsString());
        assertEquals("2", sent.get("shiftsId").getAsString());
        assertEquals(day(6), sent.get("endDate").getAsString());
    }

    @Test
    public void aShiftSetUpFromTheCycleScreenIsOfferedThereAndCanGo() throws Exception {
        PlanOverviewActivity cycle = newCycle();
        TagFlowLayout offered = cycle.findViewById(R.id.flow_kexuan);
        offered.getChildAt(2).performClick(); // "+"
        ShiftSetListActivity shifts = start(ShiftSetListActivity.class).get();
        RecyclerView rv = shifts.findViewById(R.id.rv);
        // The shift-settings screen lists the two seeded shifts.
        waitFor(() -> rv.getChildCount() == 2);
        ((EditText) shifts.findViewById(R.id.et_shift_name)).setText("夜班");
        pickTime(shifts.findViewById(R.id.tv_start_time), 20);
        pickTime(shifts.findViewById(R.id.tv_end_time), 23);
        shifts.findViewById(R.id.btn_save).performClick();
        // The cycle screen underneath picks up the new shift as well: 3 shifts plus the "+" tag
        // make 4 tags.
        waitFor(() -> rv.getChildCount() == 3 && offered.getChildCount() == 4);
        // The new shift is listed first, both in the settings list and among the offered tags.
        assertEquals("20:00-23:00", text(rv.getChildAt(0), R.id.tv_time));
        assertEquals("夜班", text(offered.getChildAt(0), R.id.tv_tag));

        rv.getChildAt(0).findViewById(R.id.btn_del).performClick();
        // Deleting it brings both lists back to their seed counts, and the shifts table back to
        // its two rows.
        waitFor(() -> rv.getChildCount() == 2 && offered.getChildCount() == 3);
        assertEquals(2, backend.table("shifts").size());
    }

    @Test
    public void aDaySavedWithoutAShiftIsRefused() throws Exception {
        PlanOverviewActivity add = addToday(openToday().get());
        ((ViewGroup) add.findViewById(R.id.flow_kexuan)).getChildAt(0).performClick();
        ((ViewGroup) add.findViewById(R.id.flow_banci)).getChildAt(0).performClick(); // the picked shift dropped
        add.findViewById(R.id.btn_save).performClick();
        // The refusal shows a toast and makes no request.
        assertEquals("班次不能为空", ShadowToast.getTextOfLatestToast());
        idle();
        // The idle would let any finish or request complete, so the screen still open and the
        // single seed row both prove nothing was saved.
        assertFalse(add.isFinishing());
        assertEquals(1, backend.table("singles").size());
    }

    /** Today's plans, from today's cell on the calendar. */
    private ActivityController<PlanSingleActivity> openToday() {
        // Mirrors the month grid's layout to find today's cell and clicks it, then builds the day
        // screen that click asked for.
        Calendar now = Calendar.getInstance();
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on Sunday, so the 1st sits after (its DAY_OF_WEEK minus SUNDAY) blank
        // cells. For a month starting on a Wednesday (DAY_OF_WEEK 4) that is 3 blanks, and the
        // 10th is at position 3 + 9 = 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + now.get(Calendar.DAY_OF_MONTH) - 1;
        ((RecyclerView) calendar.findViewById(R.id.recycler_select_date)).findViewHolderForAdapterPosition(cell).itemView.performClick();
        return start(PlanSingleActivity.class);
    }

    /** The day's 添加本日排班, with the shifts offered. */
    private PlanOverviewActivity addToday(PlanSingleActivity plans) throws Exception {
        plans.findViewById(R.id.btn_add_today).performClick();
        PlanOverviewActivity add = start(PlanOverviewActivity.class).get();
        // Three tags (two shifts and "+") mean the shift list has arrived; tests that click a tag
        // before this would find none.
        waitFor(() -> ((ViewGroup) add.findViewById(R.id.flow_kexuan)).getChildCount() == 3);
        return add;
    }

    /** 周期排班 from the calendar, with the shifts offered. */
    private PlanOverviewActivity newCycle() throws Exception {
        calendar.findViewById(R.id.btn_zhouqi).performClick();
        PlanOverviewActivity cycle = start(PlanOverviewActivity.class).get();
        waitFor(() -> ((ViewGroup) cycle.findViewById(R.id.flow_kexuan)).getChildCount() == 3);
        return cycle;
    }

    /** 下午班's entries (the seed's cycle of today and one added), from the calendar's 排班总览. */
    private ShiftDetailActivity openShift() throws Exception {
        // The overview button is found by its text anywhere under the decor view, since it is not
        // looked up by id here.
        find(calendar.getWindow().getDecorView(), "排班总览").performClick();
        ShiftAllListActivity all = start(ShiftAllListActivity.class).get();
        RecyclerView rv = all.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("下午班", text(rv.getChildAt(0), R.id.tv));
        // The first overview row is the afternoon shift, whose range is today to today.
        assertEquals(day(0) + "-" + day(0), text(rv.getChildAt(0), R.id.tv_time));
        // Opens the second overview row's detail and waits for its two entries.
        rv.getChildAt(1).performClick();
        ShiftDetailActivity detail = start(ShiftDetailActivity.class).get();
        RecyclerView entries = detail.findViewById(R.id.rv);
        waitFor(() -> entries.getChildCount() == 2);
        assertEquals("医生：李明,陈静", text(entries.getChildAt(0), R.id.tv_doctor)); // the seed's cycle has both
        return detail;
    }

    /** Picks the hour on the time wheel the view opens. */
    private static void pickTime(View view, int hour) {
        view.performClick();
        // The time picker is the latest dialog. Its first NumberPicker is taken as the hour and
        // its second as the minute, so hour 20 gives "20:00".
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(picker, NumberPicker.class).get(0)).setValue(hour);
        ((NumberPicker) find(picker, NumberPicker.class).get(1)).setValue(0);
        find(picker, "确定").performClick();
    }

    /** The plans the seed's 一,三,五 cycle of today adds to today's list. */
    private static int cyclePlansToday() {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
        // weekday characters starting at Sunday. The plan counts when that character is one of
        // Monday, Wednesday or Friday. For example, a Wednesday gives 4, then index 3, then 三,
        // then 1.
        return "一三五".indexOf("日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)) >= 0 ? 1 : 0;
    }

    /**
     * add() carries across month and year ends, so day(1) on the 31st gives the 1st of the next
     * month. Negative offsets go back.
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    /**
     * Takes name/value pairs: Boolean values stay JSON booleans and everything else is cast to
     * String. Any other value type throws ClassCastException, and an odd count runs past the
     * array's end.
     */
    private static JsonObject row(Object... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Boolean) {
                row.addProperty((String) fields[i], (Boolean) fields[i + 1]);
            } else {
                row.addProperty((String) fields[i], (String) fields[i + 1]);
            }
        }
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> rowsOf(RecyclerView rv) {
        // Reads the adapter's data, so it counts rows that are not laid out. It only works for a
        // BaseQuickAdapter.
        return ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData();
    }

    /** The views of the type under view. */
    private static List<View> find(View view, Class<?> type) {
        // Depth-first and pre-order, including the starting view itself, so the results come in
        // on-screen tree order.
        List<View> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The text view showing the text under view. */
    private static View find(View view, String text) {
        // Button extends TextView, so buttons match by their label too. The first match in tree
        // order wins.
        for (View found : find(view, TextView.class)) {
            if (text.equals(((TextView) found).getText().toString())) {
                return found;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** The activity the last click started, set up. */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // Drains recorded intents until one names the wanted class, dropping any earlier ones. If
        // none matches, getNextStartedActivity returns null and getComponent throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(type.getName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // Advances the paused main looper's clock by 600 ms, running posted tasks and any delayed
        // ones due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void doctorsChosenBeforeStayChosenThoughTheirRowsWereNeverShown() throws Exception {
        // Adds doctors 3 to 20, so the picker has 20 rows in all with the two seeded.
        for (int i = 3; i <= 20; i++) {
            backend.insert("doctors", row("doctorId", "" + i, "doctorName", "医生" + i));
        }
        // The data extra pre-chooses doctor 20, whose row is last in the list.
        Intent chosen = new Intent(RuntimeEnvironment.getApplication(), RelationDoctorActivity.class).putExtra("data", "[{\"doctorId\":\"20\"}]");
        RelationDoctorActivity pick = keep(Robolectric.buildActivity(RelationDoctorActivity.class, chosen).setup()).get();
        RecyclerView all = pick.findViewById(R.id.rv);
        waitFor(() -> all.getAdapter().getItemCount() == 20);
        idle();
        // Fewer children than rows means row 20 was never bound on screen. The confirm below must
        // still return it, from the extra alone.
        assertTrue(all.getChildCount() < 20);
        pick.findViewById(R.id.sf_bar_check).performClick();
        assertEquals(1, pick.selectDoctor.size());
        assertEquals("20", pick.selectDoctor.get(0).getDoctorId());
    }
}
