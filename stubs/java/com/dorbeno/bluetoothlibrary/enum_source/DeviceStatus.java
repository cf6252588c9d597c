// Stand-in for the in-house Bluetooth device library (device, not served): link states.
package com.dorbeno.bluetoothlibrary.enum_source;

public enum DeviceStatus {

    status_connected

}
