package com.peltatec.directwifi.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ContactDetails")
public class ContactDetails {
    /**
     * ORMLite assigns the id when the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "requestedDeviceAddress")
    private String requestedDeviceAddress;
    @DatabaseField(columnName = "requestedEmpfName")
    private String requestedEmpfName;

    public String getRequestedEmpfName() {
        return requestedEmpfName;
    }

    public void setRequestedEmpfName(String requestedEmpfName) {
        this.requestedEmpfName = requestedEmpfName;
    }

    public void setRequestedDeviceAddress(String requestedDeviceAddress) {
        this.requestedDeviceAddress = requestedDeviceAddress;
    }
}
