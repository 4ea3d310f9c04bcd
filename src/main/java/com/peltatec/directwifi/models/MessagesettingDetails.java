/*
 * ORMLite row for the message setting. DatabaseManager inserts one row holding "save", and per
 * ScreensTest the settings screen overwrites it with "auto" for auto-delete.
 */
package com.peltatec.directwifi.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MessagesettingDetails")
public class MessagesettingDetails {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "messagestatus")
    private String messagestatus;

    public String getMessagestatus() {
        return messagestatus;
    }

    public void setMessagestatus(String messagestatus) {
        this.messagestatus = messagestatus;
    }
}
