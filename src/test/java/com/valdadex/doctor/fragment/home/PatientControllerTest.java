/*
 * Robolectric tests that drive the 患者 tab and the screens it opens against a DoctorBackend started
 * fresh for each test, with the phone's contacts served by the Contacts provider below. A test
 * clicks a view, and `start` takes the intent that click launched and builds that activity from
 * it. `waitFor` polls until lists that load from the backend are filled, and writes are checked by
 * reading the backend's tables. `Contacts.rows` is static and shared, so a test that reads the
 * address book must set it before the invite screen queries it.
 */
package com.valdadex.doctor.fragment.home;

import static com.valdadex.doctor.MainActivityTest.closeScreens;
import static com.valdadex.doctor.MainActivityTest.keep;
import static com.valdadex.doctor.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lib.other.UserUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.AppointmentManageActivity;
import com.valdadex.doctor.activity.EvaluationManageActivity;
import com.valdadex.doctor.activity.HolderActivity;
import com.valdadex.doctor.activity.InvitePatientActivity;
import com.valdadex.doctor.activity.InvitePatientChooseActivity;
import com.valdadex.doctor.activity.im.ConversationActivity;
import com.valdadex.doctor.activity.im.PatientDetialImActivity;
import com.valdadex.doctor.activity.im.PatientManagerActivity;
import com.valdadex.doctor.adaptor.PatientHasJoinedAdapter;
import com.valdadex.doctor.base.RecyclerViewHolder;
import com.valdadex.doctor.model.AddressBookBean;
import com.valdadex.doctor.fragment.PatientGroupFragment;
import com.valdadex.doctor.fragment.WebExplorerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.DoctorBackend;

