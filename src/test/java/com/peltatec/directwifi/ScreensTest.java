/*
 * Exercises the screens reached from MainActivity's menu, plus the video player. The
 * premium-prompt tests store an EmployeeDetails status and open contacts to see whether a new
 * dialog appears. The FAQ test checks the help list's questions, answers and expand and collapse,
 * and the settings test saves the message choice through the menu. The last test starts
 * PlayVideoActivity with a file path extra. Menu clicks go through open, which idles the main
 * looper so the replaced fragment is attached before the test reads it.
 */
package com.peltatec.directwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.peltatec.directwifi.Dao.DatabaseManager;
import com.peltatec.directwifi.Fragment.HelpFragment;
import com.peltatec.directwifi.models.EmployeeDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class ScreensTest extends AppTest {
    private MainActivity activity;

    /**
     * The fragment change commits later on the main looper, so idling after the click lets the new
     * screen build its views before any assertion.
     */
    private void open(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EmployeeDetails storeEmployee(String fbStatus) throws Exception {
        // init keeps any existing instance, so calling it before or after launch is harmless. Here
        // it lets a row be stored before any activity has opened the database.
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        EmployeeDetails employee = new EmployeeDetails();
        employee.setFbStatus(fbStatus);
        // create writes the generated id back into employee, so later update calls change this
        // same row.
        DatabaseManager.getInstance().getEmployeeDetailsDao().create(employee);
        return employee;
    }

    @Test
    public void premiumPromptShowsOnceAndItsButtonsWork() throws Exception {
        // With status "10" stored before launch, the prompt is already showing once the activity
        // starts.
        storeEmployee("10");
        activity = startLauncher();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(((TextView) prompt.findViewById(R.id.textcontent)).getText().toString().startsWith("You are eligible"));
        // Reopening contacts while the prompt is open creates no second dialog.
        open(R.id.action_contacts);
        assertSame(prompt, ShadowDialog.getLatestDialog());

        // gotit closes the prompt and sets Global.dialog_show to "show".
        prompt.findViewById(R.id.gotit).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("show", Global.getInstance().dialog_show);

        // Once the prompt is dismissed, opening contacts again builds a fresh dialog.
        open(R.id.action_contacts);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(prompt, again);
        // downloadnow starts a VIEW intent for the paid app's store page and also dismisses the
        // dialog, leaving dialog_show at "show".
        again.findViewById(R.id.downloadnow).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.paidapp.directwifi", store.getDataString());
        assertFalse(again.isShowing());
        assertEquals("show", Global.getInstance().dialog_show);
    }

    @Test
    public void premiumPromptFollowsTheStatus() throws Exception {
        // With no stored employee, launch shows no dialog at all.
        activity = startLauncher();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        EmployeeDetails employee = storeEmployee(null);
        // For each status the row is updated, contacts is reopened, and a change of the latest
        // dialog counts as shown. Only "11" and "12" produce a dialog.
        for (String status : Arrays.asList(null, "20", "13", "11", "12")) {
            employee.setFbStatus(status);
            DatabaseManager.getInstance().getEmployeeDetailsDao().update(employee);
            Dialog before = ShadowDialog.getLatestDialog();
            open(R.id.action_contacts);
            boolean shown = before != ShadowDialog.getLatestDialog();
            assertEquals(status, "11".equals(status) || "12".equals(status), shown);
            // Without this dismissal the "12" case would meet the prompt still open from "11". The
            // first test shows that reopening then creates no new dialog.
            if (shown) {
                ShadowDialog.getLatestDialog().findViewById(R.id.gotit).performClick();
            }
        }
    }

    @Test
    public void faqListsEightQuestionsWithAnswers() throws Exception {
        activity = startLauncher();
        open(R.id.action_help);
        HelpFragment help = (HelpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ExpandableListView list = help.getView().findViewById(R.id.faq_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // The eight questions in display order, each with exactly one answer.
        List<String> questions = Arrays.asList("Direct-WiFi", "How do I change my profile picture?",
                "How do I manually connect with another device using Direct WiFi?",
                "How do I automatically connect with another user using Direct WiFi?",
                "Can I add a Contact even when we are not connected by WiFi?",
                "How do I display the Welcome screen?", "Can I delete a Contact?", "How do I logout?");
        assertEquals(questions.size(), adapter.getGroupCount());
        for (int i = 0; i < questions.size(); i++) {
            assertEquals(questions.get(i), adapter.getGroup(i));
            assertEquals(1, adapter.getChildrenCount(i));
        }
        // Answers are looked up by group and child index, so question order matters.
        assertTrue(((String) adapter.getChild(0, 0)).startsWith("Direct-WiFi is a mobile application"));
        assertEquals("Yes, swipe the selected contact to left and click on the Delete button.", adapter.getChild(6, 0));
        assertEquals("Click on the three dots on the Top right hand side and click on Logout.", adapter.getChild(7, 0));

        // expandAll and collapseAll act on every group in the list.
        help.expandAll();
        for (int i = 0; i < questions.size(); i++) {
            assertTrue(list.isGroupExpanded(i));
        }
        help.collapseAll();
        for (int i = 0; i < questions.size(); i++) {
            assertFalse(list.isGroupExpanded(i));
        }
    }

    @Test
    public void messageSettingIsSavedFromTheMenu() throws Exception {
        activity = startLauncher();
        open(R.id.action_settings);
        // Settings opens with save checked, matching the row DatabaseManager inserts.
        assertTrue(((RadioButton) activity.findViewById(R.id.savemsg)).isChecked());

        activity.findViewById(R.id.autodelete).performClick();
        // The save item writes the checked choice, "auto" for auto-delete, into the first setting
        // row.
        open(R.id.action_save);
        assertEquals("auto", DatabaseManager.getInstance().getMessagesettingDetailsDao().queryForAll().get(0).getMessagestatus());

        // Leaving settings and coming back rebuilds the screen from the stored row, so auto-delete
        // is checked.
        open(R.id.action_help);
        open(R.id.action_settings);
        assertTrue(((RadioButton) activity.findViewById(R.id.autodelete)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.savemsg)).isChecked());

        // Choosing save and then leaving settings without the save item discards the choice. The
        // rebuilt screen reads "auto" again, so the later save stores "auto".
        activity.findViewById(R.id.savemsg).performClick();
        open(R.id.action_help);
        open(R.id.action_settings);
        open(R.id.action_save);
        assertEquals("auto", DatabaseManager.getInstance().getMessagesettingDetailsDao().queryForAll().get(0).getMessagestatus());
    }

    @Test
    public void playsTheVideoOfItsIntent() {
        // The player reads the video path from the filePath extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("filePath", "/sdcard/clip.mp4");
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.videoPlayer);
        ShadowVideoView shadow = shadowOf(video);

        assertEquals("/sdcard/clip.mp4", shadow.getVideoPath());
        // Playback starts as soon as the activity is set up, a media controller is attached and
        // the action bar is hidden.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));
        assertFalse(player.getActionBar().isShowing());
    }
}
