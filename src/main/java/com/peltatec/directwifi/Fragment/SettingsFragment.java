/*
 * Shows a two-choice message setting, save or auto delete, and persists it. onCreateView seeds the
 * radio buttons and Global.radiostring from the first stored settings row, and each button's click
 * overwrites radiostring. updateSavings later writes that shared value into every stored row, so
 * it only reflects a choice once onCreateView or a click has set it.
 */
package com.peltatec.directwifi.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.peltatec.directwifi.Dao.DatabaseManager;
import com.peltatec.directwifi.Global;
import com.peltatec.directwifi.R;
import com.peltatec.directwifi.models.MessagesettingDetails;

import java.sql.SQLException;
import java.util.List;

public class SettingsFragment extends Fragment {
    RadioButton autodelete, savemsg;
    RadioGroup radioGroup;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootVIew = inflater.inflate(R.layout.fragment_settings, container, false);
        radioGroup = (RadioGroup) rootVIew.findViewById(R.id.radio_group);
        savemsg = (RadioButton) rootVIew.findViewById(R.id.savemsg);
        autodelete = (RadioButton) rootVIew.findViewById(R.id.autodelete);
        // Labels are set in code, replacing any text the layout gives these buttons.
        savemsg.setText("Save Message");
        autodelete.setText("Auto Delete");
        try {
            List<MessagesettingDetails> messagesettingDetailsList = DatabaseManager.getInstance().getMessagesettingDetailsDao().queryForAll();
            // Only the first row sets the initial choice, in the view and in Global, so saving
            // without a click keeps it. Any status other than "save" checks Auto Delete, and an
            // empty table leaves both unchecked.
            if (messagesettingDetailsList.size() > 0) {
                if (messagesettingDetailsList.get(0).getMessagestatus().equals("save")) {
                    savemsg.setChecked(true);
                    Global.getInstance().radiostring = "save";
                } else {
                    autodelete.setChecked(true);
                    Global.getInstance().radiostring = "auto";
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Click handlers only record the choice in Global; nothing is written to the database
        // until updateSavings runs.
        savemsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("save", "save");
                Global.getInstance().radiostring = "save";
            }
        });
        autodelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("auto", "auto");
                Global.getInstance().radiostring = "auto";
            }
        });
        return rootVIew;
    }

    /**
     * Writes the same radiostring to every row, not only the first one that onCreateView reads.
     * With an empty table nothing is updated, but the success toast still shows.
     */
    public void updateSavings() {
        try {
            List<MessagesettingDetails> messagesettingDetailsList = DatabaseManager.getInstance().getMessagesettingDetailsDao().queryForAll();
            for (MessagesettingDetails details : messagesettingDetailsList) {
                details.setMessagestatus(Global.getInstance().radiostring);
                DatabaseManager.getInstance().getMessagesettingDetailsDao().update(details);
            }
            Global.getInstance().showToast("Successfully updated");

        } catch (SQLException e) {
            // On a database error the success toast is skipped, but the toast below still shows
            // the current choice.
            e.printStackTrace();
        }
        Log.d("radioo", Global.getInstance().radiostring);
        // Shows the value just written, for example "save" or "auto", after the outcome toast.
        Global.getInstance().showToast(Global.getInstance().radiostring);

    }
}