/** The 患者 tab: patients, groups, a patient's detail, invites, appointments and evaluations. */
@RunWith(RobolectricTestRunner.class)
public class PatientControllerTest {
    /** The phone's address book: each row a name and a number. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it outlives a test: each test that reads contacts assigns it first, and the
         * empty default gives an empty cursor.
         */
        static String[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so each row must hold its values in that
            // column order. MatrixCursor.addRow throws if a row's length differs from the
            // projection's. The uri, selection, args and order are ignored, so every query gets
            // every row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Returning true counts the provider as loaded; the write methods below change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private DoctorBackend backend;
    private View home;

    @Before
    public void setUp() throws Exception {
        backend = DoctorBackend.start();
        // A token the backend has issued, so the app's calls pass its token check instead of
        // getting the 401 reply.
        UserUtil.getInstance().setTokens(backend.newToken(), "", "doctor_1");
        // Registered under the contacts authority so that content-resolver queries for contacts
        // reach Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        HolderActivity holder = keep(Robolectric.buildActivity(HolderActivity.class).setup()).get();
        // Runs pending main-looper work before the current fragment's view is taken as the home
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        home = holder.getCurrentFragment().getView();
        // Cleared so that `start` and `getNextStartedActivity` see only the activities a test's
        // own clicks launch.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // ButterKnife takes clicks again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        closeScreens();
        backend.stop();
    }

    @Test
    public void listsPatientsAndGroupsAndAPatientOpensToDetailAndChat() throws Exception {
        // `count` returns -1 until the pager's first page and its list are laid out, so this keeps
        // polling until that list shows two rows.
        waitFor(() -> count(home.findViewById(R.id.viewPager), 0) == 2);
        assertTrue(((RadioButton) home.findViewById(R.id.btn_all_patient)).isChecked());
        home.findViewById(R.id.btn_group_patient).performClick();
        // The group list is opened in a new HolderActivity built from `HolderActivity.of`, not
        // through an intent taken from the click.
        HolderActivity groups = Robolectric.buildActivity(HolderActivity.class,
                HolderActivity.of(app, PatientGroupFragment.class)).setup().get();
        RecyclerView list = (RecyclerView) groups.getCurrentFragment().getView();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("失眠患者", text(list.getChildAt(0), R.id.patient_group_head_title));
        // Clicking the head expands the group; its child list is then filled with the group's one
        // patient.
        list.getChildAt(0).findViewById(R.id.patient_group_head).performClick();
        RecyclerView child = list.getChildAt(0).findViewById(R.id.patient_group_child);
        waitFor(() -> child.getChildCount() == 1);
        child.getChildAt(0).findViewById(R.id.patient_ll).performClick();

        Activity detail = start(PatientDetialImActivity.class);
        waitFor(() -> "王芳".equals(text(detail.getWindow().getDecorView(), R.id.tv_name)));
        detail.findViewById(R.id.btn_chat).performClick();
        // The detail screen's chat button is expected to launch a conversation whose URI carries
        // the patient as `targetId`.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("patient_1", chat.getData().getQueryParameter("targetId"));
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    @Test
    public void theManagerMovesAPatientToAnotherGroup() throws Exception {
        Intent intent = new Intent(app, PatientManagerActivity.class).putExtra("patientId", "patient_1");
        Activity manager = Robolectric.buildActivity(PatientManagerActivity.class, intent).setup().get();
        RecyclerView groups = manager.findViewById(R.id.rv_group);
        waitFor(() -> groups.getChildCount() == 2);
        // Picks the second group. The backend's first patients row must then hold groupId "2",
        // compared as text.
        groups.getChildAt(1).performClick();
        waitFor(() -> "2".equals(backend.table("patients").get(0).getAsJsonObject().get("groupId").getAsString()));
    }

    @Test
    public void invitesFromTheAddressBookAndByWeChat() throws Exception {
        // Two contacts whose numbers use spaces and dashes. The wait below expects one of them
        // under joined and one under not joined.
        Contacts.rows = new String[][]{{"张伟", "139 0000 0002"}, {"赵敏", "137-0000-0003"}};
        // Granted so that choosing the address book reads contacts, unlike the denied path tested
        // further down.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.findViewById(R.id.btn_yqhz).performClick();
        Activity choose = start(InvitePatientChooseActivity.class);
        choose.findViewById(R.id.btn_invite_by_wechat).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        // The WeChat invite opens a web screen, and its fragment arguments carry "inviteFriend" as
        // the URL.
        assertEquals("inviteFriend", web.getBundleExtra(com.qmuiteam.qmui.arch.QMUIFragmentActivity.QMUI_INTENT_FRAGMENT_ARG).getString(WebExplorerFragment.EXTRA_URL));

        // Lets the main looper run so the next click is taken (see tearDown).
        shadowOf(Looper.getMainLooper()).idle();
        choose.findViewById(R.id.btn_invite_by_address_book).performClick();
        Activity invite = start(InvitePatientActivity.class);
        RecyclerView joined = invite.findViewById(R.id.has_joined_list);
        RecyclerView notJoined = invite.findViewById(R.id.not_joined_list);
        waitFor(() -> joined.getChildCount() == 1 && notJoined.getChildCount() == 1);
        assertEquals("张伟", text(joined.getChildAt(0), R.id.has_joined_name));
        joined.getChildAt(0).findViewById(R.id.has_joined_add_btn).performClick();
        // Adding the joined contact must mark the backend's second patients row as a friend.
        waitFor(() -> backend.table("patients").get(1).getAsJsonObject().get("isFriend").getAsBoolean());
    }

    @Test
    public void anEmptyAddressBookHidesBothListsAndADeniedOneIsNotRead() throws Exception {
        // Reset because an earlier test may have left contacts in the shared static.
        Contacts.rows = new String[][]{};
        Activity invite = Robolectric.buildActivity(InvitePatientActivity.class,
                new Intent(app, InvitePatientActivity.class).putExtra("phoneUsers", new java.util.ArrayList<>())).setup().get();
        waitFor(() -> invite.findViewById(R.id.ll_not_joined).getVisibility() == View.GONE);
        assertEquals(View.GONE, invite.findViewById(R.id.ll_has_joined).getVisibility());

        Activity choose = Robolectric.buildActivity(InvitePatientChooseActivity.class).setup().get();
        // Delivers a denied READ_CONTACTS result straight to the activity; no screen may start
        // after it.
        choose.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void showsAppointmentsAndEvaluations() throws Exception {
        home.findViewById(R.id.btn_yygl).performClick();
        Activity appointments = start(AppointmentManageActivity.class);
        RecyclerView rv = appointments.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 1 && rv.getChildAt(0).findViewById(R.id.tv_name) != null);
        assertEquals("王芳", text(rv.getChildAt(0), R.id.tv_name));

        for (String label : new String[]{"态度好", "讲解清楚"}) {
            // Two more evaluations from one patient, with different labels, added before the
            // screen opens so they are counted.
            backend.insert("evaluations", JsonParser.parseString("{\"patientName\":\"赵敏\",\"score\":5,\"label\":\"" + label
                    + "\",\"content\":\"很好\",\"createTime\":0}").getAsJsonObject());
        }
        home.findViewById(R.id.btn_pjgl).performClick();
        Activity evaluations = start(EvaluationManageActivity.class);
        RecyclerView list = evaluations.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        assertEquals("医生很耐心", text(list.getChildAt(0), R.id.tv_content));
        // The label bar counts the evaluations by their labels.
        ViewGroup labels = evaluations.findViewById(R.id.rv_tag);
        // The wait on four children lets the label bar finish laying out before its texts are
        // read.
        waitFor(() -> labels.getChildCount() == 4);
        assertEquals("态度好(2)", text(labels.getChildAt(1), R.id.tag_name));
        assertEquals("讲解清楚(1)", text(labels.getChildAt(3), R.id.tag_name));
    }

    /**
     * Pops the next started intent, asserts it targets `type`, and builds that activity from the
     * same intent so its extras arrive. If no activity was started, `next` is null and this
     * throws.
     */
    private Activity start(Class<? extends Activity> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static int count(View pager, int page) {
        // Takes the pager's first child to be the RecyclerView that holds the pages, and finds the
        // page's view by adapter position.
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) pager).getChildAt(0);
        View holder = pages.getLayoutManager().findViewByPosition(page);
        RecyclerView list = holder == null ? null : findList(holder);
        // -1 while the page or its list is not laid out yet, so a wait on a real count cannot pass
        // early.
        return list == null ? -1 : list.getChildCount();
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, else the first one
     * found among its descendants, else null.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aJoinedRowThatShowedAFriendOffersTheAddToTheNextContact() throws Exception {
        AddressBookBean.PlatformListBean friend = new AddressBookBean.PlatformListBean();
        friend.setIsFriend(true);
        PatientHasJoinedAdapter adapter = new PatientHasJoinedAdapter(home.getContext(),
                java.util.Arrays.asList(friend, new AddressBookBean.PlatformListBean()));
        RecyclerViewHolder row = adapter.onCreateViewHolder(new FrameLayout(home.getContext()), 0);
        // Created and never bound, so it gives the button's default colour to compare with.
        TextView fresh = adapter.onCreateViewHolder(new FrameLayout(home.getContext()), 0).itemView.findViewById(R.id.has_joined_add_btn);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        TextView add = row.itemView.findViewById(R.id.has_joined_add_btn);
        assertEquals("添加", add.getText().toString());
        assertEquals(fresh.getCurrentTextColor(), add.getCurrentTextColor());
    }
}
