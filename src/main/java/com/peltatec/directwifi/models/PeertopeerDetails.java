/*
 * ORMLite row in PeertopeerDetails: a generated id plus the peer's device address, a status and a
 * back-pressed status, all stored as text.
 */
package com.peltatec.directwifi.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PeertopeerDetails")
public class PeertopeerDetails {
    /**
     * ORMLite assigns this on create; an object that was never stored keeps 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "backpressedStatus")
    private String backpressedStatus;
    @DatabaseField(columnName = "deviceAddress")
    private String deviceAddress;
    @DatabaseField(columnName = "status")
    private String status;

    public void setBackpressedStatus(String backpressedStatus) {
        this.backpressedStatus = backpressedStatus;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
