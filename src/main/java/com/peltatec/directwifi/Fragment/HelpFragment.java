/*
 * Builds a static FAQ screen: a list of question titles and a map from each title to its answer
 * lines, both handed to an ExpandableListAdapter that backs the faq_list view. onCreateView must
 * run createGroupList before createCollection, because the collection is filled by walking
 * groupList and looking each title up by exact string match. loadChild rebuilds the shared
 * childList field for each title before it is stored in the map. expandAll and collapseAll work
 * only after onCreateView has set the adapter and the list view.
 */
package com.peltatec.directwifi.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.peltatec.directwifi.ExpandableListAdapter;
import com.peltatec.directwifi.Global;
import com.peltatec.directwifi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpFragment extends Fragment {
    ExpandableListAdapter expListAdapter;
    ExpandableListView expListView;
    List<String> groupList;
    /**
     * Scratch list: loadChild replaces it with a new list each time, so each map entry keeps its
     * own list object.
     */
    List<String> childList;
    /**
     * Keyed by the exact question title strings from groupList.
     */
    Map<String, List<String>> faqCollection;
    String helptip;
    private Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootVIew = inflater.inflate(R.layout.fragment_help, container, false);
        // Order matters: createCollection iterates groupList, so that list must already exist.
        createGroupList();
        createCollection();
        // Shared flag in Global, cleared each time this screen is built.
        Global.getInstance().faqstatus=false;
        expListView = (ExpandableListView) rootVIew.findViewById(R.id.faq_list);
        // The adapter receives both the ordered titles and the title-to-answers map.
        expListAdapter = new ExpandableListAdapter(getActivity(), groupList, faqCollection);
        expListView.setAdapter(expListAdapter);
        return rootVIew;
    }

    /**
     * Each title here must equal one of the strings tested in createCollection, or it gets no
     * answer of its own.
     */
    private void createGroupList() {
        groupList = new ArrayList<String>();
        groupList.add("Direct-WiFi");
        groupList.add("How do I change my profile picture?");
        groupList.add("How do I manually connect with another device using Direct WiFi?");
        groupList.add("How do I automatically connect with another user using Direct WiFi?");
        groupList.add("Can I add a Contact even when we are not connected by WiFi?");
        groupList.add("How do I display the Welcome screen?");
        groupList.add("Can I delete a Contact?");
        groupList.add("How do I logout?");
    }

    public void createCollection() {
        // answers shown under each FAQ group
        String[] Direct_WiFi = {"Direct-WiFi is a mobile application that enables direct WiFi connection between two mobile devices without the need for router or services based on internet connection. Mobile devices can be manually connected by searching available devices nearby. The application is also designed to enable automatic connection between devices. There are many uses of this application – for example, when a visitor arrives at an airport or rail station, they can communicate with those waiting to pickup by directly chatting using text messages. They can also share sketches, send voice/video chat. All this doesn’t need any phone or internet connection and the connection is directly between the two devices! We love to hear your ideas to improve this further so keep in touch!"};
        String[] how_do_change_profile_pic = {"Go to User Profile page by clicking the three bars at the Top left hand side and the picture. It will show the Name, Email ID, Device Name and Device Address. The Account Name and Device Name can be changed so that others can recognise you. Note these details are publicly made available. The Device Address can’t be changed. The password can be updated. The form is saved by clicking on the tick mark at the Top right hand side."};
        String[] how_manually_connect = {"Enable WiFi in your mobile device and click on Available Devices from the menu option by clicking the three bars at the Top left hand side. All devices having Direct-WiFi app open will show up in the list. Click on the user you want to connect with and a pop-up message will appear in the other user’s screen. When they grant permission, the chat window will come up."};
        String[] how_automatically_connect = {"Both the users who want to directly connect have to be registered first. To check if the user is registered, click on the + symbol at the bottom of the Contacts page. Enter the Email ID of the person you want to connect and click on Check button. If the user is already registered, they will be added in the Contacts page. If not, you can send an Email to ask them join so that you can add them as contact."};
        String[] add_when_not_connected = {"Yes, you can remotely connect with another registered user and chat using text messages only. Both require internet connection for this. For example, if your contact is another country or far-away, you can both get connected prior to the travel and be prepared to meet when you both come in the range of WiFi (e.g. when you meet at the airport, rail station, etc). Once both of you are within the WiFi range, the Contact will become Green and you can click on Chat icon to open the conversation."};
        String[] how_display_welcome_screen = {"Click on the Screen button in the Contacts page for the chosen Contact. This will show the Welcome screen on a full page with Profile picture at the top and the Name of the contact in the middle. You can change the Profile picture (e.g. your company logo) as described above. The name of the Contact can be changed by swiping on the Contact to left."};
        String[] can_delete_contact = {"Yes, swipe the selected contact to left and click on the Delete button."};
        String[] how_do_logout = {"Click on the three dots on the Top right hand side and click on Logout."};
        faqCollection = new HashMap<String, List<String>>();
        // For each title the matching branch refills childList and the put below stores it. If no
        // branch matches, the put stores whatever childList last held: the previous title's
        // answers, or null if nothing has been loaded yet.
        for (String group : groupList) {

            if (group.equals("Direct-WiFi")) {
                loadChild(Direct_WiFi);
            } else if (group.equals("How do I change my profile picture?"))
                loadChild(how_do_change_profile_pic);
            else if (group.equals("How do I manually connect with another device using Direct WiFi?"))
                loadChild(how_manually_connect);
            else if (group.equals("How do I automatically connect with another user using Direct WiFi?"))
                loadChild(how_automatically_connect);
            else if (group.equals("Can I add a Contact even when we are not connected by WiFi?"))
                loadChild(add_when_not_connected);
            else if (group.equals("How do I display the Welcome screen?"))
                loadChild(how_display_welcome_screen);
            else if (group.equals("Can I delete a Contact?"))
                loadChild(can_delete_contact);
            else if (group.equals("How do I logout?"))
                loadChild(how_do_logout);

            // Runs for every title, matched or not, so the map has one entry per distinct title; a
            // repeated title would overwrite its earlier entry.
            faqCollection.put(group, childList);
        }
    }

    /**
     * Copies the array into a fresh list so the list already stored in the map for the previous
     * title is left untouched. Each answer array here has one element, so each group shows a
     * single child.
     */
    private void loadChild(String[] answers) {
        childList = new ArrayList<String>();
        for (String answer : answers)
            childList.add(answer);
    }

    /**
     * Uses the adapter's group count and expands each index in turn; calling it before
     * onCreateView leaves expListAdapter null and throws.
     */
    public void expandAll() {
        int count = expListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expListView.expandGroup(i);
        }
    }

    /**
     * Mirror of expandAll, with the same precondition that onCreateView has run.
     */
    public void collapseAll() {
        int count = expListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expListView.collapseGroup(i);
        }
    }
}
