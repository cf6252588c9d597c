// Stand-in for the in-house Bluetooth device library (device, not served): a connected meter that
// keeps its parameters in memory.
// Frames are "68" + LLLL + DATA + CC + "16" (see com.ake.harvester.Harvester). A frame whose DATA
// holds "name=value;" pairs sets those parameters and is echoed back as the acknowledgement; any
// other frame is a read and is answered with a frame holding every stored parameter.
package com.dorbeno.bluetoothlibrary.ble;

import android.os.Handler;
import android.os.Looper;

import com.dorbeno.bluetoothlibrary.enum_source.DeviceStatus;
import com.dorbeno.bluetoothlibrary.interf.DataReceiver;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceOperator {

    private static final String DEVICE_ID = "stand-in";

    private static final DeviceOperator OPERATOR = new DeviceOperator();

    private final Map<String, String> parameters = new LinkedHashMap<>();

    private DataReceiver<String> dataListener;

    public static DeviceOperator getOperator() {
        return OPERATOR;
    }

    public void setDataListener(DataReceiver<String> dataListener) {
        this.dataListener = dataListener;
    }

    public DeviceStatus getState() {
        return DeviceStatus.status_connected;
    }

    /** Answers the frame on the main thread; a frame that does not parse gets no answer. */
    public void sendData(String frame, String operName) {
        String dataArea;
        try {
            dataArea = frame.substring(6, 6 + Integer.parseInt(frame.substring(2, 6), 16));
        } catch (RuntimeException e) {
            return;
        }
        final String reply;
        if (dataArea.contains("=")) {
            for (String pair : dataArea.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            reply = frame;
        } else {
            StringBuilder values = new StringBuilder();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                values.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
            }
            reply = compose(values.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onReceiverData(reply, DEVICE_ID);
                }
            }
        });
    }

    private static String compose(String dataArea) {
        int sum = 0;
        for (int i = 0; i < dataArea.length(); i++) {
            sum += dataArea.charAt(i);
        }
        return String.format("68%04X%s%02X16", dataArea.length(), dataArea, sum % 256);
    }

}
