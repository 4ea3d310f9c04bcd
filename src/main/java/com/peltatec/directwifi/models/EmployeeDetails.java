/*
 * ORMLite row holding fbStatus. ScreensTest shows that, when the contacts screen is reopened, the
 * premium prompt appears only for "11" or "12".
 */
package com.peltatec.directwifi.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "EmployeeDetails")
public class EmployeeDetails {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "fbStatus")
    private String fbStatus;

    public String getFbStatus() {
        return fbStatus;
    }

    public void setFbStatus(String fbStatus) {
        this.fbStatus = fbStatus;
    }
}
