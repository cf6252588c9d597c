// Stand-in for the in-house Bluetooth device library (device, not served): receives the device's replies.
package com.dorbeno.bluetoothlibrary.interf;

public interface DataReceiver<T> {

    void onReceiverData(T data, String devId);

}
