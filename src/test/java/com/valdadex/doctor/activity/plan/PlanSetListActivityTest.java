/*
 * Builds PlanSetListActivity directly against a freshly started DoctorBackend logged in as
 * doctor_1 and checks what the seed data puts on screen. That covers the header text, the first of
 * today's plans, and a background on today's cell in the month grid but not on a neighbouring day.
 * Today's grid position is derived from the weekday of the 1st, so the test holds whatever day it
 * runs on.
 */
package com.valdadex.doctor.activity.plan;

import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.other.UserUtil;
import com.valdadex.doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import backend.DoctorBackend;

/** The plan calendar against the backend stand-in: the month's planned days and today's plans. */
@RunWith(RobolectricTestRunner.class)
// A phone-sized screen: on Robolectric's default 320x470dp the month grid leaves today's list no height.
@Config(qualifiers = "w360dp-h640dp")
public class PlanSetListActivityTest {
    private DoctorBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test, logged in with a token from that instance; tearDown stops it.
        backend = DoctorBackend.start();
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsTheMonthsPlannedDaysAndTodaysPlans() throws Exception {
        PlanSetListActivity activity = Robolectric.buildActivity(PlanSetListActivity.class).setup().get();
        RecyclerView today = activity.findViewById(R.id.rv_today);
        // Both lists fill only after the backend answers, so the test waits for the adapter and
        // its first laid-out row.
        waitFor(() -> today.getAdapter() != null && today.getChildCount() > 0);

        assertEquals("今日有排班", ((TextView) activity.findViewById(R.id.no11)).getText().toString());
        assertEquals("上午班", ((TextView) today.getChildAt(0).findViewById(R.id.tv_shift_name)).getText().toString());
        assertEquals("08:00-12:00", ((TextView) today.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        // The seed plans today only: its cell is marked, the day before (or after) is not.
        Calendar now = Calendar.getInstance();
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The blank cells before the 1st are its DAY_OF_WEEK minus SUNDAY. For a month starting on
        // Friday (6), that is 5 blanks, and the 3rd sits at 5 + 2 = 7.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + now.get(Calendar.DAY_OF_MONTH) - 1;
        RecyclerView grid = activity.findViewById(R.id.recycler_select_date);
        TextView day = grid.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.tv_day);
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), day.getText().toString());
        // A background on the day's text is how the grid marks a day that has a plan.
        assertNotNull(day.getBackground());
        // On the 1st the cell before would be a leading blank, so the next day is compared
        // instead.
        int other = now.get(Calendar.DAY_OF_MONTH) == 1 ? cell + 1 : cell - 1;
        assertNull(grid.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.tv_day).getBackground());
    }

}
